package com.torvarex.bigdata.haiheservice.pojo;

/**
 * Parameters of the /sjd endpoints. topicId is a region name or a user-defined topic id,
 * sourceId a source name (e.g. 新华社) and provinceId selects the province's sources.
 */
public class SJDParams extends HotParams {

    private String topicId;
    private String sourceId;
    private String provinceId;

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }
}
