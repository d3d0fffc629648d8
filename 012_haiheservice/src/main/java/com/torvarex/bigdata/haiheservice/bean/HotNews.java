/*
 * Holds one news document returned by the hot-news queries: author, source, emotion values,
 * cluster id, and publish time kept as text. Jackson leaves null fields out of its output and
 * never writes the fields marked JsonIgnore, though code can still set and read them. Equality and
 * hashing rest on docId alone, so sets and map keys treat records with the same docId as one
 * document.
 */
package com.torvarex.bigdata.haiheservice.bean;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.List;

/**
 * 热点新闻
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class HotNews {
    private String author;
    /**
     * 传播城市
     */
    private String city;
    @JsonIgnore
    private String cluster;
    /**
     * The cluster this document belongs to. YCAnalysisProcessor fetches each hit's cluster by this
     * id and throws when it is null.
     */
    private Long clusterId;
    private String description;
    /**
     * The only key for equals and hashCode; a record whose docId is null throws from either
     * method.
     */
    private Long docId;
    private Integer emotionScore;
    private Integer emotionTendency;
    @JsonIgnore
    private String parentSource;
    /**
     * The list reference is stored and returned as given.
     */
    private List<String> pics;
    /**
     * Held as a string and not parsed anywhere in this class.
     */
    private String pubTime;
    /**
     * 关联度
     */
    private Long similarity;
    @JsonIgnore
    private Integer sourceId;
    private String src;
    private String title;
    private String url;
    private Integer type;
    @JsonIgnore
    private String tbNickName;
    private String user;
    private String exportTime;
    private String category;

    /**
     * Settable and readable in code but never written to JSON.
     */
    @JsonIgnore
    private Integer spiderTopicId;

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getExportTime() {
        return exportTime;
    }

    public void setExportTime(String exportTime) {
        this.exportTime = exportTime;
    }

    public String getTbNickName() {
        return tbNickName;
    }

    public void setTbNickName(String tbNickName) {
        this.tbNickName = tbNickName;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getAuthor() {
        return author;
    }

    public String getCity() {
        return city;
    }

    public String getCluster() {
        return cluster;
    }

    public Long getClusterId() {
        return clusterId;
    }

    public String getDescription() {
        return description;
    }

    public Long getDocId() {
        return docId;
    }

    public Integer getEmotionScore() {
        return emotionScore;
    }

    public Integer getEmotionTendency() {
        return emotionTendency;
    }

    public String getParentSource() {
        return parentSource;
    }

    public List<String> getPics() {
        return pics;
    }

    public String getPubTime() {
        return pubTime;
    }

    public Long getSimilarity() {
        return similarity;
    }

    public Integer getSourceId() {
        return sourceId;
    }

    public String getSrc() {
        return src;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCluster(String cluster) {
        this.cluster = cluster;
    }

    public void setClusterId(Long clusterId) {
        this.clusterId = clusterId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDocId(Long docId) {
        this.docId = docId;
    }

    public void setEmotionScore(Integer emotionScore) {
        this.emotionScore = emotionScore;
    }

    public void setEmotionTendency(Integer emotionTendency) {
        this.emotionTendency = emotionTendency;
    }

    public void setParentSource(String parentSource) {
        this.parentSource = parentSource;
    }

    public void setPics(List<String> pics) {
        this.pics = pics;
    }

    public void setPubTime(String pubTime) {
        this.pubTime = pubTime;
    }

    public void setSimilarity(Long similarity) {
        this.similarity = similarity;
    }

    public void setSourceId(Integer sourceId) {
        this.sourceId = sourceId;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public Integer getSpiderTopicId() {
        return spiderTopicId;
    }

    public void setSpiderTopicId(Integer spiderTopicId) {
        this.spiderTopicId = spiderTopicId;
    }

    /**
     * Consistent with equals: records with the same docId get the same hash.
     */
    @Override
    public int hashCode() {
        return docId.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        HotNews hotNews = (HotNews) obj;
        return hotNews.docId.compareTo(docId) == 0;
    }
}
