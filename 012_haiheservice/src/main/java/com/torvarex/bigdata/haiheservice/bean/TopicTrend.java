/*
 * Accumulates the figures for one point of a topic trend. Emotion score and document count start
 * at 0, and source names are collected without repeats. getParentSource returns how many distinct
 * sources were added, not the names.
 */
package com.torvarex.bigdata.haiheservice.bean;

import java.util.ArrayList;
import java.util.List;

public class TopicTrend {
    private Long timePoint;
    private Long pubTime;
    private Long emotionScore = 0L;
    private Long docCount = 0L;
    private List<String> parentSource = new ArrayList<>();


    public Long getTimePoint() {
        return timePoint;
    }

    public void setTimePoint(Long timePoint) {
        this.timePoint = timePoint;
    }

    public Long getPubTime() {
        return pubTime;
    }

    public void setPubTime(Long pubTime) {
        this.pubTime = pubTime;
    }

    public Long getEmotionScore() {
        return emotionScore;
    }

    public void setEmotionScore(Long emotionScore) {
        this.emotionScore = emotionScore;
    }

    public Long getDocCount() {
        return docCount;
    }

    public void setDocCount(Long docCount) {
        this.docCount = docCount;
    }

    /**
     * Returns the distinct-source count. Adding "a", "b", "a" through the setter gives 2.
     */
    public int getParentSource() {
        return parentSource.size();
    }

    /**
     * Adds the name only when it is not already present. The check is a linear scan of the list.
     */
    public void setParentSource(String parentSource) {
        if (!this.parentSource.contains(parentSource)) {
            this.parentSource.add(parentSource);
        }
    }
}
