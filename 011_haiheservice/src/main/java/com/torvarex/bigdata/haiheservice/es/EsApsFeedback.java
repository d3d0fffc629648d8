/*
 * Holds one news document as a plain bean with a getter and a setter for each field. Every field
 * has a boxed or reference type, so a value never set stays null instead of taking a primitive
 * default. No method checks or converts anything: each setter stores the reference it is given and
 * each getter returns it. Lists and the map are therefore shared with whoever set or read them.
 * Any meaning of codes such as feedbackType, emotionTendency or clusterFlag lies with the code
 * that fills and reads this bean.
 */
package com.torvarex.bigdata.haiheservice.es;

import java.util.List;
import java.util.Map;

/**
 * One document of the news index as read from its _source by EsBaseApi. pubTime, createdAt,
 * updatedAt and newestTime are epoch milliseconds; cfs holds custom fields (key 101148 = JSON array
 * of attachments).
 */
public class EsApsFeedback {

    /**
     * cluster, clusterFlag and clusterId are separate fields, and nothing here keeps them
     * consistent with one another.
     */
    private String cluster;

    private Integer clusterFlag;

    private Long clusterId;

    private String country;

    private String crawlerKeywords;

    /**
     * Long rather than Integer because millisecond counts outgrow int: 2,147,483,647 ms is less
     * than 25 days past the epoch.
     */
    private Long createdAt;

    /**
     * There is no empty-list default, so readers must check for null before iterating.
     */
    private List<String> customFieldsIds;

    /**
     * The map is keyed by String, so a numeric field id must be looked up by its decimal text.
     * Values are raw strings that callers parse themselves.
     */
    private Map<String, String> cfs;

    private String description;

    /**
     * Boxed, so unboxing an unset score into an int throws NullPointerException.
     */
    private Integer emotionScore;

    private Integer emotionTendency;

    private Integer feedbackType;

    /**
     * Boolean with three states: null when never set, which is distinct from false.
     */
    private Boolean hasAttachment;

    /**
     * id is Long while monitorTopicId, productId, sourceId and spiderTopicId are Integer.
     * Long.equals(Integer) is false even for equal numbers, so comparisons across these fields
     * need matching types.
     */
    private Long id;

    private String langType;

    private Integer monitorTopicId;

    private Long newestFeedbackId;

    private String newestFeedbackSubject;

    /**
     * Long for the same reason as createdAt.
     */
    private Long newestTime;

    private String parentSource;

    private Long pointsCount;

    private Integer productId;

    private Integer productType;

    private String productVersion;

    private Long pubTime;

    private String refererUrl;

    private String source;

    private Integer sourceId;

    private Integer spiderTopicId;

    private String subject;

    /**
     * Holds whatever list was set; a null list and an empty one are kept apart.
     */
    private List<String> summaryKeywordList;

    private String tbNickname;

    private String translateDescription;

    private String translateSubject;

    private Long updatedAt;

    /**
     * Kept as given; no length or format check is made here.
     */
    private String urlMD5;

    public String getCluster() {
        return cluster;
    }

    public void setCluster(String cluster) {
        this.cluster = cluster;
    }

    public Integer getClusterFlag() {
        return clusterFlag;
    }

    public void setClusterFlag(Integer clusterFlag) {
        this.clusterFlag = clusterFlag;
    }

    public Long getClusterId() {
        return clusterId;
    }

    public void setClusterId(Long clusterId) {
        this.clusterId = clusterId;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCrawlerKeywords() {
        return crawlerKeywords;
    }

    public void setCrawlerKeywords(String crawlerKeywords) {
        this.crawlerKeywords = crawlerKeywords;
    }

    public Long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Long createdAt) {
        this.createdAt = createdAt;
    }

    /**
     * Returns the list itself, so a caller's changes to it show up in this document.
     */
    public List<String> getCustomFieldsIds() {
        return customFieldsIds;
    }

    public void setCustomFieldsIds(List<String> customFieldsIds) {
        this.customFieldsIds = customFieldsIds;
    }

    /**
     * Returns the map itself, so a caller that adds or removes entries changes this document.
     */
    public Map<String, String> getCfs() {
        return cfs;
    }

    /**
     * Stores the given map without copying, so later changes the caller makes to it show through
     * getCfs.
     */
    public void setCfs(Map<String, String> cfs) {
        this.cfs = cfs;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getEmotionScore() {
        return emotionScore;
    }

    public void setEmotionScore(Integer emotionScore) {
        this.emotionScore = emotionScore;
    }

    public Integer getEmotionTendency() {
        return emotionTendency;
    }

    public void setEmotionTendency(Integer emotionTendency) {
        this.emotionTendency = emotionTendency;
    }

    public Integer getFeedbackType() {
        return feedbackType;
    }

    public void setFeedbackType(Integer feedbackType) {
        this.feedbackType = feedbackType;
    }

    /**
     * Because the value may be null, a caller writing if (getHasAttachment()) throws
     * NullPointerException when it is unset; Boolean.TRUE.equals of the value avoids that.
     */
    public Boolean getHasAttachment() {
        return hasAttachment;
    }

    public void setHasAttachment(Boolean hasAttachment) {
        this.hasAttachment = hasAttachment;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getLangType() {
        return langType;
    }

    public void setLangType(String langType) {
        this.langType = langType;
    }

    public Integer getMonitorTopicId() {
        return monitorTopicId;
    }

    public void setMonitorTopicId(Integer monitorTopicId) {
        this.monitorTopicId = monitorTopicId;
    }

    public Long getNewestFeedbackId() {
        return newestFeedbackId;
    }

    public void setNewestFeedbackId(Long newestFeedbackId) {
        this.newestFeedbackId = newestFeedbackId;
    }

    public String getNewestFeedbackSubject() {
        return newestFeedbackSubject;
    }

    public void setNewestFeedbackSubject(String newestFeedbackSubject) {
        this.newestFeedbackSubject = newestFeedbackSubject;
    }

    public Long getNewestTime() {
        return newestTime;
    }

    public void setNewestTime(Long newestTime) {
        this.newestTime = newestTime;
    }

    public String getParentSource() {
        return parentSource;
    }

    public void setParentSource(String parentSource) {
        this.parentSource = parentSource;
    }

    public Long getPointsCount() {
        return pointsCount;
    }

    public void setPointsCount(Long pointsCount) {
        this.pointsCount = pointsCount;
    }

    public Integer getProductId() {
        return productId;
    }

    public void setProductId(Integer productId) {
        this.productId = productId;
    }

    public Integer getProductType() {
        return productType;
    }

    public void setProductType(Integer productType) {
        this.productType = productType;
    }

    public String getProductVersion() {
        return productVersion;
    }

    public void setProductVersion(String productVersion) {
        this.productVersion = productVersion;
    }

    /**
     * new Date(getPubTime()) throws NullPointerException when pubTime was never set, because the
     * Long is unboxed.
     */
    public Long getPubTime() {
        return pubTime;
    }

    public void setPubTime(Long pubTime) {
        this.pubTime = pubTime;
    }

    public String getRefererUrl() {
        return refererUrl;
    }

    public void setRefererUrl(String refererUrl) {
        this.refererUrl = refererUrl;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public Integer getSourceId() {
        return sourceId;
    }

    public void setSourceId(Integer sourceId) {
        this.sourceId = sourceId;
    }

    public Integer getSpiderTopicId() {
        return spiderTopicId;
    }

    public void setSpiderTopicId(Integer spiderTopicId) {
        this.spiderTopicId = spiderTopicId;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public List<String> getSummaryKeywordList() {
        return summaryKeywordList;
    }

    public void setSummaryKeywordList(List<String> summaryKeywordList) {
        this.summaryKeywordList = summaryKeywordList;
    }

    public String getTbNickname() {
        return tbNickname;
    }

    public void setTbNickname(String tbNickname) {
        this.tbNickname = tbNickname;
    }

    public String getTranslateDescription() {
        return translateDescription;
    }

    public void setTranslateDescription(String translateDescription) {
        this.translateDescription = translateDescription;
    }

    public String getTranslateSubject() {
        return translateSubject;
    }

    public void setTranslateSubject(String translateSubject) {
        this.translateSubject = translateSubject;
    }

    public Long getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(Long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public String getUrlMD5() {
        return urlMD5;
    }

    public void setUrlMD5(String urlMD5) {
        this.urlMD5 = urlMD5;
    }
}
