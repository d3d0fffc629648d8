/*
 * Maps one haihe_area row through MyBatis-Plus; AREA_CODE is the key and, being IdType.INPUT, must
 * be set by the caller before insert.
 */
package com.torvarex.bigdata.newsanalysis.common.pojo;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.fasterxml.jackson.annotation.JsonIgnore;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.List;

@Data
@TableName("haihe_area")
@AllArgsConstructor
@NoArgsConstructor
public class Area {
    // 地区编码
    @TableId(value = "AREA_CODE", type = IdType.INPUT)
    private String areaCode;
    // 地区名称
    @TableField(value = "AREA_NAME")
    private String areaName;

    @JsonIgnore
    @TableField(exist = false)
    private List<Area> areaList;

    public Area(String areaCode, String areaName) {
        this.areaCode = areaCode;
        this.areaName = areaName;
    }

    @JsonIgnore
    public void setAreaList(List<Area> areaList) {
        this.areaList = areaList;
    }

}
