/*
 * Fixed once built: name, interval and the list of Trend points are set only by the constructor,
 * which keeps the list reference it is given rather than a copy.
 */
package com.torvarex.bigdata.haiheservice.bean;

import java.util.List;

/**
 * A named curve; interval is "day" or "hour".
 */
public class StatisticTrend {

    private final String name;
    private final String interval;
    private final List<Trend> trends;

    public StatisticTrend(String name, String interval, List<Trend> trends) {
        this.name = name;
        this.interval = interval;
        this.trends = trends;
    }

    public String getName() {
        return name;
    }

    public String getInterval() {
        return interval;
    }

    public List<Trend> getTrends() {
        return trends;
    }
}
