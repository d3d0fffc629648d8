/*
 * Start time, end time and crontab of a schedule, kept as strings and not checked here.
 */
package com.torvarex.bigdata.dataplatform.taskmamager.dolphinscheduler.bean;

/**
 * Schedule sent as JSON: times as yyyy-MM-dd HH:mm:ss, crontab in Quartz form (e.g. 0 0 3/6 * * ? *).
 */
public class ScheduleParam {
    private String startTime;
    private String endTime;
    /**
     * Quartz cron begins with a seconds field and may end with a year, giving seven fields in the
     * example, unlike five-field Unix cron.
     */
    private String crontab;

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getCrontab() {
        return crontab;
    }

    public void setCrontab(String crontab) {
        this.crontab = crontab;
    }
}
