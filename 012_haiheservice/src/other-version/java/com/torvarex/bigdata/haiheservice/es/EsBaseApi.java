/*
 * Turns a FeedbackQuery into Elasticsearch transport-client requests and turns the responses back
 * into feedback records, paged results and facet lists. Each public entry point first builds the
 * same boolean filter through setQueryBuilder. It then adds one of: paging and a sort, a grouping
 * terms aggregation with one top hit per group, a terms facet, or a date or numeric histogram, and
 * hands the response to the matching private converter. Every aggregation is named "agg" and
 * converters read it back by that name, so builders and converters must stay in step. Source maps
 * become EsApsFeedback objects in processBase, which the get, search and event paths share; the
 * only shared state is two static field-name tables filled once at class load.
 */
package com.torvarex.bigdata.haiheservice.es;

import com.torvarex.bigdata.haiheservice.util.DateUtils;
import com.taobao.kelude.aps.feedback.model.FeedbackQuery;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.elasticsearch.action.get.GetResponse;
import org.elasticsearch.action.search.SearchRequestBuilder;
import org.elasticsearch.action.search.SearchResponse;
import org.elasticsearch.client.transport.TransportClient;
import org.elasticsearch.index.query.BoolQueryBuilder;
import org.elasticsearch.index.query.MultiMatchQueryBuilder;
import org.elasticsearch.index.query.Operator;
import org.elasticsearch.index.query.QueryBuilder;
import org.elasticsearch.index.query.QueryBuilders;
import org.elasticsearch.index.query.RangeQueryBuilder;
import org.elasticsearch.index.query.TermQueryBuilder;
import org.elasticsearch.index.query.TermsQueryBuilder;
import org.elasticsearch.search.SearchHit;
import org.elasticsearch.search.aggregations.AggregationBuilder;
import org.elasticsearch.search.aggregations.AggregationBuilders;
import org.elasticsearch.search.aggregations.Aggregations;
import org.elasticsearch.search.aggregations.bucket.histogram.DateHistogramAggregationBuilder;
import org.elasticsearch.search.aggregations.bucket.histogram.DateHistogramInterval;
import org.elasticsearch.search.aggregations.bucket.histogram.ExtendedBounds;
import org.elasticsearch.search.aggregations.bucket.histogram.Histogram;
import org.elasticsearch.search.aggregations.bucket.histogram.HistogramAggregationBuilder;
import org.elasticsearch.search.aggregations.bucket.terms.Terms;
import org.elasticsearch.search.aggregations.bucket.terms.TermsAggregationBuilder;
import org.elasticsearch.search.aggregations.metrics.sum.Sum;
import org.elasticsearch.search.aggregations.metrics.tophits.TopHits;
import org.elasticsearch.search.sort.FieldSortBuilder;
import org.elasticsearch.search.sort.SortBuilders;
import org.elasticsearch.search.sort.SortOrder;
import org.springframework.util.ObjectUtils;

public class EsBaseApi {

    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private static Logger logger = LogManager.getLogger(EsBaseApi.class);

    /**
     * Accepts both snake_case and camelCase sort names from the request and maps them to index
     * field names; setSortField and setFacetSortField fall back to their own default for any name
     * not listed here.
     */
    private static Map<String, String> sortFieldsMaping = new HashMap<>();

    /**
     * Maps the snake_case facet names a caller sends to index field names; faceter looks up only
     * the first requested facet here, and a name absent from this map yields a null field name.
     */
    private static Map<String, String> facetFieldMapping;

    static {
        sortFieldsMaping.put("pubTime", "pubTime");
        sortFieldsMaping.put("pub_time", "pubTime");
        sortFieldsMaping.put("points_count", "pointsCount");
        sortFieldsMaping.put("pointsCount", "pointsCount");
        sortFieldsMaping.put("emotionScore", "emotionScore");
        sortFieldsMaping.put("emotion_score", "emotionScore");

        facetFieldMapping = new HashMap<>();
        facetFieldMapping.put("monitor_topic_id", "monitorTopicId");
        facetFieldMapping.put("crawler_keywords", "crawlerKeywords");
        facetFieldMapping.put("emotion_tendency", "emotionTendency");
        facetFieldMapping.put("parent_source", "parentSource");
        facetFieldMapping.put("tb_nickname", "tbNickname");
        facetFieldMapping.put("source_id", "sourceId");
        facetFieldMapping.put("summary_keywords", "summaryKeywordList");
    }

    /**
     * The set* converters below all return null for a null value, so missing source fields stay
     * null on the record instead of defaulting to zero or false.
     */
    private static String setString(Object obj) {
        if (obj == null) {
            return null;
        }
        return String.valueOf(obj);
    }

    /**
     * Parsing goes through toString, so a source number held as Integer still becomes a Long; a
     * non-numeric string throws NumberFormatException and aborts the whole conversion.
     */
    private static Long setLong(Object obj) {
        if (obj == null) {
            return null;
        }
        return Long.valueOf(obj.toString());
    }

    private static Integer setInteger(Object obj) {
        if (obj == null) {
            return null;
        }
        return Integer.valueOf(obj.toString());
    }


    private static Boolean setBoolean(Object obj) {
        if (obj == null) {
            return null;
        }
        return Boolean.valueOf(obj.toString());
    }


    /**
     * Only an ArrayList instance is accepted; any other value, including other List types, gives
     * null, and the element type is not checked by the cast.
     */
    private static List<String> setList(Object obj) {
        if (obj instanceof ArrayList) {
            return (ArrayList<String>) obj;
        }
        return null;
    }

    /**
     * Any Map passes, with an unchecked cast, so values that are not strings surface only when a
     * caller reads them.
     */
    private static Map<String, String> setMap(Object obj) {
        if (obj instanceof Map) {
            return (Map<String, String>) obj;
        }
        return null;
    }


    /**
     * Copies each known key of a raw _source map into a new EsApsFeedback through the
     * null-tolerant converters; keys absent from the map leave that property null, and extra keys
     * in the source are ignored.
     */
    private static EsApsFeedback processBase(Map<String, Object> source) {
        EsApsFeedback apsFeedback = new EsApsFeedback();

        apsFeedback.setCluster(setString(source.get("cluster")));             //属性
        apsFeedback.setClusterFlag(setInteger(source.get("clusterFlag")));    //属性
        apsFeedback.setClusterId(setLong(source.get("clusterId")));           //属性
        apsFeedback.setCreatedAt(setLong(source.get("createdAt")));

        apsFeedback.setCustomFieldsIds(setList(source.get("customFieldsIds")));
        apsFeedback.setDescription(setString(source.get("description")));          //分词
        apsFeedback.setEmotionScore(setInteger(source.get("emotionScore")));
        apsFeedback.setEmotionTendency(setInteger(source.get("emotionTendency")));//属性

        apsFeedback.setFeedbackType(setInteger(source.get("feedbackType")));
        apsFeedback.setHasAttachment(setBoolean(source.get("hasAttachment")));
        apsFeedback.setId(setLong(source.get("id")));
        apsFeedback.setLangType(setString(source.get("langType")));

        apsFeedback.setMonitorTopicId(setInteger(source.get("monitorTopicId")));    ///属性
        apsFeedback.setNewestFeedbackId(setLong(source.get("newestFeedbackId")));
        apsFeedback.setNewestFeedbackSubject(setString(source.get("newestFeedbackSubject")));
        apsFeedback.setNewestTime(setLong(source.get("newestTime")));

        apsFeedback.setParentSource(setString(source.get("parentSource")));     //属性
        apsFeedback.setPointsCount(setLong(source.get("pointsCount")));         //排序
        apsFeedback.setProductId(setInteger(source.get("productId")));           //属性
        apsFeedback.setProductType(setInteger(source.get("productType")));

        apsFeedback.setProductVersion(setString(source.get("productVersion")));
        apsFeedback.setPubTime(setLong(source.get("pubTime")));                 //属性  排序
        apsFeedback.setRefererUrl(setString(source.get("refererUrl")));
        apsFeedback.setSource(setString(source.get("source")));

        apsFeedback.setSourceId(setInteger(source.get("sourceId")));                //属性
        apsFeedback.setSpiderTopicId(setInteger(source.get("spiderTopicId")));      //属性

        apsFeedback.setSubject(setString(source.get("subject")));                   //分词
        apsFeedback.setSummaryKeywordList(setList(source.get("summaryKeywordList")));    //属性
        apsFeedback.setTbNickname(setString(source.get("tbNickname")));            //属性

        apsFeedback.setTranslateDescription(setString(source.get("translateDescription")));
        apsFeedback.setTranslateSubject(setString(source.get("translateSubject")));

        apsFeedback.setUpdatedAt(setLong(source.get("updatedAt")));
        apsFeedback.setUrlMD5(setString(source.get("urlMD5")));

        apsFeedback.setCfs(setMap(source.get("cfs")));
        apsFeedback.setCrawlerKeywords(setString(source.get("crawlerKeywords")));     //属性
        apsFeedback.setCountry(setString(source.get("country")));

        return apsFeedback;
    }

    /**
     * Appends rather than replaces, so FacetEventResult can gather the top hit of every bucket
     * into one list across calls.
     */
    private static void processReuslt(
            List<EsApsFeedback> records,
            SearchHit[] searchHits
    ) {

        for (SearchHit searchHit : searchHits) {
            Map<String, Object> source = searchHit.getSource();
            records.add(processBase(source));
        }
    }

    /**
     * A get for a document with no source map, such as an id that does not exist, returns null
     * instead of an empty record.
     */
    private static EsApsFeedback SearchResult(GetResponse response) {
        Map<String, Object> sourceAsMap = response.getSourceAsMap();
        if (sourceAsMap == null) {
            return null;
        }
        EsApsFeedback apsFeedback = processBase(sourceAsMap);

        return apsFeedback;
    }

    /**
     * Wraps one page of plain search hits; the hits were already offset and limited by the
     * request, so no slicing happens here.
     */
    private static EsPagedResult<EsSearchResult> SearchResult(
            Integer pageIndex,
            Integer pageSize,
            SearchResponse searchResponse
    ) {
        EsSearchResult searchResult = new EsSearchResult();
        List<EsApsFeedback> records = new ArrayList<>();

        EsPagedResult<EsSearchResult> pageResult = new EsPagedResult<>();
        // The long hit total is narrowed to int for the paging object.
        pageResult.setTotalCount((int) searchResponse.getHits().getTotalHits());
        pageResult.setToPage(pageIndex);
        pageResult.setPageSize(pageSize);
        pageResult.setTotalPages(pageResult.getTotalPages());
        pageResult.setResult(searchResult);


        SearchHit[] searchHits = searchResponse.getHits().getHits();
        processReuslt(records, searchHits);

        searchResult.setRecords(records);

        return pageResult;
    }

    /**
     * The aggregation fetched at least pageIndex*pageSize buckets, each with one top hit, so the
     * page is sliced here in memory. Example: pageIndex 3 and pageSize 10 return records 20 to 29.
     */
    private static EsPagedResult<EsSearchResult> FacetEventResult(
            Integer pageIndex,
            Integer pageSize,
            SearchResponse response
    ) {
        Terms agg = response.getAggregations().get("agg");
        // The total is the number of buckets returned, counted before buckets with empty keys are
        // skipped below.
        Integer totalCount = agg.getBuckets().size();

        EsSearchResult searchResult = new EsSearchResult();
        List<EsApsFeedback> records = new ArrayList<>();
        EsPagedResult<EsSearchResult> pageResult = new EsPagedResult<>();
        pageResult.setTotalCount(totalCount);
        pageResult.setToPage(pageIndex);
        pageResult.setPageSize(pageSize);
        pageResult.setTotalPages(pageResult.getTotalPages());
        pageResult.setResult(searchResult);

        for (Terms.Bucket entry : agg.getBuckets()) {
            Object key = entry.getKey();
            long docCount = entry.getDocCount();

            if (ObjectUtils.isEmpty(key)) {
                continue;
            }

            TopHits topHits = entry.getAggregations().get("top");
            SearchHit[] searchHits = topHits.getHits().getHits();

            processReuslt(records, searchHits);
        }

        int fromIndex = Math.min((pageIndex - 1) * pageSize, records.size());
        int toIndex = Math.min(pageIndex * pageSize, records.size());
        if (fromIndex < toIndex) {
            searchResult.setRecords(records.subList(fromIndex, toIndex));
        } else {
            searchResult.setRecords(Collections.EMPTY_LIST);
        }

        return pageResult;
    }

    /**
     * Builds a single facet entry whose values and counts are parallel lists in bucket order, so
     * values.get(i) has counts.get(i) documents; buckets with an empty key are left out of both
     * lists together.
     */
    private static List<EsApsFacetField> FacetResult(
            String name,
            SearchResponse response
    ) {
        List<EsApsFacetField> list = new ArrayList<>();

        Terms agg = response.getAggregations().get("agg");
        EsApsFacetField apsFacetField = new EsApsFacetField();

        List<String> values = new ArrayList<>();
        List<Long> counts = new ArrayList<>();

        for (Terms.Bucket entry : agg.getBuckets()) {
            Object key = entry.getKey();
            long docCount = entry.getDocCount();

            if (ObjectUtils.isEmpty(key)) {
                continue;
            }

            values.add(String.valueOf(key));
            counts.add(docCount);

        }

        apsFacetField.setName(name);
        apsFacetField.setValues(values);
        apsFacetField.setCounts(counts);
        list.add(apsFacetField);

        return list;
    }


    /**
     * Same shape as FacetResult, but values hold the bucket keys formatted by the histogram's date
     * pattern, and with minDocCount 0 this includes zero-count buckets.
     */
    private static List<EsApsFacetField> FacetDateHistogramResult(
            String name,
            SearchResponse response
    ) {
        List<EsApsFacetField> list = new ArrayList<>();

        Aggregations aggregations = response.getAggregations();
        Histogram agg = aggregations.get("agg");
        EsApsFacetField apsFacetField = new EsApsFacetField();

        List<String> values = new ArrayList<>();
        List<Long> counts = new ArrayList<>();

        for (Histogram.Bucket entry : agg.getBuckets()) {
            Object key = entry.getKey();
            String keyAsString = entry.getKeyAsString();

            long docCount = entry.getDocCount();

            if (ObjectUtils.isEmpty(key)) {
                continue;
            }

            values.add(keyAsString);
            counts.add(docCount);
        }

        apsFacetField.setName(name);
        apsFacetField.setValues(values);
        apsFacetField.setCounts(counts);
        list.add(apsFacetField);

        return list;
    }

    /**
     * Unlike the other converters, every bucket is kept, and a third parallel list carries the
     * per-bucket sum read from the "revenue" sub-aggregation that setHistogram adds.
     */
    private static List<EsApsFacetField> FacetHistogramResult(
            String name,
            SearchResponse response
    ) {
        List<EsApsFacetField> list = new ArrayList<>();

        Aggregations aggregations = response.getAggregations();
        Histogram agg = aggregations.get("agg");
        EsApsFacetField apsFacetField = new EsApsFacetField();

        List<String> values = new ArrayList<>();
        List<Long> counts = new ArrayList<>();
        List<Long> metrics = new ArrayList<>();

        for (Histogram.Bucket entry : agg.getBuckets()) {
            Object key = entry.getKey();
            String keyAsString = entry.getKeyAsString();
            long docCount = entry.getDocCount();
            Aggregations aggregations1 = entry.getAggregations();
            Sum sum = aggregations1.get("revenue");
            double result = sum.getValue();

            values.add(keyAsString);
            counts.add(docCount);
            // The double sum is truncated toward zero, so a sum of 12.7 is stored as 12 and -3.9
            // as -3.
            metrics.add((long) result);

        }

        apsFacetField.setName(name);
        apsFacetField.setValues(values);
        apsFacetField.setCounts(counts);
        apsFacetField.setMetrics(metrics);
        list.add(apsFacetField);

        return list;
    }


    /**
     * Builds the full-text clause from the query's description: the text is cut into groups at
     * standalone OR, each group must match all of its words in subject or description, and a
     * document needs to match at least one group. Returns null for empty text so no text clause is
     * added.
     */
    private static BoolQueryBuilder setContent(FeedbackQuery feedBackQuery) {

        String subject = feedBackQuery.getDescription();
        BoolQueryBuilder boolQueryBuilder = QueryBuilders.boolQuery();
        if (!StringUtils.isEmpty(subject)) {
            // OR splits only when no letter touches it on either side, so "phone OR battery" gives
            // "phone " and " battery", while "ORACLE" or "COLOR" stay whole.
            String[] groups = subject.split("(?<![A-Za-z])OR(?![A-Za-z])");
            for (String group : groups) {
                // Standalone AND is simply removed, since Operator.AND already requires every
                // remaining word; "battery AND crash" becomes "battery  crash" and matches
                // documents containing both words.
                MultiMatchQueryBuilder match = QueryBuilders.multiMatchQuery(group.replaceAll("(?<![A-Za-z])AND(?![A-Za-z])", ""),
                        "subject", "description")
                        .operator(Operator.AND)
                        .analyzer("ik_smart");
                // With only should clauses and nothing else in the bool, Elasticsearch requires at
                // least one of them to match.
                boolQueryBuilder.should(match);
            }

            return boolQueryBuilder;
        } else {
            return null;
        }
    }


    /**
     * Each single-value filter below returns a term clause when its value is non-null and null
     * otherwise, and setQueryBuilder adds only non-null clauses.
     */
    private static QueryBuilder setProductId(Integer productId) {
        if (productId != null) {
            TermQueryBuilder termsQueryBuilder = QueryBuilders.termQuery("productId", productId);
            return termsQueryBuilder;
        }
        return null;
    }

    private static QueryBuilder setSpiderTopicId(Integer spiderTopicId) {
        if (spiderTopicId != null) {
            TermQueryBuilder termsQueryBuilder = QueryBuilders.termQuery("spiderTopicId", spiderTopicId);
            return termsQueryBuilder;
        }
        return null;
    }

    /**
     * A terms clause matches a document whose sourceId equals any of the listed ids; an empty list
     * adds no filter rather than matching nothing.
     */
    private static QueryBuilder setSourceId(List<Integer> sourceIds) {
        if (sourceIds != null && sourceIds.size() > 0) {
            TermsQueryBuilder termsQueryBuilder = QueryBuilders.termsQuery("sourceId", sourceIds);
            return termsQueryBuilder;
        }
        return null;
    }

    private static QueryBuilder setMonitorTopicId(Integer monitorTopicId) {
        if (monitorTopicId != null) {
            TermQueryBuilder termsQueryBuilder = QueryBuilders.termQuery("monitorTopicId", monitorTopicId);
            return termsQueryBuilder;
        }
        return null;
    }

    private static QueryBuilder setCrawlerKeyword(String crawlerKeywords) {
        if (crawlerKeywords != null) {
            TermQueryBuilder termsQueryBuilder = QueryBuilders.termQuery("crawlerKeywords", crawlerKeywords);
            return termsQueryBuilder;
        }
        return null;
    }

    private static QueryBuilder setClusterFlag(Integer clusterFlag) {
        if (clusterFlag != null) {
            logger.info("clusterFlag =" + clusterFlag);

            TermQueryBuilder termsQueryBuilder = QueryBuilders.termQuery("clusterFlag", clusterFlag);
            return termsQueryBuilder;
        }
        return null;
    }

    private static QueryBuilder setClusterId(Long clusterId) {
        if (clusterId != null) {
            TermQueryBuilder termsQueryBuilder = QueryBuilders.termQuery("clusterId", clusterId);
            return termsQueryBuilder;
        }
        return null;
    }

    private static QueryBuilder setCluster(String cluster) {
        if (cluster != null) {
            TermQueryBuilder termsQueryBuilder = QueryBuilders.termQuery("cluster", cluster);
            return termsQueryBuilder;
        }
        return null;
    }


    /**
     * Both bounds are sent as epoch milliseconds and both are required; with only one date present
     * no time filter is applied at all.
     */
    private static RangeQueryBuilder setPubtime(Date form, Date to) {

        if (form != null && to != null) {
            RangeQueryBuilder rangeQueryBuilder = QueryBuilders.rangeQuery("pubTime")
                    .from(form.getTime())
                    .to(to.getTime());
            return rangeQueryBuilder;
        }
        return null;
    }

    /**
     * The aggregation must stay named "agg" because FacetResult reads it by that name; minDocCount
     * drops terms occurring in fewer documents.
     */
    public static AggregationBuilder setFacet(String field, int faceSize, long factMinDocCount) {
        AggregationBuilder termsAggregationBuilder1 = AggregationBuilders.terms("agg").
                field(field)
                .size(faceSize)
                .minDocCount(factMinDocCount);
        return termsAggregationBuilder1;
    }


    /**
     * Buckets by calendar interval; MONTH, DAY, HOUR and MINUTE map directly and any other value,
     * including null, falls back to DAY.
     */
    public static AggregationBuilder setDateHistogram(String field, EsOpenSearchApi.INTERVAL interval,
                                                      String pubTimeBegin, String pubTimeEnd) {
        DateHistogramInterval dateHistogramInterval;
        if (EsOpenSearchApi.INTERVAL.MONTH == interval) {
            dateHistogramInterval = DateHistogramInterval.MONTH;
        } else if (EsOpenSearchApi.INTERVAL.DAY == interval) {
            dateHistogramInterval = DateHistogramInterval.DAY;
        } else if (EsOpenSearchApi.INTERVAL.HOUR == interval) {
            dateHistogramInterval = DateHistogramInterval.HOUR;
        } else if (EsOpenSearchApi.INTERVAL.MINUTE == interval) {
            dateHistogramInterval = DateHistogramInterval.MINUTE;
        } else {
            dateHistogramInterval = DateHistogramInterval.DAY;
        }

        // minDocCount 0 keeps intervals with no matching documents as zero-count buckets, so a
        // time series has no gaps between its first and last bucket.
        DateHistogramAggregationBuilder agg = AggregationBuilders.dateHistogram("agg")
                .field(field)
                .dateHistogramInterval(dateHistogramInterval)
                .format("yyyy-MM-dd HH:mm:ss")
                .minDocCount(0);

        // Extended bounds stretch the buckets to cover the whole requested range even where no
        // documents fall near its ends; they apply only when both strings are non-empty.
        if (!StringUtils.isEmpty(pubTimeBegin) && !StringUtils.isEmpty(pubTimeEnd)) {
            agg.extendedBounds(new ExtendedBounds(pubTimeBegin, pubTimeEnd));
        }
        return agg;
    }


    /**
     * Builds a numeric histogram over a millisecond timestamp, so bucket keys are
     * epoch-millisecond boundaries rather than formatted dates.
     */
    public static AggregationBuilder setHistogram(String field, EsOpenSearchApi.INTERVAL timeType, EsOpenSearchApi.EXEC exec) {
        double interval = 0.0;

        if (EsOpenSearchApi.INTERVAL.DAY == timeType) {
            // DAY gives 86,400,000 ms and HOUR 3,600,000 ms; every other interval falls back to
            // the daily width.
            interval = 1000 * 60 * 60 * 24;
        } else if (EsOpenSearchApi.INTERVAL.HOUR == timeType) {
            interval = 1000 * 60 * 60;
        } else {
            interval = 1000 * 60 * 60 * 24;
        }


        // The per-bucket sum of emotionScore is named "revenue", the name FacetHistogramResult
        // reads back.
        AggregationBuilder agg = AggregationBuilders.histogram("agg").
                field(field)
                .interval(interval)
                .subAggregation(AggregationBuilders.sum("revenue").field("emotionScore"));

        return agg;
    }


    /**
     * Collects every present filter as a must clause, so all given conditions must hold at once;
     * when none is present the bool has no clauses and matches every document in the index.
     */
    private static QueryBuilder setQueryBuilder(FeedbackQuery feedBackQuery) {

        BoolQueryBuilder boolQuery = QueryBuilders.boolQuery();

        QueryBuilder queryBuilder = setContent(feedBackQuery);
        if (queryBuilder != null) {
            boolQuery.must(queryBuilder);
        }

        Integer productId = feedBackQuery.getProductId();
        queryBuilder = setProductId(productId);
        if (queryBuilder != null) {
            boolQuery.must(queryBuilder);
        }

        Integer spiderTopicId = feedBackQuery.getSpiderTopicId();
        queryBuilder = setSpiderTopicId(spiderTopicId);
        if (queryBuilder != null) {
            boolQuery.must(queryBuilder);
        }

        List<Integer> sourceIds = feedBackQuery.getSourceIds();
        if (sourceIds != null && sourceIds.size() > 0) {
            queryBuilder = setSourceId(sourceIds);
            if (queryBuilder != null) {
                boolQuery.must(queryBuilder);
            }
        }


        Integer monitorTopicId = feedBackQuery.getMonitorTopicId();
        queryBuilder = setMonitorTopicId(monitorTopicId);
        if (queryBuilder != null) {
            boolQuery.must(queryBuilder);
        }

        // Only the first keyword of the list is used as a filter; any further keywords are
        // ignored.
        List<String> crawlerKeywordList = feedBackQuery.getCrawlerKeywordList();
        if (crawlerKeywordList != null && crawlerKeywordList.size() > 0) {
            queryBuilder = setCrawlerKeyword(crawlerKeywordList.get(0));
            if (queryBuilder != null) {
                boolQuery.must(queryBuilder);
            }
        }


        Integer clusterFlag = feedBackQuery.getClusterFlag();
        queryBuilder = setClusterFlag(clusterFlag);
        if (queryBuilder != null) {
            boolQuery.must(queryBuilder);
        }

        Long clusterId = feedBackQuery.getClusterId();
        queryBuilder = setClusterId(clusterId);
        if (queryBuilder != null) {
            boolQuery.must(queryBuilder);
        }

        String cluster = feedBackQuery.getCluster();
        queryBuilder = setCluster(cluster);
        if (cluster != null) {
            boolQuery.must(queryBuilder);
        }


        String pubTimeBegin = feedBackQuery.getPubTimeBegin();
        String pubTimeEnd = feedBackQuery.getPubTimeEnd();

        // The text dates are converted through DateUtils and the range is added only when
        // setPubtime gets both as non-null dates.
        queryBuilder = setPubtime(DateUtils.string2date(pubTimeBegin), DateUtils.string2date(pubTimeEnd));

        if (queryBuilder != null) {
            boolQuery.must(queryBuilder);
        }


        return boolQuery;
    }

    /**
     * Reads only the first sorting entry, expected as "field direction" split on a single space.
     * Example: "pub_time asc" sorts by pubTime ascending; "emotion_score desc" sorts by
     * emotionScore descending. Any other word count, including a double space, keeps the default
     * pointsCount descending, and an unknown field name also keeps pointsCount.
     */
    private static FieldSortBuilder setSortField(List<String> sortingMethods) {

        String filed = "pointsCount";
        SortOrder order = SortOrder.DESC;

        if (sortingMethods != null && sortingMethods.size() > 0) {
            String[] words = sortingMethods.get(0).split(" ");

            if (words.length == 2) {
                filed = sortFieldsMaping.getOrDefault(words[0], filed);
                // Only the exact lowercase "asc" gives ascending; "ASC" or anything else leaves
                // the order descending.
                if (words[1].equals("asc")) {
                    order = SortOrder.ASC;
                }
            }
        }
        FieldSortBuilder sortBuilder = SortBuilders.fieldSort(filed).order(order);
        return sortBuilder;
    }

    /**
     * Parses the same entry as setSortField, but the default field is pubTime, and setAggs uses
     * the result for ordering top hits and clusterId buckets.
     */
    private static FieldSortBuilder setFacetSortField(List<String> sortingMethods) {

        String filed = "pubTime";
        SortOrder order = SortOrder.DESC;

        if (sortingMethods != null && sortingMethods.size() > 0) {
            String[] words = sortingMethods.get(0).split(" ");

            if (words.length == 2) {
                filed = sortFieldsMaping.getOrDefault(words[0], filed);
                if (words[1].equals("asc")) {
                    order = SortOrder.ASC;
                }
            }
        }


        FieldSortBuilder fieldSortBuilder = SortBuilders.fieldSort(filed).order(order);
        return fieldSortBuilder;
    }


    /**
     * Pages start at 1: page 3 with size 10 gives offset 20, while page 0 would give a negative
     * offset.
     */
    private static int setIndexPos(int page, int size) {
        int pos = (page - 1) * size;
        return pos;
    }


    /**
     * Groups matching documents by the given field and keeps one representative hit per group, the
     * one with the newest or oldest pubTime depending on the facet sort order.
     */
    private static AggregationBuilder setAggs(
            String field,
            int faceSize,
            long factMinDocCount,
            FieldSortBuilder setFacetSortField
    ) {
        TermsAggregationBuilder aggregation = AggregationBuilders.terms("agg").
                field(field)
                .size(faceSize)
                .minDocCount(factMinDocCount)
                .subAggregation( //聚合当中获取分组第一条排序
                        AggregationBuilders
                                .topHits("top")
                                .size(1)
                                .sort("pubTime", setFacetSortField.order())
                );

        //按排序字段的最大值对分组降序排列
        if ("clusterId".equals(field)) {
            // For clusterId the groups are ranked by the largest value of the facet sort field
            // within each group, highest first, through a max sub-aggregation named "_sort".
            aggregation
                    .order(Terms.Order.aggregation("_sort", false))
                    .subAggregation(
                            AggregationBuilders
                                    .max("_sort")
                                    .field(setFacetSortField.getFieldName())
                    );
        }

        return aggregation;
    }

    /**
     * Fetches a single document by id instead of searching; the id is turned into text with
     * String.valueOf, so a null id becomes the text "null".
     */
    public static EsApsFeedback searcher(
            TransportClient client,
            String indexName,
            String typeName,
            FeedbackQuery feedBackQuery) {

        Long id = feedBackQuery.getId();

        GetResponse response = client.prepareGet(indexName, typeName, String.valueOf(id)).get();
        return SearchResult(response);
    }


    /**
     * Runs a plain paged search; pageIndex and pageSize are unboxed to compute the offset, so
     * either being null throws NullPointerException before any request is sent.
     */
    public static EsPagedResult<EsSearchResult> searcher(
            TransportClient client,
            String indexName,
            String typeName,
            FeedbackQuery feedBackQuery,
            EsOpenSearchApi.EXEC exec) {

        QueryBuilder queryBuilder = setQueryBuilder(feedBackQuery);
        FieldSortBuilder fieldSortBuilder = setSortField(feedBackQuery.getSortingMethods());

        Integer pageIndex = feedBackQuery.getPageIndex();
        Integer pageSize = feedBackQuery.getPageSize();
        int pos = setIndexPos(pageIndex, pageSize);

        SearchResponse response = client.prepareSearch(indexName).setTypes(typeName)
                .setQuery(queryBuilder)
                .addSort(fieldSortBuilder)
                .setFrom(pos).setSize(pageSize).execute().actionGet();
        return SearchResult(pageIndex, pageSize, response);
    }

    public static EsPagedResult<EsSearchResult> eventSearcher(
            TransportClient client,
            String indexName,
            String typeName,
            FeedbackQuery feedBackQuery,
            EsOpenSearchApi.EXEC exec) {

        QueryBuilder queryBuilder = setQueryBuilder(feedBackQuery);
        // The plain sort orders the top-level hits, while the facet sort drives the grouping
        // aggregation whose buckets become the returned records.
        FieldSortBuilder fieldSortBuilder = setSortField(feedBackQuery.getSortingMethods());
        FieldSortBuilder setFacetSortField = setFacetSortField(feedBackQuery.getSortingMethods());

        Integer pageIndex = feedBackQuery.getPageIndex();
        Integer pageSize = feedBackQuery.getPageSize();
        SearchRequestBuilder request = client.prepareSearch(indexName).setTypes(typeName)
                .setQuery(queryBuilder)
                .addSort(fieldSortBuilder);

        SearchResponse response = null;

        long minDocCount = 0;
        int faceSize = 300;

        if (exec == EsOpenSearchApi.EXEC.event) {
            // Event groups are built on "cluster" and need at least two documents, so
            // single-document clusters never appear as events.
            minDocCount = 2;
            // At least faceSize buckets are fetched, and more when needed to cover every page up
            // to the requested one, because the terms aggregation has no offset. The total then
            // counts the groups beyond the requested page too.
            faceSize = Math.max(faceSize, pageIndex * pageSize);
            AggregationBuilder aggregationBuilder = setAggs("cluster", faceSize, minDocCount, setFacetSortField);

            response = request.addAggregation(aggregationBuilder)
                    .execute().actionGet();
            return FacetEventResult(pageIndex, pageSize, response);

        } else if (exec == EsOpenSearchApi.EXEC.news) {
            // News groups are built on "clusterId" and keep clusters with a single document,
            // ranked through the max "_sort" branch in setAggs.
            minDocCount = 1;
            faceSize = Math.max(faceSize, pageIndex * pageSize);
            AggregationBuilder aggregationBuilder = setAggs("clusterId", faceSize, minDocCount, setFacetSortField);
            response = request.addAggregation(aggregationBuilder)
                    .execute().actionGet();
            return FacetEventResult(pageIndex, pageSize, response);
        }

        // Any other exec value returns null without sending a request.
        return null;
    }


    /**
     * Counts documents per value of the first requested facet field only, with up to 100 terms
     * each appearing in at least 3 matching documents; the result is named by the request key, not
     * the index field.
     */
    public static List<EsApsFacetField> faceter(
            TransportClient client,
            String indexName,
            String typeName,
            FeedbackQuery feedBackQuery,
            EsOpenSearchApi.EXEC exec
    ) {
        QueryBuilder queryBuilder = setQueryBuilder(feedBackQuery);
        List<String> facetFields = feedBackQuery.getFacetFields();

        // An empty or null facet list throws here before any request is built.
        String key = facetFields.get(0);

        AggregationBuilder setFacet = setFacet(facetFieldMapping.get(key), 100, 3);
        SearchResponse response = client.prepareSearch(indexName).setTypes(typeName)
                .setQuery(queryBuilder)
                .addAggregation(setFacet)
                .execute().actionGet();

        return FacetResult(key, response);
    }

    /**
     * Returns document counts per time interval over the filtered documents, with the range bounds
     * taken from the same pubTimeBegin and pubTimeEnd used for the pubTime filter.
     */
    public static List<EsApsFacetField> dateHistogram(
            TransportClient client,
            String indexName,
            String typeName,
            FeedbackQuery feedBackQuery,
            EsOpenSearchApi.EXEC exec,
            EsOpenSearchApi.INTERVAL interval,
            String field
    ) {
        QueryBuilder queryBuilder = setQueryBuilder(feedBackQuery);
        String pubTimeBegin = feedBackQuery.getPubTimeBegin();
        String pubTimeEnd = feedBackQuery.getPubTimeEnd();
        AggregationBuilder setFacet = setDateHistogram(field, interval, pubTimeBegin, pubTimeEnd);
        SearchResponse response = client.prepareSearch(indexName).setTypes(typeName)
                .setQuery(queryBuilder)
                .addAggregation(setFacet)
                .execute().actionGet();

        return FacetDateHistogramResult(field, response);
    }


    /**
     * Returns per-interval document counts together with the summed emotionScore of each interval,
     * using a fixed millisecond bucket width from setHistogram.
     */
    public static List<EsApsFacetField> histogram(
            TransportClient client,
            String indexName,
            String typeName,
            FeedbackQuery feedBackQuery,
            EsOpenSearchApi.EXEC exec,
            EsOpenSearchApi.INTERVAL interval,
            String field
    ) {
        QueryBuilder queryBuilder = setQueryBuilder(feedBackQuery);
        AggregationBuilder setFacet = setHistogram(field, interval, exec);

        SearchResponse response = client.prepareSearch(indexName).setTypes(typeName)
                .setQuery(queryBuilder)
                .addAggregation(setFacet)
                .execute().actionGet();

        return FacetHistogramResult(field, response);
    }
}
