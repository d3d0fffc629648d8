/*
 * Exposes three HTTP lookups under /api/cgtn. Each turns request parameters into a FeedbackQuery,
 * sends it as JSON to the configured baseSearch.do service through HttpRequestProcessor, and wraps
 * the parsed answer in a CodeResult. hotEvent and hotNews share buildHotQuery, which fills
 * geography, time range, channel topics and paging and may change the params object it receives;
 * they then add a fixed product id and content filters. detail instead looks up one document by id
 * or URL hash. A null parse result is reported as a data failure, bad input as a parameter error.
 */
package com.torvarex.bigdata.haiheservice.cgtn.controller;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torvarex.bigdata.haiheservice.AliMappingConfig;
import com.torvarex.bigdata.haiheservice.CodeResult;
import com.torvarex.bigdata.haiheservice.ConfigureUtils;
import com.torvarex.bigdata.haiheservice.HttpRequestProcessor;
import com.torvarex.bigdata.haiheservice.HttpRequestSource;
import com.torvarex.bigdata.haiheservice.cgtn.HotEventDataParser;
import com.torvarex.bigdata.haiheservice.cgtn.HotNewsDataParser;
import com.torvarex.bigdata.haiheservice.cgtn.NewDetailParser;
import com.torvarex.bigdata.haiheservice.cgtn.bean.HotEvent;
import com.torvarex.bigdata.haiheservice.cgtn.bean.HotNews;
import com.torvarex.bigdata.haiheservice.cgtn.pojo.HotNewsParams;
import com.torvarex.bigdata.haiheservice.cgtn.pojo.HotParams;
import com.torvarex.bigdata.haiheservice.i18n.MessageSource;
import com.torvarex.bigdata.haiheservice.xz.AliDataFilterManager;
import com.taobao.kelude.aps.feedback.model.FeedbackQuery;
import com.taobao.kelude.common.util.Md5Utils;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/api/cgtn")
public class HotEventController {

    private static Logger logger = LogManager.getLogger(HotEventController.class);

    /**
     * Returns hot events keyed by the place name, or by the fixed country label when the level is
     * COUNTRY.
     */
    @RequestMapping("/hotEvent")
    public Object queryHotEvents(@Valid HotParams params, BindingResult result) {
        if (result.getErrorCount() > 0) {
            return new CodeResult(CodeResult.Code.Failed, MessageSource.getMsg("params_error"));
        }
        FeedbackQuery query;
        try {
            query = buildHotQuery(params);
            // A null query means the place or channel has no topic mapping; this is answered as
            // success with an empty list rather than an error.
            if (query == null) {
                JSONObject res = new JSONObject();
                // geoLevel is read after buildHotQuery, which sets it to COUNTRY when geoName is
                // empty, so that case is keyed by the country label.
                res.put("COUNTRY".equals(params.getGeoLevel()) ? "中国" : params.getGeoName(), Collections.EMPTY_LIST);
                return new CodeResult(CodeResult.Code.Success, res);
            }

        } catch (Exception e) {
            // An invalid level, reversed dates or a bad event id arrive here as
            // IllegalArgumentException, and its message is returned.
            return new CodeResult(CodeResult.Code.Failed, e.getMessage());
        }

        query.setProductId(51644);

        //设置过滤
        List<String> filterList = AliDataFilterManager.getInstance().getContentFilterStrList();
        // Content filters are joined with AND as the separator into one exclusion string; with no
        // filters the query has no exclusion.
        if (filterList.size() > 0) {
            query.setContentNotContains(StringUtils.join(filterList, "AND"));
        }

        logger.info("hotEventQuery=" + query.getTsearchQueryString());
        // The parser gets the media category, which buildHotQuery has already defaulted to WEB
        // when it was empty.
        HttpRequestProcessor<String, List<HotEvent>> httpRequestProcessor =
                new HttpRequestProcessor<>(
                        new HttpRequestSource(ConfigureUtils.chinamcloudurl + "baseSearch.do", JSON.toJSONString(query)),
                        new HotEventDataParser(params.getMediaCat()));

        // A null result from the processor is reported as get_data_failed; an empty list is still
        // a success.
        List<HotEvent> hotEvents = httpRequestProcessor.processRequest();
        if (hotEvents != null) {
            JSONObject res = new JSONObject();
            res.put("COUNTRY".equals(params.getGeoLevel()) ? "中国" : params.getGeoName(), hotEvents);
            CodeResult codeResult = new CodeResult(CodeResult.Code.Success);
            codeResult.setResult(res);
            return codeResult;

        }
        return new CodeResult(CodeResult.Code.Failed, MessageSource.getMsg("get_data_failed"));
    }

    /**
     * Same flow as queryHotEvents, but it passes HotNewsParams so buildHotQuery filters by cluster
     * id instead of sorting, and it returns the list without a place key.
     */
    @RequestMapping("/hotNews")
    public Object hotNews(@Valid HotNewsParams params, BindingResult result) {
        if (result.getErrorCount() > 0) {
            return new CodeResult(CodeResult.Code.Failed, MessageSource.getMsg("params_error"));
        }
        FeedbackQuery query;
        try {
            query = buildHotQuery(params);
            if (query == null) {
                JSONObject res = new JSONObject();
                res.put("COUNTRY".equals(params.getGeoLevel()) ? "中国" : params.getGeoName(), Collections.EMPTY_LIST);
                return new CodeResult(CodeResult.Code.Success, res);
            }
        } catch (Exception e) {
            return new CodeResult(CodeResult.Code.Failed, e.getMessage());
        }

        query.setProductId(51644);
        // Word cutting is turned off for the news and detail queries; the hot-event query leaves
        // it unset.
        query.setWordCut(0);

        //设置过滤
        List<String> filterList = AliDataFilterManager.getInstance().getContentFilterStrList();
        if (filterList.size() > 0) {
            query.setContentNotContains(StringUtils.join(filterList, "AND"));
        }

        logger.info("hotNewsQuery=" + query.getTsearchQueryString());

        HttpRequestProcessor<String, List<HotNews>> httpRequestProcessor =
                new HttpRequestProcessor<>(
                        new HttpRequestSource(ConfigureUtils.chinamcloudurl + "baseSearch.do",
                                JSON.toJSONString(query)), new HotNewsDataParser());

        List<HotNews> hotNews = httpRequestProcessor.processRequest();
        if (hotNews != null) {
            CodeResult codeResult = new CodeResult(CodeResult.Code.Success);
            codeResult.setResult(hotNews);
            return codeResult;
        }
        return new CodeResult(CodeResult.Code.Failed, MessageSource.getMsg("get_data_failed"));
    }

    /**
     * 详情
     */
    @RequestMapping("/detail")
    public Object queryDetail(HttpServletRequest request) {
        // Only the presence of access_token is checked; its value is not used further in this
        // method.
        String token = request.getParameter("access_token");
        if (StringUtils.isEmpty(token)) {
            return new CodeResult(CodeResult.Code.Failed, MessageSource.getMsg("params_error"));
        }

        String docId = request.getParameter("docId");
        String url = request.getParameter("url");

        FeedbackQuery query = null;

        // docId takes precedence and url is used only when docId is empty; with neither, the
        // request fails as params_error.
        if (!StringUtils.isEmpty(docId)) {
            query = new FeedbackQuery();
            // A non-numeric docId makes Long.valueOf throw NumberFormatException, which propagates
            // out of this method.
            query.setId(Long.valueOf(docId));
        } else if (!StringUtils.isEmpty(url)) {
            query = new FeedbackQuery();
            try {

                // The document is looked up by the MD5 of the URL's UTF-8 bytes; the encoding
                // exception clears the query, so the request ends as params_error.
                query.setUrlMd5(Md5Utils.encode(url.getBytes("UTF-8")));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                query = null;
            }
        }

        if (query != null) {
            query.setWordCut(0);


            HttpRequestProcessor<String, HotNews> httpRequestProcessor =
                    new HttpRequestProcessor<>(new HttpRequestSource(ConfigureUtils.chinamcloudurl + "baseSearch.do",
                            JSON.toJSONString(query)), new NewDetailParser());

            HotNews hotnew = httpRequestProcessor.processRequest();
            if (hotnew != null)
                return new CodeResult(CodeResult.Code.Success, hotnew);
            return new CodeResult(CodeResult.Code.Failed, MessageSource.getMsg("get_data_failed"));
        } else {
            return new CodeResult(CodeResult.Code.Failed, MessageSource.getMsg("params_error"));
        }
    }

    /**
     * Builds the shared search query. It returns null when the province or channel has no mapping,
     * and throws IllegalArgumentException for an unknown level, fromDt after toDt, or an
     * unparsable event id. It also writes defaults back into params, which the callers then read.
     */
    private FeedbackQuery buildHotQuery(HotParams params) {
        String level = params.getGeoLevel();
        String name = params.getGeoName();

        FeedbackQuery query = new FeedbackQuery();

        if (StringUtils.isEmpty(params.getMediaCat())) {
            params.setMediaCat("WEB");
        }

        // An empty place name forces country level, whatever level was requested.
        if (StringUtils.isEmpty(name)) {
            level = "COUNTRY";
            params.setGeoLevel(level);
        }

        //设置级别
        if ("CITY".equals(level)) {
            // A city is matched by its name as a crawler keyword, while a province must map to a
            // monitor topic id.
            List<String> crawlerKeywordList = new ArrayList<>();
            crawlerKeywordList.add(name);
            query.setCrawlerKeywordList(crawlerKeywordList);
        } else if ("PROVINCE".equals(level)) {
            Integer topicId = AliMappingConfig.getInstance().findMonitorTopicIdByName(name);
            if (topicId == null) {
                return null;
            }
            query.setMonitorTopicId(topicId);
        } else if (!"COUNTRY".equals(level)) {
            throw new IllegalArgumentException(MessageSource.getMsg("params_error"));
        }

        //设置时间范围
        Date dtbegin = params.getFromDt();
        Date dtend = params.getToDt();

        // The time range applies only when both ends are given; a single bound is ignored.
        if (dtbegin != null && dtend != null) {

            if (dtbegin.after(dtend)) {
                throw new IllegalArgumentException(MessageSource.getMsg("params_error"));
            }
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            query.setPubTimeBegin(sdf.format(params.getFromDt()));
            logger.info("setPubTimeBegin=" + sdf.format(params.getFromDt()));
            query.setPubTimeEnd(sdf.format(params.getToDt()));
            logger.info("setPubTimeEnd=" + sdf.format(params.getToDt()));
        }

        //设置channel
        String mediaCat = params.getMediaCat();
        logger.info("mediaCat=" + mediaCat);

        // The channel is resolved to spider topic ids under the cgtn key; a missing mapping yields
        // null and so an empty success in the callers.
        List<Integer> spiderTopicIds = AliMappingConfig.getInstance().findSpiderTopicIdByName("cgtn", mediaCat);
        logger.info("spiderTopicIds=" + spiderTopicIds);
        if (spiderTopicIds == null) {
            return null;
        }

        query.setSpiderTopicIds(spiderTopicIds);


        // size and offset pass straight through as page size and page index.
        query.setPageSize(params.getSize());
        query.setPageIndex(params.getOffset());

        // HotNewsParams is a subtype of HotParams; for it the query is limited to one cluster, and
        // a null or non-numeric eventId becomes a parameter error.
        if (params instanceof HotNewsParams) {
            Long eventId = null;
            try {
                eventId = Long.valueOf(((HotNewsParams) params).getEventId());
            } catch (Exception e) {
                throw new IllegalArgumentException(MessageSource.getMsg("params_error"));
            }
            query.setClusterId(eventId);
        } else {
            // Hot-event queries set cluster flag 0 and sort by points_count descending.
            query.setClusterFlag(0);

            //排序
            List<String> sortingMethodList = new ArrayList<>();
            sortingMethodList.add("points_count desc");
            query.setSortingMethods(sortingMethodList);
        }
        return query;
    }
}
