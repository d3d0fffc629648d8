package com.torvarex.bigdata.haiheservice.cgtn.pojo;

/**
 * Trend query of the CGTN API: the event (cluster id) and the interval ("day" or hourly).
 */
public class TopicTrends extends HotParams {

    private String eventId;

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }
}
