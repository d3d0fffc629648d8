/*
 * Turns per-interval trend buckets into running totals for a JSON chart payload. The FacetTrend
 * overload accumulates emotion scores and document counts bucket by bucket, then divides the two
 * running totals to give an average emotion for each bucket. The Facet overload accumulates only
 * document counts, from buckets named by hour. Both overloads write the running totals back into
 * the input objects, so each list should go through only once.
 */
package com.torvarex.bigdata.haiheservice;

import com.alibaba.fastjson.JSONObject;
import com.torvarex.bigdata.haiheservice.bean.Facet;
import com.torvarex.bigdata.haiheservice.bean.FacetTrend;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class TopicTrend2Processor {
    private static Logger logger = LogManager.getLogger(TopicTrend2Processor.class);


    /**
     * One point of a series: a time in epoch milliseconds and either a running document count or
     * an emotion value, both exposed to the JSON output through the getters.
     */
    class TopicPerporityCount {
        /**
         * 发布时间
         */
        long time;
        /**
         * 相关文档数或情感值
         */
        long count;

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public long getCount() {
            return count;
        }

        public void setCount(long count) {
            this.count = count;
        }
    }

    /**
     * The order of calls matters, because the third call reads the first two results by index;
     * each list has one entry per input bucket, in input order.
     */
    public JSONObject processData(List<FacetTrend> result, String intervalType) {
        JSONObject object = new JSONObject();
        //计算情感值趋势
        List<TopicPerporityCount> emotionResult = processEmotionResult(result);
        // 文章数滚动统计
        List<TopicPerporityCount> docValutResult = processDocValueResult(result);
        // 计算期望值
        List<TopicPerporityCount> emotionTrendResult = processEmotion2DocValueResult(result, emotionResult, docValutResult);

        object.put("timeType", intervalType);
        //文档数
        object.put("doc_value", docValutResult);
        //情感趋势值
        object.put("emotion_value", emotionTrendResult);
        return object;
    }

    /***
     * 情感值处理 累计数值
     * @param topics
     * @return
     */
    private List<TopicPerporityCount> processEmotionResult(List<FacetTrend> topics) {
        List<TopicPerporityCount> result = new ArrayList<>();
        TopicPerporityCount tmp;
        // Each bucket's score is replaced by the previous bucket's score, already cumulative, plus
        // its own, which gives a running sum: scores 2, 3, 5 become 2, 5, 10. The order of the
        // list is taken as the time order.
        for (int i = 0; i < topics.size(); i++) {
            tmp = new TopicPerporityCount();
            long pubTime = topics.get(i).getPubTime();
            tmp.setTime(pubTime);
            if (i == 0) {
                long emotionScore = topics.get(i).getEmotionScore();
                tmp.setCount(emotionScore);
            } else {
                long emotionScore = topics.get(i - 1).getEmotionScore() + topics.get(i).getEmotionScore();
                tmp.setCount(emotionScore);
                //更新累计结果
                topics.get(i).setEmotionScore(emotionScore);
            }
            result.add(tmp);
        }
        return result;
    }

    /**
     * 累计结果
     *
     * @param topics
     * @return
     */
    private List<TopicPerporityCount> processDocValueResult(List<FacetTrend> topics) {
        List<TopicPerporityCount> result = new ArrayList<>();
        TopicPerporityCount tmp;
        // Builds the same running sum for document counts, so 4, 0, 6 becomes 4, 4, 10, and the
        // input FacetTrend objects keep these totals afterwards.
        for (int i = 0; i < topics.size(); i++) {
            tmp = new TopicPerporityCount();
            long pubTime = topics.get(i).getPubTime();
            tmp.setTime(pubTime);
            if (i == 0) {
                long docCount = topics.get(i).getDocCount();
                tmp.setCount(docCount);
            } else {
                long docCount = topics.get(i - 1).getDocCount() + topics.get(i).getDocCount();
                tmp.setCount(docCount);
                //更新累计结果
                topics.get(i).setDocCount(docCount);
            }
            result.add(tmp);
        }
        return result;
    }

    /***
     * 处理期望值
     * @param topics
     * @param emotionResult
     * @param docValueResult
     * @return
     */
    private List<TopicPerporityCount> processEmotion2DocValueResult(List<FacetTrend> topics, List<TopicPerporityCount> emotionResult,
                                                                    List<TopicPerporityCount> docValueResult) {
        List<TopicPerporityCount> result = new ArrayList<>();
        TopicPerporityCount tmp;
        for (int i = 0; i < topics.size(); i++) {
            tmp = new TopicPerporityCount();
            long pubTime = topics.get(i).getPubTime();
            tmp.setTime(pubTime);
            long emotionValue = emotionResult.get(i).getCount();
            long docValue = docValueResult.get(i).getCount();
            // Long division truncates toward zero, so a running emotion of 10 over 4 documents
            // gives 2 and -7 over 2 gives -3. A bucket with no documents so far gets 0 instead of
            // dividing by zero.
            if (docValue != 0) {
                tmp.setCount(emotionValue / docValue);
            } else {
                tmp.setCount(0);
            }
            //计算趋势
            result.add(tmp);
        }
        return result;
    }

    public JSONObject processData(List<Facet> facets) throws ParseException {
        // 累加计算 doc_value (不计算 emotion_value)
        SimpleDateFormat dateFormatByHour = new SimpleDateFormat("yyyy-MM-dd HH");
        List<TopicPerporityCount> results = new ArrayList<>();
        TopicPerporityCount tmp;

        for (int i = 0; i < facets.size(); i++) {
            tmp = new TopicPerporityCount();
            long pubTime = dateFormatByHour.parse(facets.get(i).getName()).getTime();
            tmp.setTime(pubTime);
            if (i == 0) {
                long docCount = facets.get(i).getCount();
                tmp.setCount(docCount);
            } else {
                // Builds the running sum as in processDocValueResult and writes it back into each
                // Facet's count.
                long docCount = facets.get(i - 1).getCount() + facets.get(i).getCount();
                tmp.setCount(docCount);
                //更新累计结果
                facets.get(i).setCount(docCount);
            }
            results.add(tmp);
        }
        JSONObject object = new JSONObject();
        object.put("timeType", "hour");
        //文档数
        object.put("doc_value", results);
        // Emotion is not computed for hourly facets, so the payload keeps the same keys but holds
        // an empty emotion list.
        object.put("emotion_value", Collections.EMPTY_LIST);

        return object;
    }
}
