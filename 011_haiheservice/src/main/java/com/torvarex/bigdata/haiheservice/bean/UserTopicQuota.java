/*
 * Holds a user's quota for three kinds of item (region, topic and keyword), each as a pair of
 * total and remaining counts, along with the user's id, name and organisation. The QuotaType enum
 * has one constant per kind.
 */
package com.torvarex.bigdata.haiheservice.bean;

/**
 * Topic quotas of a user (t_user_quota). All counts default to 0.
 */
public class UserTopicQuota {

    private int id;
    /**
     * userId is boxed and may be null, while id is a primitive int that reads 0 when never set.
     */
    private Long userId;
    private String userName;
    private String orgName;
    private int regionNum;
    /**
     * Nothing here ties a remaining count to its total, so a remaining value larger than the
     * total, or negative, is stored as given.
     */
    private int remainRegionNum;
    private int topicNum;
    private int remainTopicNum;
    private int keywordNum;
    private int remainKeywordNum;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public int getRegionNum() {
        return regionNum;
    }

    public void setRegionNum(int regionNum) {
        this.regionNum = regionNum;
    }

    public int getRemainRegionNum() {
        return remainRegionNum;
    }

    public void setRemainRegionNum(int remainRegionNum) {
        this.remainRegionNum = remainRegionNum;
    }

    public int getTopicNum() {
        return topicNum;
    }

    public void setTopicNum(int topicNum) {
        this.topicNum = topicNum;
    }

    public int getRemainTopicNum() {
        return remainTopicNum;
    }

    public void setRemainTopicNum(int remainTopicNum) {
        this.remainTopicNum = remainTopicNum;
    }

    public int getKeywordNum() {
        return keywordNum;
    }

    public void setKeywordNum(int keywordNum) {
        this.keywordNum = keywordNum;
    }

    public int getRemainKeywordNum() {
        return remainKeywordNum;
    }

    public void setRemainKeywordNum(int remainKeywordNum) {
        this.remainKeywordNum = remainKeywordNum;
    }

    /**
     * The constant order REGION, KEYWORD, TOPIC differs from the field order, so ordinal values do
     * not follow the fields.
     */
    public enum QuotaType {
        REGION, KEYWORD, TOPIC
    }

}
