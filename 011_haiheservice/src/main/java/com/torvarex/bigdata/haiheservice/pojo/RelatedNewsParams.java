/*
 * Cluster selection and paging for a cluster's news list. Only clusterId is validated, so topicId
 * may be null, and page and size keep their defaults of 1 and HotParams.SIZE when absent.
 */
package com.torvarex.bigdata.haiheservice.pojo;

import org.hibernate.validator.constraints.NotEmpty;

/**
 * News of one cluster, paged. topicId is the user-defined topic the cluster belongs to (topic
 * endpoints only).
 */
public class RelatedNewsParams {

    @NotEmpty
    private String clusterId;
    private Integer topicId;
    /**
     * page and size carry no constraint, so whatever number the request sends is kept as is.
     */
    private int page = 1;
    private int size = HotParams.SIZE;

    public String getClusterId() {
        return clusterId;
    }

    public void setClusterId(String clusterId) {
        this.clusterId = clusterId;
    }

    public Integer getTopicId() {
        return topicId;
    }

    public void setTopicId(Integer topicId) {
        this.topicId = topicId;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
