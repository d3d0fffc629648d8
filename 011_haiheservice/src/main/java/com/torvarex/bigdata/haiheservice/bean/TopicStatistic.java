/*
 * Carries one topic's figures for one day: a count and an emotion value for that day, plus
 * totalCount and totalEmotion. Every field is boxed, so a value left unset stays null instead of
 * 0. Nothing here computes one field from another.
 */
package com.torvarex.bigdata.haiheservice.bean;

import java.util.Date;

/**
 * Daily figures of a topic (t_topic_statistic, one row per topic and day).
 */
public class TopicStatistic {

    private Long topicId;
    /**
     * The day (DATE column).
     */
    private Date time;
    private Long count;
    /**
     * Emotion values are Double and counts are Long, so callers must check for null before
     * unboxing.
     */
    private Double emotion;
    private Long totalCount;
    private Double totalEmotion;

    public Long getTopicId() {
        return topicId;
    }

    public void setTopicId(Long topicId) {
        this.topicId = topicId;
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public Long getCount() {
        return count;
    }

    public void setCount(Long count) {
        this.count = count;
    }

    public Double getEmotion() {
        return emotion;
    }

    public void setEmotion(Double emotion) {
        this.emotion = emotion;
    }

    public Long getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(Long totalCount) {
        this.totalCount = totalCount;
    }

    public Double getTotalEmotion() {
        return totalEmotion;
    }

    public void setTotalEmotion(Double totalEmotion) {
        this.totalEmotion = totalEmotion;
    }
}
