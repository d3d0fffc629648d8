/*
 * Returns a seven-day heat trend for one topic. queryTopicTread validates the bound TopicTrends,
 * has bulidTopicQuery turn its eventId into a FeedbackQuery over the last seven days, and posts
 * that query as JSON to the configured baseSearch.do endpoint. TopicTrendParser then builds a JSON
 * trend from the response, using the same time window the query used, and the result is wrapped in
 * a CodeResult. A non-200 response, a null parse result or any exception yields get_data_failed.
 */
package com.torvarex.bigdata.haiheservice.cgtn.controller;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torvarex.bigdata.haiheservice.CodeResult;
import com.torvarex.bigdata.haiheservice.ConfigureUtils;
import com.torvarex.bigdata.haiheservice.cgtn.TopicTrendParser;
import com.torvarex.bigdata.haiheservice.cgtn.pojo.TopicTrends;
import com.torvarex.bigdata.haiheservice.i18n.MessageSource;
import com.torvarex.bigdata.haiheservice.util.HttpUtils;
import com.taobao.kelude.aps.feedback.model.FeedbackQuery;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.util.EntityUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.stereotype.Repository;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * 话题舆情热度趋势查询
 *
 */
@RestController
@Repository("cgtn_TopicTrendController")
public class TopicTrendController {
    private static Logger logger = LogManager.getLogger(TopicTrendController.class);

    @RequestMapping("/api/cgtn/trends")
    @ResponseBody
    public Object queryTopicTread(TopicTrends params, BindingResult result) {
        FeedbackQuery query =null ;
        // bulidTopicQuery returns null for a missing or non-numeric eventId, which gives params_error.
        if(result.getErrorCount() >0 || (query=bulidTopicQuery(params)) == null){
            return new CodeResult(CodeResult.Code.Failed, MessageSource.getMsg("params_error"));
        }
        logger.info("queryTopicTread="+JSON.toJSONString(query));
        CloseableHttpResponse response =null;
        try {
            // The FeedbackQuery is serialized with fastjson, so its getters decide the request
            // field names.
            response = HttpUtils.executePost(ConfigureUtils.chinamcloudurl+"baseSearch.do", JSON.toJSONString(query));
            logger.info("response code ="+response.getStatusLine().getStatusCode());
            if (response != null && response.getStatusLine().getStatusCode() == 200 ) {
                String resultData = EntityUtils.toString(response.getEntity());
                logger.info("resultData="+resultData,resultData);
                TopicTrendParser parser = new TopicTrendParser();
                // The begin and end strings are the ones set in bulidTopicQuery, so the parser's
                // buckets match the window actually searched.
                JSONObject object = parser.parserData(resultData,params,query.getPubTimeBegin(),query.getPubTimeEnd());
                if (object!=null){
                    CodeResult codeResult = new CodeResult(CodeResult.Code.Success);
                    codeResult.setResult(object);
                    return codeResult;
                }
            }
        }catch (Exception e){
            logger.error("queryTopicTread failed", e);
        }
        return new CodeResult(CodeResult.Code.Failed, MessageSource.getMsg("get_data_failed"));
    }

    //话题查询条件， 7天舆情热度趋势
    private FeedbackQuery bulidTopicQuery(TopicTrends params){
        FeedbackQuery query=new FeedbackQuery();
        // The productId is the same fixed value used by the hot-word queries, and the eventId
        // becomes the cluster id.
        query.setProductId(51644);
        try {
            query.setClusterId(Long.parseLong(params.getEventId()));
        } catch (NumberFormatException e) {
            return null;
        }

        // Newest documents come first, and only the first page of up to 4999 is requested, so
        // results beyond that within the week are not fetched.
        List<String> sortingMethods = new ArrayList<>();
        sortingMethods.add("pub_time desc");
        query.setSortingMethods(sortingMethods);
        query.setPageIndex(1);
        query.setPageSize(4999);

        //时间要求为 7天内。
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The end time is now and the begin time is seven calendar days earlier at the same clock
        // time, in the server's default zone; for example, an end at day 100 12:00:00 gives a
        // begin at day 93 12:00:00, and Calendar.add carries across a year boundary.
        Calendar currentDate =Calendar.getInstance();
        currentDate.setTime(new Date());
        query.setPubTimeEnd(dateFormat.format(currentDate.getTime()));
        logger.info("setPubTimeEnd="+dateFormat.format(currentDate.getTime()));
        currentDate.add(Calendar.DAY_OF_YEAR,-7);
        query.setPubTimeBegin(dateFormat.format(currentDate.getTime()));
        logger.info("setPubTimeBegin="+dateFormat.format(currentDate.getTime()));
        return query;
    }

}
