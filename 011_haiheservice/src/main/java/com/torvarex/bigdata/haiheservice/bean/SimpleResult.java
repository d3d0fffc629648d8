/*
 * Generic reply envelope: a success flag, a list of message strings and a payload of type M, each
 * read and written through plain accessors.
 */
package com.torvarex.bigdata.haiheservice.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Envelope of the remote search API replies: {"success":true,"messages":[],"data":...}.
 */
public class SimpleResult<M> {

    private boolean success;

    /**
     * Starts as an empty list, so a reply without messages still yields a non-null list unless
     * setMessages is given null.
     */
    private List<String> messages = new ArrayList<>();

    private M data;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public List<String> getMessages() {
        return messages;
    }

    public void setMessages(List<String> messages) {
        this.messages = messages;
    }

    public M getData() {
        return data;
    }

    public void setData(M data) {
        this.data = data;
    }
}
