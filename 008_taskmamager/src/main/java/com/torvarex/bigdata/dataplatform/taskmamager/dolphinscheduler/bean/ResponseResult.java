package com.torvarex.bigdata.dataplatform.taskmamager.dolphinscheduler.bean;

/**
 * The scheduler's reply envelope {code, msg, data}; code is read as text ("0" is success).
 */
public class ResponseResult {
    private String code;
    private String msg;
    private Object data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * data as whatever type the caller expects (a Map for objects, a String for log text).
     */
    @SuppressWarnings("unchecked")
    public <T> T getData() {
        return (T) data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
