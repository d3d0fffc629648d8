/*
 * Sorts search-result records into a fixed seven-day window of either 7 daily or 168 hourly slots,
 * and returns a per-slot series for document count, distinct parent sources and summed emotion
 * score. parserData first builds two parallel lists that share indices: slot start times, and one
 * empty TopicTrend accumulator per slot. It then parses the JSON records into those accumulators.
 * The three process methods read the same index range back out as time/count pairs.
 */
package com.torvarex.bigdata.haiheservice.cgtn;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.torvarex.bigdata.haiheservice.cgtn.bean.TopicTrend;
import com.torvarex.bigdata.haiheservice.cgtn.pojo.TopicTrends;
import com.torvarex.bigdata.haiheservice.util.JSONUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * 舆情数据转换类
 */
public class TopicTrendParser {
    /**
     * Output pair of a slot start time in epoch milliseconds and an integer value; each series is
     * a list of these in slot order.
     */
    class TopicPerporityCount {
        long time;

        int count;

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }

    private static Logger logger = LogManager.getLogger(TopicTrendParser.class);

    /**
     * Returns doc_count, media_cover and emotion_value series, or a message plus the string "null"
     * for each when the response has no records array; a startTime that does not fit the pattern
     * throws ParseException to the caller.
     */
    public JSONObject parserData(String data, TopicTrends params, String startTime,
                                 String endTime) throws ParseException {
        List<Long> timePoints = new ArrayList<Long>();// 时间段
        List<TopicTrend> topics = new ArrayList<TopicTrend>();// 对应时间段的统计值
        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy hh:mm:ss aaa",
                Locale.ENGLISH);

        // byDayOrbyHour stays 24 for any interval other than "day", so the window has 7 * 24 = 168
        // slots, or 7 in daily mode.
        int day = 7, byDayOrbyHour = 24;

        if ("day".equals(params.getInterval())) {
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            long timeStart = sdf1.parse(startTime).getTime();
            for (int i = 0; i < day; i++) {
                // Each daily point is one millisecond before start plus i days, e.g. i = 2 gives
                // timeStart + 172,800,000 - 1.
                timePoints
                        .add(timeStart + 1000 * (i * 24 * 60 * 60) - 1);
                topics.add(new TopicTrend());
            }
            byDayOrbyHour = 1;
        } else {
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH");

            // Only the first 13 characters (date and hour) are parsed, so minutes and seconds are
            // dropped and slots align to the hour; a shorter string throws
            // StringIndexOutOfBoundsException.
            long timeStart = sdf1.parse(startTime.substring(0, 13)).getTime();
            for (int i = 0; i < day * 24; i++) {
                // i = 1 gives timeStart + 3,600,000; the largest product, at i = 167, is
                // 601,200,000 and fits in an int.
                timePoints.add(timeStart + 1000 * i * (60 * 60));
                topics.add(new TopicTrend());
            }
        }

        JSONObject jsonObject = JSONUtils.getJSONObject(data);

        JSONObject dataObject = JSONUtils.getJSONObject("data", jsonObject);

        JSONArray recordsArray = JSONUtils.getJSONArray("records", dataObject);

        if (recordsArray != null) {
            int length = recordsArray.size();
            for (int i = 0; i < length; i++) {
                // a record that cannot be read is skipped, the others are still counted
                try {
                    JSONObject object = recordsArray.getJSONObject(i);
                    if (object != null) {
                        // pubTime and emotionScore are read before any slot is touched, so a
                        // missing pubTime or a non-numeric emotionScore jumps to the catch with no
                        // counts changed.
                        Long pubTime = object.getLong("pubTime");
                        logger.info("pubTime2="+ pubTime);
                        int emotionScore = Integer.parseInt(object
                                .getString("emotionScore"));
                        logger.info("emotionScore2="+ emotionScore);
                        String parentSource = object.getString("parentSource");
                        logger.info("parentSource2="+ parentSource);

                        // Whole hours (days below) between the record and the first slot, on
                        // second-truncated times; e.g. 5 h 30 min after the first point gives
                        // 19,800 / 3,600 = 5.
                        int cursor = (int) ((pubTime / 1000 - timePoints.get(0) / 1000) / (60 * 60));
                        if ("day".equals(params.getInterval())) {
                            cursor = (int) ((pubTime / 1000 - timePoints.get(0) / 1000) / (24 * 60 * 60));
                            byDayOrbyHour = 1;
                        }

                        // Out-of-window records are folded into the edge slots rather than
                        // dropped: earlier ones go to slot 0, later ones to slot 6 (daily) or 167
                        // (hourly).
                        if (cursor < 0) {
                            cursor = 0;
                        } else if (cursor >= day * byDayOrbyHour) {
                            cursor = day * byDayOrbyHour - 1;
                        }

                        logger.info("cursor2="+ cursor);
                        // A slot's own timePoint is set only once a record lands in it; the output
                        // takes times from timePoints, so empty slots still carry their time.
                        topics.get(cursor).setTimePoint(timePoints.get(cursor));
                        topics.get(cursor).setDocCount(
                                topics.get(cursor).getDocCount() + 1);
                        topics.get(cursor).setEmotionScore(
                                topics.get(cursor).getEmotionScore()
                                        + emotionScore);
                        // Adds the source only if new to this slot, so media_cover counts distinct
                        // sources, not records.
                        topics.get(cursor).setParentSource(parentSource);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    logger.error("param listData failed", e);
                }
            }

        }

        JSONObject object = new JSONObject();

        if (recordsArray != null) {
            // All three series use day * byDayOrbyHour, the size of both lists built above.
            object.put("doc_count", processDocCount(topics, timePoints, day
                    * byDayOrbyHour));
            object.put("media_cover", processMediaCover(topics, timePoints,
                    day * byDayOrbyHour));
            object.put("emotion_value", processeMotionValue(topics, timePoints,
                    day * byDayOrbyHour));
        } else {
            object.put("message", "为找到该话题对应的舆情");
            object.put("doc_count", "null");
            object.put("media_cover", "null");
            object.put("emotion_value", "null");
        }

        return object;
    }

    private List<TopicPerporityCount> processDocCount(List<TopicTrend> topics,
                                                      List<Long> timePoints, int interval) {
        List<TopicPerporityCount> doc_count = new ArrayList<TopicPerporityCount>();

        for (int i = 0; i < interval; i++) {
            TopicPerporityCount tmp = new TopicPerporityCount();
            tmp.setTime(timePoints.get(i));
            tmp.setCount(topics.get(i).getDocCount());
            doc_count.add(tmp);
        }

        return doc_count;
    }

    /**
     * Value per slot is the number of distinct parent sources seen there.
     */
    private List<TopicPerporityCount> processMediaCover(
            List<TopicTrend> topics, List<Long> timePoints, int interval) {
        List<TopicPerporityCount> media_cover = new ArrayList<TopicPerporityCount>();

        for (int i = 0; i < interval; i++) {
            TopicPerporityCount tmp = new TopicPerporityCount();
            tmp.setTime(timePoints.get(i));
            tmp.setCount(topics.get(i).getParentSource());
            media_cover.add(tmp);
        }

        return media_cover;
    }

    /**
     * Value per slot is the summed, not averaged, emotion score; an empty slot reports 0.
     */
    private List<TopicPerporityCount> processeMotionValue(
            List<TopicTrend> topics, List<Long> timePoints, int interval) {
        List<TopicPerporityCount> emotion_value = new ArrayList<TopicPerporityCount>();

        for (int i = 0; i < interval; i++) {
            TopicPerporityCount tmp = new TopicPerporityCount();
            tmp.setTime(timePoints.get(i));
            tmp.setCount(topics.get(i).getEmotionScore());

            emotion_value.add(tmp);
        }

        return emotion_value;
    }
}
