/*
 * Describes one monitor topic, either a region topic or a user-defined one, as a JPA-annotated
 * entity. The persisted fields hold identity, ownership, type, name, times, whether the topic can
 * be subscribed, and includeSearch. The two enum fields go through MonitorTopicTypeConvert and
 * MonitorTopicSubscribableConvert. Each enum keeps its own int and a static valueOfInt that turns
 * a stored int back, throwing on any other value. The transient fields carry the subscription end,
 * keywords, the owner flag and three count and emotion pairs (plain, total and yesterday).
 */
package com.torvarex.bigdata.haiheservice.bean;

import com.torvarex.bigdata.haiheservice.converter.MonitorTopicSubscribableConvert;
import com.torvarex.bigdata.haiheservice.converter.MonitorTopicTypeConvert;

import java.util.Date;
import java.util.List;

import javax.persistence.Convert;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * Row of t_topic (region topics and user-defined topics), written by DBUtils. All persisted fields
 * are objects so that unset fields stay null and are left out of the generated SQL. The
 * subscription end time, keywords, owner flag and statistics come from other tables and are
 * transient.
 */
@Entity
@Table(name = "t_topic")
public class MonitorTopic {

    @Id
    private Long id;
    /**
     * monitorTopicId and productId are Integer while id and uid are Long, so the two kinds of id
     * do not share a type.
     */
    private Integer monitorTopicId;
    private Integer productId;
    private Long uid;
    /**
     * type is written through MonitorTopicTypeConvert rather than the default enum mapping, so the
     * converter decides the stored value.
     */
    @Convert(converter = MonitorTopicTypeConvert.class)
    private Type type;
    private String name;
    private Date registerTime;
    /**
     * subscribable goes through MonitorTopicSubscribableConvert in the same way.
     */
    @Convert(converter = MonitorTopicSubscribableConvert.class)
    private Subscribable subscribable;
    private Date createdAtTime;
    private Integer includeSearch;

    @Transient
    private Date subEndTime;
    @Transient
    private List<KeyWords> keyWords;
    /**
     * 1 when the current user created the topic, else 0.
     */
    @Transient
    private byte owner;

    /**
     * Unlike owner, a primitive byte that reads 0 when unset and so looks like "not created by the
     * current user", these figures are boxed and stay null until filled.
     */
    @Transient
    private Double emotion;
    @Transient
    private Long count;
    @Transient
    private Long totalCount;
    @Transient
    private Double totalEmotion;
    @Transient
    private Long yesterdayCount;
    @Transient
    private Double yesterdayEmotion;

    /**
     * Stored in t_topic.type.
     */
    public enum Type {
        /**
         * REGION is 0 and USER_DEFINE is 1; valueOfInt maps them through an explicit switch, so
         * reordering the constants does not change what a stored value means.
         */
        REGION(0),
        USER_DEFINE(1);

        public static Type valueOfInt(int value) {
            switch (value) {
                case 0:
                    return REGION;
                case 1:
                    return USER_DEFINE;
                default:
                    // Any other value, such as 2, throws a RuntimeException rather than returning
                    // null as AnalysisTask.Type.valueOfInt does.
                    throw new RuntimeException("can not parse value" + value + " to topic type");
            }
        }

        private Type(int value) {
            this.value = value;
        }

        private int value;

        public int intValue() {
            return this.value;
        }
    }

    /**
     * Stored in t_topic.subscribable.
     */
    public enum Subscribable {
        /**
         * YES is 1 and NO is 0, the reverse of their declaration order, so ordinal() would give
         * YES 0; use intValue instead.
         */
        YES(1),
        NO(0);

        public static Subscribable valueOfInt(int value) {
            switch (value) {
                case 0:
                    return NO;
                case 1:
                    return YES;
                default:
                    // A caller passing any value other than 0 or 1, such as -1, gets an exception
                    // rather than a default.
                    throw new RuntimeException("can not parse value" + value + " to subscribable");
            }
        }

        private Subscribable(int value) {
            this.value = value;
        }

        private int value;

        public int intValue() {
            return this.value;
        }
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getMonitorTopicId() {
        return monitorTopicId;
    }

    public void setMonitorTopicId(Integer monitorTopicId) {
        this.monitorTopicId = monitorTopicId;
    }

    public Integer getProductId() {
        return productId;
    }

    public void setProductId(Integer productId) {
        this.productId = productId;
    }

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Date getRegisterTime() {
        return registerTime;
    }

    public void setRegisterTime(Date registerTime) {
        this.registerTime = registerTime;
    }

    public Subscribable getSubscribable() {
        return subscribable;
    }

    public void setSubscribable(Subscribable subscribable) {
        this.subscribable = subscribable;
    }

    public Date getCreatedAtTime() {
        return createdAtTime;
    }

    public void setCreatedAtTime(Date createdAtTime) {
        this.createdAtTime = createdAtTime;
    }

    public Integer getIncludeSearch() {
        return includeSearch;
    }

    public void setIncludeSearch(Integer includeSearch) {
        this.includeSearch = includeSearch;
    }

    public Date getSubEndTime() {
        return subEndTime;
    }

    public void setSubEndTime(Date subEndTime) {
        this.subEndTime = subEndTime;
    }

    /**
     * getKeyWords returns the held list itself, so changes a caller makes to it show up in the
     * topic.
     */
    public List<KeyWords> getKeyWords() {
        return keyWords;
    }

    public void setKeyWords(List<KeyWords> keyWords) {
        this.keyWords = keyWords;
    }

    public byte getOwner() {
        return owner;
    }

    public void setOwner(byte owner) {
        this.owner = owner;
    }

    public Double getEmotion() {
        return emotion;
    }

    public void setEmotion(Double emotion) {
        this.emotion = emotion;
    }

    public Long getCount() {
        return count;
    }

    public void setCount(Long count) {
        this.count = count;
    }

    public Long getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(Long totalCount) {
        this.totalCount = totalCount;
    }

    public Double getTotalEmotion() {
        return totalEmotion;
    }

    public void setTotalEmotion(Double totalEmotion) {
        this.totalEmotion = totalEmotion;
    }

    public Long getYesterdayCount() {
        return yesterdayCount;
    }

    public void setYesterdayCount(Long yesterdayCount) {
        this.yesterdayCount = yesterdayCount;
    }

    public Double getYesterdayEmotion() {
        return yesterdayEmotion;
    }

    public void setYesterdayEmotion(Double yesterdayEmotion) {
        this.yesterdayEmotion = yesterdayEmotion;
    }
}
