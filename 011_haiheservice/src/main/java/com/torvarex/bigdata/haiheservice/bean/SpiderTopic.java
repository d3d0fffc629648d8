package com.torvarex.bigdata.haiheservice.bean;

/**
 * A crawler (spider) topic of the media library (t_medialib).
 */
public class SpiderTopic {

    private Integer id;
    private String name;
    /**
     * Media category, e.g. WEB or SOCIAL.
     */
    private String type;

    public SpiderTopic(String name, int spidertopicid, String type) {
        this.name = name;
        this.id = spidertopicid;
        this.type = type;
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }
}
