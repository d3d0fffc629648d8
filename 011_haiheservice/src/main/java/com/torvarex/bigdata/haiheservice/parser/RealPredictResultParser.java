/*
 * Parses a JSON string holding three hot-topic arrays, realtime_hottopics, today_hottopics and
 * sevendays_hottopics, into a JSONObject with the same three keys. Each list is sorted by value
 * from highest to lowest. The arrays are read with fastjson, written back to text and bound by
 * Gson to the inner HotTopic and Links classes, so the incoming keys must match those classes'
 * field names. Empty input gives empty lists under all three keys.
 */
package com.torvarex.bigdata.haiheservice.parser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.torvarex.bigdata.haiheservice.util.JSONUtils;
import com.torvarex.bigdata.haiheservice.xz.IAliDataParser;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class RealPredictResultParser implements IAliDataParser<JSONObject> {

    private static Logger logger = LogManager.getLogger(JSONObject.class);

    /**
     * Gson binding target for one link of a topic; Gson fills its fields by name from the keys
     * title, link and publishTime.
     */
    class Links {
        private String title;
        private String link;
        private String publishTime;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public String getPublishTime() {
            return publishTime;
        }

        public void setPublishTime(String publishTime) {
            this.publishTime = publishTime;
        }
    }

    /**
     * Gson binding target for one topic. Its natural order puts larger values first, which the
     * sorted streams in parserData rely on.
     */
    class HotTopic implements Comparable<HotTopic> {
        private String topic;
        private Integer value;
        private List<Links> links;

        public String getTopic() {
            return topic;
        }

        public void setTopic(String topic) {
            this.topic = topic;
        }

        public Integer getValue() {
            return value;
        }

        public void setValue(Integer value) {
            this.value = value;
        }

        public List<Links> getLinks() {
            return links;
        }

        public void setLinks(List<Links> links) {
            this.links = links;
        }

        @Override
        public String toString() {
            return "topic=" + topic + ", value=" + value + ", links=" + links.toString() + "]";
        }

        // descending order by value
        @Override public int compareTo(HotTopic o) {
            // Equal values compare as 0, so the stable sort keeps their input order; for example,
            // values 3, 7, 3 sort to 7, 3, 3.
            if (this.value.intValue() == o.value.intValue()) return 0;
            // Equal values already returned above, so this branch only sees unequal values and <=
            // behaves like <.
            if (this.value <= o.value) {
                return 1;
            } else {
                return -1;
            }

        }
    }

    @Override public JSONObject parserData(String data) {
        JSONObject object = new JSONObject();
        if (StringUtils.isEmpty(data)) {
            // The same shared empty list goes under each key, so the output always has all three
            // keys.
            object.put("realtime_hottopics", Collections.EMPTY_LIST);
            object.put("today_hottopics", Collections.EMPTY_LIST);
            object.put("sevendays_hottopics", Collections.EMPTY_LIST);
        } else {
            JSONObject jsonObject = JSONUtils.getJSONObject(data);
            JSONArray realtimeHottopicsResult = JSONUtils.getJSONArray("realtime_hottopics", jsonObject);
            JSONArray todayHottopicsResult = JSONUtils.getJSONArray("today_hottopics", jsonObject);
            JSONArray sevendaysHottopicsResult = JSONUtils.getJSONArray("sevendays_hottopics", jsonObject);

            // Each fastjson array is written back to a string so that Gson can bind it to
            // List<HotTopic> through the TypeToken's generic type.
            Gson gson = new Gson();
            List<HotTopic> realtime_hottopics = gson.fromJson(JSON.toJSONString(realtimeHottopicsResult),
                    new TypeToken<List<HotTopic>>() {
                    }.getType());
            List<HotTopic> today_hottopics = gson.fromJson(JSON.toJSONString(todayHottopicsResult), new TypeToken<List<HotTopic>>() {
            }.getType());
            List<HotTopic> sevendays_hottopics = gson.fromJson(JSON.toJSONString(sevendaysHottopicsResult),
                    new TypeToken<List<HotTopic>>() {
                    }.getType());

            // sorted() uses HotTopic.compareTo, which gives descending value order, and collects
            // the result into new lists.
            List<HotTopic> realtime_hottopics_sorted = realtime_hottopics.stream().sorted().collect(Collectors.toList());
            List<HotTopic> today_hottopics_sorted = today_hottopics.stream().sorted().collect(Collectors.toList());
            List<HotTopic> sevendays_hottopics_sorted = sevendays_hottopics.stream().sorted().collect(Collectors.toList());

            object.put("realtime_hottopics", realtime_hottopics_sorted);
            object.put("today_hottopics", today_hottopics_sorted);
            object.put("sevendays_hottopics", sevendays_hottopics_sorted);
        }
        return object;
    }
}
