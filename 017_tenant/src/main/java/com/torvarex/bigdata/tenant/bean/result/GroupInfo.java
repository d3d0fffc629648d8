/*
 * Holds one group record as Jackson binds it from a response, with a nested GroupConf. Property
 * names come from the snake_case getters and setters, for example setGroup_id for "group_id".
 * Every scalar value is a String, so no type is checked or converted here.
 */
package com.torvarex.bigdata.tenant.bean.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Ignoring unknown keys lets the record parse even if the response carries fields not declared
 * here.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GroupInfo implements Serializable {



	/**
	 * Fixed serial id, so serialized copies stay readable as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = -5200028041369633998L;

	private String group_id;

    private String group_pid;

    private String group_code;

    private String group_name;

    private String is_open;

    private String group_logo;

    private String open_type;

    private String source;

    /**
     * Kept as a String. A JSON number here is taken in as text, and callers must parse it
     * themselves.
     */
    private String user_count;

    /**
     * Both time fields stay in whatever text form the response uses; no date parsing happens.
     */
    private String add_time;

    private String update_time;

    private String syn_status;

    /**
     * Binds from a JSON object only. JsonValidate rewrites an empty array to {}, which yields a
     * GroupConf with null fields rather than a parse failure.
     */
    private GroupConf group_conf;

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public String getGroup_pid() {
        return group_pid;
    }

    public void setGroup_pid(String group_pid) {
        this.group_pid = group_pid;
    }

    public String getGroup_code() {
        return group_code;
    }

    public void setGroup_code(String group_code) {
        this.group_code = group_code;
    }

    public String getGroup_name() {
        return group_name;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public String getIs_open() {
        return is_open;
    }

    public void setIs_open(String is_open) {
        this.is_open = is_open;
    }

    public String getGroup_logo() {
        return group_logo;
    }

    public void setGroup_logo(String group_logo) {
        this.group_logo = group_logo;
    }

    public String getOpen_type() {
        return open_type;
    }

    public void setOpen_type(String open_type) {
        this.open_type = open_type;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getUser_count() {
        return user_count;
    }

    public void setUser_count(String user_count) {
        this.user_count = user_count;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public String getSyn_status() {
        return syn_status;
    }

    public void setSyn_status(String syn_status) {
        this.syn_status = syn_status;
    }

    public GroupConf getGroup_conf() {
        return group_conf;
    }

    public void setGroup_conf(GroupConf group_conf) {
        this.group_conf = group_conf;
    }

    /**
     * The nested group_conf is printed through GroupConf.toString, and null fields print as the
     * word null.
     */
    @Override
    public String toString() {
        return "GroupInfo{" +
                "group_id='" + group_id + '\'' +
                ", group_pid='" + group_pid + '\'' +
                ", group_code='" + group_code + '\'' +
                ", group_name='" + group_name + '\'' +
                ", is_open='" + is_open + '\'' +
                ", group_logo='" + group_logo + '\'' +
                ", open_type='" + open_type + '\'' +
                ", source='" + source + '\'' +
                ", user_count='" + user_count + '\'' +
                ", add_time='" + add_time + '\'' +
                ", update_time='" + update_time + '\'' +
                ", syn_status='" + syn_status + '\'' +
                ", group_conf=" + group_conf +
                '}';
    }
}
