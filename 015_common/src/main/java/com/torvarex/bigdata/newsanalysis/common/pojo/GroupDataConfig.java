/*
 * Maps rows of the group_dataconfig table onto the fields inherited from DataConfig, and its
 * constructors only forward to the parent. Because equals and hashCode include the parent's
 * fields, two instances are equal when those inherited values match.
 */
package com.torvarex.bigdata.newsanalysis.common.pojo;

import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/**
 * group_dataconfig表(相当于ETL任务配置表)
 */
@NoArgsConstructor
@Data
@EqualsAndHashCode(callSuper = true)
@TableName("group_dataconfig")
public class GroupDataConfig extends DataConfig{
    public GroupDataConfig(String tenantId, String code, String id, String data) {
        super(tenantId, code, id, data);
    }

    public GroupDataConfig(String tenantId, String code, String id, String data, String dataCode) {
        super(tenantId, code, id, data, dataCode);
    }

    /**
     * Copies only tenantId, code, id and data from the given config, and does not pass dataCode; a
     * null argument throws NullPointerException.
     */
    public GroupDataConfig(DataConfig dataConfig) {
        super(dataConfig.getTenantId(), dataConfig.getCode(), dataConfig.getId(), dataConfig.getData());
    }
}
