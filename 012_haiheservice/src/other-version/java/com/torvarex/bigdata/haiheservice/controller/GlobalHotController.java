/*
 * Serves the global hot-news endpoints under /global. Each handler builds a HotParams or
 * MapParams, or reuses the incoming params object, stamps it with the fixed product id and often
 * the single-entry spider topic list, and returns a ModelAndView naming an internal .do path with
 * those params as its "params" attribute, so the queries run outside this class. gethotNews is the
 * exception: it calls the data service directly, splitting a long tbNickname list into chunks of
 * 20 names and merging the page totals. Besides the injected data service, calls share only the
 * static configuration fields.
 */
package com.torvarex.bigdata.haiheservice.controller;

import com.torvarex.bigdata.haiheservice.CodeResult;
import com.torvarex.bigdata.haiheservice.ParamsFeedBackQueryProcessor;
import com.torvarex.bigdata.haiheservice.annotation.LoginAuth;
import com.torvarex.bigdata.haiheservice.bean.HotNews;
import com.torvarex.bigdata.haiheservice.bean.Page;
import com.torvarex.bigdata.haiheservice.bean.User;
import com.torvarex.bigdata.haiheservice.i18n.MessageSource;
import com.torvarex.bigdata.haiheservice.pojo.GlobalHotEventParams;
import com.torvarex.bigdata.haiheservice.pojo.HotNewsDetailParams;
import com.torvarex.bigdata.haiheservice.pojo.HotParams;
import com.torvarex.bigdata.haiheservice.pojo.MapParams;
import com.torvarex.bigdata.haiheservice.pojo.RelatedNewsDocIdParams;
import com.torvarex.bigdata.haiheservice.pojo.RelatedNewsParams;
import com.torvarex.bigdata.haiheservice.service.IQueryDataService;
import com.torvarex.bigdata.haiheservice.util.DateUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.http.MediaType;
import org.springframework.validation.BindingResult;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.servlet.ModelAndView;

/**
 * 全网热点
 */
@RequestMapping(value = "/global")
@RestController
@LoginAuth(privileges = "001001")
public class GlobalHotController {

    private static Logger logger = org.apache.logging.log4j.LogManager.getLogger(GlobalHotController.class);

    /**
     * Largest number of nicknames sent in one query by gethotNews.
     */
    private final static int denominator = 20;
    private final static int productId = 53691;
    private final static String sourceIdentifier = "28932";
    /**
     * Filled once by the static block with a single topic id, and the same list is set on each
     * params object that filters by spider topic.
     */
    private final static List<Integer> spiderTopicIds = new ArrayList<>();

    static {
        spiderTopicIds.add(28932);
    }

    /**
     * Used only by gethotNews; the other handlers leave querying to the paths they name.
     */
    @Autowired
    @Qualifier("alidataservice")
    private IQueryDataService dataService;

    /**
     * 获取情感-来源分布
     *
     * @param request
     * @return
     */
    @RequestMapping(value = "/getSenSourceFacet", method = RequestMethod.POST)
    public Object getSentimentSourceFacet(HttpServletRequest request) {

        HotParams params = new HotParams();
        User user = (User) request.getAttribute("user");
        // Facets on tb_nickname within the spider topics; the request body is not read.
        params.setFacetField("tb_nickname");
        params.setProductId(productId);
        params.setSpiderTopicIds(spiderTopicIds);
        ModelAndView view = new ModelAndView("/basic/facet.do");
        view.addObject("params", params);
        return view;
    }

    /**
     * 获取关键词
     *
     * @return
     */
    @RequestMapping(value = "/getHotWords", method = RequestMethod.POST)
    public Object getHotWords() {
        MapParams params = new MapParams();
        params.setProductId(productId);
        // Passes source type "1" and the fixed source identifier along with the product id to
        // /basic/xzHotWords.do; no request body is read.
        params.setSourceType("1");
        params.setSourceIdentifier(sourceIdentifier);
        ModelAndView modelAndView = new ModelAndView("/basic/xzHotWords.do");
        modelAndView.addObject("params", params);
        return modelAndView;
    }

    /**
     * 获取情感分布
     *
     * @param request
     * @return
     */
    @RequestMapping(value = "/getEmotionTendency", method = RequestMethod.POST)
    public Object getEmotionTendency(HttpServletRequest request) {

        User user = (User) request.getAttribute("user");
        HotParams params = new HotParams();
        params.setProductId(productId);
        params.setSpiderTopicIds(spiderTopicIds);
        // Facet on emotion_tendency within the spider topics, sent to the same facet path as the
        // source facet.
        params.setFacetField("emotion_tendency");
        ModelAndView view = new ModelAndView("/basic/facet.do");
        view.addObject("params", params);
        return view;
    }

    /**
     * 获取热点事件
     * 查询聚类信息接口
     *
     * @param params
     * @param bindResult
     * @param request
     * @return
     */
    @RequestMapping(value = "/getHotEvent", method = RequestMethod.POST, consumes = MediaType.APPLICATION_JSON_VALUE)
    public Object getHotEvent(@Valid @RequestBody GlobalHotEventParams params, BindingResult bindResult, HttpServletRequest request) {

        if (bindResult.getErrorCount() > 0) {
            return new CodeResult(CodeResult.Code.Failed, MessageSource.getMsg("params_error"));
        }
        User user = (User) request.getAttribute("user");
        params.setProductId(productId);
        params.setSpiderTopicIds(spiderTopicIds);
        //设置日期查询范围
        Date[] date = DateUtils.computeDatesBackward(1, false);
        params.setFromDt(date[0]);
        params.setToDt(date[1]);
        params.setClusterFlag(0);
        params.setProductId(productId);
        ModelAndView modelAndView = new ModelAndView("/background/hotEvent.do");
        modelAndView.addObject("params", params);
        return modelAndView;
    }

    /**
     * 获取近期新闻
     *
     * @param params
     * @param bindResult
     * @param request
     * @return
     */
    @RequestMapping(value = "/getHotNews", method = RequestMethod.POST, consumes = MediaType.APPLICATION_JSON_VALUE)
    public Object gethotNews(@Valid @RequestBody GlobalHotEventParams params, BindingResult bindResult, HttpServletRequest request) {

        if (bindResult.getErrorCount() > 0) {
            return new CodeResult(CodeResult.Code.Failed, MessageSource.getMsg("params_error"));
        }

        User user = (User) request.getAttribute("user");

        Page<HotNews> hotNews = null;
        try {
            // The request's own params object is reused; product id, spider topics and cluster
            // flag are overwritten before any query.
            params.setProductId(productId);
            params.setSpiderTopicIds(spiderTopicIds);
            params.setClusterFlag(0);
            //判断一下前端传过来的是待分析的数据，还是全量数据
            List<String> tbNickname = params.getTbNickname();
            List<String> subList = null;
            //将tbNickname拆分成多个，放入tbNickNames
            Page<HotNews> subHotNews = new Page<>(null);
            // A non-empty tbNickname list is queried in chunks of denominator names. Example: 45
            // names give div 2 and res 5, so the passes cover indexes 0-19, 20-39 and 40-44.
            if (tbNickname != null && tbNickname.size() > 0) {
                int div = tbNickname.size() / denominator;
                int res = tbNickname.size() % denominator;
                for (int i = 0; i < div + 1; i++) {
                    if (i == div) {
                        subList = tbNickname.subList(denominator * i, denominator * i + res);
                    } else {
                        subList = tbNickname.subList(denominator * i, denominator * (i + 1));
                    }
                    logger.info("subList=" + subList.toString());
                    // Each pass replaces tbNickNames on the same params object, so the chunk
                    // queries run one after another.
                    params.setTbNickNames(subList);
                    subHotNews = dataService.queryHotNews(params);

                    // The first chunk's records make up the returned page; later chunks add only
                    // their counts, not their records.
                    if (i == 0) hotNews = new Page<>(subHotNews.getRecords());

                    // Total counts and page counts of each chunk are added onto the merged page.
                    hotNews.setTotalCount(hotNews.getTotalCount() + subHotNews.getTotalCount());
                    hotNews.setPageSize(hotNews.getPageSize());
                    hotNews.setTotalPages(hotNews.getTotalPages() + subHotNews.getTotalPages());
                }
            } else {
                hotNews = dataService.queryHotNews(params);
            }
        } catch (NumberFormatException e) {
            // A NumberFormatException raised during the query becomes params_error.
            return new CodeResult(CodeResult.Code.Failed, MessageSource.getMsg("params_error"));
        } catch (ParamsFeedBackQueryProcessor.ConfigMappingNoDataException e) {
            // ConfigMappingNoDataException is answered as an empty successful result instead of an
            // error.
            return new CodeResult(CodeResult.Code.Success, Collections.emptyList());
        } catch (Exception e) {
            // Any other failure is logged and becomes server_error; it is not rethrown.
            logger.error("queryHotNews failed", e);
            return new CodeResult(CodeResult.Code.Failed, MessageSource.getMsg("server_error"));
        }
        // hotNews is null here only when the unchunked query returned null, because the chunk loop
        // always runs its i == 0 pass.
        if (hotNews != null)
            return new CodeResult(CodeResult.Code.Success, hotNews);
        else
            return new CodeResult(CodeResult.Code.Failed, MessageSource.getMsg("get_data_failed"));
    }

    /**
     * 获取新闻详情
     *
     * @param params
     * @param bindResult
     * @param request
     * @return
     */
    @CrossOrigin(origins = "*", maxAge = 3600)
    @RequestMapping(value = "/getNewsDetail", method = RequestMethod.POST, consumes = MediaType.APPLICATION_JSON_VALUE)
    public Object getNewsDetail(@Valid @RequestBody HotNewsDetailParams params, BindingResult bindResult, HttpServletRequest request) {

        if (bindResult.hasErrors()) {
            return new CodeResult(CodeResult.Code.Failed, MessageSource.getMsg("params_error"));
        }
        User user = (User) request.getAttribute("user");
        HotParams hotParams = new HotParams();
        hotParams.setProductId(productId);
        try {
            // Same docId rule as the other detail endpoint: a value that is not a long returns
            // params_error.
            hotParams.setId(Long.valueOf(params.getDocId()));
        } catch (NumberFormatException e) {
            return CodeResult.failedResultByMsgSource("params_error");
        }
        ModelAndView view = new ModelAndView("/background/newsDetail.do");
        hotParams.setProductId(productId);
        view.addObject("params", hotParams);
        view.addObject("user", user);

        return view;
    }

    /**
     * Builds a paged query for the cluster's news and hands it to /background/news.do without
     * reading the user.
     */
    @RequestMapping(value = "/relatedNews", method = RequestMethod.POST, consumes = MediaType.APPLICATION_JSON_VALUE)
    public Object relatedNew(@RequestBody @Validated RelatedNewsParams params, BindingResult result, HttpServletRequest request) {

        if (result.hasErrors()) return CodeResult.failedResultByMsgSource("params_error");
        HotParams hotParams = new HotParams();
        hotParams.setClusterId(params.getClusterId());
        hotParams.setProductId(productId);
        hotParams.setPage(params.getPage());
        hotParams.setSize(params.getSize());
        ModelAndView modelAndView = new ModelAndView("/background/news.do");
        modelAndView.addObject("params", hotParams);

        return modelAndView;
    }

    /**
     * 查询专题新闻的情感倾向信息
     *
     * @param params
     * @return
     */
    @RequestMapping(value = "/getTopicEmotionTrend", method = RequestMethod.POST, consumes = MediaType.APPLICATION_JSON_VALUE)
    public Object getTopicEmotionTrend(@Valid @RequestBody RelatedNewsParams params, BindingResult bindResult, HttpServletRequest request) {

        if (bindResult.getErrorCount() > 0) {
            return new CodeResult(CodeResult.Code.Failed, MessageSource.getMsg("params_error"));
        }

        User user = (User) request.getAttribute("user");
        HotParams hotParams = new HotParams();
        hotParams.setProductId(productId);
        hotParams.setClusterId(params.getClusterId());
        List<String> sortFields = new ArrayList<>();
        // Requests page 1 with size 500, sorted by pubTime descending.
        sortFields.add("pubTime desc");
        hotParams.setSortFields(sortFields);
        hotParams.setPage(1);
        hotParams.setSize(500);

        ModelAndView view = new ModelAndView("/basic/topicEmotionTrend.do");
        view.addObject("params", hotParams);
        return view;
    }

    /**
     * 根据关键字信息获取新闻docid
     *
     * @param params
     * @return
     */
    @RequestMapping(value = "/getNewsDocIdByHotWords", method = RequestMethod.POST)
    public Object getNewsDocIdByHotWords(@Valid @RequestBody RelatedNewsDocIdParams params, BindingResult bindResult) {

        if (bindResult.hasErrors()) return CodeResult.failedResultByMsgSource("params_error");

        HotParams hotParams = new HotParams();
        // Filters by the keyword list and spider topics, newest first; no page or size is set, so
        // whatever HotParams holds by default applies.
        hotParams.setSummaryKeywordList(params.getSummaryKeywordList());
        hotParams.setProductId(productId);
        hotParams.setSpiderTopicIds(spiderTopicIds);
        List<String> sortFields = new ArrayList<>();
        sortFields.add("pubTime desc");
        hotParams.setSortFields(sortFields);

        ModelAndView view = new ModelAndView("/basic/newsDocIdByHotWords.do");
        view.addObject("params", hotParams);
        return view;
    }

}
