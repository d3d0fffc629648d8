/*
 * Holds one login attempt: the client IP, the user name given, a free-text description, when it
 * happened and whether it succeeded.
 */
package com.torvarex.bigdata.haiheservice.bean;

import java.util.Date;

/**
 * One login of a user, stored by EventService in t_login_event.
 */
public class LoginEvent {

    /**
     * Status has only two constants; a login carries one of them, or null when status was never
     * set.
     */
    public enum Status {
        Success,
        Failed
    }

    private String ip;
    private String username;
    private String desc;
    /**
     * time is held by reference, and getTime returns the same Date.
     */
    private Date time;
    private Status status;

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }
}
