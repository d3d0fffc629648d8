/*
 * Maps one page of search records into HotEvent beans for PageParser, one per feedback record in
 * the order given. It formats each publish time as yyyy-MM-dd HH:mm:ss and resolves the monitor
 * topic id to a name through AliMappingConfig. Picture URLs come from a JSON array stored in the
 * record's custom-field map.
 */
package com.torvarex.bigdata.haiheservice.parser;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.torvarex.bigdata.haiheservice.AliMappingConfig;
import com.torvarex.bigdata.haiheservice.bean.HotEvent;
import com.torvarex.bigdata.haiheservice.util.JSONUtils;
import com.torvarex.bigdata.haiheservice.xz.PageParser;
import com.taobao.kelude.aps.feedback.model.ApsFeedback;
import com.taobao.kelude.aps.feedback.model.SearchResult;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class HotEventDataParser extends PageParser<HotEvent, SearchResult> {

    /**
     * SimpleDateFormat keeps internal state while formatting, so one parser instance should format
     * from only one thread at a time.
     */
    private SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);

    @Override protected List<HotEvent> parseRecords(SearchResult result) {
        List<HotEvent> events = new ArrayList<>();
        for(ApsFeedback feedback :result.getRecords()){
            HotEvent event = new HotEvent();
            event.setId(feedback.getClusterId());
            event.setDocId(feedback.getId());
            // The crawler keywords become the city, and below, the monitor topic name becomes the
            // province.
            event.setCity(feedback.getCrawlerKeywords());
            event.setCountry(feedback.getCountry());
            event.setCount(feedback.getPointsCount());
            event.setEmotionScore(feedback.getEmotionScore());
            event.setPubTime(dateFormat2.format(feedback.getPubTime()));
            event.setProvince(AliMappingConfig.getInstance().findMonitorTopicNameById(feedback.getMonitorTopicId()));
            event.setEmotionTendency(feedback.getEmotionTendency());
            event.setTitle(feedback.getSubject());
            event.setCluster(feedback.getCluster());
            event.setDescription(feedback.getDescription());
            event.setPics(parsePics(feedback.getCfs()));
            events.add(event);
        }
        return events;
    }

    private List<String> parsePics(Map<String, String> cfsMap) {
        List<String> picUrls = new ArrayList<>();
        if (cfsMap != null) {
            // Only the entry under key 101148 is read; a missing map or an empty entry gives an
            // empty list.
            String valueStr = cfsMap.get("101148");
            if (!StringUtils.isEmpty(valueStr)) {
                JSONArray jsonArray = JSONUtils.parseJSONArray(valueStr);
                if (jsonArray != null) {
                    int jsonArrayLength = jsonArray.size();
                    for (int i = 0; i < jsonArrayLength; i++) {
                        // Each element is read as an object with a url field, and elements whose
                        // url is missing or empty are skipped, so [{"url":"a"},{}] yields [a].
                        JSONObject attachment = jsonArray.getJSONObject(i);
                        String picUrl = attachment.getString("url");
                        if (!StringUtils.isEmpty(picUrl)) {
                            picUrls.add(picUrl);
                        }
                    }
                }
            }
        }
        return picUrls;
    }
}
