/*
 * Serves read-only Elasticsearch-backed queries under /es/basic for hot events, hot news, news
 * detail, facets and trend charts, wrapping every outcome in a CodeResult. Each handler takes the
 * HotParams object from the request attribute "params" and answers params_error when it is absent,
 * so that attribute must be set earlier in the request pipeline. The handler then delegates to
 * EsDataService and, for facets and trends, reshapes the result with FacetResult2Processor or
 * TopicTrend2Processor. A ConfigMappingNoDataException is turned into a success with an empty list
 * in the handlers that catch it, while other exceptions become failures.
 */
package com.torvarex.bigdata.haiheservice.es.controller;

import com.alibaba.fastjson.JSONObject;
import com.torvarex.bigdata.haiheservice.CodeResult;
import com.torvarex.bigdata.haiheservice.FacetResult2Processor;
import com.torvarex.bigdata.haiheservice.ParamsFeedBackQueryProcessor;
import com.torvarex.bigdata.haiheservice.TopicTrend2Processor;
import com.torvarex.bigdata.haiheservice.bean.Facet;
import com.torvarex.bigdata.haiheservice.bean.FacetTrend;
import com.torvarex.bigdata.haiheservice.bean.HotEvent;
import com.torvarex.bigdata.haiheservice.bean.HotNews;
import com.torvarex.bigdata.haiheservice.bean.Page;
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

@RestController
@RequestMapping("/es/basic")
public class EsBasicController {
    /**
     * Injected by Spring; every handler performs its Elasticsearch query through this service.
     */
    @Autowired
    private EsDataService dataService;
    private static Logger logger = LogManager.getLogger(EsBasicController.class);
    /**
     * SimpleDateFormat keeps mutable parse state and this controller is one shared instance, so
     * the trend handlers clone it before each parse instead of using it directly across concurrent
     * requests.
     */
    SimpleDateFormat dateFormatByHour = new SimpleDateFormat("yyyy-MM-dd HH");

    /**
     * 头条热点
     */
    @RequestMapping("/hotEvent")
    public Object hotEvent(HttpServletRequest request) {
        HotParams params = (HotParams) request.getAttribute("params");
        if (params == null) {
            return CodeResult.failedResultByMsgSource("params_error");
        }
        Page<HotEvent> hotEvents = null;
        try {
            hotEvents = dataService.queryHotEvent(params);
        } catch (ParamsFeedBackQueryProcessor.ConfigMappingNoDataException e) {
            return new CodeResult(CodeResult.Code.Success, Collections.EMPTY_LIST);
        } catch (Exception e) {
            // Unlike the other handlers, the raw exception message is returned to the caller
            // rather than a localized key.
            return new CodeResult(CodeResult.Code.Failed, e.getMessage());
        }
        if (hotEvents != null) {
            return new CodeResult(CodeResult.Code.Success, hotEvents);
        } else {
            return new CodeResult(CodeResult.Code.Failed,MessageSource.getMsg("get_data_failed"));
        }
    }

    @RequestMapping("/hotNews")
    public Object hotNews(HttpServletRequest request) {
        HotParams params = (HotParams) request.getAttribute("params");
        if (params == null) {
            return CodeResult.failedResultByMsgSource("params_error");
        }
        Page<HotNews> hotNews = null;
        try {
            hotNews = dataService.queryHotNewsSearch(params);
        } catch (IllegalArgumentException e) {
            return CodeResult.failedResultByMsgSource("params_error");
        } catch (ParamsFeedBackQueryProcessor.ConfigMappingNoDataException e) {
            return CodeResult.successResult(null, Collections.emptyList());
        } catch (Exception e) {
            return CodeResult.failedResultByMsgSource("server_error");
        }

        if (hotNews != null) {
            return new CodeResult(CodeResult.Code.Success, hotNews);
        } else {
            return CodeResult.failedResultByMsgSource("get_data_failed");
        }
    }

    @RequestMapping("/newsDetail")
    public Object newsDetail(HttpServletRequest request) {
        HotParams params = (HotParams) request.getAttribute("params");
        if (params == null) {
            return CodeResult.failedResultByMsgSource("params_error");
        }
        User user = (User) request.getAttribute("user");

        HotNews hotNews = null;
        try {
            // Detail lookup for a single news item; a null return is reported as get_data_failed
            // below.
            hotNews = dataService.queryNewsDetail(params);
        } catch (IllegalArgumentException e) {
            return CodeResult.failedResultByMsgSource("params_error");
        } catch (ParamsFeedBackQueryProcessor.ConfigMappingNoDataException e) {
            return CodeResult.successResult(null, Collections.emptyList());
        } catch (Exception e) {
            return CodeResult.failedResultByMsgSource("server_error");
        }

        if (hotNews != null) {
            return new CodeResult(CodeResult.Code.Success, hotNews);
        } else {
            return CodeResult.failedResultByMsgSource("get_data_failed");
        }
    }

    @RequestMapping("/relatedNews")
    public Object relatedNews(HttpServletRequest request) {
        HotParams params = (HotParams) request.getAttribute("params");
        if (params == null) {
            return CodeResult.failedResultByMsgSource("params_error");
        }

        Page<HotNews> hotNews = null;

        try {
            // Same search as hotNews, but only NumberFormatException maps to params_error here;
            // any other IllegalArgumentException falls through to server_error.
            hotNews = dataService.queryHotNewsSearch(params);
        } catch (NumberFormatException e) {
            return CodeResult.failedResultByMsgSource("params_error");
        } catch (ParamsFeedBackQueryProcessor.ConfigMappingNoDataException e) {
            return CodeResult.successResult(null, Collections.EMPTY_LIST);
        } catch (Exception e) {
            return CodeResult.failedResultByMsgSource("server_error");
        }

        if (hotNews != null) {
            // Success is built with successResult and a null message rather than the CodeResult
            // constructor used in hotNews.
            return CodeResult.successResult(null, hotNews);
        } else {
            return CodeResult.failedResultByMsgSource("get_data_failed");
        }

    }

    @RequestMapping("/facet")
    public Object facet(HttpServletRequest request) {
        HotParams params = (HotParams) request.getAttribute("params");
        User user = (User) request.getAttribute("user");

        if (params == null) {
            return CodeResult.failedResultByMsgSource("params_error");
        }

        List<Facet> result = null;
        try {
            // Raw facet buckets from the service are post-processed together with the params and
            // the requesting user before being returned.
            List<Facet> facets = dataService.facet(params);
            FacetResult2Processor processor = new FacetResult2Processor();
            result = processor.processData(params, user, facets);
        } catch (NumberFormatException e) {
            return new CodeResult(CodeResult.Code.Failed, MessageSource.getMsg("params_error"));
        } catch (ParamsFeedBackQueryProcessor.ConfigMappingNoDataException e) {
            return new CodeResult(CodeResult.Code.Success, Collections.EMPTY_LIST);
        } catch (Exception e) {
            return new CodeResult(CodeResult.Code.Failed, e.getMessage());
        }

        // A null processed result is still reported as success with an empty list, so clients
        // never get a failure just for having no facets.
        if (result != null) {
            return new CodeResult(CodeResult.Code.Success, result);
        } else {
            return new CodeResult(CodeResult.Code.Success, Collections.EMPTY_LIST);
        }
    }

    /**
     * 根据热词查询相关文档，返回第一条
     */
    @RequestMapping("/newsDocIdByHotWords")
    public Object newsDocIdByHotWords(HttpServletRequest request) {
        HotParams params = (HotParams) request.getAttribute("params");
        if (params == null) {
            return CodeResult.failedResultByMsgSource("params_error");
        }
        Page<HotNews> hotNews = null;
        try {
            hotNews = dataService.queryHotNewsSearch(params);
        } catch (NumberFormatException e) {
            return new CodeResult(CodeResult.Code.Failed, MessageSource.getMsg("params_error"));
        }
        catch (ParamsFeedBackQueryProcessor.ConfigMappingNoDataException e) {
            return new CodeResult(CodeResult.Code.Success, Collections.EMPTY_LIST);
        } catch (Exception e) {
            return new CodeResult(CodeResult.Code.Failed, MessageSource.getMsg("server_error"));
        }
        // Only the first record of the page is returned; an empty page yields get_data_failed
        // rather than an empty success.
        if (hotNews != null && !hotNews.getRecords().isEmpty()) {
            return new CodeResult(CodeResult.Code.Success, hotNews.getRecords().get(0));
        } else {
            return new CodeResult(CodeResult.Code.Failed, MessageSource.getMsg("get_data_failed"));
        }
    }

    @RequestMapping("/topicEmotionTrend")
    public Object topicEmotionTrend(HttpServletRequest request) {
        HotParams params = (HotParams) request.getAttribute("params");
        if (params == null) {
            return CodeResult.failedResultByMsgSource("params_error");
        }
        try {
            // The same params object is reused for three queries: first size 1 sorted by pubTime
            // descending to get the latest item, then ascending to get the earliest, so the trend
            // range spans the topic's own publication times.
            List<String> sortFields = new ArrayList<>();
            sortFields.add("pubTime desc");
            params.setSortFields(sortFields);
            params.setSize(1);
            //获取话题事件时间维度范围，使用事件发布时间范围作为趋势图时间维度范围
            Page<HotNews> hotNews = dataService.queryHotNewsSearch(params);
            // If the search returns no records, get(0) throws and the catch below reports
            // get_data_failed.
            String toTime = hotNews.getRecords().get(0).getPubTime();
            // Clearing and refilling the same list keeps params pointing at it, so the next query
            // sees only "pubTime asc".
            sortFields.clear();
            sortFields.add("pubTime asc");
            params.setSortFields(sortFields);
            hotNews = dataService.queryHotNewsSearch(params);
            String formTime = hotNews.getRecords().get(0).getPubTime();

            // A value below 24 from computeTimeinterval selects hourly buckets; anything else uses
            // daily buckets. For example, 30 gives "day".
            int interval = DateUtils.computeTimeinterval(formTime, toTime);
            String intervalType = "day";
            if (interval < 24) {
                intervalType = "hour";
            }
            List<FacetTrend> result;
            // params still carries sort "pubTime asc" and size 1 from the range lookups when it
            // reaches queryTopicTrend.
            result = dataService.queryTopicTrend(params, intervalType);

            TopicTrend2Processor processor = new TopicTrend2Processor();
            // The processor receives the same interval type so it can build matching time labels.
            JSONObject processorResult = processor.processData(result, intervalType);

            return new CodeResult(CodeResult.Code.Success, processorResult);
        } catch (Exception e) {
            e.printStackTrace();
            return new CodeResult(CodeResult.Code.Failed, MessageSource.getMsg("get_data_failed"));
        }
    }

    /**
     * 舆论情绪趋势接口
     */
    @RequestMapping("/sentimentTrendUpper")
    public Object sentimentTrendUpper(HttpServletRequest request) {
        HotParams params = (HotParams) request.getAttribute("params");
        if (params == null) {
            return CodeResult.failedResultByMsgSource("params_error");
        }
        try {
            // This endpoint always requests hourly sentiment buckets.
            String intervalType = "hour";
            List<Facet> facets = dataService.querySentimentTrend(params, intervalType);
            TopicTrend2Processor processor = new TopicTrend2Processor();
            JSONObject result = processor.processData(facets);
            return new CodeResult(CodeResult.Code.Success, result);
        } catch (Exception e) {
            e.printStackTrace();
            // The exception message is passed as a message-source key, so the reply text depends
            // on whether that message matches a defined key.
            return CodeResult.failedResultByMsgSource(e.getMessage());
        }
    }

    /**
     * 舆论情绪趋势,按小时统计
     */
    @RequestMapping("/sentimentTrend")
    public Object sentimentTrendByHour(HttpServletRequest request) {
        HotParams params = (HotParams) request.getAttribute("params");
        if (params == null) {
            return CodeResult.failedResultByMsgSource("params_error");
        }
        try {
            String intervalType = "hour";
            List<Facet> facets = dataService.querySentimentTrend(params, intervalType);
            // TreeMap orders the buckets by epoch milliseconds ascending, so the JSON result comes
            // out in time order regardless of the facet order.
            Map<Long, Long> result = new TreeMap<>();
            for (Facet bean : facets) {
                // Each bucket name is parsed in the "yyyy-MM-dd HH" pattern to the start of that
                // hour in the JVM default time zone. If two names parse to the same instant, the
                // later bucket's count overwrites the earlier one.
                result.put(((SimpleDateFormat) dateFormatByHour.clone()).parse(bean.getName()).getTime(), bean.getCount());
            }
            // The result is set after construction instead of passed to the constructor; the map
            // itself is the payload.
            CodeResult codeResult = new CodeResult(CodeResult.Code.Success);
            codeResult.setResult(result);
            return codeResult;
        } catch (Exception e) {
            // Any query or ParseException failure is reported only as get_data_failed; the stack
            // trace goes to standard error, not the logger.
            e.printStackTrace();
            return new CodeResult(CodeResult.Code.Failed, MessageSource.getMsg("get_data_failed"));
        }
    }

    /**
     * 舆论情绪趋势,按天统计
     */
    @RequestMapping("/sentimentTrendByDay")
    public Object sentimentTrendByDay(HttpServletRequest request) {
        HotParams params = (HotParams) request.getAttribute("params");
        if (params == null) {
            return CodeResult.failedResultByMsgSource("params_error");
        }
        try {
            // Requests daily sentiment buckets from the service.
            String intervalType = "day";
            List<Facet> facets = dataService.querySentimentTrend(params, intervalType);
            Map<Long, Long> result = new TreeMap<>();
            for (Facet bean : facets) {
                // Names are parsed with the same hour pattern as the hourly endpoint, so each day
                // bucket name must also contain an hour part. Otherwise parse throws and the
                // request ends in get_data_failed.
                result.put(((SimpleDateFormat) dateFormatByHour.clone()).parse(bean.getName()).getTime(), bean.getCount());
            }
            // Same response shape as the hourly endpoint: an ordered map from epoch milliseconds
            // to count.
            CodeResult codeResult = new CodeResult(CodeResult.Code.Success);
            codeResult.setResult(result);
            return codeResult;
        } catch (Exception e) {
            e.printStackTrace();
            return new CodeResult(CodeResult.Code.Failed, MessageSource.getMsg("get_data_failed"));
        }
    }

}
