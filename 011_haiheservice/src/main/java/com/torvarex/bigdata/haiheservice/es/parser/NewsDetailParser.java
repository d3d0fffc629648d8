/*
 * Converts a single feedback record into a detailed HotNews view. It copies the record's text,
 * source, sentiment and link fields, formats the publication time, gathers picture URLs from the
 * cfs map, and stamps the moment of conversion as the export time.
 */
package com.torvarex.bigdata.haiheservice.es.parser;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.torvarex.bigdata.haiheservice.bean.HotNews;
import com.torvarex.bigdata.haiheservice.es.EsApsFeedback;
import com.torvarex.bigdata.haiheservice.util.JSONUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class NewsDetailParser {

    private SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);


    /**
     * Returns null when given null; otherwise every call builds a new HotNews.
     */
    public HotNews parseRecords(EsApsFeedback result){

        if(result != null){
            EsApsFeedback feedback = result;
            HotNews hotNew = new HotNews();

            hotNew.setDescription(feedback.getDescription());
            // Here the nickname goes to src, not to an author field.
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

            // The export time is the current clock time at parse, formatted with the same pattern
            // as pubTime.
            hotNew.setExportTime(dateFormat2.format(new Date()));

            return hotNew;
        }

        return null;
    }


    /**
     * Collects the non-empty url values from the JSON array under key 101148. A null map, an empty
     * value or a null array from JSONUtils gives an empty list.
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
