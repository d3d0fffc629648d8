/*
 * One row of crawl counts for a source: its id, category and label, plus an overall total and a
 * total for today.
 */
package com.torvarex.bigdata.haiheservice.bean;

/**
 * Crawl counts of one source (t_user_crawler): name is the comment column, sourceType the category.
 */
public class SiteStatistic {

    private int sourceId;
    /**
     * Boxed, unlike sourceId, so a missing category can stay null instead of becoming 0.
     */
    private Integer sourceType;
    private String name;
    /**
     * Both totals are primitive longs and read 0 until set.
     */
    private long total;
    private long todayTotal;

    public int getSourceId() {
        return sourceId;
    }

    public void setSourceId(int sourceId) {
        this.sourceId = sourceId;
    }

    public Integer getSourceType() {
        return sourceType;
    }

    public void setSourceType(Integer sourceType) {
        this.sourceType = sourceType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public long getTodayTotal() {
        return todayTotal;
    }

    public void setTodayTotal(long todayTotal) {
        this.todayTotal = todayTotal;
    }
}
