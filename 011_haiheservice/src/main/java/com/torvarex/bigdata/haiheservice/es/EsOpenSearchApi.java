/*
 * Static facade that runs Elasticsearch queries through EsBaseApi and turns raw hits or
 * aggregation buckets into service beans with the matching parser. The client, index and type are
 * read once during class initialization, so the first use loads the config and connects, and every
 * method then shares that one client. Paged searches copy the totals from EsPagedResult into a
 * Page, while the facet and histogram methods return the parser output directly. Each method
 * passes a fixed EXEC query kind to EsBaseApi.
 */
package com.torvarex.bigdata.haiheservice.es;

import com.torvarex.bigdata.haiheservice.EsFeedbackQuery;
import com.torvarex.bigdata.haiheservice.bean.Facet;
import com.torvarex.bigdata.haiheservice.bean.FacetTrend;
import com.torvarex.bigdata.haiheservice.bean.HotEvent;
import com.torvarex.bigdata.haiheservice.bean.HotNews;
import com.torvarex.bigdata.haiheservice.bean.Page;
import com.torvarex.bigdata.haiheservice.es.parser.FacetDataParser;
import com.torvarex.bigdata.haiheservice.es.parser.HotEventDataParser;
import com.torvarex.bigdata.haiheservice.es.parser.HotNewsDataParser;
import com.torvarex.bigdata.haiheservice.es.parser.NewsDetailParser;
import com.torvarex.bigdata.haiheservice.es.parser.TopicTrendParser;

import java.util.List;

import org.elasticsearch.client.transport.TransportClient;

public class EsOpenSearchApi {

    /**
     * Created during class initialization, so a connection failure surfaces as
     * ExceptionInInitializerError on first use, and as NoClassDefFoundError on any later use.
     */
    private static TransportClient client = ElasticSearchClientFactory.getClient();

    private static String indexName = EsConfig.getConf().getIndexName();

    private static String typeName = EsConfig.getConf().getTypeName();

    /**
     * 查询种类
     */
    enum EXEC {
        /**
         * The methods below pass event, news, other, facet, topicHistogram or dateHistogram, one
         * fixed value each.
         */
        other, event, news,facet,dateHistogram,histogram,topicHistogram
    }

    /**
     * 统计间隔
     */
    enum INTERVAL{
        /**
         * The methods below only ever produce DAY or HOUR.
         */
        MONTH, DAY, HOUR, MINUTE;
    }

    public static Page<HotEvent> getHotEvent(EsFeedbackQuery feedBackQuery) {
        //调用es接口获取查询结果
        EsPagedResult<EsSearchResult> result = EsBaseApi.eventSearcher(client, indexName, typeName, feedBackQuery, EXEC.event);
        //解析es接口返回结果
        HotEventDataParser processor = new HotEventDataParser();
        // HotEventDataParser turns the result's records into HotEvent beans; the page totals are
        // copied from the EsPagedResult, not counted from the list.
        List<HotEvent> events = processor.parseRecords(result.getResult());
        Page<HotEvent> pager = new Page<>(events);
        pager.setTotalCount(result.getTotalCount());
        pager.setPageSize(result.getPageSize());
        pager.setTotalPages(result.getTotalPages());
        return pager;
    }

    public static Page<HotNews> getHotNews(EsFeedbackQuery feedBackQuery){
        //调用es接口获取查询结果
        EsPagedResult<EsSearchResult> result = EsBaseApi.eventSearcher(client, indexName,typeName,feedBackQuery,EXEC.news);
        //解析es接口返回结果
        HotNewsDataParser processor = new HotNewsDataParser();
        // Same flow as getHotEvent, but with the news kind and HotNewsDataParser.
        List<HotNews> news = processor.parseRecords(result.getResult());
        Page<HotNews> pager = new Page<>(news);
        pager.setTotalCount(result.getTotalCount());
        pager.setPageSize(result.getPageSize());
        pager.setTotalPages(result.getTotalPages());
        return pager;
    }

    /**
     * Uses EsBaseApi.searcher with kind other instead of eventSearcher, yet parses into the same
     * HotNews beans as getHotNews.
     */
    public static Page<HotNews> getHotNewsSearch(EsFeedbackQuery feedBackQuery){
        //调用es接口获取查询结果
        EsPagedResult<EsSearchResult> result = EsBaseApi.searcher(client, indexName,typeName,feedBackQuery,EXEC.other);
        //解析es接口返回结果
        HotNewsDataParser processor = new HotNewsDataParser();
        List<HotNews> news = processor.parseRecords(result.getResult());
        Page<HotNews> pager = new Page<>(news);
        pager.setTotalCount(result.getTotalCount());
        pager.setPageSize(result.getPageSize());
        pager.setTotalPages(result.getTotalPages());
        return pager;
    }

    /**
     * Single-record lookup: the four-argument searcher overload returns one EsApsFeedback, and
     * NewsDetailParser maps it to a HotNews.
     */
    public static HotNews getNewsDetail(EsFeedbackQuery feedBackQuery){
        //调用es接口获取查询结果
        EsApsFeedback result = EsBaseApi.searcher(client, indexName,typeName,feedBackQuery);
        //解析es接口返回结果
        NewsDetailParser processor = new NewsDetailParser();
        return processor.parseRecords(result);
    }

    /**
     * 统计结果【无间隔】
     * @param feedBackQuery
     * @return
     */
    public static List<Facet> facet(EsFeedbackQuery feedBackQuery) {
        //调用es接口获取查询结果
        List<EsApsFacetField> result = EsBaseApi.faceter(client, indexName, typeName, feedBackQuery, EXEC.facet);
        //解析es接口返回结果
        FacetDataParser processor = new FacetDataParser();
        return processor.parseRecords(result);
    }

    /**
     * 时间直方图【时间按照天或者按小时统计】
     *
     * @param feedBackQuery
     * @param timeType      截断类型 day，hour
     * @param field         分组字段
     */
    public static List<FacetTrend> histogram(EsFeedbackQuery feedBackQuery, String timeType, String field, String metric) {
        // Any timeType other than exactly "day", including null or "Day", falls back to hourly
        // buckets; equals is called on the literal, so a null timeType is harmless.
        INTERVAL interval = "day".equals(timeType) ? INTERVAL.DAY : INTERVAL.HOUR;
        //调用es接口获取查询结果
        List<EsApsFacetField> result = EsBaseApi.histogram(client, indexName, typeName, feedBackQuery, EXEC.topicHistogram, interval, field);
        //解析es接口返回结果
        TopicTrendParser processor = new TopicTrendParser();
        // The topicHistogram kind is paired with TopicTrendParser, yielding FacetTrend items
        // rather than Facet.
        return processor.parseRecords(result);
    }

    /**
     * 时间直方图【时间按照天或者按小时统计】
     *
     * @param feedBackQuery
     * @param timeType      截断类型 day，hour
     * @param field         分组字段
     */
    public static List<Facet> dateHistogram(EsFeedbackQuery feedBackQuery, String timeType, String field) {
        // Same interval rule as histogram, but with the dateHistogram kind, and the buckets are
        // parsed into plain Facet items.
        INTERVAL interval = "day".equals(timeType) ? INTERVAL.DAY : INTERVAL.HOUR;
        //调用es接口获取查询结果
        List<EsApsFacetField> result = EsBaseApi.dateHistogram(client, indexName, typeName, feedBackQuery, EXEC.dateHistogram, interval, field);
        //解析es接口返回结果
        FacetDataParser processor = new FacetDataParser();
        return processor.parseRecords(result);
    }

    /**
     * 时间直方图【时间按照天或者按小时统计】
     * @param feedBackQuery
     * @param timeType    截断类型 day，hour
     * @param field       分组字段
     */
    public static List<FacetTrend> dateHistogram(EsFeedbackQuery feedBackQuery,String timeType,String field,String raw) {

        // Runs the same query as the three-argument overload; only the parser differs, giving
        // FacetTrend instead of Facet.
        INTERVAL interval = "day".equals(timeType) ? INTERVAL.DAY : INTERVAL.HOUR;

        //调用es接口获取查询结果
        List<EsApsFacetField> result = EsBaseApi.dateHistogram(client, indexName,typeName, feedBackQuery,EXEC.dateHistogram,interval,field);
        //解析es接口返回结果
        TopicTrendParser processor = new TopicTrendParser();
        return processor.parseRecords(result);
    }

}
