/*
 * Builds one HotNews item for each feedback record in a search result and keeps the result order.
 * Author, city, sentiment, similarity, cluster and source fields are copied from the record. The
 * publication time is formatted with the shared pattern, and picture URLs come from the record's
 * cfs map.
 */
package com.torvarex.bigdata.haiheservice.es.parser;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.torvarex.bigdata.haiheservice.bean.HotNews;
import com.torvarex.bigdata.haiheservice.es.EsApsFeedback;
import com.torvarex.bigdata.haiheservice.es.EsSearchResult;
import com.torvarex.bigdata.haiheservice.util.JSONUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class HotNewsDataParser {

    /**
     * The pattern is year-month-day and then 24-hour time; the fixed English locale keeps the
     * output independent of the server's default locale.
     */
    private SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);


    public List<HotNews> parseRecords(EsSearchResult esSearchResult){

        HotNews hotNew;
        List<HotNews> news = new ArrayList<>();
        for (EsApsFeedback apsFeedback: esSearchResult.getRecords()) {
            hotNew = new HotNews();
            // The nickname field fills both author and parentSource.
            hotNew.setAuthor(apsFeedback.getTbNickname());
            hotNew.setCity(apsFeedback.getCrawlerKeywords());
            hotNew.setDocId(apsFeedback.getId());
            hotNew.setEmotionScore(apsFeedback.getEmotionScore());
            hotNew.setEmotionTendency(apsFeedback.getEmotionTendency());
            hotNew.setSimilarity(apsFeedback.getPointsCount());
            hotNew.setPubTime(dateFormat2.format(apsFeedback.getPubTime()));
            hotNew.setTitle(apsFeedback.getSubject());

            hotNew.setDescription(apsFeedback.getDescription());
            hotNew.setUrl(apsFeedback.getRefererUrl());
            hotNew.setClusterId(apsFeedback.getClusterId());
            // The cluster label is the record's subject, the same text used for the title.
            hotNew.setCluster(apsFeedback.getSubject());
            hotNew.setParentSource(apsFeedback.getTbNickname());
            hotNew.setSourceId(apsFeedback.getSourceId());

            hotNew.setPics(parsePics(apsFeedback.getCfs()));

            news.add(hotNew);
        }

        return news;
    }


    /**
     * Extracts picture URLs from the JSON array under key 101148 of the cfs map and skips elements
     * whose url is empty. A null map, a missing value or a null parsed array leaves the list
     * empty.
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
