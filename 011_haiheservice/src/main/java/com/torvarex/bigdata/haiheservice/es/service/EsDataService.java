/*
 * Exposes the service's search queries as Spring service methods. Each method wraps the request
 * params in a ParamsFeedBackQueryProcessor and lets FeedbackQueryBuilderManager apply its global
 * processing to build an EsFeedbackQuery. It then logs that query as JSON and hands it to one
 * EsOpenSearchApi call, which returns pages, a single record, facets or histograms. The class
 * holds no state beyond its logger.
 */
package com.torvarex.bigdata.haiheservice.es.service;

import com.alibaba.fastjson.JSON;
import com.torvarex.bigdata.haiheservice.EsFeedbackQuery;
import com.torvarex.bigdata.haiheservice.FeedbackQueryBuilderManager;
import com.torvarex.bigdata.haiheservice.ParamsFeedBackQueryProcessor;
import com.torvarex.bigdata.haiheservice.bean.Facet;
import com.torvarex.bigdata.haiheservice.bean.FacetResult;
import com.torvarex.bigdata.haiheservice.bean.FacetTrend;
import com.torvarex.bigdata.haiheservice.bean.HotEvent;
import com.torvarex.bigdata.haiheservice.bean.HotNews;
import com.torvarex.bigdata.haiheservice.bean.Page;
import com.torvarex.bigdata.haiheservice.es.EsOpenSearchApi;
import com.torvarex.bigdata.haiheservice.pojo.HotParams;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.stereotype.Service;

@Service
public class EsDataService {
    private static Logger logger = LogManager.getLogger(EsDataService.class);


    /**
     * Exceptions from query building or from the search call pass straight to the caller.
     */
    public Page<HotEvent> queryHotEvent(HotParams params) throws Exception{

        ParamsFeedBackQueryProcessor processor = new ParamsFeedBackQueryProcessor(params);
        EsFeedbackQuery query = FeedbackQueryBuilderManager.processWithGlobalProceesor(processor);
        logger.info("query=" + JSON.toJSONString(query));
        return EsOpenSearchApi.getHotEvent(query);
    }

    /**
     * Returns hot news by cluster through getHotNews; queryHotNewsSearch differs only in calling
     * getHotNewsSearch.
     */
    public Page<HotNews> queryHotNewsCluster(HotParams params) throws Exception{

        ParamsFeedBackQueryProcessor processor = new ParamsFeedBackQueryProcessor(params);
        EsFeedbackQuery query = FeedbackQueryBuilderManager.processWithGlobalProceesor(processor);
        logger.info("query=" + JSON.toJSONString(query));
        return EsOpenSearchApi.getHotNews(query);
    }

    public Page<HotNews> queryHotNewsSearch(HotParams params) throws Exception{

        ParamsFeedBackQueryProcessor processor = new ParamsFeedBackQueryProcessor(params);
        EsFeedbackQuery query = FeedbackQueryBuilderManager.processWithGlobalProceesor(processor);
        logger.info("query=" + JSON.toJSONString(query));
        return EsOpenSearchApi.getHotNewsSearch(query);
    }


    /**
     * Returns whatever getNewsDetail yields for the built query; no paging is set here.
     */
    public HotNews queryNewsDetail(HotParams params) throws Exception{
        ParamsFeedBackQueryProcessor processor = new ParamsFeedBackQueryProcessor(params);

        EsFeedbackQuery query = FeedbackQueryBuilderManager.processWithGlobalProceesor(processor);

        logger.info("query=" + JSON.toJSONString(query));
        return EsOpenSearchApi.getNewsDetail(query);
    }

    public List<FacetTrend> queryTopicTrend(HotParams params,String intervalType) throws Exception{
        ParamsFeedBackQueryProcessor processor = new ParamsFeedBackQueryProcessor(params);

        EsFeedbackQuery query = FeedbackQueryBuilderManager.processWithGlobalProceesor(processor);

        logger.info("query=" + JSON.toJSONString(query));

        // Buckets are keyed on the publication time string, and each bucket also carries an
        // emotionScore metric.
        String field = "pubTimeStr";
        String metric = "emotionScore";

        // intervalType is passed through unchanged and sets the bucket width.
        return EsOpenSearchApi.histogram(query,intervalType, field,metric);
    }

    /**
     * Uses the same time field as queryTopicTrend but no metric, so buckets come back as plain
     * Facet counts.
     */
    public List<Facet> querySentimentTrend(HotParams params,String intervalType) throws Exception{
        ParamsFeedBackQueryProcessor processor = new ParamsFeedBackQueryProcessor(params);

        EsFeedbackQuery query = FeedbackQueryBuilderManager.processWithGlobalProceesor(processor);

        logger.info("query=" + JSON.toJSONString(query));

        String field = "pubTimeStr";

        return EsOpenSearchApi.dateHistogram(query,intervalType,field);
    }

    /**
     * The buckets are Facet objects, which are FacetResults too, so callers may read the list as
     * either.
     */
    @SuppressWarnings("unchecked")
    public <T extends FacetResult> List<T> facet(HotParams params) throws Exception{
        ParamsFeedBackQueryProcessor processor = new ParamsFeedBackQueryProcessor(params);

        EsFeedbackQuery query = FeedbackQueryBuilderManager.processWithGlobalProceesor(processor);

        logger.info("query=" + JSON.toJSONString(query));

        List<Facet> result = EsOpenSearchApi.facet(query);

        // The cast is unchecked, so the elements stay Facet instances whatever T the caller picks.
        return (List<T>) result;
    }

    /**
     * Number of documents matching the params, read from a search of one record.
     */
    public Integer statisticNews(HotParams params) throws Exception{
        ParamsFeedBackQueryProcessor processor = new ParamsFeedBackQueryProcessor(params);

        EsFeedbackQuery query = FeedbackQueryBuilderManager.processWithGlobalProceesor(processor);
        // Paging is set after the global processing, so it overrides any page index or size the
        // params supplied.
        query.setPageIndex(1);
        query.setPageSize(1);

        logger.info("query=" + JSON.toJSONString(query));

        Page<HotNews> result = EsOpenSearchApi.getHotNewsSearch(query);

        // The total count is read from the page, not from the one record fetched.
        return result.getTotalCount();
    }

    /**
     * Uses the four-argument dateHistogram with daily buckets and a null metric; that overload
     * returns FacetTrend points.
     */
    public List<FacetTrend> dateHistogram(HotParams params) throws Exception{
        ParamsFeedBackQueryProcessor processor = new ParamsFeedBackQueryProcessor(params);

        EsFeedbackQuery query = FeedbackQueryBuilderManager.processWithGlobalProceesor(processor);

        logger.info("query=" + JSON.toJSONString(query));

        String field = "pubTimeStr";

        return EsOpenSearchApi.dateHistogram(query,"day",field,null);
    }

    /**
     * Calls the three-argument dateHistogram with daily buckets on pubTimeStr and returns Facet
     * counts.
     */
    public List<Facet> histogram(HotParams params) throws Exception{
        ParamsFeedBackQueryProcessor processor = new ParamsFeedBackQueryProcessor(params);

        EsFeedbackQuery query = FeedbackQueryBuilderManager.processWithGlobalProceesor(processor);

        logger.info("query=" + JSON.toJSONString(query));

        String field = "pubTimeStr";

        return EsOpenSearchApi.dateHistogram(query,"day",field);
    }


}
