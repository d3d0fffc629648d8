/*
 * Follows data, then result, then listData in the reply and builds one HotWords per object in that
 * list. A null list gives null. Any error while reading an entry drops the whole result to null.
 */
package com.torvarex.bigdata.haiheservice.parser;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.torvarex.bigdata.haiheservice.bean.HotWords;
import com.torvarex.bigdata.haiheservice.util.JSONUtils;
import com.torvarex.bigdata.haiheservice.xz.IAliDataParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Hot words of queryAliyunHotWord.do / queryOuterHotWord.do: data.result.listData[{name, count}], count
 * as an integer string. Same reading as cgtn.HotWordsDataParser, into bean.HotWords. A missing list
 * or a bad count gives null.
 */
public class HotWordsDataParser implements IAliDataParser<List<HotWords>> {
    private static Logger logger = LogManager.getLogger(HotWordsDataParser.class);

    @Override
    public List<HotWords> parserData(String data) {
        JSONObject jsonObject = JSONUtils.getJSONObject(data);
        JSONObject dataObject = JSONUtils.getJSONObject("data", jsonObject);
        JSONObject resultObject = JSONUtils.getJSONObject("result", dataObject);
        JSONArray listDataArray = JSONUtils.getJSONArray("listData", resultObject);
        // Unlike EmotionDataParser, a missing list returns null without a log line.
        if (listDataArray == null) {
            return null;
        }
        List<HotWords> words = new ArrayList<>();
        try {
            for (int i = 0; i < listDataArray.size(); i++) {
                JSONObject object = listDataArray.getJSONObject(i);
                // Null entries are skipped, so the list can be shorter than listData.
                if (object != null) {
                    HotWords word = new HotWords();
                    word.setName(object.getString("name"));
                    // parseInt accepts only whole numbers within int: "12" gives 12, while "12.5",
                    // "3000000000" or a missing count (parseInt(null)) throw
                    // NumberFormatException.
                    word.setCount(Integer.parseInt(object.getString("count")));
                    words.add(word);
                }
            }
        } catch (Exception e) {
            // One bad entry discards all words already read, because the catch returns null.
            logger.error("parse listData failed", e);
            return null;
        }
        return words;
    }
}
