/*
 * Builds a copy of the map in which each string-like value is trimmed of surrounding whitespace.
 * Other values, including null, are copied unchanged, and the input map is left as is.
 */
package com.torvarex.bigdata.sdklog.common.processor.validator.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Map中String Trim工具类
 */
public class MapStringValueTrimUtils {

    public static Map<String, Object> trimString(Map<String, Object> values) {
        Object value = null;
        Map<String, Object> trimMap = new HashMap<>(values.size());
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            value = entry.getValue();
            if (value instanceof CharSequence) {
                trimMap.put(entry.getKey(), value.toString().trim());
            } else {
                trimMap.put(entry.getKey(), value);
            }
        }

        return trimMap;
    }

}
