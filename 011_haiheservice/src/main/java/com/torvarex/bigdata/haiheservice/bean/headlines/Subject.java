/*
 * Holds one subject's metrics for a period (document count, heat, coverage and emotion values,
 * each with its change) as a JSON bean that omits null fields. It also serves as its own
 * comparator and hashes on subject plus period, so those two fields identify an entry for ordering
 * and hashing.
 */
package com.torvarex.bigdata.haiheservice.bean.headlines;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.Comparator;
import java.util.Date;

/**
 * @Description: 舆情专题查询类
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Subject implements Comparator<Subject> {

    /**
     * Not part of compare or hashCode, so two entries with different docIds but the same subject
     * and period hash alike.
     */
    private Long docId;

    //专题名
    private String subject;

    //数据区间
    private Date period;

    //文章总数
    private Long docCount;

    //文章总数变化
    private Long docCountGradient;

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

    //是否关注
    private Boolean isWatched;

    //摘要
    private String abstractContent;

    private String source;

    private Date pubTime;

    public Subject() {
    }

    /**
     * Orders by the subject text followed by the period text, ignoring case. The receiver's own
     * fields are unused, so any Subject instance can act as the comparator. A null period throws
     * NullPointerException, while a null subject concatenates as the text "null". Periods are
     * compared through Date.toString, which begins with the weekday name, so entries with the same
     * subject are ordered textually rather than by time.
     */
    @Override
    public int compare(Subject o1, Subject o2) {
        String s1 = o1.subject + o1.period.toString();
        String s2 = o2.subject + o2.period.toString();
        return s1.compareToIgnoreCase(s2);
    }

    /**
     * Combines the subject and period hashes starting from 31. Unlike Topic, a null in either
     * field throws NullPointerException, so both must be set before the object is hashed, for
     * example when it is placed in a HashSet.
     */
    @Override
    public int hashCode() {
        int code = 31;
        code = (code * 31) + subject.hashCode();
        code = (code * 31) + period.hashCode();
        return code;
    }

    /**
     * This pair and getWatched/setWatched below read and write the same isWatched field; Jackson
     * derives two property names from them, isWatched and watched.
     */
    public Boolean getIsWatched() {
        return isWatched;
    }

    public void setIsWatched(Boolean isWatched) {
        this.isWatched = isWatched;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public Date getPubTime() {
        return pubTime;
    }

    public void setPubTime(Date pubTime) {
        this.pubTime = pubTime;
    }

    public String getAbstractContent() {
        return abstractContent;
    }

    public void setAbstractContent(String abstractContent) {
        this.abstractContent = abstractContent;
    }

    public Date getPeriod() {
        return period;
    }

    public void setPeriod(Date period) {
        this.period = period;
    }

    public Boolean getWatched() {
        return isWatched;
    }

    public void setWatched(Boolean watched) {
        isWatched = watched;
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

    public Long getDocId() {
        return docId;
    }

    public void setDocId(Long docId) {
        this.docId = docId;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public Long getDocCount() {
        return docCount;
    }

    public void setDocCount(Long docCount) {
        this.docCount = docCount;
    }

    public Long getDocCountGradient() {
        return docCountGradient;
    }

    public void setDocCountGradient(Long docCountGradient) {
        this.docCountGradient = docCountGradient;
    }
}
