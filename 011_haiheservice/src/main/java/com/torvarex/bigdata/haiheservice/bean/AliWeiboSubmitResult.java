/*
 * Carries the submit reply as plain fields; success and result are primitives, so when the reply
 * lacks them they read as false and 0.
 */
package com.torvarex.bigdata.haiheservice.bean;

import java.util.List;

/**
 * Reply of weiboSubmitAnalysis.do: result is the remote analysis id (0 = none).
 */
public class AliWeiboSubmitResult {

    private boolean success;
    /**
     * messages is not initialised here, so it stays null unless set.
     */
    private List<String> messages;
    private int result;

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

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }
}
