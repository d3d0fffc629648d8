/*
 * Request body for an original article to be tracked. It carries the article's text fields,
 * counters, image list and two timestamps. Neither timestamp nor any other field carries a
 * validation constraint, so any of them may be absent from the request.
 */
package com.torvarex.bigdata.haiheservice.pojo;

import com.fasterxml.jackson.annotation.JsonFormat;
import java.util.Date;
import java.util.List;

/**
 * Body of /analysis/ycdata: an original article of the site siteName to follow until deadline.
 */
public class YCParams {

    private String siteName;
    private String url;
    private String title;
    private String author;
    private String source;
    private String content;
    /**
     * Parsed in GMT+8 whatever the server's zone, so the text 12:00:00 becomes the instant
     * 04:00:00 UTC.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date createAt;
    /**
     * Same pattern and zone as createAt; it stays null when the request omits it.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date deadline;
    /**
     * Bound from a JSON array of strings, even when there is only one value.
     */
    private List<String> profileImageURL;
    /**
     * thumbs, comments and reads are Integer, so each stays null when missing rather than becoming
     * 0.
     */
    private Integer thumbs;
    private Integer comments;
    /**
     * A primitive long, so a request without relaId binds 0 rather than null, unlike the Integer
     * counters around it.
     */
    private long relaId;
    private Integer reads;

    public String getSiteName() {
        return siteName;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Date getCreateAt() {
        return createAt;
    }

    public void setCreateAt(Date createAt) {
        this.createAt = createAt;
    }

    public Date getDeadline() {
        return deadline;
    }

    public void setDeadline(Date deadline) {
        this.deadline = deadline;
    }

    public List<String> getProfileImageURL() {
        return profileImageURL;
    }

    public void setProfileImageURL(List<String> profileImageURL) {
        this.profileImageURL = profileImageURL;
    }

    public Integer getThumbs() {
        return thumbs;
    }

    public void setThumbs(Integer thumbs) {
        this.thumbs = thumbs;
    }

    public Integer getComments() {
        return comments;
    }

    public void setComments(Integer comments) {
        this.comments = comments;
    }

    public long getRelaId() {
        return relaId;
    }

    public void setRelaId(long relaId) {
        this.relaId = relaId;
    }

    public Integer getReads() {
        return reads;
    }

    public void setReads(Integer reads) {
        this.reads = reads;
    }
}
