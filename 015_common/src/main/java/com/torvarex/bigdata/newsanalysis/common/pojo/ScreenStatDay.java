/*
 * Holds one row of the screen_stat_day table: the follower, post and follow counts of one screen
 * account for a day, keyed by date, type and ids, with the year and month kept as separate
 * strings. Lombok generates the accessors, equals, hashCode, toString and both constructors.
 */
package com.torvarex.bigdata.newsanalysis.common.pojo;

import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;
import java.util.Date;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 <p>
 * 大屏账号按天维度统计表
 * </p>
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
@TableName("screen_stat_day")
public class ScreenStatDay implements Serializable {

    /**
     * Because this field is static, Lombok leaves it out of the accessors and out of the all-args
     * constructor.
     */
    private static final long serialVersionUID = 1L;


    /**
     * 日期
     */
    private String calDate;
    /**
     * 站点类型
     */
    private Integer screenType;
    /**
     * 资源顺序号
     */
    private Integer siteId;
    /**
     * 媒体ID
     */
    private String screenId;
    /**
     * 媒体名称
     */
    private String screenName;
    /**
     * 媒体昵称
     */
    private String nickName;
    /**
     * 粉丝数
     */
    private Integer followersCount;
    /**
     * 文章或微博数量
     */
    private Integer statusesCount;
    /**
     * 关注数
     */
    private Integer followCount;
    /**
     * 创建时间
     */
    private Date createTime;
    /**
     * 更新时间
     */
    private Date updateTime;
    /**
     * 年
     */
    private String yearStr;
    /**
     * 月
     */
    private String monthStr;
    /**
     * 日期类型
    */
    private String dateType;
    /**
     * Neither this field nor otherScreenId is marked as excluded, so both take part in the table
     * mapping like the fields above.
     */
    private String tenantId;

    private String otherScreenId;

}
