/*
 * Maps a row of off_line_plan_ranking, adding a caller-supplied plan id to the name and count held
 * by BaseRanking.
 */
package com.torvarex.bigdata.newsanalysis.common.pojo;

import com.alibaba.fastjson.annotation.JSONField;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.fasterxml.jackson.annotation.JsonIgnore;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 方案排行
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
@TableName("off_line_plan_ranking")
public class PlanRanking extends BaseRanking {
    /**
     * Hidden from Jackson and fastjson output; with INPUT the caller must set it before an insert.
     */
    @JsonIgnore
    @JSONField(serialize = false)
    @TableId(value = "planId",type = IdType.INPUT)
    private Long planId;
    /**
     * Sets only the inherited name and count, and planId stays null.
     */
    public PlanRanking(String name, Integer count) {
        super.setName(name);
        super.setCount(count);
    }
}
