/*
 * Defines checks that record problems found on a log into a shared Reason, with helpers that read
 * and backfill entries of a flat value map.
 */
package com.torvarex.bigdata.sdklog.common.processor.validator;

import com.torvarex.bigdata.sdklog.common.processor.bean.Field;
import com.torvarex.bigdata.sdklog.common.processor.bean.Reason;
import com.torvarex.bigdata.sdklog.common.processor.validator.bean.CommonLog;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 验证接口
 */
public interface IValidator {
    /**
     * 校验数据
     *
     */
    void validate(CommonLog value, Reason reason);

    default String getValueAsString(Map<String, Object> values, String key) {
        Object value = values.get(key);
        if (value != null) {
            return value.toString();
        }
        return null;
    }

    /**
     * If the field's entry is missing, null or blank (whitespace only), writes defaultValue into
     * the map and returns it; otherwise returns the existing value in its string form, e.g. 5
     * comes back as "5".
     */
    default Object setDefaultValue(Map<String, Object> values, Field field, Object defaultValue) {
        String value = getValueAsString(values, field.getFieldName());
        if (StringUtils.isBlank(value)) {
            values.put(field.getFieldName(), defaultValue);
            return defaultValue;
        }
        return value;
    }

}
