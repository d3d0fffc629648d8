/*
 * Parses a raw response string into a list of hot words with counts, walking the data, result and
 * listData objects in turn through JSONUtils. Each entry's count is parsed from a string to an
 * integer, and any parse error drops the whole list and returns null.
 */
package com.torvarex.bigdata.haiheservice.cgtn;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.torvarex.bigdata.haiheservice.cgtn.bean.HotWords;
import com.torvarex.bigdata.haiheservice.util.JSONUtils;
import com.torvarex.bigdata.haiheservice.xz.IAliDataParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class HotWordsDataParser implements IAliDataParser<List<HotWords>> {
    private static Logger logger = LogManager.getLogger(HotWordsDataParser.class);

    @Override
    public List<HotWords> parserData(String data) {
        JSONObject jsonObject = JSONUtils.getJSONObject(data);
        JSONObject dataObject = JSONUtils.getJSONObject("data", jsonObject);
        JSONObject resultObject = JSONUtils.getJSONObject("result", dataObject);
        JSONArray listDataArray = JSONUtils.getJSONArray("listData", resultObject);

        // Logs the full extracted array at info level on every call.
        logger.info("listData2=" + listDataArray);
        if (listDataArray != null) {
            int length = listDataArray.size();
            List<HotWords> words = new ArrayList<>();
            HotWords word;
            JSONObject object;
            String name;
            int count;
            try {
                for (int i = 0; i < length; i++) {
                    object = listDataArray.getJSONObject(i);
                    if (object != null) {
                        name = object.getString("name");
                        // count arrives as a string: "42" becomes 42, while a decimal such as
                        // "4.2", other non-numeric text or a missing count throws
                        // NumberFormatException and ends in the catch.
                        count = Integer.parseInt(object.getString("count"));
                        word = new HotWords();
                        word.setName(name);
                        word.setCount(count);
                        words.add(word);


                    }
                }
                return words;
            } catch (Exception e) {
                e.printStackTrace();
                words = null;
                logger.error("param listData failed", e);
                return null;
            }

        } else {
            // No listData at the expected path returns null, whereas an empty array returns an
            // empty list.
            return null;
        }

    }
}
