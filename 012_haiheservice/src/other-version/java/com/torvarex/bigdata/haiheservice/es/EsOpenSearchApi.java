/*
 * Static entry point for news, event, facet and histogram searches against the configured index
 * and type. Each method passes the FeedbackQuery and an EXEC mode to EsBaseApi, then converts the
 * raw result into beans with a matching parser. The paged methods copy total count, page size and
 * total pages from the EsPagedResult onto the Page they return. The index, type and es_on flag are
 * read from EsConfig once, when the class loads.
 */
package com.torvarex.bigdata.haiheservice.es;

import com.torvarex.bigdata.haiheservice.bean.Facet;
import com.torvarex.bigdata.haiheservice.bean.HotEvent;
import com.torvarex.bigdata.haiheservice.bean.HotNews;
import com.torvarex.bigdata.haiheservice.bean.Page;
import com.torvarex.bigdata.haiheservice.bean.TopicTrend;
import com.torvarex.bigdata.haiheservice.es.parser.FacetDataParser;
import com.torvarex.bigdata.haiheservice.es.parser.HotEventDataParser;
import com.torvarex.bigdata.haiheservice.es.parser.HotNewsDataParser;
import com.torvarex.bigdata.haiheservice.es.parser.NewsDetailParser;
import com.torvarex.bigdata.haiheservice.es.parser.TopicTrendParser;
import com.taobao.kelude.aps.feedback.model.FeedbackQuery;

import java.util.List;

import org.elasticsearch.client.transport.TransportClient;

public class EsOpenSearchApi {

    /**
     * The client stays null unless es_on is "on". In that case EsUtils is never loaded, so no
     * cluster connection is attempted, and null is what gets passed to EsBaseApi.
     */
    private static TransportClient client = null;
    private static String indexName = EsConfig.getConf().getIndexName();
    private static String typeName = EsConfig.getConf().getTypeName();
    private static String es_on=EsConfig.getConf().getFlag();
    /**
     * This value is passed to EsBaseApi alongside the query to choose the kind of search it runs.
     */
    enum EXEC{
    	other,event,news,facet,dateHistogram,histogram,topicHistogram
    }
    /**
     * Only DAY and HOUR are ever chosen in this class.
     */
    enum INTERVAL{
    	MONTH,
    	DAY,
    	HOUR,
    	MINUTE
    }
    
    static{
    	if("on".equals(es_on)){
    		client = EsUtils.getClient();
    	}
    }
    
    public static Page<HotEvent> getHotEvent(FeedbackQuery feedBackQuery) {
    	
    	// Searches in event mode, and HotEventDataParser turns the hits into HotEvent beans.
    	EsPagedResult<EsSearchResult> result = EsBaseApi.eventSearcher(client, indexName, typeName, feedBackQuery,EXEC.event);
    	HotEventDataParser processor=new HotEventDataParser();
    	List<HotEvent> events = processor.parseRecords(result.getResult());
    	Page<HotEvent> pager = new Page<>(events);
    	pager.setTotalCount(result.getTotalCount());
    	pager.setPageSize(result.getPageSize());
    	pager.setTotalPages(result.getTotalPages());
        
        return pager;
    }

    public static Page<HotNews> getHotNews(FeedbackQuery feedBackQuery) {
    	// Same path as getHotEvent, but with news mode and the HotNews parser.
    	EsPagedResult<EsSearchResult> result = EsBaseApi.eventSearcher(client, indexName, typeName, feedBackQuery,EXEC.news);
    	HotNewsDataParser processor=new HotNewsDataParser();
    	List<HotNews> news = processor.parseRecords(result.getResult());
    	Page<HotNews> pager=new Page<>(news);
    	pager.setTotalCount(result.getTotalCount());
    	pager.setPageSize(result.getPageSize());
    	pager.setTotalPages(result.getTotalPages());
    	return pager;
    }
    
    public static Page<HotNews> getHotNewsSearch(FeedbackQuery feedBackQuery) {
    	// Uses the plain searcher in other mode, not the event searcher, and still parses the hits
    	// as HotNews.
    	EsPagedResult<EsSearchResult> result = EsBaseApi.searcher(client, indexName, typeName, feedBackQuery,EXEC.other);
    	HotNewsDataParser processor=new HotNewsDataParser();
    	List<HotNews> news = processor.parseRecords(result.getResult());
    	Page<HotNews> pager=new Page<>(news);
    	pager.setTotalCount(result.getTotalCount());
    	pager.setPageSize(result.getPageSize());
    	pager.setTotalPages(result.getTotalPages());
    	return pager;
    }
    
    public static HotNews getNewsDetail(FeedbackQuery feedBackQuery){
    	// This searcher overload takes no mode and returns a single feedback record, which is
    	// parsed into one HotNews.
    	EsApsFeedback result = EsBaseApi.searcher(client, indexName, typeName, feedBackQuery);
    	NewsDetailParser processor=new NewsDetailParser();
    	HotNews hotNews = processor.parseRecords(result);
    	return hotNews;
    }

    public static List<Facet> facet(FeedbackQuery feedBackQuery){
    	// Aggregates in facet mode, and FacetDataParser converts each returned facet field.
    	List<EsApsFacetField> result = EsBaseApi.faceter(client, indexName, typeName,feedBackQuery,EXEC.facet);
    	FacetDataParser processor=new FacetDataParser();
    	List<Facet> facet = processor.parseRecords(result);
    	return facet;
    }
    
    public static List<TopicTrend> histogram(FeedbackQuery feedBackQuery,String timeType,String field,String metric){
    	// The match is exact and case-sensitive, so "day" gives DAY while "Day", "hour", "month"
    	// or null all give HOUR.
    	INTERVAL interval="day".equals(timeType)?INTERVAL.DAY:INTERVAL.HOUR;
    	// Buckets on the given field in topicHistogram mode, and the results are parsed into
    	// TopicTrend beans.
    	List<EsApsFacetField> result = EsBaseApi.histogram(client, indexName, typeName,feedBackQuery,EXEC.topicHistogram,interval,field);
    	TopicTrendParser processor=new TopicTrendParser();
    	List<TopicTrend> facet = processor.parseRecords(result);
    	return facet;
    }

    public static List<Facet> dateHistogram(FeedbackQuery feedBackQuery, String timeType, String field) {
    	INTERVAL interval="day".equals(timeType)?INTERVAL.DAY:INTERVAL.HOUR;
    	// Uses the same day/hour choice, but runs in dateHistogram mode and yields Facet beans
    	// through FacetDataParser.
    	List<EsApsFacetField> result = EsBaseApi.dateHistogram(client, indexName, typeName,feedBackQuery,EXEC.dateHistogram,interval,field);
    	FacetDataParser processor=new FacetDataParser();
    	List<Facet> facet = processor.parseRecords(result);
    	return facet;
	}
}
