/*
 * Converts a JSON array of article records into HotNews beans by filling in the parseRecords hook
 * of BaseDataParser. Each record's fields are copied under renamed keys. Media type is resolved
 * from the spider topic id under the "cgtn" key, and province from the monitor topic id, both
 * through the AliMappingConfig singleton. A null array or any exception yields null instead of a
 * list.
 */
package com.torvarex.bigdata.haiheservice.cgtn;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.torvarex.bigdata.haiheservice.AliMappingConfig;
import com.torvarex.bigdata.haiheservice.cgtn.bean.HotNews;
import com.torvarex.bigdata.haiheservice.xz.BaseDataParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class HotNewsDataParser extends BaseDataParser<List<HotNews>> {

    private static Logger logger = LogManager.getLogger(HotNewsDataParser.class);
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd, yyyy hh:mm:ss aaa", Locale.ENGLISH);

    @Override
    protected List<HotNews> parseRecords(JSONArray array) {

        // Null input returns null, and an empty array returns an empty list.
        if (array != null) {
            int length = array.size();
            List<HotNews> news = new ArrayList<>();
            HotNews hotNew;
            JSONObject object;
            String docId;
            String urlMd5;
            String url;
            String title;
            String abstracts;
            String content;
            String srcSite;
            String refSite = "";
            String city;
            String category;
            String author;
            String emotionScore;
            String emotionTendency;
            String country;
            Integer spiderTopicId;
            Integer monitorTopicId;
            long pubTime;
            try {
                for (int i = 0; i < length; i++) {
                    object = array.getJSONObject(i);
                    if (object != null) {
                        docId = object.getString("id");
                        author = object.getString("tbNickname");
                        // Every article gets the same fixed category label; no source field feeds
                        // it.
                        category = "未归类";
                        city = object.getString("crawlerKeywords");
                        // The description field fills both content and, further down, the
                        // abstract.
                        content = object.getString("description");
                        country = object.getString("country");
                        // Emotion score and tendency are kept as raw strings, so a missing key
                        // gives null rather than a number.
                        emotionScore = object.getString("emotionScore");
                        emotionTendency = object.getString("emotionTendency");
                        monitorTopicId = object.getInteger("monitorTopicId");
                        // getLongValue yields 0 for a missing pubTime, so unlike
                        // HotEventDataParser a record without a time does not abort the batch.
                        pubTime = object.getLongValue("pubTime");
                        // Reset for each record; refSite is always stored as an empty string.
                        refSite = "";
                        srcSite = object.getString("parentSource");
                        title = object.getString("subject");
                        // The article URL comes from refererUrl.
                        url = object.getString("refererUrl");
                        urlMd5 = object.getString("urlMD5");
                        abstracts = content;
                        spiderTopicId = object.getInteger("spiderTopicId");
                        hotNew = new HotNews();
                        hotNew.setAbstracts(abstracts);
                        hotNew.setAuthor(author);
                        hotNew.setCategory(category);
                        hotNew.setCity(city);
                        hotNew.setContent(content);
                        hotNew.setCountry(country);
                        hotNew.setDocId(docId);
                        hotNew.setEmotionScore(emotionScore);
                        hotNew.setEmotionTendency(emotionTendency);
                        // The lookup is keyed by the literal "cgtn" and this record's spider topic
                        // id, which is null when the key is absent.
                        hotNew.setMediaType(AliMappingConfig.getInstance().findSpiderMediaTypeById("cgtn",spiderTopicId));
                        hotNew.setProvince(AliMappingConfig.getInstance().findMonitorTopicNameById(monitorTopicId));
                        hotNew.setPubTime(pubTime);
                        hotNew.setRefSite(refSite);
                        hotNew.setSrcSite(srcSite);
                        hotNew.setTitle(title);
                        hotNew.setUrl(url);
                        hotNew.setUrlMd5(urlMd5);
                        news.add(hotNew);
                    }
                }
                return news;
            } catch (Exception e) {
                e.printStackTrace();
                news = null;
                logger.error("param record failed", e);
                return null;
            }

        } else {
            return null;
        }

    }


}
