package com.torvarex.bigdata.haiheservice.pojo;

import java.util.List;

import javax.validation.constraints.Size;

/**
 * Body of /headlines/add and /update (keywords, topicName, taskId) and /predict (taskId, maxHotWordsCounts,
 * dtRange). All are validated in the Default group, so no field is required; keywords, when sent, must not
 * be empty.
 */
public class RealPredictParams {

    @Size(min = 1)
    private List<String> keywords;
    private String topicName;
    private Long taskId;
    private Integer maxHotWordsCounts;
    private String dtRange;

    public List<String> getKeywords() {
        return keywords;
    }

    public void setKeywords(List<String> keywords) {
        this.keywords = keywords;
    }

    public String getTopicName() {
        return topicName;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    public Long getTaskId() {
        return taskId;
    }

    public void setTaskId(Long taskId) {
        this.taskId = taskId;
    }

    public Integer getMaxHotWordsCounts() {
        return maxHotWordsCounts;
    }

    public void setMaxHotWordsCounts(Integer maxHotWordsCounts) {
        this.maxHotWordsCounts = maxHotWordsCounts;
    }

    public String getDtRange() {
        return dtRange;
    }

    public void setDtRange(String dtRange) {
        this.dtRange = dtRange;
    }
}
