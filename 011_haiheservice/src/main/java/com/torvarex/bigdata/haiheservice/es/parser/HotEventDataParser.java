/*
 * Maps each feedback record of a search result to a HotEvent. Cluster, source and sentiment fields
 * are copied, the publication time is formatted as text, and picture URLs are taken from the
 * record's cfs map. Records are handled in result order, one event each, and the same date format
 * field is used for every record.
 */
package com.torvarex.bigdata.haiheservice.es.parser;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.torvarex.bigdata.haiheservice.bean.HotEvent;
import com.torvarex.bigdata.haiheservice.es.EsApsFeedback;
import com.torvarex.bigdata.haiheservice.es.EsSearchResult;
import com.torvarex.bigdata.haiheservice.util.JSONUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class HotEventDataParser {

    /**
     * Formats times as a four-digit year, month and day, followed by 24-hour hours, minutes and
     * seconds.
     */
    private SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);

    public List<HotEvent> parseRecords(EsSearchResult esSearchResult){

        HotEvent event;
        List<HotEvent> events = new ArrayList<>();
        for (EsApsFeedback feedback: esSearchResult.getRecords()) {
            event = new HotEvent();
            // The event id is the cluster id, while the record's own id goes to docId.
            event.setId(feedback.getClusterId());
            event.setDocId(feedback.getId());
            event.setCity(feedback.getCrawlerKeywords());
            event.setCountry(feedback.getCountry());
            event.setCount(feedback.getPointsCount());
            event.setEmotionScore(feedback.getEmotionScore());
            event.setPubTime(dateFormat2.format(feedback.getPubTime()));
            event.setEmotionTendency(feedback.getEmotionTendency());
            event.setTitle(feedback.getSubject());
            event.setCluster(feedback.getCluster());
            event.setDescription(feedback.getDescription());

            event.setPics(parsePics(feedback.getCfs()));


            events.add(event);
        }

        return events;
    }


    /**
     * Reads the JSON array stored under key 101148 and keeps each element's non-empty url. A null
     * map, a missing or empty value, or a null array from JSONUtils yields an empty list.
     */
    private List<String> parsePics(Map<String, String> cfsMap) {

        List<String> picUrls = new ArrayList<>();

        if (cfsMap != null){

            String valueStr = cfsMap.get("101148");
            if(!StringUtils.isEmpty(valueStr)){
                JSONArray jsonArray = JSONUtils.parseJSONArray(valueStr);
                if (jsonArray != null){
                    int jsonArrayLength = jsonArray.size();
                    for(int i = 0; i < jsonArrayLength; i++){
                        JSONObject attachment = jsonArray.getJSONObject(i);
                        String picUrl = attachment.getString("url");
                        if (!StringUtils.isEmpty(picUrl)){
                            picUrls.add(picUrl);
                        }
                    }
                }
            }
        }

        return picUrls;
    }
}
