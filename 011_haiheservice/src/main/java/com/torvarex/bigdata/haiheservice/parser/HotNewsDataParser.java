/*
 * Maps one page of search records into HotNews beans for PageParser, one per feedback record in
 * the order given. Besides plain copies it renames several fields and formats the publish time as
 * yyyy-MM-dd HH:mm:ss. Picture URLs are read from a JSON array in the record's custom-field map.
 */
package com.torvarex.bigdata.haiheservice.parser;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.torvarex.bigdata.haiheservice.bean.HotNews;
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

public class HotNewsDataParser extends PageParser<HotNews, SearchResult> {

    /**
     * SimpleDateFormat keeps internal state while formatting, so one instance should parse from
     * only one thread at a time.
     */
    private SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);

    @Override protected List<HotNews> parseRecords(SearchResult result) {
        List<HotNews> news = new ArrayList<>();
        for (ApsFeedback apsFeedback : result.getRecords()) {
            HotNews hotNew = new HotNews();
            hotNew.setAuthor(apsFeedback.getTbNickname());
            hotNew.setCity(apsFeedback.getCrawlerKeywords());
            hotNew.setDocId(apsFeedback.getId());
            hotNew.setEmotionScore(apsFeedback.getEmotionScore());
            hotNew.setEmotionTendency(apsFeedback.getEmotionTendency());
            // Similarity holds the record's points count, the same number HotEventDataParser
            // stores as an event's count.
            hotNew.setSimilarity(apsFeedback.getPointsCount());
            hotNew.setPubTime(dateFormat2.format(apsFeedback.getPubTime()));
            hotNew.setTitle(apsFeedback.getSubject());
            hotNew.setDescription(apsFeedback.getDescription());
            hotNew.setUrl(apsFeedback.getRefererUrl());
            hotNew.setClusterId(apsFeedback.getClusterId());
            // Cluster is filled from the subject, the same value as title, not from the record's
            // cluster field.
            hotNew.setCluster(apsFeedback.getSubject());
            // The nickname feeds both author and parentSource.
            hotNew.setParentSource(apsFeedback.getTbNickname());
            hotNew.setSourceId(apsFeedback.getSourceId());
            hotNew.setSpiderTopicId(apsFeedback.getSpiderTopicId());
            hotNew.setPics(this.parsePics(apsFeedback.getCfs()));
            news.add(hotNew);
        }
        return news;
    }

    private List<String> parsePics(Map<String, String> cfsMap) {
        List<String> picUrls = new ArrayList<>();
        if (cfsMap != null) {
            // An absent map, an empty entry, or a value JSONUtils returns null for all give an
            // empty list.
            String valueStr = cfsMap.get("101148");
            if (!StringUtils.isEmpty(valueStr)) {
                JSONArray jsonArray = JSONUtils.parseJSONArray(valueStr);
                if (jsonArray != null) {
                    int jsonArrayLength = jsonArray.size();
                    for (int i = 0; i < jsonArrayLength; i++) {
                        // Elements without a non-empty url are skipped, so
                        // [{"url":"a"},{"url":""}] gives [a].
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
