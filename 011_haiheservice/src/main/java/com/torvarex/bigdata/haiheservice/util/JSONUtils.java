/*
 * Parses JSON text with fastjson and reads one level into the result. The two parse methods turn
 * text into a JSONObject or JSONArray, and the two key lookups take such an object as parent.
 * Calls can therefore be chained, as in getJSONArray("records", getJSONObject("data", root)), with
 * a null at any step passing through to the end.
 */
package com.torvarex.bigdata.haiheservice.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * fastjson lookups that give null instead of throwing: on null, blank or invalid input, a missing
 * key or a value of another kind.
 */
public class JSONUtils {

    public static JSONObject getJSONObject(String json) {
        // Blank text is refused here, so whitespace alone never reaches the parser.
        if (json == null || json.trim().isEmpty()) {
            return null;
        }
        try {
            return JSON.parseObject(json);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static JSONObject getJSONObject(String key, JSONObject parent) {
        if (parent == null) {
            return null;
        }
        Object value = parent.get(key);
        return value instanceof JSONObject ? (JSONObject) value : null;
    }

    public static JSONArray getJSONArray(String key, JSONObject parent) {
        if (parent == null) {
            return null;
        }
        Object value = parent.get(key);
        return value instanceof JSONArray ? (JSONArray) value : null;
    }

    public static JSONArray parseJSONArray(String json) {
        if (json == null || json.trim().isEmpty()) {
            return null;
        }
        try {
            return JSON.parseArray(json);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
