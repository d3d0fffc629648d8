package com.torvarex.bigdata.haiheservice.bean;

/**
 * Topic subscriptions of a user: region topics and user-defined topics subscribed now (subscription not
 * ended), and user-defined topics the user created.
 */
public class ChargeTopicSubStatistic {

    private long regionSubCount;
    private long defineSubCount;
    private long defineCreatedCount;

    public long getRegionSubCount() {
        return regionSubCount;
    }

    public void setRegionSubCount(long regionSubCount) {
        this.regionSubCount = regionSubCount;
    }

    public long getDefineSubCount() {
        return defineSubCount;
    }

    public void setDefineSubCount(long defineSubCount) {
        this.defineSubCount = defineSubCount;
    }

    public long getDefineCreatedCount() {
        return defineCreatedCount;
    }

    public void setDefineCreatedCount(long defineCreatedCount) {
        this.defineCreatedCount = defineCreatedCount;
    }
}
