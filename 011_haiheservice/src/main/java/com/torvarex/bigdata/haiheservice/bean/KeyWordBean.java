package com.torvarex.bigdata.haiheservice.bean;

/**
 * A keyword (t_keyword) linked to a monitor topic, e.g. a city name of a province.
 */
public class KeyWordBean {

    private int id;
    private String keyword;

    public KeyWordBean(int id, String keyword) {
        this.id = id;
        this.keyword = keyword;
    }

    public int getId() {
        return id;
    }

    public String getKeyword() {
        return keyword;
    }
}
