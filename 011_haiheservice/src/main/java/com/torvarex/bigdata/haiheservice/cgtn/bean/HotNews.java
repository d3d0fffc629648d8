/*
 * Plain data holder for one news document: title, abstract and content text, author and category,
 * location names, source and referring site, URL and its hash, emotion values and a publish time.
 * The controller returns it as the single result of the detail lookup and as list elements of the
 * hot-news lookup. Getters and setters store and return values as given, with no checks or
 * conversion.
 */
package com.torvarex.bigdata.haiheservice.cgtn.bean;

public class HotNews {

    private String abstracts;

    private String author;

    private String category;

    private String city;

    private String content;

    private String country;

    /**
     * docId is a string here, although the detail endpoint parses the docId request parameter as a
     * Long for its query.
     */
    private String docId;

    /**
     * Both emotion values are strings, so any numeric use needs parsing by the caller.
     */
    private String emotionScore;

    private String emotionTendency;

    private String mediaType;

    private String province;

    /**
     * pubTime is the only numeric field; an unset value reads as 0.
     */
    private long pubTime;

    private String refSite;

    private String srcSite;

    private String title;

    private String url;

    /**
     * Shares its name with the query key that the detail endpoint fills with the MD5 of a UTF-8
     * encoded URL.
     */
    private String urlMd5;

    public String getAbstracts() {
        return abstracts;
    }

    public String getAuthor() {
        return author;
    }

    public String getCategory() {
        return category;
    }

    public String getCity() {
        return city;
    }

    public String getContent() {
        return content;
    }

    public String getCountry() {
        return country;
    }

    public String getDocId() {
        return docId;
    }

    public String getEmotionScore() {
        return emotionScore;
    }

    public String getEmotionTendency() {
        return emotionTendency;
    }

    public String getMediaType() {
        return mediaType;
    }

    public String getProvince() {
        return province;
    }

    public long getPubTime() {
        return pubTime;
    }

    public String getRefSite() {
        return refSite;
    }

    public String getSrcSite() {
        return srcSite;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getUrlMd5() {
        return urlMd5;
    }

    public void setAbstracts(String abstracts) {
        this.abstracts = abstracts;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public void setEmotionScore(String emotionScore) {
        this.emotionScore = emotionScore;
    }

    public void setEmotionTendency(String emotionTendency) {
        this.emotionTendency = emotionTendency;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setPubTime(long pubTime) {
        this.pubTime = pubTime;
    }

    public void setRefSite(String refSite) {
        this.refSite = refSite;
    }

    public void setSrcSite(String srcSite) {
        this.srcSite = srcSite;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUrlMd5(String urlMd5) {
        this.urlMd5 = urlMd5;
    }

}
