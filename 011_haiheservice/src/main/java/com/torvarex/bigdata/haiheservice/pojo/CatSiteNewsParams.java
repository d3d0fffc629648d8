package com.torvarex.bigdata.haiheservice.pojo;

import javax.validation.constraints.NotNull;

/**
 * News of a site category: spiderTopicId selects one spider topic, -1 all of them.
 */
public class CatSiteNewsParams extends HotParams {

    @NotNull
    private Integer spiderTopicId;

    public Integer getSpiderTopicId() {
        return spiderTopicId;
    }

    public void setSpiderTopicId(Integer spiderTopicId) {
        this.spiderTopicId = spiderTopicId;
    }
}
