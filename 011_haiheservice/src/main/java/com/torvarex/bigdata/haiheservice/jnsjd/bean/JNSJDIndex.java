/*
 * Holds the summary that JNSJDService computes over hot events. totayCount is the number of events
 * seen, and averageHot and averageEmotion are rounded averages of their counts and emotion scores.
 * That service does not set total, so it stays 0 in its results.
 */
package com.torvarex.bigdata.haiheservice.jnsjd.bean;

public class JNSJDIndex {
    private int total;
    private int totayCount;
    private int averageHot;
    private int averageEmotion;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getTotayCount() {
        return totayCount;
    }

    public void setTotayCount(int totayCount) {
        this.totayCount = totayCount;
    }

    public int getAverageHot() {
        return averageHot;
    }

    public void setAverageHot(int averageHot) {
        this.averageHot = averageHot;
    }

    public int getAverageEmotion() {
        return averageEmotion;
    }

    public void setAverageEmotion(int averageEmotion) {
        this.averageEmotion = averageEmotion;
    }
}
