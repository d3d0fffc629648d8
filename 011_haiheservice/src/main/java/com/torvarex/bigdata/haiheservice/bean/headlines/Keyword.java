/*
 * Holds one keyword entry: an id, the keyword text, a topic id and a list of site type ids. All
 * are object types, so any value absent from the parsed input stays null.
 */
package com.torvarex.bigdata.haiheservice.bean.headlines;

import java.util.List;

/**
 * A keyword of the Aliyun keyword API (Gson target of getKeywords result[]).
 */
public class Keyword {

    private Integer id;
    private String keyword;
    private Integer topicId;
    /**
     * The list reference is stored and returned as given, without copying.
     */
    private List<Integer> siteTypeIds;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public Integer getTopicId() {
        return topicId;
    }

    public void setTopicId(Integer topicId) {
        this.topicId = topicId;
    }

    public List<Integer> getSiteTypeIds() {
        return siteTypeIds;
    }

    public void setSiteTypeIds(List<Integer> siteTypeIds) {
        this.siteTypeIds = siteTypeIds;
    }
}
