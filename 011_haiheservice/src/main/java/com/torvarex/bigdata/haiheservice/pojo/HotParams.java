/*
 * Holds the filter, paging, facet and geo parameters that the query services take as input, bound
 * by Jackson from request JSON. Fields marked @JsonIgnore can't arrive from JSON, so server code
 * has to set them through their setters, and subclasses hide further inherited properties with
 * @JsonIgnoreProperties. Field initializers supply defaults that stay in place when a property is
 * absent from the JSON, and setPage keeps page at 1 or above. toString renders every field
 * reflectively, so adding or renaming a field changes the text it produces.
 */
package com.torvarex.bigdata.haiheservice.pojo;

import com.torvarex.bigdata.haiheservice.IAfterProcessor;
import com.torvarex.bigdata.haiheservice.annotation.StringEnumValidation;
import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class HotParams {

    /**
     * Default page size; size starts at 10 when no size is given.
     */
    public static final int SIZE = 10;
    /**
     * Read and written in JSON as docId; RegionHotEventParams and RegionHotNewsParams ignore
     * docId, so id stays null for them when it comes from JSON.
     */
    @JsonProperty("docId")
    private Long id;
    @JsonIgnore
    private Integer productId;
    @JsonIgnore
    private Integer monitorTopicId;
    @JsonIgnore
    private List<Integer> spiderTopicIds;
    private String projectId;
    /**
     * Ignored in JSON by GlobalHotEventParams, RegionParams and TopicHotEventParams.
     */
    private String topic;
    @JsonIgnore
    private String cluster;


    /**
     * Ignored in JSON by GlobalHotEventParams and TopicHotEventParams.
     */
    private String crawlerKey;
    @JsonIgnore
    private List<String> crawlerKeywordList;
    /**
     * GlobalHotEventParams, RegionHotEventParams, RegionHotNewsParams, RegionParams and
     * TopicHotEventParams each drop clusterId, and facetField below, from JSON.
     */
    private String clusterId;
    private List<String> summaryKeywordList;
    /**
     * Ignored in JSON by RegionHotEventParams and RegionHotNewsParams.
     */
    private List<String> sourceIds;

    /**
     * JSON-ignored; GlobalHotEventParams has its own tbNickname field, and setting one leaves the
     * other unchanged.
     */
    @JsonIgnore
    private List<String> tbNickNames;

    private List<String> sortFields;
    private List<String> facetFields;

    private Map<String,String> sourceIdsMapping;
    /**
     * Starts at 1, and setPage never stores a value below 1.
     */
    private int page = 1;
    /**
     * Starts at SIZE (10); setSize stores any int, including 0 or a negative value.
     */
    private int size = SIZE;
    private String content;
    /**
     * Declared allowed values are ALL, SOCIAL and WEB; it stays ALL when the JSON omits mediaCat,
     * because Jackson calls setters only for properties that are present.
     */
    @StringEnumValidation(values = {"ALL", "SOCIAL", "WEB"})
    private String mediaCat = "ALL";
    /**
     * Declared allowed values are "-1", "0" and "1" as strings; it is null when absent because
     * there is no initializer.
     */
    @StringEnumValidation(values = {"-1", "0", "1"})
    private String emotionTendency;
    @JsonFormat(pattern="yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    @JsonIgnore
    private Date fromDt;
    @JsonFormat(pattern="yyyy-MM-dd HH:mm:ss",timezone = "GMT+8")
    @JsonIgnore
    private Date toDt;
    /**
     * Declared allowed values are 1, 3 and 7; null when absent.
     */
    @StringEnumValidation(values = {"1", "3", "7"})
    private String day;
    /**
     * JSON-ignored, and null until one of the two setWordCut overloads is called.
     */
    @JsonIgnore
    private Integer wordCut;
    /**
     * Defaults to COUNTRY; declared allowed values are COUNTRY, CITY and PROVINCE.
     */
    @StringEnumValidation(values = {"COUNTRY","CITY","PROVINCE"})
    private String geoLevel = "COUNTRY";

    private String geoName;
    /**
     * Declared allowed values are 1, 2 and 3; RegionHotEventParams and RegionHotNewsParams ignore
     * catId in JSON.
     */
    @StringEnumValidation(values = {"1", "2", "3"})
    private String catId;
    /**
     * Stays "ch" when the JSON has no country.
     */
    private String country = "ch";

    /**
     * JSON-ignored, and null until setClusterFlag is called.
     */
    @JsonIgnore
    private Integer clusterFlag;

    private String facetField;
    /**
     * facetSort and facetOffset have no default and are null unless set, while facetLimit starts
     * at 100 and facetMincount at 3.
     */
    private Integer facetSort;
    private Integer facetLimit = 100;
    private Integer facetOffset;
    private Integer facetMincount = 3;

    /**
     * 回调函数
     */
    @JsonIgnore
    private IAfterProcessor<?> afterProcessor;

    /**
     * Cache key part set by the calling handler.
     */
    @JsonIgnore
    private String key;
    /**
     * Index selector set by the calling handler.
     */
    @JsonIgnore
    private String esIndex;
    /**
     * Text queries on the document description and subject.
     */
    @JsonIgnore
    private String description;
    @JsonIgnore
    private String subject;
    /**
     * A non-blank type groups emotion facets (/es/new/facetType).
     */
    private String type;


    public IAfterProcessor<?> getAfterProcessor() {
        return afterProcessor;
    }
    public void setAfterProcessor(IAfterProcessor<?> afterProcessor) {
        this.afterProcessor = afterProcessor;
    }
    public String getCatId() {
        return catId;
    }
    public String getCluster() {
        return cluster;
    }
    public Integer getClusterFlag() {
        return clusterFlag;
    }
    public String getClusterId() {
        return clusterId;
    }
    public String getContent() {
        return content;
    }
    public String getCountry() {
        return country;
    }
    public String getCrawlerKey() {
        return crawlerKey;
    }
    public List<String> getCrawlerKeywordList() {
        return crawlerKeywordList;
    }
    public String getDay() {
        return day;
    }
    public String getEmotionTendency() {
        return emotionTendency;
    }

    public String getFacetField() {
        return facetField;
    }
    public Date getFromDt() {
        return fromDt;
    }
    public String getGeoLevel() {
        return geoLevel;
    }
    public String getGeoName() {
        return geoName;
    }
    public Long getId() {
        return id;
    }
    public String getMediaCat() {
        return mediaCat;
    }
    public Integer getMonitorTopicId() {
        return monitorTopicId;
    }
    public int getPage() {
        return page;
    }
    public Integer getProductId() {
        return productId;
    }
    public String getProjectId() {
        return projectId;
    }
    public int getSize() {
        return size;
    }

    public List<String> getSortFields() {
        return sortFields;
    }
    public List<String> getSourceIds() {
        return sourceIds;
    }
    public List<Integer> getSpiderTopicIds() {
        return spiderTopicIds;
    }
    public List<String> getSummaryKeywordList() {
        return summaryKeywordList;
    }
    public Date getToDt() {
        return toDt;
    }
    public String getTopic() {return topic;}
    public Integer getWordCut() {
        return wordCut;
    }
    public void setCatId(String catId) { this.catId = catId;}
    public void setCluster(String cluster) {
        this.cluster = cluster;
    }
    public void setClusterFlag(Integer clusterFlag) {
        this.clusterFlag = clusterFlag;
    }
    public void setClusterId(String clusterId) {
        this.clusterId = clusterId;
    }
    public void setContent(String content) {
        this.content = content;
    }
    public void setCountry(String country) {
        this.country = country;
    }
    public void setCrawlerKey(String crawlerKey) {
        this.crawlerKey = crawlerKey;
    }
    public void setCrawlerKeywordList(List<String> crawlerKeywordList) {
        this.crawlerKeywordList = crawlerKeywordList;
    }
    public void setDay(String day) {
        this.day = day;
    }
    public void setEmotionTendency(String emotionTendency) {
        this.emotionTendency = emotionTendency;
    }
    public void setFacetField(String facetField) {
        this.facetField = facetField;
    }
    public void setFromDt(Date fromDt) {
        this.fromDt = fromDt;
    }
    public void setGeoLevel(String geoLevel) {
        this.geoLevel = geoLevel;
    }
    public void setGeoName(String geoName) {
        this.geoName = geoName;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public void setMediaCat(String mediaCat) {
        this.mediaCat = mediaCat;
    }
    public void setMonitorTopicId(Integer monitorTopicId) {
        this.monitorTopicId = monitorTopicId;
    }
    /**
     * Values of 0 or below are dropped and the previous page is kept: setPage(3) stores 3, and a
     * later setPage(0) leaves 3. Jackson also goes through this setter, so "page":0 in JSON leaves
     * the initial 1.
     */
    public void setPage(int page) {
        if(page > 0)
            this.page = page;
    }
    public void setProductId(Integer productId) {
        this.productId = productId;
    }
    public void setProjectId(String projectId) {this.projectId = projectId;}
    /**
     * No range check here, unlike setPage.
     */
    public void setSize(int size) {
        this.size = size;
    }
    public void setSortFields(List<String> sortFields) {
        this.sortFields = sortFields;
    }
    public void setSourceIds(List<String> sourceIds) {
        this.sourceIds = sourceIds;
    }
    public void setSpiderTopicIds(List<Integer> spiderTopicIds) {
        this.spiderTopicIds = spiderTopicIds;
    }
    public void setSummaryKeywordList(List<String> summaryKeywordList) {
        this.summaryKeywordList = summaryKeywordList;
    }
    public void setToDt(Date toDt) {
        this.toDt = toDt;
    }
    public void setTopic(String topic) {this.topic = topic;}
    /**
     * Autoboxes the int; the Integer overload further down also accepts null, which clears
     * wordCut.
     */
    public void setWordCut(int wordCut) {this.wordCut = wordCut;}


    public List<String> getTbNickNames() {
        return tbNickNames;
    }
    public void setTbNickNames(List<String> tbNickNames) {
        this.tbNickNames = tbNickNames;
    }
    public Map<String, String> getSourceIdsMapping() {
        return sourceIdsMapping;
    }
    public void setSourceIdsMapping(Map<String, String> sourceIdsMapping) {
        this.sourceIdsMapping = sourceIdsMapping;
    }
    public List<String> getFacetFields() {
        return facetFields;
    }
    public void setFacetFields(List<String> facetFields) {
        this.facetFields = facetFields;
    }
    public Integer getFacetLimit() {
        return facetLimit;
    }
    public void setFacetLimit(Integer facetLimit) {
        this.facetLimit = facetLimit;
    }
    public Integer getFacetSort() {
        return facetSort;
    }
    public void setFacetSort(Integer facetSort) {
        this.facetSort = facetSort;
    }
    public Integer getFacetOffset() {
        return facetOffset;
    }
    public void setFacetOffset(Integer facetOffset) {
        this.facetOffset = facetOffset;
    }
    public Integer getFacetMincount() {
        return facetMincount;
    }
    public void setFacetMincount(Integer facetMincount) {
        this.facetMincount = facetMincount;
    }
    public void setWordCut(Integer wordCut) {
        this.wordCut = wordCut;
    }

    public String getKey() {
        return key;
    }
    public void setKey(String key) {
        this.key = key;
    }
    public String getEsIndex() {
        return esIndex;
    }
    public void setEsIndex(String esIndex) {
        this.esIndex = esIndex;
    }
    public String getDescription() {
        return description;
    }
    public void setDescription(String description) {
        this.description = description;
    }
    public String getSubject() {
        return subject;
    }
    public void setSubject(String subject) {
        this.subject = subject;
    }
    public String getType() {
        return type;
    }
    public void setType(String type) {
        this.type = type;
    }

    /**
     * Built from the field values (subclass fields included), so equal parameters give the same
     * text: it serves as a cache key. The callback is represented by its class only.
     */
    @Override
    public String toString() {
        // SHORT_PREFIX_STYLE starts the text with the short class name, so a RegionParams and a
        // TopicHotEventParams with equal field values still give different text. The callback's
        // class name is appended with no separator, so two different callbacks of the same class
        // produce identical text.
        return new ReflectionToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
                .setExcludeFieldNames("afterProcessor").toString()
                + (afterProcessor == null ? "" : afterProcessor.getClass().getName());
    }
}
