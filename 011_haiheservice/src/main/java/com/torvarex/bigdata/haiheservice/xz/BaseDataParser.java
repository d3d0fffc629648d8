package com.torvarex.bigdata.haiheservice.xz;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.torvarex.bigdata.haiheservice.util.JSONUtils;

/**
 * Reads data.records of a {"data":{"records":[...]}} reply and hands the array (null when absent)
 * to parseRecords. Null or invalid JSON gives null.
 */
public abstract class BaseDataParser<T> implements IAliDataParser<T> {

    @Override
    public T parserData(String data) {
        JSONObject jsonObject = JSONUtils.getJSONObject(data);
        if (jsonObject == null) {
            return null;
        }
        JSONObject dataObject = JSONUtils.getJSONObject("data", jsonObject);
        JSONArray recordsArray = JSONUtils.getJSONArray("records", dataObject);
        return parseRecords(recordsArray);
    }

    protected abstract T parseRecords(JSONArray array);
}
