/*
 * Holds one analysis request: who asked, for which URL, its state and kind, and when it last
 * changed. The nested Status enum carries the int stored for each state, and valueOfInt turns a
 * stored int back into a constant.
 */
package com.torvarex.bigdata.haiheservice.bean;

import java.util.Date;

/**
 * One analysis request of a user (t_analysis_req).
 */
public class AnalysisReq {

    private int id;
    private long ownerId;
    private String url;
    private Status status;
    private AnalysisTask.Type type;
    private Date modifyTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(long ownerId) {
        this.ownerId = ownerId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public AnalysisTask.Type getType() {
        return type;
    }

    public void setType(AnalysisTask.Type type) {
        this.type = type;
    }

    public Date getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(Date modifyTime) {
        this.modifyTime = modifyTime;
    }

    /**
     * Stored as int. The table also holds -1 (deleted) and -2 (superseded), which have no constant:
     * valueOfInt gives null for them.
     */
    public enum Status {
        /**
         * Failed is 0 and Success is 1, so the int order differs from the declaration order;
         * compare by getIntValue, not ordinal().
         */
        Success(1), Failed(0), Running(2);

        private final int intValue;

        Status(int intValue) {
            this.intValue = intValue;
        }

        public int getIntValue() {
            return intValue;
        }

        /**
         * valueOfInt scans values() and returns the first match, so 2 gives Running; every other
         * value gives null, which callers must check for.
         */
        public static Status valueOfInt(int value) {
            for (Status status : values()) {
                if (status.intValue == value) {
                    return status;
                }
            }
            return null;
        }
    }

}
