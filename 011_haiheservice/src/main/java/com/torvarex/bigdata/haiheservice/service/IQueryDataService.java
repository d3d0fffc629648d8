/*
 * Declares the home-page query operations: paged and iterator reads of hot events and news, news
 * detail lookups, hot-word, facet, emotion and source-count queries, and Weibo analysis submission
 * and result lookup.
 */
package com.torvarex.bigdata.haiheservice.service;

import com.torvarex.bigdata.haiheservice.bean.AliWeiboAnalysisResult;
import com.torvarex.bigdata.haiheservice.bean.AliWeiboSubmitResult;
import com.torvarex.bigdata.haiheservice.bean.Emotion;
import com.torvarex.bigdata.haiheservice.bean.Facet;
import com.torvarex.bigdata.haiheservice.bean.HotEvent;
import com.torvarex.bigdata.haiheservice.bean.HotNews;
import com.torvarex.bigdata.haiheservice.bean.HotWords;
import com.torvarex.bigdata.haiheservice.bean.Page;
import com.torvarex.bigdata.haiheservice.bean.SenSourceFacet;
import com.torvarex.bigdata.haiheservice.pojo.HotParams;
import com.torvarex.bigdata.haiheservice.pojo.MapParams;
import com.torvarex.bigdata.haiheservice.pojo.NewsDetailParams;

import java.util.Iterator;
import java.util.List;

/**
 * 首页查询数据接口
 *
 */
public interface IQueryDataService {

    Page<HotEvent> queryHotEvent(HotParams params) throws Exception;

    Page<HotNews> queryHotNews(HotParams params) throws Exception;

    /**
     * An overload of queryHotNews that takes NewsDetailParams and returns a single HotNews instead
     * of a Page, so the argument type picks the form of the result.
     */
    HotNews queryHotNews(NewsDetailParams newsDetailParams) throws Exception;

    /**
     * A detail lookup driven by HotParams instead of NewsDetailParams.
     */
    HotNews queryNewsDetail(HotParams params) throws Exception;

    /**
     * 热词查询
     *
     * @param params
     * @return
     * @throws Exception
     */
    List<HotWords> queryHotWords(MapParams params) throws Exception;

    /**
     * 分面查询
     *
     * @param params
     * @return
     * @throws Exception
     */
    List<Facet> facet(HotParams params) throws Exception;

    /**
     * Both submitWeiboAnalysis overloads and getWeiboAnalysisResult declare no checked exceptions,
     * unlike the query methods.
     */
    AliWeiboSubmitResult submitWeiboAnalysis(String queryTem, Integer startCrawType);

    /**
     * The same submission with an extra forcedStopType argument.
     */
    AliWeiboSubmitResult submitWeiboAnalysis(String queryTem, Integer startCrawType, Integer forcedStopType);

    AliWeiboAnalysisResult getWeiboAnalysisResult(Integer taskId);

    List<SenSourceFacet> queryOuterNumber(MapParams mapParams) throws Exception;

    List<HotWords> queryXZHotWords(MapParams mapParams) throws Exception;

    List<Emotion> queryEmotion(MapParams mapParams) throws Exception;

    Page<HotNews> queryHotNewsBase(HotParams params) throws Exception;

    /**
     * The iterator variants take the same HotParams as the paged queries but return an Iterator
     * instead of one Page.
     */
    Iterator<HotEvent> queryAllHotEvent(HotParams params) throws Exception;

    Iterator<HotNews> queryAllHotNews(HotParams params) throws Exception;

}
