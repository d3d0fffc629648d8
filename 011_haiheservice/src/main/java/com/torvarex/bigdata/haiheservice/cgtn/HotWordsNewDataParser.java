/*
 * Parses hot words like HotWordsDataParser but reads result.listData directly from the top-level
 * object, without a data wrapper. Counts are parsed from strings, and any failure makes the whole
 * call return null.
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

public class HotWordsNewDataParser implements IAliDataParser<List<HotWords>> {
    private static Logger logger = LogManager.getLogger(HotWordsNewDataParser.class);

    @Override
    public List<HotWords> parserData(String data) {
        JSONObject jsonObject = JSONUtils.getJSONObject(data);
        // This is the only difference from HotWordsDataParser: result is looked up at the root, so
        // a response wrapped in data would not have listData at this path.
        JSONObject resultObject = JSONUtils.getJSONObject("result", jsonObject);
        JSONArray listDataArray = JSONUtils.getJSONArray("listData", resultObject);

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
                        // Integer.parseInt of the string count turns "7" into 7, but null or
                        // non-integer text throws, and the catch then returns null for all words.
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
            // Missing listData returns null, which is distinct from the empty list returned for an
            // empty array.
            return null;
        }

    }
}
