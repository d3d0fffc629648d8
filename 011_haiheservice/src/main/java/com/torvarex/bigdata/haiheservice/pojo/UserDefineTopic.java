/*
 * Holds a user-defined topic request whose checks depend on the validation group used: AddTopic
 * needs a non-empty name and keyword list, UpdateTopic needs a topicId, and sub has the single
 * declared value 1.
 */
package com.torvarex.bigdata.haiheservice.pojo;

import com.torvarex.bigdata.haiheservice.annotation.StringEnumValidation;

import java.util.List;

import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.NotEmpty;

public class UserDefineTopic {

    /**
     * These groups are disjoint, so validating with UpdateTopic skips name and keywords, and an
     * update may omit both.
     */
    public interface AddTopic { } // validation group
    public interface UpdateTopic {  } // validation group

    @NotEmpty(groups = AddTopic.class)
    private String name;

    @NotEmpty(groups = AddTopic.class)
    private List<String> keywords;
    @StringEnumValidation(values = {"1"})
    private String sub;

    @NotNull(groups = {UpdateTopic.class})
    public Long topicId;


    public List<String> getKeywords() {
        return keywords;
    }
    public String getName() {
        return name;
    }
    public String getSub() {
        return sub;
    }
    public Long getTopicId() {
        return topicId;
    }
    public void setKeywords(List<String> keywords) {
        this.keywords = keywords;
    }
    public void setName(String name) {
        this.name = name;
    }
    public void setSub(String sub) { this.sub = sub;}
    public void setTopicId(Long topicId) {
        this.topicId = topicId;
    }


}
