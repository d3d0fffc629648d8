/*
 * HotParams that require a non-empty topicId and drop clusterId, topic, crawlerKey and facetField
 * from JSON; a single-space topicId still passes @NotEmpty.
 */
package com.torvarex.bigdata.haiheservice.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import org.hibernate.validator.constraints.NotEmpty;

@JsonIgnoreProperties({"clusterId", "topic","crawlerKey","facetField"})
public class TopicHotEventParams extends HotParams {

    @NotEmpty
    private String topicId;

    public String getTopicId() {
        return topicId;
    }
    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

}
