/*
 * Maps one row of the off_line_plan_general_overview table through MyBatis-Plus annotations and
 * carries its totals out as JSON. Fields marked with both JsonIgnore and JSONField(serialize =
 * false) are left out of Jackson and fastjson output. A serialized overview therefore shows only
 * the totals, emotion tendency, today's count and heat.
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

import java.util.Date;

/**
 * 概览
 */
@TableName("off_line_plan_general_overview")
@Data
@AllArgsConstructor
@NoArgsConstructor
public class PlanGeneralOverview {

    /**
     * IdType.INPUT means MyBatis-Plus uses the id as given, so it must be set before an insert.
     */
    @JsonIgnore
    @JSONField(serialize = false)
    @TableId(value = "planId",type = IdType.INPUT)
    private Long planId;
    /**
     * 時間段
     */
    @JsonIgnore
    @JSONField(serialize = false)
    @TableField("time_slot")
    private String timeSlot;

    @TableField("total_num")
    private Integer totalNum;
    // 媒体总量
    @TableField("media_num")
    private Integer mediaNum;
    // 热点总量
    @TableField("topic_num")
    private Integer topicNum;
    /**
     * 贴子情感倾向
     */
    @TableField("emotion_tendency")
    private Integer emotionTendency;

    @JsonIgnore
    @JSONField(serialize = false)
    @TableField("channel")
    private Long channel;

    /**
     * 当天数据量
     */
    @TableField("today_num")
    private Integer todayNum;

    /**
     * 热度
     */
    @TableField("heat")
    private Double heat;

    /**
     * exist = false keeps this field out of MyBatis-Plus SQL, so it has no column and is never
     * loaded from the table.
     */
    @JsonIgnore
    @TableField(exist = false)
    @JSONField(serialize = false)
    private Integer emotionalTotalNum;

    @JsonIgnore
    @JSONField(serialize = false)
    @TableField("update_time")
    private Date update_time;//更新时间

    @JsonIgnore
    @JSONField(serialize = false)
    @TableField("version")
    private String version;

    /**
     * Every field other than totalNum stays null.
     */
    public PlanGeneralOverview(Integer totalNum) {
        this.totalNum = totalNum;
    }


}
