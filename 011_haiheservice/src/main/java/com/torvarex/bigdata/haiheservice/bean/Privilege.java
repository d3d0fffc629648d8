package com.torvarex.bigdata.haiheservice.bean;

import com.fasterxml.jackson.annotation.JsonIgnore;

/**
 * Row of t_privilege: code ("001", "001001", ...), name and index (order among siblings).
 */
public class Privilege {

    private String code;
    private String name;
    /** Written by the PrivilegeNode that unwraps this privilege, so not twice. */
    @JsonIgnore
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
