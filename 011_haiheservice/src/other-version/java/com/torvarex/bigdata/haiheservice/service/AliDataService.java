/*
 * Registers a Spring service named alidataservice that implements IQueryDataService by sending
 * analysis requests to a remote endpoint and by wrapping paged hot-event and hot-news queries as
 * iterators. Each submit or result method builds a small map and serializes it to JSON with
 * fastjson. It then hands that JSON, with a URL built on the base URL in ConfigureUtils, to
 * HttpRequestSource, and HttpRequestProcessor runs it with a parser that turns the reply into a
 * result bean. The iterator methods change the caller's HotParams page on each fetch, so that
 * object is shared state during iteration.
 */
package com.torvarex.bigdata.haiheservice.service;

import com.alibaba.fastjson.JSON;
import com.torvarex.bigdata.haiheservice.ConfigureUtils;
import com.torvarex.bigdata.haiheservice.HttpRequestProcessor;
import com.torvarex.bigdata.haiheservice.HttpRequestSource;
import com.torvarex.bigdata.haiheservice.bean.AliWeiboAnalysisResult;
import com.torvarex.bigdata.haiheservice.bean.AliWeiboSubmitResult;
import com.torvarex.bigdata.haiheservice.bean.Emotion;
import com.torvarex.bigdata.haiheservice.bean.Facet;
import com.torvarex.bigdata.haiheservice.bean.HotEvent;
import com.torvarex.bigdata.haiheservice.bean.HotNews;
import com.torvarex.bigdata.haiheservice.bean.HotWords;
import com.torvarex.bigdata.haiheservice.bean.Page;
import com.torvarex.bigdata.haiheservice.bean.PageDataIterator;
import com.torvarex.bigdata.haiheservice.bean.SenSourceFacet;
import com.torvarex.bigdata.haiheservice.parser.WeiboResultParser;
import com.torvarex.bigdata.haiheservice.parser.WeiboSubmitParser;
import com.torvarex.bigdata.haiheservice.pojo.HotParams;
import com.torvarex.bigdata.haiheservice.pojo.MapParams;
import com.torvarex.bigdata.haiheservice.pojo.NewsDetailParams;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.stereotype.Service;

@Service("alidataservice")
public class AliDataService implements IQueryDataService {

    private static Logger logger = LogManager.getLogger(AliDataService.class);

    @Override
    public Page<HotEvent> queryHotEvent(HotParams hotParams) throws Exception {
        return null;
    }

    @Override
    public Page<HotNews> queryHotNews(HotParams hotParams) throws Exception {
        return null;
    }

    @Override
    public Page<HotNews> queryHotNewsBase(HotParams hotParams) throws Exception {
        return null;
    }

    @Override
    public HotNews queryNewsDetail(HotParams hotParams) throws Exception {
        return null;
    }

    @Override
    public HotNews queryHotNews(NewsDetailParams detailParams) throws Exception {
        return null;
    }

    @Override
    public List<HotWords> queryHotWords(MapParams params) throws Exception {
        return null;
    }

    @Override
    public List<HotWords> queryXZHotWords(MapParams params) throws Exception {
        return null;
    }

    @Override
    public List<Facet> facet(HotParams bkParams) throws Exception {
        return null;
    }

    @Override
    public AliWeiboSubmitResult submitWeiboAnalysis(String weiboUrl, Integer userId) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("weiboUrl", weiboUrl.replace("https","http"));
        map.put("userId", userId);
        logger.info("submitWeiboAnalysis=" + map.toString());
        // The endpoint name is appended to the base URL with no separator, so the base has to
        // carry any trailing slash; WeiboSubmitParser maps the reply to AliWeiboSubmitResult.
        HttpRequestProcessor<String, AliWeiboSubmitResult> processor = new HttpRequestProcessor<>(new HttpRequestSource(ConfigureUtils.chinamcloudurl+"weiboSubmitAnalysis.do",JSON.toJSONString(map)),new WeiboSubmitParser());
        return processor.processRequest();
    }

    @Override
    public AliWeiboSubmitResult submitWeiboAnalysis(String weiboUrl, Integer userId, Integer productId) {

        // Same as the two-argument version, but it adds productId to the JSON body and calls
        // weiboSubmitAnalysisWithProductId.do.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("weiboUrl", weiboUrl.replace("https","http"));
        map.put("userId", userId);
        map.put("productId", productId);
        logger.info("submitWeiboAnalysis=" + map.toString());
        HttpRequestProcessor<String, AliWeiboSubmitResult> processor = new HttpRequestProcessor<>(new HttpRequestSource(ConfigureUtils.chinamcloudurl+"weiboSubmitAnalysisWithProductId.do",JSON.toJSONString(map)),new WeiboSubmitParser());
        return processor.processRequest();
    }

    @Override
    public AliWeiboAnalysisResult getWeiboAnalysisResult(Integer id) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("id", id);
        logger.info("submitWeiboAnalysis=" + map.toString());

        // Sends only the id and parses the reply into AliWeiboAnalysisResult with
        // WeiboResultParser.
        HttpRequestProcessor<String,AliWeiboAnalysisResult> processor = new HttpRequestProcessor<>(new HttpRequestSource(ConfigureUtils.chinamcloudurl+"getWeiboAnalysisResult.do",JSON.toJSONString(map)),new WeiboResultParser());
        return processor.processRequest();
    }

    @Override
    public List<SenSourceFacet> queryOuterNumber(MapParams params) throws Exception {
        return null;
    }

    @Override
    public List<Emotion> queryEmotion(MapParams params) throws Exception {
        return null;
    }

    @Override
    public Iterator<HotEvent> queryAllHotEvent(HotParams params) throws Exception {
        // The page function sets page x on the caller's params before each query, so after
        // iteration params keeps the last page fetched. An x of 0 or less leaves the previous
        // page, because setPage ignores it. A failed query is logged and hands the iterator null
        // instead of throwing.
        PageDataIterator<HotEvent> iterator = new PageDataIterator<>(x -> {
            params.setPage(x);
            try {
                return queryHotEvent(params);
            }catch (Exception e){
                logger.error(e);
                return null;
            }
        });
        return iterator;
    }

    @Override
    public Iterator<HotNews> queryAllHotNews(HotParams params) throws Exception {
        // Works the same way as queryAllHotEvent, fetching each page through
        // queryHotNews(HotParams).
        PageDataIterator<HotNews> iterator = new PageDataIterator<>(x -> {
            params.setPage(x);
            try {
                return queryHotNews(params);
            }catch (Exception e){
                logger.error(e);
                return null;
            }
        });
        return iterator;
    }
}
