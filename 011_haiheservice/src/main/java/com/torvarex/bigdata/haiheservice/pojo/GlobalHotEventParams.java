/*
 * Extends the hot-query parameters with a tbNickname list that is read from JSON, kept apart from
 * the inherited JSON-ignored tbNickNames; clusterId, topic, crawlerKey and facetField are dropped
 * from JSON.
 */
package com.torvarex.bigdata.haiheservice.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties({"clusterId","topic","crawlerKey","facetField"})
public class GlobalHotEventParams extends HotParams {
    List<String> tbNickname;


    public List<String> getTbNickname() {
        return this.tbNickname;
    }
    public void setTbNickname(List<String> tbNickname) {
        this.tbNickname = tbNickname;
    }
}
