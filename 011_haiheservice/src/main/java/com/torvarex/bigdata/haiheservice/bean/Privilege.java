package com.torvarex.bigdata.haiheservice.bean;

/**
 * Row of t_privilege: code ("001", "001001", ...), name and index (order among siblings).
 */
public class Privilege {

    private String code;
    private String name;
    private int index;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
