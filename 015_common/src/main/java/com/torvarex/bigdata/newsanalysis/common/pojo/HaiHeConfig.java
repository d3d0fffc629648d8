/*
 * Maps one row of the haihe_config table as a key-value setting: PARAM is the key, VAL holds its
 * text value and UPDATE_TIME is stored with it, with Lombok generating accessors and constructors.
 */
package com.torvarex.bigdata.newsanalysis.common.pojo;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.Date;

@TableName("haihe_config")
@Data
@AllArgsConstructor
@NoArgsConstructor
public class HaiHeConfig {
    /**
     * IdType.INPUT means no id is generated, so param must be set before an insert.
     */
    @TableId(value = "PARAM", type = IdType.INPUT)
    private String param;
    @TableField("VAL")
    private String val;
    @TableField("UPDATE_TIME")
    private Date update_time;
}
