/*
 * Extracts a single article detail from a JSON array of records. Only the first element is used,
 * and its fields are mapped into one HotNews the same way HotNewsDataParser maps each list item.
 * Province and media type are resolved through the AliMappingConfig singleton from the monitor and
 * spider topic ids. Every failure path, from empty input to an exception, returns null.
 */
package com.torvarex.bigdata.haiheservice.cgtn;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.torvarex.bigdata.haiheservice.AliMappingConfig;
import com.torvarex.bigdata.haiheservice.cgtn.bean.HotNews;
import com.torvarex.bigdata.haiheservice.xz.BaseDataParser;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The generic type is a single HotNews, not a list, so parseRecords returns one object or null.
 */
public class NewDetailParser extends BaseDataParser<HotNews> {
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd, yyyy hh:mm:ss aaa", Locale.ENGLISH);
    private static Logger logger = LogManager.getLogger(NewDetailParser.class);

    @Override
    protected HotNews parseRecords(JSONArray array) {
        if (array != null) {
            int length = array.size();
            // An empty array skips parsing and falls through to the final return null.
            if (length > 0) {
                HotNews hotNew;
                JSONObject object = null;
                String docId = null;
                String urlMd5 = null;
                String url = null;
                String title = null;
                String abstracts = null;
                String content = null;
                String srcSite = null;
                String refSite = "";
                String city = null;
                String category = null;
                String author = null;
                String emotionScore = null;
                String emotionTendency = null;
                String country = null;
                Integer monitorTopicId = null;
                Integer spiderTopicId;
                long pubTime = 0;
                try {
                    // Only index 0 is read; any further records in the array are ignored.
                    object = array.getJSONObject(0);
                    // A null first element also falls through to the final null.
                    if (object != null) {
                        docId = object.getString("id");
                        author = object.getString("tbNickname");
                        category = "未归类";
                        city = object.getString("crawlerKeywords");
                        content = object.getString("description");
                        country = object.getString("country");
                        emotionScore = object.getString("emotionScore");
                        emotionTendency = object.getString("emotionTendency");
                        monitorTopicId = object.getInteger("monitorTopicId");
                        // getLongValue gives 0 for a missing pubTime instead of throwing.
                        pubTime = object.getLongValue("pubTime");
                        refSite = "";
                        srcSite = object.getString("parentSource");
                        title = object.getString("subject");
                        url = object.getString("refererUrl");
                        urlMd5 = object.getString("urlMD5");
                        // The abstract is the same description text as content.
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
                        // monitorTopicId is null when the key is absent and is passed to the
                        // lookup as it is.
                        hotNew.setProvince(AliMappingConfig.getInstance().findMonitorTopicNameById(monitorTopicId));
                        hotNew.setPubTime(pubTime);
                        hotNew.setRefSite(refSite);
                        // Media type uses the literal "cgtn" key with the spider topic id,
                        // matching HotNewsDataParser.
                        hotNew.setMediaType(AliMappingConfig.getInstance().findSpiderMediaTypeById("cgtn",spiderTopicId));
                        hotNew.setSrcSite(srcSite);
                        hotNew.setTitle(title);
                        hotNew.setUrl(url);
                        hotNew.setUrlMd5(urlMd5);
                        return hotNew;
                    }

                } catch (Exception e) {
                    logger.error("parse detail data field", e);
                    return null;
                }
            }
        } else {
            return null;
        }
        // Reached when the array is empty or its first element is null.
        return null;
    }

}
