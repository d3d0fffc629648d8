/*
 * Models one hot topic: its label, an integer value and a nested list of Link entries, each
 * holding a title, a link string and a publish time. Every field has a setter, so both classes can
 * be filled field by field.
 */
package com.torvarex.bigdata.haiheservice.bean.headlines;

import java.util.List;

/**
 * One hot topic of the crawler content_by_id reply: {topic, value, links[{title, link, publishTime}]}.
 */
public class RealPredict {

    private String topic;
    private Integer value;
    private List<Link> links;

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public Integer getValue() {
        return value;
    }

    public void setValue(Integer value) {
        this.value = value;
    }

    public List<Link> getLinks() {
        return links;
    }

    public void setLinks(List<Link> links) {
        this.links = links;
    }

    public static class Link {
        private String title;
        private String link;
        /**
         * Kept as the raw text of the reply and not parsed into a date here, so its format is
         * whatever the source sent.
         */
        private String publishTime;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public String getPublishTime() {
            return publishTime;
        }

        public void setPublishTime(String publishTime) {
            this.publishTime = publishTime;
        }
    }

}
