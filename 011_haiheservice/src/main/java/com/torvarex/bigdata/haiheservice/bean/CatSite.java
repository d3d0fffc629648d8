/*
 * Holds one categorised site: a display name, the spider topic id it maps to and its category
 * label. spiderTopicId is an Integer, so a site with no topic reads as null.
 */
package com.torvarex.bigdata.haiheservice.bean;

/**
 * A categorised site (t_category_site): name is the comment column.
 */
public class CatSite {

    private String name;
    private Integer spiderTopicId;
    private String category;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getSpiderTopicId() {
        return spiderTopicId;
    }

    public void setSpiderTopicId(Integer spiderTopicId) {
        this.spiderTopicId = spiderTopicId;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }
}
