/*
 * Maps one row of off_line_plan_topic through MyBatis-Plus, with Lombok generating the accessors
 * and both constructors; JSON output from Jackson or fastjson leaves out time and version.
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

@Data
@AllArgsConstructor
@NoArgsConstructor
@TableName("off_line_plan_topic")
public class PlanTopic {

    /**
     * IdType.INPUT means the caller must set planId before an insert, because MyBatis-Plus will
     * not generate it.
     */
    @TableId(value = "planId", type = IdType.INPUT)
    private Long planId;

    @TableField("topic")
    private String topic;

    @TableField("heat")
    private Double heat;

    @TableField("classify")
    private String classify;

    @TableField("emotion_tendency")
    private Integer emotionTendency;

    @TableField("source")
    private String source;

    @TableField("count")
    private Integer count;

    @TableField("media_count")
    private Integer mediaCount;

    @TableField("area")
    private String area;

    /**
     * Both Jackson and fastjson skip this field, but it stays mapped for database reads and
     * writes.
     */
    @JsonIgnore
    @JSONField(serialize = false)
    @TableField("time")
    private Integer time;

    @TableField("pub_time")
    private String pubTime;

    @JsonIgnore
    @JSONField(serialize = false)
    @TableField("version")
    private String version;

}
