/*
 * Turns a JSON array of clustered event records into HotEvent beans by filling in the parseRecords
 * hook of BaseDataParser. The type string passed to the constructor is stamped on every event as
 * its media category. Each event's province comes from looking up its monitor topic id in the
 * AliMappingConfig singleton. Any failure discards the whole batch.
 */
package com.torvarex.bigdata.haiheservice.cgtn;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.torvarex.bigdata.haiheservice.AliMappingConfig;
import com.torvarex.bigdata.haiheservice.cgtn.bean.HotEvent;
import com.torvarex.bigdata.haiheservice.xz.BaseDataParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class HotEventDataParser extends BaseDataParser<List<HotEvent>> {
    /**
     * Set once by the constructor and copied into each event's mediaCat.
     */
    private String type;

    public HotEventDataParser(String type) {
        this.type = type;
    }

    private SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd, yyyy hh:mm:ss aaa", Locale.ENGLISH);
    private static Logger logger = LogManager.getLogger(HotEventDataParser.class);
    @Override
    protected List<HotEvent> parseRecords(JSONArray array) {
        // A null array yields null while an empty one yields an empty list, so the two cases stay
        // distinguishable.
        if(array != null){
            int length = array.size();
            List<HotEvent> events = new ArrayList<>();
            HotEvent event;
            JSONObject object;
            String eventId;
            String city;
            String country;
            int docCount;
            int emotionTendency;
            float emotionScore;
            long dt;
            String title;
            Integer monitorTopicId;
            try {
                for (int i = 0; i < length; i++) {
                    object = array.getJSONObject(i);
                    // Null elements are skipped rather than failing the batch.
                    if (object != null) {
                        eventId = object.getString("clusterId");
                        // The city field is filled from crawlerKeywords.
                        city = object.getString("crawlerKeywords");
                        country = object.getString("country");
                        docCount = object.getIntValue("pointsCount");
                        // getLong returns a boxed Long; a missing pubTime unboxes from null and
                        // throws NullPointerException, which the catch turns into a null result
                        // for every record.
                        dt = object.getLong("pubTime");
                        // getFloatValue and getIntValue fall back to 0 when the key is missing, so
                        // a missing key yields 0 instead of an exception.
                        emotionScore = object.getFloatValue("emotionScore");
                        emotionTendency = object.getIntValue("emotionTendency");
                        monitorTopicId = object.getInteger("monitorTopicId");
                        title = object.getString("subject");
                        event = new HotEvent();
                        event.setCity(city);
                        event.setEventId(eventId);
                        event.setCountry(country);
                        event.setDocCount(docCount);
                        event.setEmotionScore(emotionScore);
                        event.setProvince(AliMappingConfig.getInstance().findMonitorTopicNameById(monitorTopicId));
                        event.setEmotionTendency(emotionTendency);
                        event.setTitle(title);
                        event.setMediaCat(type);
                        event.setDt(dt);
                        event.setEventCat("未分类");
                        events.add(event);
                    }
                }
                return events;
            }catch (Exception e){
                e.printStackTrace();
                events = null;
                logger.error("param record failed",e);
                return null;
            }

        }else{
            return null;
        }

    }


}
