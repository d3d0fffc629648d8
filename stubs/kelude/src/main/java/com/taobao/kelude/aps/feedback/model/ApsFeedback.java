/*
 * Stand-in for the kelude feedback record (not on Maven Central): one news document as the remote search API returns it.
 */
package com.taobao.kelude.aps.feedback.model;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class ApsFeedback {

    private Long clusterId;
    private Long id;
    private String crawlerKeywords;
    private String country;
    private Long pointsCount;
    private Integer emotionScore;
    private Date pubTime;
    private Integer monitorTopicId;
    private Integer emotionTendency;
    private String subject;
    private String cluster;
    private String description;
    private Map<String, String> cfs;
    private String tbNickname;
    private String refererUrl;
    private Integer sourceId;
    private Integer spiderTopicId;
    private Integer productId;
    private Integer clusterFlag;
    private String parentSource;
    private String urlMD5;
    private List<String> summaryKeywordList;
    private String source;

    public Long getClusterId() { return clusterId; }
    public void setClusterId(Long clusterId) { this.clusterId = clusterId; }
    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public String getCrawlerKeywords() { return crawlerKeywords; }
    public void setCrawlerKeywords(String crawlerKeywords) { this.crawlerKeywords = crawlerKeywords; }
    public String getCountry() { return country; }
    public void setCountry(String country) { this.country = country; }
    public Long getPointsCount() { return pointsCount; }
    public void setPointsCount(Long pointsCount) { this.pointsCount = pointsCount; }
    public Integer getEmotionScore() { return emotionScore; }
    public void setEmotionScore(Integer emotionScore) { this.emotionScore = emotionScore; }
    public Date getPubTime() { return pubTime; }
    public void setPubTime(Date pubTime) { this.pubTime = pubTime; }
    public Integer getMonitorTopicId() { return monitorTopicId; }
    public void setMonitorTopicId(Integer monitorTopicId) { this.monitorTopicId = monitorTopicId; }
    public Integer getEmotionTendency() { return emotionTendency; }
    public void setEmotionTendency(Integer emotionTendency) { this.emotionTendency = emotionTendency; }
    public String getSubject() { return subject; }
    public void setSubject(String subject) { this.subject = subject; }
    public String getCluster() { return cluster; }
    public void setCluster(String cluster) { this.cluster = cluster; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public Map<String, String> getCfs() { return cfs; }
    public void setCfs(Map<String, String> cfs) { this.cfs = cfs; }
    public String getTbNickname() { return tbNickname; }
    public void setTbNickname(String tbNickname) { this.tbNickname = tbNickname; }
    public String getRefererUrl() { return refererUrl; }
    public void setRefererUrl(String refererUrl) { this.refererUrl = refererUrl; }
    public Integer getSourceId() { return sourceId; }
    public void setSourceId(Integer sourceId) { this.sourceId = sourceId; }
    public Integer getSpiderTopicId() { return spiderTopicId; }
    public void setSpiderTopicId(Integer spiderTopicId) { this.spiderTopicId = spiderTopicId; }
    public Integer getProductId() { return productId; }
    public void setProductId(Integer productId) { this.productId = productId; }
    public Integer getClusterFlag() { return clusterFlag; }
    public void setClusterFlag(Integer clusterFlag) { this.clusterFlag = clusterFlag; }
    public String getParentSource() { return parentSource; }
    public void setParentSource(String parentSource) { this.parentSource = parentSource; }
    public String getUrlMD5() { return urlMD5; }
    public void setUrlMD5(String urlMD5) { this.urlMD5 = urlMD5; }
    public List<String> getSummaryKeywordList() { return summaryKeywordList; }
    public void setSummaryKeywordList(List<String> summaryKeywordList) { this.summaryKeywordList = summaryKeywordList; }
    public String getSource() { return source; }
    public void setSource(String source) { this.source = source; }
}
