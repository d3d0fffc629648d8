/*
 * Jackson binding for the user_info object of a login reply. Setters named after the snake_case
 * keys give the JSON property names, so login_name binds through setLogin_name. Every value stays
 * a string; UserTest shows User later turning user_mobile, is_open and add_time into a long, an
 * integer and a date.
 */
package com.torvarex.bigdata.tenant.bean.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * user_info of a login reply. Unknown keys are ignored; every value is kept as the string the
 * server sends.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserInfo implements Serializable {

    private static final long serialVersionUID = 3373125185126381452L;

    private String id;

    private String login_name;

    /**
     * The login JSON in UserTest also has a top-level user_token; this field holds only the one
     * inside user_info.
     */
    private String user_token;

    private String user_chat_id;

    private String user_nick;

    /**
     * Digits as text, such as "13800000000".
     */
    private String user_mobile;

    private String user_email;

    /**
     * Flag as text; UserTest sends "1".
     */
    private String is_open;

    private String user_type;

    /**
     * Timestamp as text; UserTest sends the form 2021/03/04 05:06:07.
     */
    private String add_time;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLogin_name() {
        return login_name;
    }

    public void setLogin_name(String login_name) {
        this.login_name = login_name;
    }

    public String getUser_token() {
        return user_token;
    }

    public void setUser_token(String user_token) {
        this.user_token = user_token;
    }

    public String getUser_chat_id() {
        return user_chat_id;
    }

    public void setUser_chat_id(String user_chat_id) {
        this.user_chat_id = user_chat_id;
    }

    public String getUser_nick() {
        return user_nick;
    }

    public void setUser_nick(String user_nick) {
        this.user_nick = user_nick;
    }

    public String getUser_mobile() {
        return user_mobile;
    }

    public void setUser_mobile(String user_mobile) {
        this.user_mobile = user_mobile;
    }

    public String getUser_email() {
        return user_email;
    }

    public void setUser_email(String user_email) {
        this.user_email = user_email;
    }

    public String getIs_open() {
        return is_open;
    }

    public void setIs_open(String is_open) {
        this.is_open = is_open;
    }

    public String getUser_type() {
        return user_type;
    }

    public void setUser_type(String user_type) {
        this.user_type = user_type;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    /**
     * Prints every field, user_token and user_mobile included.
     */
    @Override
    public String toString() {
        return "UserInfo{" +
                "id='" + id + '\'' +
                ", login_name='" + login_name + '\'' +
                ", user_token='" + user_token + '\'' +
                ", user_chat_id='" + user_chat_id + '\'' +
                ", user_nick='" + user_nick + '\'' +
                ", user_mobile='" + user_mobile + '\'' +
                ", user_email='" + user_email + '\'' +
                ", is_open='" + is_open + '\'' +
                ", user_type='" + user_type + '\'' +
                ", add_time='" + add_time + '\'' +
                '}';
    }
}
