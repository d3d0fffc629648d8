package com.torvarex.bigdata.haiheservice.bean;

import java.util.Date;

/**
 * One queued analysis job (t_analysis_queue). status is stored as its name, type as its int value.
 * analisisId (sic, the column name) is the remote analysis id for WEI_BO and the record id for YUAN_CHUANG;
 * 0 means not submitted yet.
 */
public class AnalysisTask {

    private int id;
    private int analisisId;
    private String headType;
    private String message;
    private String url;
    private long ownerId;
    private int retried;
    private Date modifyTime;
    private Status status;
    private Type type;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getAnalisisId() {
        return analisisId;
    }

    public void setAnalisisId(int analisisId) {
        this.analisisId = analisisId;
    }

    public String getHeadType() {
        return headType;
    }

    public void setHeadType(String headType) {
        this.headType = headType;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(long ownerId) {
        this.ownerId = ownerId;
    }

    public int getRetried() {
        return retried;
    }

    public void setRetried(int retried) {
        this.retried = retried;
    }

    public Date getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(Date modifyTime) {
        this.modifyTime = modifyTime;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public enum Type {
        WEI_BO(1), YUAN_CHUANG(0);

        private final int intValue;

        Type(int intValue) {
            this.intValue = intValue;
        }

        public int getIntValue() {
            return intValue;
        }

        /**
         * An unknown value gives null (no processor is registered for null).
         */
        public static Type valueOfInt(int value) {
            for (Type type : values()) {
                if (type.intValue == value) {
                    return type;
                }
            }
            return null;
        }
    }

    public enum Status {
        PENDING, RUNNING, SUCCESSFUL, FAILED
    }

}
