/*
 * Holds one analysed post or article as mutable fields: ids that link it to its owner, its result
 * and a related row, the author's display data, the text and URL, two dates, engagement counts, a
 * status and a type. Ids and counts are primitives, so an unset one reads as 0, while strings,
 * dates and type read as null. type reuses AnalysisTask.Type, so a record is marked WEI_BO or
 * YUAN_CHUANG with the same values the queue uses.
 */
package com.torvarex.bigdata.haiheservice.bean;

import java.util.Date;

/**
 * The analysed post or article (t_analysis_req_record). createAt is the column createdAt.
 */
public class AnalysisRecord {

    private long id;
    private long ownerId;
    /**
     * resultId and relaId cannot be null, so an unset link reads as 0 and cannot be told apart
     * from an id of 0.
     */
    private long resultId;
    private long relaId;
    private String content;
    private String profileImageURL;
    private String screenName;
    private String uid;
    private String url;
    private String headType;
    private String source;
    private Date createAt;
    /**
     * The getters of createAt and deadline return the stored Date itself, so a caller that changes
     * that Date changes the record.
     */
    private Date deadline;
    private long forwards;
    private long comments;
    private long thumbs;
    /**
     * reads is an int while forwards, comments and thumbs are long, so a read count above
     * Integer.MAX_VALUE does not fit here.
     */
    private int reads;
    /**
     * status is a bare int; this class does not tie it to AnalysisReq.Status or
     * AnalysisTask.Status.
     */
    private int status;
    private AnalysisTask.Type type;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(long ownerId) {
        this.ownerId = ownerId;
    }

    public long getResultId() {
        return resultId;
    }

    public void setResultId(long resultId) {
        this.resultId = resultId;
    }

    public long getRelaId() {
        return relaId;
    }

    public void setRelaId(long relaId) {
        this.relaId = relaId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getProfileImageURL() {
        return profileImageURL;
    }

    public void setProfileImageURL(String profileImageURL) {
        this.profileImageURL = profileImageURL;
    }

    public String getScreenName() {
        return screenName;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getHeadType() {
        return headType;
    }

    public void setHeadType(String headType) {
        this.headType = headType;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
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

    public long getForwards() {
        return forwards;
    }

    public void setForwards(long forwards) {
        this.forwards = forwards;
    }

    public long getComments() {
        return comments;
    }

    public void setComments(long comments) {
        this.comments = comments;
    }

    public long getThumbs() {
        return thumbs;
    }

    public void setThumbs(long thumbs) {
        this.thumbs = thumbs;
    }

    public int getReads() {
        return reads;
    }

    public void setReads(int reads) {
        this.reads = reads;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public AnalysisTask.Type getType() {
        return type;
    }

    public void setType(AnalysisTask.Type type) {
        this.type = type;
    }
}
