/*
 * Plain data holder for one hot event: location names, document count, a numeric dt value, emotion
 * score and tendency, event and media categories, an id and a title. The controller returns a list
 * of these under a place key. Each field has a getter and setter with no checks or conversion, so
 * any value, including a null string, is stored and returned as given.
 */
package com.torvarex.bigdata.haiheservice.cgtn.bean;

public class HotEvent {

    private String city;

    private String country;

    private int docCount;

    /**
     * dt is kept as a raw long; no date conversion happens in this class.
     */
    private long dt;

    /**
     * emotionScore is a float here, whereas TopicTrend keeps an int sum and HotNews a string.
     */
    private float emotionScore;

    private int emotionTendency;

    private String eventCat;

    private String eventId;

    private String mediaCat;

    private String province;

    private String title;

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public int getDocCount() {
        return docCount;
    }

    public long getDt() {
        return dt;
    }

    public float getEmotionScore() {
        return emotionScore;
    }

    public int getEmotionTendency() {
        return emotionTendency;
    }

    public String getEventCat() {
        return eventCat;
    }

    public String getEventId() {
        return eventId;
    }

    public String getMediaCat() {
        return mediaCat;
    }

    public String getProvince() {
        return province;
    }

    public String getTitle() {
        return title;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setDocCount(int docCount) {
        this.docCount = docCount;
    }

    public void setDt(long dt) {
        this.dt = dt;
    }

    public void setEmotionScore(float emotionScore) {
        this.emotionScore = emotionScore;
    }

    public void setEmotionTendency(int emotionTendency) {
        this.emotionTendency = emotionTendency;
    }

    public void setEventCat(String eventCat) {
        this.eventCat = eventCat;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void setMediaCat(String mediaCat) {
        this.mediaCat = mediaCat;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
