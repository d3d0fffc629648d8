/*
 * Per-slot accumulator filled by TopicTrendParser: a running document count and emotion-score sum,
 * both starting at zero, plus a list of distinct parent sources.
 */
package com.torvarex.bigdata.haiheservice.cgtn.bean;

import java.util.ArrayList;
import java.util.List;

public class TopicTrend {
    private long timePoint;

    private long pubTime;

    private int emotionScore = 0;

    private int docCount = 0;

    private List<String> parentSource = new ArrayList<String>();

    public int getDocCount() {
        return docCount;
    }

    public void setDocCount(int docCount) {
        this.docCount = docCount;
    }

    public long getTimePoint() {
        return timePoint;
    }

    public void setTimePoint(long timePoint) {
        this.timePoint = timePoint;
    }

    public int getEmotionScore() {
        return emotionScore;
    }

    public void setEmotionScore(int emotionScore) {
        this.emotionScore = emotionScore;
    }

    public long getPubTime() {
        return pubTime;
    }

    public void setPubTime(long pubTime) {
        this.pubTime = pubTime;
    }

    /**
     * Returns the number of distinct sources, not the list itself.
     */
    public int getParentSource() {
        return parentSource.size();
    }

    /**
     * Duplicates are ignored, so repeated calls with one source count once.
     */
    public void setParentSource(String parentSource) {
        if (!this.parentSource.contains(parentSource)) {
            this.parentSource.add(parentSource);
        }
    }
}
