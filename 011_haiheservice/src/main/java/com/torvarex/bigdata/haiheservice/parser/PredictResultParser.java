package com.torvarex.bigdata.haiheservice.parser;

import com.alibaba.fastjson.JSONObject;
import com.torvarex.bigdata.haiheservice.util.JSONUtils;
import com.torvarex.bigdata.haiheservice.xz.IAliDataParser;

/**
 * Sobey task_hots_prediction and doclist_by_topic replies: the JSON object as it is (null when the
 * reply is missing or not an object).
 */
public class PredictResultParser implements IAliDataParser<JSONObject> {

    @Override
    public JSONObject parserData(String data) {
        return JSONUtils.getJSONObject(data);
    }
}
