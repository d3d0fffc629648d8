/*
 * Row bean for data configuration with tenant, code, id, content and data code; tenant_id and
 * data_code map to snake_case columns.
 */
package com.torvarex.bigdata.newsanalysis.common.pojo;

import com.baomidou.mybatisplus.annotation.TableField;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 数据配置（group_dataconfig / user_dataconfig 表的公共列）
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class DataConfig {

    @TableField("tenant_id")
    private String tenantId;

    /**
     * 配置编码
     */
    private String code;

    private String id;

    /**
     * 配置内容
     */
    private String data;

    @TableField("data_code")
    private String dataCode;

    public DataConfig(String code, String id) {
        this.code = code;
        this.id = id;
    }

    /**
     * Passes null for dataCode to the all-args constructor, whose parameters follow field order:
     * tenantId, code, id, data, dataCode.
     */
    public DataConfig(String tenantId, String code, String id, String data) {
        this(tenantId, code, id, data, null);
    }
}
