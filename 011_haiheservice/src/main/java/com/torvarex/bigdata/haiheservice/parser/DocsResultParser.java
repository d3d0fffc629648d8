package com.torvarex.bigdata.haiheservice.parser;

import com.alibaba.fastjson.JSONArray;
import com.torvarex.bigdata.haiheservice.bean.DocsResult;
import com.torvarex.bigdata.haiheservice.util.JSONUtils;
import com.torvarex.bigdata.haiheservice.xz.IAliDataParser;

import java.util.List;

/**
 * Sobey /docs reply: a JSON array of documents {docId, title, content, link, source, publishTime}.
 * Null when the reply is missing or not an array.
 */
public class DocsResultParser implements IAliDataParser<List<DocsResult>> {

    @Override
    public List<DocsResult> parserData(String data) {
        JSONArray array = JSONUtils.parseJSONArray(data);
        if (array == null) {
            return null;
        }
        return array.toJavaList(DocsResult.class);
    }
}
