/*
 * Builds a single HotNews detail from a search result for SimpleParser, using only the first
 * feedback record and returning null when there is none. It copies the record's text, source
 * nickname, location, emotion and link fields, and formats the publish time as yyyy-MM-dd
 * HH:mm:ss. It stamps exportTime with the current time in the same format and collects picture
 * URLs from the custom-field map.
 */
package com.torvarex.bigdata.haiheservice.parser;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.torvarex.bigdata.haiheservice.bean.HotNews;
import com.torvarex.bigdata.haiheservice.util.JSONUtils;
import com.torvarex.bigdata.haiheservice.xz.SimpleParser;
import com.taobao.kelude.aps.feedback.model.ApsFeedback;
import com.taobao.kelude.aps.feedback.model.SearchResult;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class NewsDetailParser extends SimpleParser<HotNews, SearchResult> {

    private SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);

    @Override protected HotNews parseRecords(SearchResult result) {
        List<ApsFeedback> feedbacks = result.getRecords();
        // Any records after the first are ignored, so the method returns null only for an empty
        // record list.
        if (feedbacks.size() > 0) {
            ApsFeedback feedback = feedbacks.get(0);
            HotNews hotNew = new HotNews();
            hotNew.setDescription(feedback.getDescription());
            // Unlike in the list parsers, the nickname goes into src rather than author.
            hotNew.setSrc(feedback.getTbNickname());
            hotNew.setCity(feedback.getCrawlerKeywords());
            hotNew.setDocId(feedback.getId());
            hotNew.setEmotionScore(feedback.getEmotionScore());
            hotNew.setEmotionTendency(feedback.getEmotionTendency());
            hotNew.setPubTime(dateFormat2.format(feedback.getPubTime()));
            hotNew.setTitle(feedback.getSubject());
            hotNew.setUrl(feedback.getRefererUrl());
            hotNew.setPics(parsePics(feedback.getCfs()));
            hotNew.setClusterId(feedback.getClusterId());
            // exportTime is the moment this parse ran, formatted in the JVM's default time zone,
            // and does not come from the record.
            hotNew.setExportTime(dateFormat2.format(new Date()));
            return hotNew;
        }
        return null;
    }

    private List<String> parsePics(Map<String, String> cfsMap) {
        List<String> picUrls = new ArrayList<>();
        if (cfsMap != null) {
            // A missing map, an empty entry, or an array JSONUtils could not parse all give an
            // empty list, and elements lacking a url are dropped.
            String valueStr = cfsMap.get("101148");
            if (!StringUtils.isEmpty(valueStr)) {
                JSONArray jsonArray = JSONUtils.parseJSONArray(valueStr);
                if (jsonArray != null) {
                    int jsonArrayLength = jsonArray.size();
                    for (int i = 0; i < jsonArrayLength; i++) {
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
