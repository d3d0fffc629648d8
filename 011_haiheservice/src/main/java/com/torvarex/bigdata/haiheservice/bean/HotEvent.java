/*
 * Holds one hot event, a cluster of articles shown through a representative article, with its
 * text, place keywords, size, emotion values, publish time and pictures. Identity rests on the
 * cluster id alone: equals and hashCode read only id. So two events with the same id but different
 * titles or counts are one element in a HashSet and one key in a HashMap.
 */
package com.torvarex.bigdata.haiheservice.bean;

import java.util.List;
import java.util.Objects;

/**
 * A hot event: one cluster of articles, shown through its newest article. Two events are equal
 * when their cluster ids (id) are equal.
 */
public class HotEvent {

    /** cluster id */
    private Long id;

    /** id of the representative article */
    private Long docId;

    private String title;

    private String description;

    private String cluster;

    /** crawler keywords */
    private String city;

    private String province;

    private String country;

    /** number of articles of the event */
    private Long count;

    /**
     * emotionScore and emotionTendency are boxed and stay null when not filled.
     */
    private Integer emotionScore;

    private Integer emotionTendency;

    /** yyyy-MM-dd HH:mm:ss */
    private String pubTime;

    /**
     * pics is not initialised here and may be null.
     */
    private List<String> pics;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getDocId() {
        return docId;
    }

    public void setDocId(Long docId) {
        this.docId = docId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCluster() {
        return cluster;
    }

    public void setCluster(String cluster) {
        this.cluster = cluster;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public Long getCount() {
        return count;
    }

    public void setCount(Long count) {
        this.count = count;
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

    public String getPubTime() {
        return pubTime;
    }

    public void setPubTime(String pubTime) {
        this.pubTime = pubTime;
    }

    public List<String> getPics() {
        return pics;
    }

    public void setPics(List<String> pics) {
        this.pics = pics;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // getClass() is compared rather than instanceof, so an instance of a subclass never equals
        // a plain HotEvent, even with the same id.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        // Objects.equals treats two null ids as equal, so all events without an id count as one.
        return Objects.equals(id, ((HotEvent) o).id);
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0. Changing id after the event is in a hash-based collection leaves
        // it in the wrong bucket.
        return Objects.hashCode(id);
    }
}
