package com.torvarex.bigdata.haiheservice.bean;

import com.alibaba.fastjson.JSONObject;

/**
 * Reply of getWeiboAnalysisResult.do; data stays empty while the analysis runs. Stored whole as the result JSON.
 */
public class AliWeiboAnalysisResult {

    private Boolean success;
    private String weiboUrl;
    private JSONObject data;

    public Boolean getSuccess() {
        return success;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    public String getWeiboUrl() {
        return weiboUrl;
    }

    public void setWeiboUrl(String weiboUrl) {
        this.weiboUrl = weiboUrl;
    }

    public JSONObject getData() {
        return data;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }
}
