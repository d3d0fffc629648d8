/*
 * Walks the reply through data, then result, then listData, and builds one Emotion per object in
 * that list. Only a null listData is checked here, and that case is logged with the query params.
 * Any failure while reading an entry drops the whole result to null rather than returning part of
 * it.
 */
package com.torvarex.bigdata.haiheservice.parser;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.torvarex.bigdata.haiheservice.bean.Emotion;
import com.torvarex.bigdata.haiheservice.pojo.MapParams;
import com.torvarex.bigdata.haiheservice.util.JSONUtils;
import com.torvarex.bigdata.haiheservice.xz.IAliDataParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Emotion values of queryOuterEmotion.do, in the envelope of the hot-word endpoints:
 * data.result.listData[{name, value}] (value a number or a numeric string). A missing list or a bad
 * value gives null; the query params only name the request in the log.
 */
public class EmotionDataParser implements IAliDataParser<List<Emotion>> {
    private static Logger logger = LogManager.getLogger(EmotionDataParser.class);

    private final MapParams params;

    /**
     * params must not be null: both log lines call its getters.
     */
    public EmotionDataParser(MapParams params) {
        this.params = params;
    }

    @Override
    public List<Emotion> parserData(String data) {
        JSONObject jsonObject = JSONUtils.getJSONObject(data);
        JSONObject dataObject = JSONUtils.getJSONObject("data", jsonObject);
        JSONObject resultObject = JSONUtils.getJSONObject("result", dataObject);
        JSONArray listDataArray = JSONUtils.getJSONArray("listData", resultObject);
        if (listDataArray == null) {
            // Logged at info rather than error, so an empty answer is treated as an expected case.
            logger.info("no emotion data, monitorTopicId=" + params.getMonitorTopicId() + ", time=" + params.getTime());
            return null;
        }
        List<Emotion> emotions = new ArrayList<>();
        try {
            for (int i = 0; i < listDataArray.size(); i++) {
                JSONObject object = listDataArray.getJSONObject(i);
                // Null entries are skipped, so the list can be shorter than listData.
                if (object != null) {
                    Emotion emotion = new Emotion();
                    emotion.setName(object.getString("name"));
                    // Reading the value as text and then calling Double.valueOf accepts both 3 and
                    // "3.5". A missing value gives Double.valueOf(null), which throws
                    // NullPointerException. "abc" throws NumberFormatException.
                    emotion.setValue(Double.valueOf(object.getString("value")));
                    emotions.add(emotion);
                }
            }
        } catch (Exception e) {
            // One bad entry discards every emotion already parsed, because the catch returns null.
            logger.error("parse emotion listData failed, monitorTopicId=" + params.getMonitorTopicId(), e);
            return null;
        }
        return emotions;
    }
}
