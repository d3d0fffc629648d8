/*
 * Holds one stored analysis result: its owner, its URL, the result as a JSON string, its int type
 * and its last change time.
 */
package com.torvarex.bigdata.haiheservice.bean;

import java.util.Date;

/**
 * Result of one analysis (t_analysis_result); type is read from the request when selected.
 */
public class AnalysisResult {

    private Date modifyTime;
    private long ownerId;
    private String url;
    /**
     * resultJson is kept as raw text; this class does not parse it.
     */
    private String resultJson;
    /**
     * type is an int, not AnalysisTask.Type; AnalysisTask.Type.valueOfInt maps it, so 1 becomes
     * WEI_BO and 0 becomes YUAN_CHUANG.
     */
    private int type;

    public Date getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(Date modifyTime) {
        this.modifyTime = modifyTime;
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

    public String getResultJson() {
        return resultJson;
    }

    public void setResultJson(String resultJson) {
        this.resultJson = resultJson;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
