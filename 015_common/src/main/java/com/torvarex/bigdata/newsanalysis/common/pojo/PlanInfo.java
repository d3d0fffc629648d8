/*
 * Holds one plan_info row together with in-memory fields that MyBatis-Plus skips, such as crawler
 * times and the parsed keyword lists. Keywords and excluded keywords are stored as '|'-separated
 * text and split into lists lazily, on first read. Two comparisons are available. equals and
 * hashCode match on a fixed set of fields that includes inherited state. equalsPlan treats its
 * argument as a partial filter. editKeywordGroup separately parses a grouped keyword string into
 * nested lists.
 */
package com.torvarex.bigdata.newsanalysis.common.pojo;

import com.alibaba.fastjson.annotation.JSONField;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.fasterxml.jackson.annotation.JsonIgnore;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

@TableName(value = "plan_info")
@Data
@AllArgsConstructor
@NoArgsConstructor
public class PlanInfo extends UserTokenBean implements Serializable {
    private static final long serialVersionUID = -2574179391709766308L;

    /**
     * With the INPUT id type the caller supplies planId; MyBatis-Plus does not generate it.
     */
    @TableId(value = "plan_id",type = IdType.INPUT)
    private Long planId;

    /**
     * 方案名称
     */
    private String planName;

    /**
     * 方案行业
     */
    private String classify;
    /**
     * 方案地区
     */
    private String location;

    /**
     * This crawler time and the two fields after it have no column in plan_info and are hidden
     * from both Jackson and fastjson output.
     */
    @TableField(exist = false)
    @JSONField(serialize = false)
    @JsonIgnore
    private Date weixinCrawlerTime;

    //全量最大id
    @TableField(exist = false)
    @JSONField(serialize = false)
    @JsonIgnore
    private Long maxArticleId;

    @TableField(exist = false)
    @JSONField(serialize = false)
    @JsonIgnore
    private Date weiboCrawlerTime;

    /**
     * Raw keyword text with entries separated by '|'; getKeywordsList splits it.
     */
    private String keywords;

    /**
     * 关键词
     */
    @TableField(exist = false)
    @JsonIgnore
    private List<String> keywordsList;

    private String noKeywords;
    /**
     * 非关键词
     */
    @TableField(exist = false)
    @JsonIgnore
    private List<String> noKeywordsList;

    @JsonIgnore
    @JSONField(serialize = false)
    private Long lastVisitTime;
    @JsonIgnore
    @JSONField(serialize = false)
    private Long lastExecutionTime;
    @TableField("creation_time")
    private Date creationTime;
    /**
     * plan更新时间
     */
    @JsonIgnore
    @JSONField(serialize = false)
    @TableField("update_time")
    private Date updateTime;
    /**
     * plan更新的版本号
     */
    @JsonIgnore
    private String version;

    private Integer status;

    /**
     * Each convenience constructor sets only the fields it lists, and the rest stay null. The user
     * token and group id are set through the inherited setters.
     */
    public PlanInfo(Long planId, String planName, String classify, String keywords, String noKeywords) {
        this.planId = planId;
        this.planName = planName;
        this.classify = classify;
        this.keywords = keywords;
        this.noKeywords = noKeywords;
    }

    public PlanInfo(Long planId, String planName, String classify, String location, String userToken, Integer status) {
        this.planId = planId;
        this.planName = planName;
        this.classify = classify;
        this.location = location;
        this.setUserToken(userToken);
        this.status = status;
    }

    public PlanInfo(String groupId, Integer status) {
        this.setGroupId(groupId);
        this.status = status;
    }

    public PlanInfo(Long planId, String planName, String groupId) {
        this.planId = planId;
        this.planName = planName;
        this.setGroupId(groupId);
    }

    public PlanInfo(Long planId, String planName, String userToken, String groupId) {
        this.planId = planId;
        this.planName = planName;
        this.setUserToken(userToken);
        this.setGroupId(groupId);
    }

    /**
     * Builds a new plan with id 123 through the (planId, planName, userToken, groupId)
     * constructor, so "default" becomes both the user token and the group id, and classify stays
     * null.
     */
    public static PlanInfo defaultPlan() {
        return new PlanInfo(123L, "当前热点", "default", "default");
    }

    public PlanInfo(String userToken, String groupId) {
        this.setUserToken(userToken);
        this.setGroupId(groupId);
    }

    /**
     * Built once and then cached: keywords is split on '|', so "a|b" gives [a, b] and a blank
     * string gives an empty list. String.split drops trailing empty entries, so "a|" gives [a],
     * while "a||b" keeps an empty middle entry. Changing keywords after the first call does not
     * change the returned list unless keywordsList is set back to null.
     */
    public List<String> getKeywordsList() {
        if (keywordsList == null) {
            keywordsList = new ArrayList<>();
            if (StringUtils.isBlank(keywords)) {
                return keywordsList;
            }
            String[] split = keywords.split("\\|");
            keywordsList.addAll(Arrays.asList(split));
        }
        return keywordsList;
    }

    /**
     * Same lazy, cached split as getKeywordsList, applied to noKeywords.
     */
    public List<String> getNoKeywordsList() {
        if (noKeywordsList == null) {
            noKeywordsList = new ArrayList<>();
            if (StringUtils.isBlank(noKeywords)) {
                return noKeywordsList;
            }
            String[] split = noKeywords.split("\\|");
            noKeywordsList.addAll(Arrays.asList(split));
        }
        return noKeywordsList;
    }

    /**
     * Prints the hash in place of planId and omits lastVisitTime, lastExecutionTime, version,
     * creationTime, updateTime and the inherited fields.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(getClass().getSimpleName());
        sb.append(" [");
        // hashCode covers the fields that equals compares.
        sb.append("Hash = ").append(hashCode());
        sb.append(", planName=").append(planName);
        sb.append(", classify=").append(classify);
        sb.append(", location=").append(location);
        sb.append(", weixinCrawlerTime=").append(weixinCrawlerTime);
        sb.append(", weiboCrawlerTime=").append(weiboCrawlerTime);
        sb.append(", keywords=").append(keywords);
        sb.append(", noKeywords=").append(noKeywords);
        sb.append(", maxArticleId=").append(maxArticleId);
        sb.append(", status=").append(status);
        sb.append(", serialVersionUID=").append(serialVersionUID);
        sb.append("]");
        return sb.toString();
    }

    /**
     * 将关键词字符串（以 | 分组，组内以逗号或 & 分隔）转为方案的关键词组
     */
    public static List<List<String>> editKeywordGroup(String keywordStr) {
        // Groups are split on '|' and each group on an ASCII comma, a full-width comma or '&', so
        // "a,b|c&d" becomes [[a, b], [c, d]]. A null string throws NullPointerException. "|"
        // yields an empty result, while "" yields one group holding one empty string. Inner lists
        // come from Arrays.asList and are fixed-size.
        String[] list_list = keywordStr.split("\\|");
        List<List<String>> result = new ArrayList<>();
        if (list_list.length > 0) {
            for (String s : list_list) {
                String[] list_keyword = s.split("[,，&]");
                result.add(Arrays.asList(list_keyword));
            }
        }
        return result;
    }

    /**
     * 相等比较，忽略参数中为空的字段
     */
    public boolean equalsPlan(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        // Inherited state must match exactly; the skipping of blank fields below does not apply to
        // it.
        if (!super.equals(o)) {
            return false;
        }
        PlanInfo planInfo = (PlanInfo) o;
        // bool starts true, and each check runs only while it is still true, so the first mismatch
        // decides the result; blank fields of the argument are skipped. Example: an argument
        // holding only planName "x" matches any plan named "x" whose inherited state is equal.
        // planId is checked only when non-null, and crawler times, status and version are never
        // compared.
        boolean bool = true;
        if (planInfo.getPlanId() != null) {
            bool = Objects.equals(getPlanId(), planInfo.getPlanId());
        }
        if (bool && StringUtils.isNotBlank(planInfo.planName)) {
            bool = Objects.equals(planName, planInfo.planName);
        }
        if (bool && StringUtils.isNotBlank(planInfo.classify)) {
            bool = Objects.equals(classify, planInfo.classify);
        }
        if (bool && StringUtils.isNotBlank(planInfo.keywords)) {
            bool = Objects.equals(keywords, planInfo.keywords);
        }
        if (bool && StringUtils.isNotBlank(planInfo.location)) {
            bool = Objects.equals(location, planInfo.location);
        }
        if (bool && StringUtils.isNotBlank(planInfo.noKeywords)) {
            bool = Objects.equals(noKeywords, planInfo.noKeywords);
        }
        return bool;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Requires the exact same class, so an instance of a subclass never equals a PlanInfo.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        PlanInfo planInfo = (PlanInfo) o;
        // planId, creationTime, updateTime and the keyword lists split from keywords and
        // noKeywords are excluded.
        return Objects.equals(planName, planInfo.planName) &&
                Objects.equals(classify, planInfo.classify) &&
                Objects.equals(location, planInfo.location) &&
                Objects.equals(weixinCrawlerTime, planInfo.weixinCrawlerTime) &&
                Objects.equals(maxArticleId, planInfo.maxArticleId) &&
                Objects.equals(weiboCrawlerTime, planInfo.weiboCrawlerTime) &&
                Objects.equals(keywords, planInfo.keywords) &&
                Objects.equals(noKeywords, planInfo.noKeywords) &&
                Objects.equals(lastVisitTime, planInfo.lastVisitTime) &&
                Objects.equals(lastExecutionTime, planInfo.lastExecutionTime) &&
                Objects.equals(version, planInfo.version) &&
                Objects.equals(status, planInfo.status);
    }

    @Override
    public int hashCode() {
        // Hashes the same fields that equals compares, plus the parent hash, so equal plans share
        // a hash. Changing any of these fields changes the hash of an object already stored in a
        // hash-based collection.
        return Objects.hash(
                super.hashCode(),
                planName,
                classify,
                location,
                weixinCrawlerTime,
                maxArticleId,
                weiboCrawlerTime,
                keywords,
                noKeywords,
                lastVisitTime,
                lastExecutionTime,
                version,
                status
        );
    }
}
