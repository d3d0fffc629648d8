/*
 * Serves REST endpoints that run Elasticsearch-backed searches through EsDataService and wrap each
 * answer in a CodeResult, turning every failure into a message-source or exception text instead of
 * letting it escape. Most handlers pass HotParams straight to one service call and check the
 * returned value. topicEmotionTrend first rewrites the sort fields and size on the shared params
 * object to probe the time span, then reuses that same object for the trend query. Six of the nine
 * handlers treat ConfigMappingNoDataException as an empty success rather than an error. The only
 * state shared across requests is the injected service and the hour-bucket date format.
 */
package com.torvarex.bigdata.haiheservice.es.controller;

import com.alibaba.fastjson.JSONObject;
import com.torvarex.bigdata.haiheservice.CodeResult;
import com.torvarex.bigdata.haiheservice.FacetResult2Processor;
import com.torvarex.bigdata.haiheservice.ParamsFeedBackQueryProcessor;
import com.torvarex.bigdata.haiheservice.TopicTrend2Processor;
import com.torvarex.bigdata.haiheservice.bean.Facet;
import com.torvarex.bigdata.haiheservice.bean.HotEvent;
import com.torvarex.bigdata.haiheservice.bean.HotNews;
import com.torvarex.bigdata.haiheservice.bean.Page;
import com.torvarex.bigdata.haiheservice.bean.TopicTrend;
import com.torvarex.bigdata.haiheservice.bean.User;
import com.torvarex.bigdata.haiheservice.es.service.EsDataService;
import com.torvarex.bigdata.haiheservice.i18n.MessageSource;
import com.torvarex.bigdata.haiheservice.pojo.HotParams;
import com.torvarex.bigdata.haiheservice.util.DateUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.servlet.http.HttpServletRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * Every handler here reads its HotParams from the request attribute "params", the same key
 * EsRegionController puts on its ModelAndView. A missing attribute is answered with params_error
 * before any query runs.
 */
@RestController
@RequestMapping("/es/basic")
public class EsBasicController {

    /**
     * Every query in this controller goes through this service; the handlers only choose which
     * method to call and how to map its outcome.
     */
    @Autowired
    private EsDataService dataService;

    /**
     * Plain holder for a time value and its count. Being a non-static inner class, an instance can
     * only be created through an EsBasicController instance.
     */
    public class TopicPerporityCount{
        long time;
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

    private static Logger logger = LogManager.getLogger(EsBasicController.class);
    /**
     * This format reads hour bucket names shaped "yyyy-MM-dd HH" in sentimentTrend.
     */
    SimpleDateFormat dateFormatByHour = new SimpleDateFormat("yyyy-MM-dd HH");

    /**
     * Returns the page of hot events as a success, or get_data_failed when the service hands back
     * null instead of throwing.
     */
    @RequestMapping("/hotEvent")
    public Object hotEvent(HttpServletRequest request){
        HotParams params = (HotParams) request.getAttribute("params");
        if(params==null){
            return CodeResult.failedResultByMsgSource("params_error");
        }

        // Starting from null lets the check after the try tell a null return apart from a thrown
        // error, which has already returned.
        Page<HotEvent> hotEvents = null;
        try{
            hotEvents = dataService.queryHotEvent(params);
        }catch (ParamsFeedBackQueryProcessor.ConfigMappingNoDataException e) {
            // Missing config mapping means there is simply nothing to show, so the client gets an
            // empty list marked as success.
            return new CodeResult(CodeResult.Code.Success, Collections.EMPTY_LIST);
        }catch(Exception e){
            // Any other failure returns the raw exception message rather than a message-source
            // text.
            return new CodeResult(CodeResult.Code.Failed,e.getMessage());
        }
        if (hotEvents != null){
            CodeResult codeResult = new CodeResult(CodeResult.Code.Success, hotEvents);
            return codeResult;
        }
        return new CodeResult(CodeResult.Code.Failed, MessageSource.getMsg("get_data_failed"));
    }

    /**
     * NumberFormatException extends IllegalArgumentException, so a bad number in the params is
     * also reported as params_error here. The specific catches must stay above the Exception
     * catch, or Java rejects them as unreachable.
     */
    @RequestMapping("/hotNews")
    public Object hotNews(HttpServletRequest request){
        HotParams params = (HotParams)request.getAttribute("params");

        if(params==null){
            return CodeResult.failedResultByMsgSource("params_error");
        }

        Page<HotNews> hotNews = null;
        try{
            hotNews = dataService.queryHotNewsSearch(params);
        }catch(IllegalArgumentException e) {
            return CodeResult.failedResultByMsgSource("params_error");
        } catch (ParamsFeedBackQueryProcessor.ConfigMappingNoDataException e) {
            return CodeResult.successResult(null, Collections.emptyList());
        } catch (Exception e) {
            return CodeResult.failedResultByMsgSource("server_error");
        }
        if (hotNews != null){
            return new CodeResult(CodeResult.Code.Success,hotNews);
        }

        return CodeResult.failedResultByMsgSource("get_data_failed");
    }

    /**
     * Looks up a single HotNews, not a page, and uses the same error mapping as hotNews.
     */
    @RequestMapping("/newsDetail")
    public Object newsDetail(HttpServletRequest request){
        HotParams params = (HotParams) request.getAttribute("params");
        if(params==null){
            return CodeResult.failedResultByMsgSource("params_error");
        }
        User user = (User) request.getAttribute("user");
        HotNews hotNews = null;
        try{
            hotNews = dataService.queryNewsDetail(params);
        }catch(IllegalArgumentException e) {
            return CodeResult.failedResultByMsgSource("params_error");
        } catch (ParamsFeedBackQueryProcessor.ConfigMappingNoDataException e) {
            return CodeResult.successResult(null, Collections.emptyList());
        } catch (Exception e) {
            return CodeResult.failedResultByMsgSource("server_error");
        }

        if (hotNews != null){
            return new CodeResult(CodeResult.Code.Success,hotNews);
        }

        return CodeResult.failedResultByMsgSource("get_data_failed");
    }

    /**
     * Runs the same search as hotNews, but only NumberFormatException maps to params_error; any
     * other IllegalArgumentException falls through to server_error.
     */
    @RequestMapping("/relatedNews")
    public Object relatedNews(HttpServletRequest request){
        HotParams params = (HotParams) request.getAttribute("params");
        if(params==null){
            return CodeResult.failedResultByMsgSource("params_error");
        }
        Page<HotNews> hotNews = null;
        try{
            hotNews = dataService.queryHotNewsSearch(params);
        }catch(NumberFormatException e) {
            return CodeResult.failedResultByMsgSource("params_error");
        } catch (ParamsFeedBackQueryProcessor.ConfigMappingNoDataException e) {
            return CodeResult.successResult(null, Collections.EMPTY_LIST);
        } catch (Exception e) {
            return CodeResult.failedResultByMsgSource("server_error");
        }

        if (hotNews != null){
            return CodeResult.successResult(null, hotNews);
        }

        return CodeResult.failedResultByMsgSource("get_data_failed");
    }

    /**
     * The user attribute is read before the params check and passed to the processor as it stands,
     * so it can be null when the request carries no user.
     */
    @RequestMapping("/facet")
    public Object facet(HttpServletRequest request){
        HotParams params = (HotParams) request.getAttribute("params");
        User user = (User) request.getAttribute("user");
        if(params==null){
            return CodeResult.failedResultByMsgSource("params_error");
        }

        List<Facet> result = null;
        try{
            List<Facet> facets = dataService.facet(params);
            // The raw facets from the service are handed to this processor together with params
            // and user, and its output is what gets returned.
            FacetResult2Processor processor = new FacetResult2Processor();
            result = processor.processData(params, user, facets);
        }catch(NumberFormatException e){
            return new CodeResult(CodeResult.Code.Failed,MessageSource.getMsg("params_error"));
        } catch (ParamsFeedBackQueryProcessor.ConfigMappingNoDataException e) {
            return new CodeResult(CodeResult.Code.Success, Collections.EMPTY_LIST);
        }catch(Exception e){
            return new CodeResult(CodeResult.Code.Failed,e.getMessage());
        }

        // Unlike the other handlers, a null processed result is still a success, returned as an
        // empty list.
        if(result != null){
            return new CodeResult(CodeResult.Code.Success,result);
        }
        return new CodeResult(CodeResult.Code.Success, Collections.EMPTY_LIST);
    }

    /**
     * Reuses the hot news search but answers with at most one record.
     */
    @RequestMapping("/newsDocIdByHotWords")
    public Object newsDocIdByHotWords(HttpServletRequest request){
        HotParams params = (HotParams) request.getAttribute("params");
        if(params==null){
            return CodeResult.failedResultByMsgSource("params_error");
        }
        Page<HotNews> hotNews = null;
        try{
            hotNews = dataService.queryHotNewsSearch(params);
        }catch(NumberFormatException e) {
            return new CodeResult(CodeResult.Code.Failed,MessageSource.getMsg("params_error"));
        } catch (ParamsFeedBackQueryProcessor.ConfigMappingNoDataException e) {
            return new CodeResult(CodeResult.Code.Success, Collections.EMPTY_LIST);
        }
        catch(Exception e) {
            return new CodeResult(CodeResult.Code.Failed, MessageSource.getMsg("server_error"));
        }
        // An empty page counts as a failure here, whereas a ConfigMappingNoDataException counts as
        // an empty success.
        if(hotNews!=null && !hotNews.getRecords().isEmpty()){
            // Only the first record of the page is returned, not the page itself.
            CodeResult codeResult = new CodeResult(CodeResult.Code.Success, hotNews.getRecords().get(0));
            return codeResult;
        }
        return new CodeResult(CodeResult.Code.Failed, MessageSource.getMsg("get_data_failed"));
    }

    /**
     * Finds the latest and earliest pubTime in the matching news, picks hour or day buckets from
     * the span between them, and returns the processed trend. It overwrites the caller's sort
     * fields and size on params.
     */
    @RequestMapping("/topicEmotionTrend")
    public Object topicEmotionTrend(HttpServletRequest request){
        HotParams params = (HotParams) request.getAttribute("params");
        if(params == null){
            return CodeResult.failedResultByMsgSource("params_error");
        }
        // An empty search makes get(0) throw below, and that is reported as get_data_failed.
        try{
            // The first query sorts by pubTime desc with size 1 to get the latest pubTime; the
            // second sorts asc to get the earliest. Together they give the span of the result set.
            List<String> sortFields = new ArrayList<>();
            sortFields.add("pubTime desc");
            params.setSortFields(sortFields);
            params.setSize(1);
            Page<HotNews> hotNews = dataService.queryHotNewsSearch(params);
            // With the descending sort and size 1, the only record holds the latest pubTime, which
            // becomes the end of the span.
            String toTime = hotNews.getRecords().get(0).getPubTime();


            // The same list object stays set on params, so it is cleared and refilled rather than
            // replaced.
            sortFields.clear();
            sortFields.add("pubTime asc");
            params.setSortFields(sortFields);
            hotNews = dataService.queryHotNewsSearch(params);
            // The ascending query's only record holds the earliest pubTime. It is passed first to
            // computeTimeinterval, so the span runs from earliest to latest.
            String formTime = hotNews.getRecords().get(0).getPubTime();

            // For example, an interval of 23 keeps "hour" and an interval of 24 switches to "day".
            int interval = DateUtils.computeTimeinterval(formTime, toTime);
            String intervalType = "day";
            // A span below 24 from DateUtils.computeTimeinterval is bucketed by hour, otherwise by
            // day.
            if(interval < 24){
                intervalType = "hour";
            }

            // params still carries size 1 and the ascending sort from the probing queries.
            List<TopicTrend> result = dataService.queryTopicTrend(params,intervalType);
            TopicTrend2Processor processor = new TopicTrend2Processor();
            // The processor receives the same intervalType that was used to bucket the query, so
            // its output matches the bucket size.
            JSONObject processorResult = processor.processData(result, intervalType);

            return new CodeResult(CodeResult.Code.Success, processorResult);
        }catch(Exception e) {
            // The trace goes to standard error rather than through the class logger, and the
            // client only sees get_data_failed.
            e.printStackTrace();
            return new CodeResult(CodeResult.Code.Failed, MessageSource.getMsg("get_data_failed"));
        }
    }

    /**
     * Always buckets by hour and hands the facets to the single-argument processData of
     * TopicTrend2Processor. sentimentTrend, by contrast, parses the bucket names itself.
     */
    @RequestMapping("/sentimentTrendUpper")
    public Object sentimentTrendUpper(HttpServletRequest request) {
        HotParams params = (HotParams) request.getAttribute("params");
        if (params == null) {
            return CodeResult.failedResultByMsgSource("params_error");
        }
        try {
            String intervalType = "hour";

            // The hour interval is fixed here and nothing in params changes it.
            List<Facet> facets = dataService.querySentimentTrend(params, intervalType);
            TopicTrend2Processor processor = new TopicTrend2Processor();
            JSONObject result = processor.processData(facets);
            return new CodeResult(CodeResult.Code.Success, result);
        } catch (Exception e) {
            e.printStackTrace();
            return CodeResult.failedResultByMsgSource("get_data_failed");
        }
    }

    /**
     * Returns hour buckets as a map from epoch milliseconds to count, rather than the bucket names
     * the service returns.
     */
    @RequestMapping("/sentimentTrend")
    public Object sentimentTrend(HttpServletRequest request){
        HotParams params = (HotParams) request.getAttribute("params");
        if(params == null){
            return CodeResult.failedResultByMsgSource("params_error");
        }
        try{
            String intervalType = "hour";
            // Each Facet name is expected to be an hour bucket label and each count is the number
            // for that hour.
            List<Facet> facets = dataService.querySentimentTrend(params,intervalType);
            // TreeMap keys are epoch milliseconds, so buckets come out in time order. Two names
            // that parse to the same hour keep only the later count.
            Map<Long, Long> result = new TreeMap<>();
            for(Facet bean:facets){
                // A bucket name that does not match the hour pattern throws ParseException, which
                // turns the whole answer into get_data_failed.
                synchronized (dateFormatByHour) {
                    // The parse uses the JVM default time zone, so a name ending in hour 07
                    // becomes the milliseconds at the start of 07:00 local time on that day.
                    result.put(dateFormatByHour.parse(bean.getName()).getTime(), bean.getCount());
                }
            }
            CodeResult codeResult = new CodeResult(CodeResult.Code.Success);
            codeResult.setResult(result);
            return codeResult;
        }catch(Exception e){
            e.printStackTrace();
            return new CodeResult(CodeResult.Code.Failed,MessageSource.getMsg("get_data_failed"));
        }
    }
}
