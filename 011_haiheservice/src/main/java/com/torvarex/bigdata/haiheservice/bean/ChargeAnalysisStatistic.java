/*
 * Holds per-user counts of analysis requests next to a total, split two ways: by type (weiboCount,
 * ycCount) and by state (successCount, failedCount, runningCount). All six are long primitives, so
 * an unset count reads as 0.
 */
package com.torvarex.bigdata.haiheservice.bean;

/**
 * Analysis requests of a user (t_analysis_req, deleted and superseded ones left out), by type and state.
 */
public class ChargeAnalysisStatistic {

    /**
     * Each count is set on its own; nothing in this class checks that the type counts or the state
     * counts add up to total.
     */
    private long total;
    private long weiboCount;
    private long ycCount;
    private long successCount;
    private long failedCount;
    private long runningCount;

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public long getWeiboCount() {
        return weiboCount;
    }

    public void setWeiboCount(long weiboCount) {
        this.weiboCount = weiboCount;
    }

    public long getYcCount() {
        return ycCount;
    }

    public void setYcCount(long ycCount) {
        this.ycCount = ycCount;
    }

    public long getSuccessCount() {
        return successCount;
    }

    public void setSuccessCount(long successCount) {
        this.successCount = successCount;
    }

    public long getFailedCount() {
        return failedCount;
    }

    public void setFailedCount(long failedCount) {
        this.failedCount = failedCount;
    }

    public long getRunningCount() {
        return runningCount;
    }

    public void setRunningCount(long runningCount) {
        this.runningCount = runningCount;
    }
}
