package com.torvarex.bigdata.haiheservice.parser;

import com.alibaba.fastjson.JSONArray;
import com.torvarex.bigdata.haiheservice.bean.headlines.RealPredict;
import com.torvarex.bigdata.haiheservice.util.JSONUtils;
import com.torvarex.bigdata.haiheservice.xz.IAliDataParser;

import java.util.Collections;
import java.util.List;

/**
 * Crawler content_by_id reply: a JSON array of hot topics {topic, value, links[{title, link,
 * publishTime}]}, kept in the reply's order. Like RealPredictResultParser, a missing reply gives an
 * empty list; a reply that is not an array gives null.
 */
public class RealPredictResultParser2 implements IAliDataParser<List<RealPredict>> {

    @Override
    public List<RealPredict> parserData(String data) {
        if (data == null || data.isEmpty()) {
            return Collections.emptyList();
        }
        JSONArray array = JSONUtils.parseJSONArray(data);
        if (array == null) {
            return null;
        }
        return array.toJavaList(RealPredict.class);
    }
}
