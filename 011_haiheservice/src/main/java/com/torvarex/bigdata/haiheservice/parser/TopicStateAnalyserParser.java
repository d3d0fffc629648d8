package com.torvarex.bigdata.haiheservice.parser;

import com.alibaba.fastjson.JSONObject;
import com.torvarex.bigdata.haiheservice.bean.HotNews;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.time.DateUtils;

/**
 * 专题情绪分析: the volume and emotion trend of a list of news over [pubTimeStart, pubTimeEnd]
 * ("yyyy-MM-dd HH:mm:ss"), in the shape of TopicTrend2Processor (the ES-side counterpart):
 * {timeType: "hour"|"day", doc_value: [{time, count}], emotion_value: [{time, count}]}. Buckets are
 * hours when the range is shorter than 24 hours, else days, from the bucket holding the start to the
 * one holding the end, empty ones included; time is the bucket start in epoch ms. doc_value is the
 * running number of news, emotion_value the running emotion sum divided by it. News outside the range
 * or without a readable pubTime are not counted. Unreadable bounds or an end before the start give
 * null.
 */
public class TopicStateAnalyserParser {

    public static class TimeCount {
        private long time;
        private long count;

        TimeCount(long time, long count) {
            this.time = time;
            this.count = count;
        }

        public long getTime() {
            return time;
        }

        public long getCount() {
            return count;
        }
    }

    public JSONObject parserData(List<HotNews> news, String pubTimeStart, String pubTimeEnd) {
        Date start = com.torvarex.bigdata.haiheservice.util.DateUtils.string2date(pubTimeStart);
        Date end = com.torvarex.bigdata.haiheservice.util.DateUtils.string2date(pubTimeEnd);
        if (start == null || end == null || end.before(start)) {
            return null;
        }
        boolean hourly = com.torvarex.bigdata.haiheservice.util.DateUtils.computeTimeinterval(pubTimeStart, pubTimeEnd) < 24;
        int field = hourly ? Calendar.HOUR_OF_DAY : Calendar.DAY_OF_MONTH;
        Date first = DateUtils.truncate(start, field);
        Date last = DateUtils.truncate(end, field);

        List<Date> buckets = new ArrayList<>();
        for (Date d = first; !d.after(last); d = hourly ? DateUtils.addHours(d, 1)
                : DateUtils.addDays(d, 1)) {
            buckets.add(d);
        }
        long[] docs = new long[buckets.size()];
        long[] emotions = new long[buckets.size()];
        for (HotNews item : news) {
            Date pubTime = com.torvarex.bigdata.haiheservice.util.DateUtils.string2date(item.getPubTime());
            if (pubTime == null || pubTime.before(start) || pubTime.after(end)) {
                continue;
            }
            int index = buckets.indexOf(DateUtils.truncate(pubTime, field));
            if (index < 0) {
                continue;
            }
            docs[index]++;
            if (item.getEmotionScore() != null) {
                emotions[index] += item.getEmotionScore();
            }
        }

        List<TimeCount> docValue = new ArrayList<>();
        List<TimeCount> emotionValue = new ArrayList<>();
        long docSum = 0;
        long emotionSum = 0;
        for (int i = 0; i < buckets.size(); i++) {
            docSum += docs[i];
            emotionSum += emotions[i];
            long time = buckets.get(i).getTime();
            docValue.add(new TimeCount(time, docSum));
            emotionValue.add(new TimeCount(time, docSum == 0 ? 0 : emotionSum / docSum));
        }
        JSONObject object = new JSONObject();
        object.put("timeType", hourly ? "hour" : "day");
        object.put("doc_value", docValue);
        object.put("emotion_value", emotionValue);
        return object;
    }
}
