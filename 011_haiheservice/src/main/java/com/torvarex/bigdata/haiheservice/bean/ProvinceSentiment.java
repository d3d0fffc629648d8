package com.torvarex.bigdata.haiheservice.bean;

import java.util.List;

/**
 * A province with its news count, its city names and whether the user subscribes it (1/0).
 */
public class ProvinceSentiment {

    private String name;
    private List<String> cityNames;
    private Long count;
    private Integer subscribe;

    public ProvinceSentiment(String name, List<String> cityNames, Long count, Integer subscribe) {
        this.name = name;
        this.cityNames = cityNames;
        this.count = count;
        this.subscribe = subscribe;
    }

    public String getName() {
        return name;
    }

    public List<String> getCityNames() {
        return cityNames;
    }

    public Long getCount() {
        return count;
    }

    public Integer getSubscribe() {
        return subscribe;
    }
}
