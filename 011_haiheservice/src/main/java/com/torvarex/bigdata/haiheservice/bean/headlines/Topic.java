/*
 * Describes a monitored topic (its name, keywords, source types and sites, and headline and
 * subject category) together with the period metrics computed for it, as a JSON bean that omits
 * null fields. Its identifier, owner and partition URL are marked ignored and so are left out of
 * JSON. Like Subject, it compares and hashes on name plus period, but its hashCode tolerates
 * missing values.
 */
package com.torvarex.bigdata.haiheservice.bean.headlines;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * @Description: 舆情专题查询类
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Topic implements Comparator<Topic> {
    /**
     * A field-level JsonIgnore makes Jackson drop the whole property, getter and setter included,
     * so topicId is left out of JSON that Jackson writes or reads.
     */
    @JsonIgnore
    private Integer topicId;//主键ID
    private String topicName;//专题名称
    private List<String> keywords;//搜索关键字
    /**
     * Plain strings, separate from the typed sourceSite set below; nothing shown here links the
     * two.
     */
    private List<String> sourceTypes;//数据源分类
    private Date createDt;
    @JsonIgnore
    private Long ownerId;
    private HeadlineType headlineType;
    private SubjectType subjectType;//主题类别
    /**
     * A set of SourceSite constants, each serialized as an object because SourceSite uses the
     * OBJECT shape.
     */
    private Set<SourceSite> sourceSite;//来源
    private Long taskId;

    /**
     * Part of the compare and hash key, together with topicName.
     */
    private Date period;//区间
    //热度值
    private Long hotValue;

    //热度变化
    private Long hotValueGradient;

    //传播量值
    private Long coverValue;

    //传播量变化值
    private Long coverGradient;

    //情绪值
    private Double emotionValue;

    //情绪变化值
    private Double emotionValueGradient;

    public String getPartitionURL() {
        return partitionURL;
    }

    public void setPartitionURL(String partitionURL) {
        this.partitionURL = partitionURL;
    }
    /**
     * Package-private and JSON-ignored, so despite the public getter above Jackson does not
     * serialize it.
     */
    @JsonIgnore
    String partitionURL;


    public SubjectType getSubjectType() {
        return subjectType;
    }

    public void setSubjectType(SubjectType subjectType) {
        this.subjectType = subjectType;
    }

    public Set<SourceSite> getSourceSite() {
        return sourceSite;
    }

    public void setSourceSite(Set<SourceSite> sourceSite) {
        this.sourceSite = sourceSite;
    }

    public HeadlineType getHeadlineType() {
        return headlineType;
    }

    public void setHeadlineType(HeadlineType headlineType) {
        this.headlineType = headlineType;
    }

    /**
     * Joins the id and name with a dash: topicId 12 and name "Flood" give "12-Flood", and unset
     * fields print as "null".
     */
    @Override
    public String toString() {
        return this.topicId + "-" + this.topicName;
    }


    /**
     * Uses the same key as Subject: the name text plus Date.toString of the period, compared
     * ignoring case. A null period throws NullPointerException, and a null name reads as "null".
     */
    @Override
    public int compare(Topic o1, Topic o2) {

        String s1 = o1.topicName + o1.period.toString();
        String s2 = o2.topicName + o2.period.toString();
        return s1.compareToIgnoreCase(s2);
    }

    /**
     * Substitutes 1 for a null name or period so that unset topics can still be hashed; with both
     * null the result is (31*31+1)*31+1 = 29823.
     */
    @Override
    public int hashCode() {
        int code = 31;
        code = (code * 31) + (this.topicName == null ? 1 : this.topicName.hashCode());
        code = (code * 31) + ((this.period == null) ? 1 : this.period.hashCode());
        return code;
    }

    public Long getHotValue() {
        return hotValue;
    }

    public void setHotValue(Long hotValue) {
        this.hotValue = hotValue;
    }

    public Long getHotValueGradient() {
        return hotValueGradient;
    }

    public void setHotValueGradient(Long hotValueGradient) {
        this.hotValueGradient = hotValueGradient;
    }

    public Long getCoverValue() {
        return coverValue;
    }

    public void setCoverValue(Long coverValue) {
        this.coverValue = coverValue;
    }

    public Long getCoverGradient() {
        return coverGradient;
    }

    public void setCoverGradient(Long coverGradient) {
        this.coverGradient = coverGradient;
    }

    public Double getEmotionValue() {
        return emotionValue;
    }

    public void setEmotionValue(Double emotionValue) {
        this.emotionValue = emotionValue;
    }

    public Double getEmotionValueGradient() {
        return emotionValueGradient;
    }

    public void setEmotionValueGradient(Double emotionValueGradient) {
        this.emotionValueGradient = emotionValueGradient;
    }

    public String getTopicName() {
        return topicName;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    public Long getTaskId() {
        return taskId;
    }

    public void setTaskId(Long taskId) {
        this.taskId = taskId;
    }

    public Long getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
    }

    public Integer getTopicId() {
        return topicId;
    }

    public void setTopicId(Integer topicId) {
        this.topicId = topicId;
    }

    public List<String> getKeywords() {
        return keywords;
    }

    public void setKeywords(List<String> keywords) {
        this.keywords = keywords;
    }

    public List<String> getSourceTypes() {
        return sourceTypes;
    }

    public void setSourceTypes(List<String> sourceTypes) {
        this.sourceTypes = sourceTypes;
    }

    public Date getCreateDt() {
        return createDt;
    }

    public void setCreateDt(Date createDt) {
        this.createDt = createDt;
    }

    public Date getPeriod() {
        return period;
    }

    public void setPeriod(Date period) {
        this.period = period;
    }
}
