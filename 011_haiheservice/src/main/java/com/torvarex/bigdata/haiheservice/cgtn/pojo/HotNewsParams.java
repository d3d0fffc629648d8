package com.torvarex.bigdata.haiheservice.cgtn.pojo;

/**
 * News query of the CGTN API; eventId (a cluster id) narrows it to the news of one event.
 */
public class HotNewsParams extends HotParams {

    private String eventId;

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }
}
