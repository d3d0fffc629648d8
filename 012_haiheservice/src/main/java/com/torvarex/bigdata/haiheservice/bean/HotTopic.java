/*
 * Carries one hot-topic summary: a title, a cluster id, boxed Long counters for documents, heat,
 * emotion score and media coverage, and a description and publish time held as strings. It has
 * plain getters and setters only, with no derived values. Jackson skips the cluster string when
 * writing, while clusterId is still output.
 */
package com.torvarex.bigdata.haiheservice.bean;

import com.fasterxml.jackson.annotation.JsonIgnore;

public class HotTopic {
    @JsonIgnore
    private String cluster;
    private String title;
    private Long clusterId;
    /**
     * The Long counters have no default and stay null until set.
     */
    private Long docValue;
    private Long hotValue;
    private Long emotionScore;
    private Long mediaCover;
    private String description;
    private String pubTime;

    public String getCluster() {
        return cluster;
    }

    public void setCluster(String cluster) {
        this.cluster = cluster;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Long getClusterId() {
        return clusterId;
    }

    public void setClusterId(Long clusterId) {
        this.clusterId = clusterId;
    }

    public Long getDocValue() {
        return docValue;
    }

    public void setDocValue(Long docValue) {
        this.docValue = docValue;
    }

    public Long getHotValue() {
        return hotValue;
    }

    public void setHotValue(Long hotValue) {
        this.hotValue = hotValue;
    }

    public Long getEmotionScore() {
        return emotionScore;
    }

    public void setEmotionScore(Long emotionScore) {
        this.emotionScore = emotionScore;
    }

    public Long getMediaCover() {
        return mediaCover;
    }

    public void setMediaCover(Long mediaCover) {
        this.mediaCover = mediaCover;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPubTime() {
        return pubTime;
    }

    public void setPubTime(String pubTime) {
        this.pubTime = pubTime;
    }
}
