/*
 * Holds the data of a login response: session fields, group_info as a nested GroupInfo, and
 * user_info as a nested UserInfo. Jackson binds it by matching JSON keys to the snake_case getters
 * and setters. All scalar values are kept as strings.
 */
package com.torvarex.bigdata.tenant.bean.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Keys not declared here are ignored, so extra login fields do not break parsing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LoginData implements Serializable {

	/**
	 * Fixed serial id, so serialized copies stay readable as long as the field set stays
	 * compatible.
	 */
	private static final long serialVersionUID = -4103038400726538411L;

	private String login_id;

    private String login_tid;

    /**
     * Stored as the text the response gives; nothing here interprets the status value.
     */
    private String login_status;

    private String redis_key;

    /**
     * Kept exactly as received; nothing in this class checks or changes it.
     */
    private String user_token;

    private String login_time;

    private String login_source;

    private String unique_login;

    /**
     * A String even if the response sends a number, so callers do any numeric parsing themselves.
     */
    private String login_timeout;

    private String login_from;

    /**
     * Same as the other counts: text, not an integer.
     */
    private String login_count;

    /**
     * Bound as a full GroupInfo, so its group_conf follows the same object-only rule as in
     * GroupInfo.
     */
    private GroupInfo group_info;

    private UserInfo user_info;

    public String getLogin_id() {
        return login_id;
    }

    public void setLogin_id(String login_id) {
        this.login_id = login_id;
    }

    public String getLogin_tid() {
        return login_tid;
    }

    public void setLogin_tid(String login_tid) {
        this.login_tid = login_tid;
    }

    public String getLogin_status() {
        return login_status;
    }

    public void setLogin_status(String login_status) {
        this.login_status = login_status;
    }

    public String getRedis_key() {
        return redis_key;
    }

    public void setRedis_key(String redis_key) {
        this.redis_key = redis_key;
    }

    public String getUser_token() {
        return user_token;
    }

    public void setUser_token(String user_token) {
        this.user_token = user_token;
    }

    public String getLogin_time() {
        return login_time;
    }

    public void setLogin_time(String login_time) {
        this.login_time = login_time;
    }

    public String getLogin_source() {
        return login_source;
    }

    public void setLogin_source(String login_source) {
        this.login_source = login_source;
    }

    public String getUnique_login() {
        return unique_login;
    }

    public void setUnique_login(String unique_login) {
        this.unique_login = unique_login;
    }

    public String getLogin_timeout() {
        return login_timeout;
    }

    public void setLogin_timeout(String login_timeout) {
        this.login_timeout = login_timeout;
    }

    public String getLogin_from() {
        return login_from;
    }

    public void setLogin_from(String login_from) {
        this.login_from = login_from;
    }

    public String getLogin_count() {
        return login_count;
    }

    public void setLogin_count(String login_count) {
        this.login_count = login_count;
    }

    public GroupInfo getGroup_info() {
        return group_info;
    }

    public void setGroup_info(GroupInfo group_info) {
        this.group_info = group_info;
    }

    public UserInfo getUser_info() {
        return user_info;
    }

    public void setUser_info(UserInfo user_info) {
        this.user_info = user_info;
    }

    /**
     * Prints every field as-is, including user_token and redis_key. The nested objects are printed
     * through their own toString methods.
     */
    @Override
    public String toString() {
        return "LoginData{" +
                "login_id='" + login_id + '\'' +
                ", login_tid='" + login_tid + '\'' +
                ", login_status='" + login_status + '\'' +
                ", redis_key='" + redis_key + '\'' +
                ", user_token='" + user_token + '\'' +
                ", login_time='" + login_time + '\'' +
                ", login_source='" + login_source + '\'' +
                ", unique_login='" + unique_login + '\'' +
                ", login_timeout='" + login_timeout + '\'' +
                ", login_from='" + login_from + '\'' +
                ", login_count='" + login_count + '\'' +
                ", group_info=" + group_info +
                ", user_info=" + user_info +
                '}';
    }
}
