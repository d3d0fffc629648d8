/*
 * Stand-in for the kelude feedback query (not on Maven Central): the members the service calls only.
 * It is the request body of the remote search API.
 */
package com.taobao.kelude.aps.feedback.model;

import java.util.ArrayList;
import java.util.List;

public class FeedbackQuery {

    private Long id;
    private Integer productId;
    private Integer monitorTopicId;
    private List<Integer> spiderTopicIds;
    private List<Integer> sourceIds;
    private List<String> crawlerKeywordList;
    private Integer clusterFlag;
    private Long clusterId;
    private String cluster;
    private String description;
    private String pubTimeBegin;
    private String pubTimeEnd;
    private Integer pageIndex;
    private Integer pageSize;
    private List<String> sortingMethods;
    private List<String> facetFields;
    private String contentNotContains;
    private Integer wordCut;
    private String urlMd5;

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public Integer getProductId() { return productId; }
    public void setProductId(Integer productId) { this.productId = productId; }
    public Integer getMonitorTopicId() { return monitorTopicId; }
    public void setMonitorTopicId(Integer monitorTopicId) { this.monitorTopicId = monitorTopicId; }
    public List<Integer> getSpiderTopicIds() { return spiderTopicIds; }
    public void setSpiderTopicIds(List<Integer> spiderTopicIds) { this.spiderTopicIds = spiderTopicIds; }
    public List<Integer> getSourceIds() { return sourceIds; }
    public void setSourceIds(List<Integer> sourceIds) { this.sourceIds = sourceIds; }
    public List<String> getCrawlerKeywordList() { return crawlerKeywordList; }
    public void setCrawlerKeywordList(List<String> crawlerKeywordList) { this.crawlerKeywordList = crawlerKeywordList; }
    public Integer getClusterFlag() { return clusterFlag; }
    public void setClusterFlag(Integer clusterFlag) { this.clusterFlag = clusterFlag; }
    public Long getClusterId() { return clusterId; }
    public void setClusterId(Long clusterId) { this.clusterId = clusterId; }
    public String getCluster() { return cluster; }
    public void setCluster(String cluster) { this.cluster = cluster; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getPubTimeBegin() { return pubTimeBegin; }
    public void setPubTimeBegin(String pubTimeBegin) { this.pubTimeBegin = pubTimeBegin; }
    public String getPubTimeEnd() { return pubTimeEnd; }
    public void setPubTimeEnd(String pubTimeEnd) { this.pubTimeEnd = pubTimeEnd; }
    public Integer getPageIndex() { return pageIndex; }
    public void setPageIndex(Integer pageIndex) { this.pageIndex = pageIndex; }
    public Integer getPageSize() { return pageSize; }
    public void setPageSize(Integer pageSize) { this.pageSize = pageSize; }
    public List<String> getSortingMethods() { return sortingMethods; }
    public void setSortingMethods(List<String> sortingMethods) { this.sortingMethods = sortingMethods; }
    public List<String> getFacetFields() { return facetFields; }
    public void setFacetFields(List<String> facetFields) { this.facetFields = facetFields; }
    public String getContentNotContains() { return contentNotContains; }
    /** filter words joined with "AND" */
    public void setContentNotContains(String contentNotContains) { this.contentNotContains = contentNotContains; }
    public Integer getWordCut() { return wordCut; }
    public void setWordCut(Integer wordCut) { this.wordCut = wordCut; }
    public String getUrlMd5() { return urlMd5; }
    public void setUrlMd5(String urlMd5) { this.urlMd5 = urlMd5; }

    /** A readable form of the query's conditions, for logs. */
    public String queryString() {
        List<String> parts = new ArrayList<>();
        add(parts, "id", id);
        add(parts, "productId", productId);
        add(parts, "monitorTopicId", monitorTopicId);
        add(parts, "spiderTopicIds", spiderTopicIds);
        add(parts, "sourceIds", sourceIds);
        add(parts, "crawlerKeywordList", crawlerKeywordList);
        add(parts, "clusterFlag", clusterFlag);
        add(parts, "clusterId", clusterId);
        add(parts, "cluster", cluster);
        add(parts, "description", description);
        add(parts, "pubTime", pubTimeBegin == null && pubTimeEnd == null ? null : "[" + pubTimeBegin + " TO " + pubTimeEnd + "]");
        add(parts, "contentNotContains", contentNotContains);
        add(parts, "urlMd5", urlMd5);
        add(parts, "facetFields", facetFields);
        add(parts, "sortingMethods", sortingMethods);
        return String.join(" AND ", parts) + " page=" + pageIndex + " size=" + pageSize;
    }

    public String getTsearchQueryString() {
        return queryString();
    }

    private static void add(List<String> parts, String name, Object value) {
        if (value != null) {
            parts.add(name + ":" + value);
        }
    }
}
