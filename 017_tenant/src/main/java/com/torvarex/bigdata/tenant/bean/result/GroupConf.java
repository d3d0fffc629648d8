/*
 * Holds the group_conf object of a group record. Jackson fills it from JSON, and JsonValidate
 * turns an empty "group_conf":[] into {} so that value can bind here.
 */
package com.torvarex.bigdata.tenant.bean.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Unknown JSON keys are skipped instead of failing the whole response parse.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GroupConf implements Serializable {


    private static final long serialVersionUID = -2731149031591304446L;

    /**
     * Both values are kept as strings.
     */
    private String is_use_switcher;
    private String wj_group_id;

    public String getIs_use_switcher() {
        return is_use_switcher;
    }

    public void setIs_use_switcher(String is_use_switcher) {
        this.is_use_switcher = is_use_switcher;
    }

    public String getWj_group_id() {
        return wj_group_id;
    }

    public void setWj_group_id(String wj_group_id) {
        this.wj_group_id = wj_group_id;
    }

    @Override
    public String toString() {
        return "GroupConf{" +
                "is_use_switcher='" + is_use_switcher + '\'' +
                ", wj_group_id='" + wj_group_id + '\'' +
                '}';
    }
}
