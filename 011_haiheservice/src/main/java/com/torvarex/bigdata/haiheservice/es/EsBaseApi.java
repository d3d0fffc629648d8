/*
 * Turns an EsFeedbackQuery into Elasticsearch requests through a TransportClient and maps the
 * responses into feedback records, paged results and facet buckets. Each search entry point
 * combines setQueryBuilder (text phrases, excluded words, the empty-cluster exclusion) with
 * setFilterBuilder (exact-value and publish-time clauses) through filter, then runs one of these:
 * a sorted paged search, a terms aggregation over cluster keeping the newest hit per bucket, a
 * terms facet, a date histogram or a numeric histogram. processBase converts each loosely typed
 * _source map into an EsApsFeedback field by field. The only shared state is the static field-name
 * maps, filled once in the static initializer and only read afterwards.
 */
package com.torvarex.bigdata.haiheservice.es;

import com.torvarex.bigdata.haiheservice.EsFeedbackQuery;
import com.torvarex.bigdata.haiheservice.util.DateUtils;

import java.text.DecimalFormat;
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
import org.elasticsearch.action.search.SearchResponse;
import org.elasticsearch.client.transport.TransportClient;
import org.elasticsearch.index.query.BoolQueryBuilder;
import org.elasticsearch.index.query.ConstantScoreQueryBuilder;
import org.elasticsearch.index.query.MatchPhraseQueryBuilder;
import org.elasticsearch.index.query.QueryBuilder;
import org.elasticsearch.index.query.QueryBuilders;
import org.elasticsearch.index.query.RangeQueryBuilder;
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
import org.elasticsearch.search.aggregations.metrics.avg.Avg;
import org.elasticsearch.search.aggregations.metrics.sum.Sum;
import org.elasticsearch.search.aggregations.metrics.tophits.TopHits;
import org.elasticsearch.search.sort.FieldSortBuilder;
import org.elasticsearch.search.sort.SortBuilders;
import org.elasticsearch.search.sort.SortOrder;
import org.springframework.util.ObjectUtils;

public class EsBaseApi {
    private static SimpleDateFormat dateFormat =
            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private static Logger logger = LogManager.getLogger(EsBaseApi.class);
    /**
     * Sort names from clients, in snake_case or camelCase, mapped to index field names;
     * setSortField and setFacetSortField keep their default field when a name is not found here.
     */
    private static Map<String, String> sortFieldsMaping = new HashMap<String, String>();
    /**
     * Facet names to index field names, keyed by snake_case only; faceter looks up the first
     * requested facet here, so an unknown or camelCase name gives a null aggregation field.
     */
    private static Map<String, String> facetFieldMapping;

    static {
        sortFieldsMaping.put("pubTime", "pubTime");
        sortFieldsMaping.put("pub_time", "pubTime");
        sortFieldsMaping.put("points_count", "pointsCount");
        sortFieldsMaping.put("pointsCount", "pointsCount");
        sortFieldsMaping.put("emotionScore", "emotionScore");
        sortFieldsMaping.put("emotion_score", "emotionScore");
        sortFieldsMaping.put("created_at", "createdAt");
        sortFieldsMaping.put("createdAt", "createdAt");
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
     * Null stays null; any other value goes through String.valueOf, so a number such as 42 becomes
     * "42".
     */
    private static String setString(Object obj) {
        if (obj == null) {
            return null;
        } else {
            return String.valueOf(obj);
        }
    }

    /**
     * Parses the value's text, so Integer and Long values both convert, while a decimal such as
     * 1.5 or non-numeric text throws NumberFormatException.
     */
    private static Long setLong(Object obj) {
        if (obj == null) {
            return null;
        } else {
            return Long.valueOf(obj.toString());
        }
    }

    /**
     * Same parsing as setLong but for int range; a value above Integer.MAX_VALUE throws
     * NumberFormatException.
     */
    private static Integer setInteger(Object obj) {
        if (obj == null) {
            return null;
        } else {
            return Integer.valueOf(obj.toString());
        }
    }

    /**
     * Boolean.valueOf yields true only for the text "true" in any letter case; every other
     * non-null value becomes false.
     */
    private static Boolean setBoolean(Object obj) {
        if (obj == null) {
            return null;
        } else {
            return Boolean.valueOf(obj.toString());
        }
    }

    /**
     * Passes through only ArrayList instances, with an unchecked cast that does not check the
     * elements; null or any other type gives null.
     */
    private static List<String> setList(Object obj) {
        if (obj instanceof ArrayList) {
            return (List<String>) obj;
        } else {
            return null;
        }
    }

    /**
     * Any Map instance passes through with an unchecked cast; other types and null give null.
     */
    private static Map<String, String> setMap(Object obj) {
        if (obj instanceof Map) {
            return (Map<String, String>) obj;
        } else {
            return null;
        }
    }

    /**
     * Copies each _source key into the matching EsApsFeedback field, leaving missing keys null. A
     * non-null docCount or emotionScore replaces the stored pointsCount or emotionScore;
     * EventResult passes a bucket's doc count and rounded average here, the other callers pass
     * null to keep the stored values.
     */
    private static EsApsFeedback processBase(Map<String, Object> source, Long docCount, Integer emotionScore) {
        EsApsFeedback apsFeedback = new EsApsFeedback();
        apsFeedback.setCluster(setString(source.get("cluster")));
        apsFeedback.setClusterFlag(setInteger(source.get("clusterFlag")));
        apsFeedback.setClusterId(setLong(source.get("clusterId")));
        apsFeedback.setCreatedAt(setLong(source.get("createdAt")));
        apsFeedback.setCustomFieldsIds(setList(source.get("customFieldsIds")));
        apsFeedback.setDescription(setString(source.get("description")));
        apsFeedback.setEmotionScore(emotionScore == null ? setInteger(source.get("emotionScore")) : emotionScore);
        apsFeedback.setEmotionTendency(setInteger(source.get("emotionTendency")));
        apsFeedback.setFeedbackType(setInteger(source.get("feedbackType")));
        apsFeedback.setHasAttachment(setBoolean(source.get("hasAttachment")));
        apsFeedback.setId(setLong(source.get("id")));
        apsFeedback.setLangType(setString(source.get("langType")));
        apsFeedback.setMonitorTopicId(setInteger(source.get("monitorTopicId")));
        apsFeedback.setNewestFeedbackId(setLong(source.get("newestFeedbackId")));
        apsFeedback.setNewestFeedbackSubject(setString(source.get("newestFeedbackSubject")));
        apsFeedback.setNewestTime(setLong(source.get("newestTime")));
        apsFeedback.setParentSource(setString(source.get("parentSource")));
        apsFeedback.setPointsCount((docCount == null) ? setLong(source.get("pointsCount")) : docCount);
        apsFeedback.setProductId(setInteger(source.get("productId")));
        apsFeedback.setProductType(setInteger(source.get("productType")));
        apsFeedback.setProductVersion(setString(source.get("productVersion")));
        apsFeedback.setPubTime(setLong(source.get("pubTime")));
        apsFeedback.setRefererUrl(setString(source.get("refererUrl")));
        apsFeedback.setSource(setString(source.get("source")));
        apsFeedback.setSourceId(setInteger(source.get("sourceId")));
        apsFeedback.setSpiderTopicId(setInteger(source.get("spiderTopicId")));
        apsFeedback.setSubject(setString(source.get("subject")));
        apsFeedback.setSummaryKeywordList(setList(source.get("summaryKeywordList")));
        apsFeedback.setTbNickname(setString(source.get("tbNickname")));
        apsFeedback.setTranslateDescription(setString(source.get("translateDescription")));
        apsFeedback.setTranslateSubject(setString(source.get("translateSubject")));
        apsFeedback.setUpdatedAt(setLong(source.get("updatedAt")));
        apsFeedback.setUrlMD5(setString(source.get("urlMD5")));
        apsFeedback.setCfs(setMap(source.get("cfs")));
        apsFeedback.setCrawlerKeywords(setString(source.get("crawlerKeywords")));
        apsFeedback.setCountry(setString(source.get("country")));
        return apsFeedback;
    }

    /**
     * Appends one record per hit, in hit order, to the caller's list; the overrides apply alike to
     * every hit in the array.
     */
    private static void processReuslt(List<EsApsFeedback> records, SearchHit[] searchHits
            , Long docCount, Integer emotionScore) {
        for (SearchHit searchHit : searchHits) {
            Map<String, Object> source = searchHit.getSource();
            records.add(processBase(source, docCount, emotionScore));
        }
    }


    /**
     * Paging is already done by from/size in the request, so the hits are just this page, while
     * the total count is every match in the index.
     */
    private static EsPagedResult<EsSearchResult> SearchResult(Integer pageIndex, Integer pageSize,
                                                              SearchResponse searchResponse) {
        EsSearchResult searchResult = new EsSearchResult();
        List<EsApsFeedback> records = new ArrayList<>();
        EsPagedResult<EsSearchResult> pageResult = new EsPagedResult<>();
        // The long total is cast to int, so counts above Integer.MAX_VALUE would wrap.
        pageResult.setTotalCount((int) searchResponse.getHits().getTotalHits());
        pageResult.setToPage(pageIndex);
        pageResult.setPageSize(pageSize);
        pageResult.setTotalPages(pageResult.getTotalPages());
        pageResult.setResult(searchResult);


        //decode
        SearchHit[] searchHits = searchResponse.getHits().getHits();
        // Null overrides keep each document's stored pointsCount and emotionScore.
        processReuslt(records, searchHits, null, null);

        searchResult.setRecords(records);
        return pageResult;
    }

    /**
     * Pages over cluster buckets in memory instead of over hits. The total count is the number of
     * buckets returned, which setAggs caps at facetLimit, and it also counts empty-key buckets
     * that the loop skips, so it can exceed the number of records.
     */
    private static EsPagedResult<EsSearchResult> EventResult(Integer pageIndex, Integer pageSize, SearchResponse response) {
        Terms agg = response.getAggregations().get("agg");
        Integer totalCount = agg.getBuckets().size();
        EsSearchResult searchResult = new EsSearchResult();
        List<EsApsFeedback> records = new ArrayList<EsApsFeedback>();
        EsPagedResult<EsSearchResult> pageResult = new EsPagedResult<EsSearchResult>();
        pageResult.setTotalCount(totalCount);
        pageResult.setToPage(pageIndex);
        pageResult.setPageSize(pageSize);
        pageResult.setTotalPages(pageResult.getTotalPages());
        pageResult.setResult(searchResult);
        for (Terms.Bucket entry : agg.getBuckets()) {
            Object key = entry.getKey();
            long docCount = entry.getDocCount();
            // Spring's isEmpty is true for null and for an empty string, so a bucket with no
            // usable cluster key adds no record.
            if (ObjectUtils.isEmpty(key)) {
                continue;
            }
            // The sub-aggregation names "top" and "avg_emotionScore" must match those set in
            // setAggs.
            TopHits topHits = entry.getAggregations().get("top");
            SearchHit[] searchHits = topHits.getHits().getHits();
            Avg avg = entry.getAggregations().get("avg_emotionScore");
            // The average is NaN when no document in the bucket has an emotionScore, and null then
            // lets processBase keep the stored score. Otherwise DecimalFormat("0") rounds
            // half-even, so 2.5 gives 2, 3.5 gives 4 and 2.6 gives 3.
            Integer emotionScore = Double.isNaN(avg.getValue()) ? null
                    : Integer.parseInt(new DecimalFormat("0").format(avg.getValue()));
            // Each record from this bucket reports the bucket's doc count as its pointsCount, i.e.
            // the size of the cluster.
            Long pointsCount = docCount;
            processReuslt(records, searchHits, pointsCount, emotionScore);

        }

        // cut
        int fromIndex = Math.min((pageIndex - 1) * pageSize, records.size());
        int toIndex = Math.min((pageIndex) * pageSize, records.size());
        if (fromIndex < toIndex) {
            // subList returns a view backed by records, not a copy.
            searchResult.setRecords(records.subList(fromIndex, toIndex));
        } else {
            searchResult.setRecords(Collections.emptyList());
        }
        return pageResult;
    }

    /**
     * Builds a single facet entry whose values and counts are parallel lists in the order the
     * terms buckets arrive, which by default is descending doc count.
     */
    private static List<EsApsFacetField> FacetResult(String name
            , SearchResponse response) {
        List<EsApsFacetField> list = new ArrayList<>();
        Terms agg = response.getAggregations().get("agg");
        EsApsFacetField apsFacetField = new EsApsFacetField();
        List<String> values = new ArrayList<>();
        List<Long> counts = new ArrayList<>();
        for (Terms.Bucket entry : agg.getBuckets()) {
            Object key = entry.getKey();      // Term
            long docCount = entry.getDocCount(); // Doc count
            if (ObjectUtils.isEmpty(key)) {
                continue;
            }
            // Keys are stored as text whatever their type, so numeric terms such as monitorTopicId
            // become strings like "7".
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
     * Values are the bucket keys formatted by the pattern set in setDateHistogram. Metrics hold
     * each bucket's summed emotionScore cast to long, which truncates toward zero (7.9 gives 7,
     * -2.5 gives -2). Buckets with no documents still appear here with count 0.
     */
    private static List<EsApsFacetField> FacetDateHistogramResult(String name
            , SearchResponse response) {
        List<EsApsFacetField> list = new ArrayList<>();
        Aggregations aggregations = response.getAggregations();
        Histogram agg = aggregations.get("agg");
        EsApsFacetField apsFacetField = new EsApsFacetField();
        List<String> values = new ArrayList<>();
        List<Long> counts = new ArrayList<>();
        List<Long> metrics = new ArrayList<>();
        for (Histogram.Bucket entry : agg.getBuckets()) {
            Object key = entry.getKey();      // Term
            String keyAsString = entry.getKeyAsString();
            long docCount = entry.getDocCount(); // Doc count
            if (ObjectUtils.isEmpty(key)) {
                continue;
            }
            values.add(keyAsString);
            counts.add(docCount);
            // "revenue" is the name setDateHistogram gives the sum sub-aggregation.
            Sum sum = entry.getAggregations().get("revenue");
            double result = sum.getValue();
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
     * Same shape as the date variant, but with no key check, so every bucket is kept; the key
     * string is the numeric bucket start as text.
     */
    private static List<EsApsFacetField> FacetHistogramResult(String name
            , SearchResponse response) {
        List<EsApsFacetField> list = new ArrayList<>();
        Aggregations aggregations = response.getAggregations();
        Histogram agg = aggregations.get("agg");
        EsApsFacetField apsFacetField = new EsApsFacetField();
        List<String> values = new ArrayList<>();
        List<Long> counts = new ArrayList<>();
        List<Long> metrics = new ArrayList<>();
        for (Histogram.Bucket entry : agg.getBuckets()) {
            Object key = entry.getKey();      // Term
            String keyAsString = entry.getKeyAsString();
            long docCount = entry.getDocCount(); // Doc count
            // Reads the per-bucket emotionScore sum that setHistogram attaches as "revenue".
            Sum sum = entry.getAggregations().get("revenue");
            double result = sum.getValue();
            values.add(keyAsString);
            counts.add(docCount);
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
     * The query's text for one field (description or subject) matched against that field.
     */
    private static BoolQueryBuilder setContent(String field, String subject) {
        BoolQueryBuilder boolQueryBuilder = QueryBuilders.boolQuery();
        if (!StringUtils.isEmpty(subject)) {
            // Splits on the case-sensitive words "OR", then "AND", standing between whitespace,
            // so terms such as "ORACLE" stay whole. For example, "a AND b OR c" becomes (phrase a
            // and phrase b) or phrase c. This bool query holds only should clauses, so at least
            // one group has to match.
            String[] groups = subject.split("\\s+OR\\s+");
            for (String group : groups) {
                BoolQueryBuilder boolmatch = QueryBuilders.boolQuery();
                String[] keywords = group.split("\\s+AND\\s+");
                for (String keyword : keywords) {
                    MatchPhraseQueryBuilder tmp = QueryBuilders.matchPhraseQuery(field, keyword.trim());
                    boolmatch.must(tmp);
                }
                boolQueryBuilder.should(boolmatch);
            }
            return boolQueryBuilder;
        } else {
            // Null or empty text returns null, so setQueryBuilder adds no clause for that field.
            return null;
        }

    }

    /**
     * These small builders, from here through setEmotionScore, return null when their input is
     * absent (null, or an empty list for the id lists), and callers then add no clause.
     */
    private static QueryBuilder setProductId(Integer productId) {
        if (productId != null) {
            return QueryBuilders.termQuery("productId", productId);

        }
        return null;
    }

    /**
     * termsQuery matches documents whose spiderTopicId equals any of the listed ids.
     */
    private static QueryBuilder setSpiderTopicId(List<Integer> spiderTopicIds) {
        if (spiderTopicIds != null && spiderTopicIds.size() > 0) {
            return QueryBuilders.termsQuery("spiderTopicId", spiderTopicIds);
        } else {
            return null;
        }
    }

    private static QueryBuilder setSourceId(List<Integer> sourceIds) {
        if (sourceIds != null && sourceIds.size() > 0) {
            return QueryBuilders.termsQuery("sourceId", sourceIds);
        } else {
            return null;
        }
    }

    private static QueryBuilder setMonitorTopicId(Integer monitorTopicId) {
        if (monitorTopicId != null) {
            return QueryBuilders.termQuery("monitorTopicId", monitorTopicId);
        }
        return null;
    }

    /**
     * An exact term match on the whole keyword; an empty string is not null, so it still adds a
     * clause.
     */
    private static QueryBuilder setCrawlerKeyword(String crawlerKeywords) {
        if (crawlerKeywords != null) {
            return QueryBuilders.termQuery("crawlerKeywords", crawlerKeywords);
        }
        return null;
    }

    private static QueryBuilder setClusterFlag(Integer clusterFlag) {
        if (clusterFlag != null) {
            // Logs each clusterFlag filter at info level.
            logger.info("clusterFlag =" + clusterFlag);
            return QueryBuilders.termQuery("clusterFlag", clusterFlag);
        }
        return null;
    }

    private static QueryBuilder setClusterId(Long clusterId) {
        if (clusterId != null) {
            return QueryBuilders.termQuery("clusterId", clusterId);
        }
        return null;
    }

    private static QueryBuilder setCluster(String cluster) {
        if (cluster != null) {
            return QueryBuilders.termQuery("cluster", cluster);
        }
        return null;
    }

    /**
     * Both bounds are required, and if either is missing no time filter is applied at all. The
     * range is inclusive at both ends and is compared in epoch milliseconds.
     */
    private static RangeQueryBuilder setPubtime(Date form, Date to) {
        if (form != null && to != null) {
            return QueryBuilders.rangeQuery("pubTime").from(form.getTime()).to(to.getTime());
        }
        return null;
    }

    private static RangeQueryBuilder setEmotionScore(Date form, Date to) {
        if (form != null && to != null) {
            return QueryBuilders.rangeQuery("emotionScore").from(form.getTime()).to(to.getTime());
        }
        return null;
    }


    /**
     * Named "agg" because FacetResult reads the aggregation by that name; a minDocCount of 0 would
     * also return terms with no matching documents.
     */
    public static AggregationBuilder setFacet(String field, int faceSize, long factMinDocCount) {
        return AggregationBuilders.terms("agg").field(field).size(faceSize).minDocCount(factMinDocCount);
    }


    /**
     * MONTH, DAY, HOUR and MINUTE map to the same calendar interval, and any other constant or
     * null falls back to DAY.
     */
    public static AggregationBuilder setDateHistogram(String field, EsOpenSearchApi.INTERVAL interval
            , String pubTimeBegin, String pubTimeEnd) {
        DateHistogramInterval dateHistogramInterval = null;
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
        // Keys are formatted as "yyyy-MM-dd HH:mm:ss", and minDocCount 0 keeps empty intervals so
        // the series has no gaps.
        DateHistogramAggregationBuilder agg = AggregationBuilders
                .dateHistogram("agg").field(field).dateHistogramInterval(dateHistogramInterval).format
                        ("yyyy-MM-dd HH:mm:ss").minDocCount(0);
        // Bounds are set only when both strings are non-empty; together with minDocCount 0 this
        // yields a bucket for every interval in the range, even where no documents fall.
        if (!StringUtils.isEmpty(pubTimeBegin) && !StringUtils.isEmpty(pubTimeEnd)) {
            agg.extendedBounds(new ExtendedBounds(pubTimeBegin, pubTimeEnd));
        }
        // Each bucket sums emotionScore under the name "revenue", which FacetDateHistogramResult
        // reads as its metrics.
        agg.subAggregation(AggregationBuilders.sum("revenue").field("emotionScore"));
        return agg;
    }

    /**
     * Interval widths are in milliseconds, so the field must hold epoch milliseconds: DAY is
     * 24*60*60*1000 = 86400000, HOUR is 3600000, and any other value, MONTH and MINUTE included,
     * uses a day. exec is accepted but not read.
     */
    public static AggregationBuilder setHistogram(String field, EsOpenSearchApi.INTERVAL timeType
            , EsOpenSearchApi.EXEC exec) {
        double interval = 0;
        if (EsOpenSearchApi.INTERVAL.DAY == timeType) {
            interval = 86400000d;
        } else if (EsOpenSearchApi.INTERVAL.HOUR == timeType) {
            interval = 3600000d;
        } else {
            interval = 86400000d;
        }
        return AggregationBuilders.histogram("agg").field(field).interval(interval).subAggregation(AggregationBuilders.sum("revenue").field("emotionScore"));
    }

    /**
     * When description and subject text are both given, both groups must match. The exclusions are
     * mustNot clauses, so they only remove documents and never change which ones match.
     */
    private static BoolQueryBuilder setQueryBuilder(EsFeedbackQuery feedBackQuery) {
        BoolQueryBuilder boolQuery = QueryBuilders.boolQuery();
        QueryBuilder queryBuilder = setContent("description", feedBackQuery.getDescription());
        if (queryBuilder != null) {
            boolQuery.must(queryBuilder);
        }
        QueryBuilder subjectBuilder = setContent("subject", feedBackQuery.getSubject());
        if (subjectBuilder != null) {
            boolQuery.must(subjectBuilder);
        }
        // Filter words are kept joined by "AND" (see EsFeedbackQuery); a document whose
        // description contains any of them is left out.
        if (!StringUtils.isEmpty(feedBackQuery.getContentNotContains())) {
            for (String word : feedBackQuery.getContentNotContains().split("AND")) {
                if (!StringUtils.isBlank(word)) {
                    boolQuery.mustNot(QueryBuilders.matchPhraseQuery("description", word.trim()));
                }
            }
        }
        // Excludes documents whose cluster term is exactly the empty string; documents with no
        // cluster field are not removed by this clause.
        boolQuery.mustNot(QueryBuilders.termQuery("cluster", ""));
        return boolQuery;
    }

    /**
     * Every present criterion is a must clause, so a document has to satisfy all of them; callers
     * attach this whole query as a filter, so it affects matching but not scoring.
     */
    private static BoolQueryBuilder setFilterBuilder(EsFeedbackQuery feedBackQuery) {
        BoolQueryBuilder boolQuery = QueryBuilders.boolQuery();

        //filter要加productId
        Integer productId = feedBackQuery.getProductId();
        QueryBuilder setProductId = setProductId(productId);
        if (setProductId != null) {
            boolQuery.must(setProductId);
        }
        List<Integer> spiderTopicIds = feedBackQuery.getSpiderTopicIds();
        QueryBuilder setSpiderTopicId = setSpiderTopicId(spiderTopicIds);
        if (setSpiderTopicId != null) {
            boolQuery.must(setSpiderTopicId);
        }

        List<Integer> sourceIds = feedBackQuery.getSourceIds();
        if (sourceIds != null) {
            if (sourceIds.size() > 0) {
                QueryBuilder setSourceId = setSourceId(sourceIds);
                if (setSourceId != null) {
                    boolQuery.must(setSourceId);
                }
            }
        }
        Integer monitorTopicId = feedBackQuery.getMonitorTopicId();
        QueryBuilder setMonitorTopicId = setMonitorTopicId(monitorTopicId);
        if (setMonitorTopicId != null) {
            boolQuery.must(setMonitorTopicId);
        }

        List<String> crawlerKeywordList = feedBackQuery.getCrawlerKeywordList();
        if (crawlerKeywordList != null && crawlerKeywordList.size() > 0) {
            // Only the first crawler keyword is used, and the rest of the list has no effect on
            // the query.
            QueryBuilder setCrawlerKeyword = setCrawlerKeyword(crawlerKeywordList.get(0));
            if (setCrawlerKeyword != null) {
                boolQuery.must(setCrawlerKeyword);
            }
        }
        if (feedBackQuery.getEmotionTendency() != null) {
            boolQuery.must(QueryBuilders.termQuery("emotionTendency", feedBackQuery.getEmotionTendency()));
        }
        if (feedBackQuery.getTbNicknames() != null && feedBackQuery.getTbNicknames().size() > 0) {
            boolQuery.must(QueryBuilders.termsQuery("tbNickname", feedBackQuery.getTbNicknames()));
        }
        if (feedBackQuery.getSummaryKeywords() != null && feedBackQuery.getSummaryKeywords().size() > 0) {
            boolQuery.must(QueryBuilders.termsQuery("summaryKeywordList", feedBackQuery.getSummaryKeywords()));
        }
        Integer clusterFlag = feedBackQuery.getClusterFlag();
        QueryBuilder setClusterFlag = setClusterFlag(clusterFlag);
        if (setClusterFlag != null) {
            boolQuery.must(setClusterFlag);
        }
        Long clusterId = feedBackQuery.getClusterId();
        QueryBuilder setClusterId = setClusterId(clusterId);
        if (setClusterId != null) {
            boolQuery.must(setClusterId);
        }
        String cluster = feedBackQuery.getCluster();
        QueryBuilder setCluster = setCluster(cluster);
        if (setCluster != null) {
            boolQuery.must(setCluster);
        }
        String pubTimeBegin = feedBackQuery.getPubTimeBegin();
        String pubTimeEnd = feedBackQuery.getPubTimeEnd();
        // If either converted date is null, setPubtime returns null and no time range is added.
        RangeQueryBuilder setPubtime = setPubtime(DateUtils.string2date(pubTimeBegin), DateUtils.string2date(pubTimeEnd));
        if (setPubtime != null) {
            boolQuery.must(setPubtime);
        }
        return boolQuery;
    }

    /**
     * Reads only the first entry, which must be "field order" with exactly one space. For example,
     * "pub_time asc" gives pubTime ascending, "created_at desc" gives createdAt descending, an
     * unknown field keeps pointsCount, and any order word other than the exact lowercase "asc"
     * (such as "ASC") gives descending. Any other shape falls back to pointsCount descending.
     */
    private static FieldSortBuilder setSortField(List<String> sortingMethods) {
        String filed = "pointsCount";
        SortOrder order = SortOrder.DESC;
        if (sortingMethods != null && sortingMethods.size() > 0) {
            String[] words = sortingMethods.get(0).split(" ");
            if (words.length == 2) {
                String mapped = sortFieldsMaping.get(words[0]);
                if (mapped != null) {
                    filed = mapped;
                }
                if (words[1].equals("asc")) {
                    order = SortOrder.ASC;
                }
            }
        }
        return SortBuilders.fieldSort(filed).order(order);
    }

    /**
     * Same parsing as setSortField but with pubTime as the default; eventSearcher uses the result
     * only to decide bucket ordering in setAggs.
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
        return SortBuilders.fieldSort(filed).order(order);
    }

    /**
     * Pages are 1-based, so page 3 with size 20 starts at offset 40; page 1 starts at 0.
     */
    private static int setIndexPos(int page, int size) {
        return (page - 1) * size;
    }

    /**
     * A terms aggregation over the given field, capped at facetLimit buckets, each with a
     * newest-hit and an average-score sub-aggregation.
     */
    private static AggregationBuilder setAggs(String field, int facetLimit
            , long facetMincount, FieldSortBuilder facetSortField) {
        TermsAggregationBuilder aggregation =
                AggregationBuilders.terms("agg").field(field).size(facetLimit).minDocCount(facetMincount);
        // Only an emotionScore sort changes bucket order, ranking clusters by their average score;
        // any other sort keeps the default terms order, which is descending doc count.
        if (facetSortField.getFieldName() == "emotionScore") {
            if (SortOrder.DESC == facetSortField.order()) {
                aggregation.order(Terms.Order.aggregation("avg_emotionScore", false));
            } else {
                aggregation.order(Terms.Order.aggregation("avg_emotionScore", true));
            }
        }
        // One hit per bucket, the newest by pubTime, becomes that cluster's record in EventResult.
        aggregation.subAggregation(AggregationBuilders.topHits("top").size(1).sort("pubTime", SortOrder.DESC));
        // This average serves both for ordering buckets and as the emotionScore override in
        // EventResult.
        aggregation.subAggregation(AggregationBuilders.avg("avg_emotionScore").field("emotionScore"));


        return aggregation;
    }


    /**
     * Fetches one document by id. A null id becomes the text "null" via String.valueOf, and a null
     * source map, as for a missing document, gives null.
     */
    public static EsApsFeedback searcher(TransportClient client, String indexName, String typeName, EsFeedbackQuery feedBackQuery) {
        Long id = feedBackQuery.getId();
        GetResponse response = client.prepareGet(indexName, typeName, String.valueOf(id)).get();
        Map<String, Object> sourceAsMap = response.getSourceAsMap();
        if (sourceAsMap == null) {
            return null;
        }
        return processBase(sourceAsMap, null, null);
    }

    /**
     * Wrapping in constant_score gives every hit the same score, so the order comes only from the
     * sort. pageIndex and pageSize are unboxed, so null values throw NullPointerException.
     */
    public static EsPagedResult<EsSearchResult> searcher(TransportClient client, String indexName, String typeName, EsFeedbackQuery feedBackQuery, EsOpenSearchApi.EXEC exec) {
        BoolQueryBuilder queryBuilder = setQueryBuilder(feedBackQuery);
        BoolQueryBuilder filterBuilder = setFilterBuilder(feedBackQuery);
        FieldSortBuilder sort = setSortField(feedBackQuery.getSortingMethods());
        Integer pageIndex = feedBackQuery.getPageIndex();
        Integer pageSize = feedBackQuery.getPageSize();
        int pos = setIndexPos(pageIndex, pageSize);
        // filter adds the filter clause to queryBuilder itself and returns that same object.
        BoolQueryBuilder query = queryBuilder.filter(filterBuilder);
        ConstantScoreQueryBuilder constantScoreQuery = QueryBuilders.constantScoreQuery(query);
        SearchResponse response = client.prepareSearch(indexName)
                .setTypes(typeName)
                .setQuery(constantScoreQuery)
                .addSort(sort)
                .setFrom(pos)
                .setSize(pageSize)
                .execute()
                .actionGet();
        return SearchResult(pageIndex, pageSize, response);
    }

    /**
     * Results are paged over the cluster buckets in memory, so pages past the first facetLimit
     * clusters come back empty. A null facetLimit or facetMincount throws when unboxed.
     */
    public static EsPagedResult<EsSearchResult> eventSearcher(TransportClient client, String indexName, String typeName, EsFeedbackQuery feedBackQuery, EsOpenSearchApi.EXEC exec) {
        BoolQueryBuilder queryBuilder = setQueryBuilder(feedBackQuery);
        BoolQueryBuilder filterBuilder = setFilterBuilder(feedBackQuery);
        BoolQueryBuilder query = queryBuilder.filter(filterBuilder);
        FieldSortBuilder sort = setFacetSortField(feedBackQuery.getSortingMethods());
        Integer pageIndex = feedBackQuery.getPageIndex();
        Integer pageSize = feedBackQuery.getPageSize();
        Integer facetMincount = feedBackQuery.getFacetMincount();
        Integer facetLimit = feedBackQuery.getFacetLimit();
        AggregationBuilder aggregation =
                setAggs("cluster", facetLimit, facetMincount, sort);
        SearchResponse response = client.prepareSearch(indexName).setTypes(typeName).setQuery(query).addAggregation(aggregation).execute().actionGet();
        return EventResult(pageIndex, pageSize, response);
    }

    /**
     * Only the first requested facet field is aggregated. Its client name labels the result, while
     * the mapped index name drives the aggregation; the call fails if facetFields is null or
     * empty.
     */
    public static List<EsApsFacetField> faceter(TransportClient client, String indexName, String typeName
            , EsFeedbackQuery feedBackQuery, EsOpenSearchApi.EXEC exec) {

        BoolQueryBuilder queryBuilder = setQueryBuilder(feedBackQuery);
        BoolQueryBuilder filterBuilder = setFilterBuilder(feedBackQuery);
        BoolQueryBuilder query = queryBuilder.filter(filterBuilder);
        List<String> facetFields = feedBackQuery.getFacetFields();
        String key = facetFields.get(0);
        Integer facetLimit = feedBackQuery.getFacetLimit();
        Integer facetMincount = feedBackQuery.getFacetMincount();
        AggregationBuilder setFacet = setFacet(facetFieldMapping.get(key)
                , facetLimit, facetMincount);
        SearchResponse response = client.prepareSearch(indexName)
                .setTypes(typeName)
                .setQuery(query)
                .addAggregation(setFacet)
                .execute()
                .actionGet();
        return FacetResult(key, response);
    }

    /**
     * The histogram runs on the caller's field, and the result is labelled with that field name;
     * the extended bounds come from the query's publish-time strings.
     */
    public static List<EsApsFacetField> dateHistogram(TransportClient client, String indexName
            , String typeName
            , EsFeedbackQuery feedBackQuery, EsOpenSearchApi.EXEC exec, EsOpenSearchApi.INTERVAL interval, String field) {
        BoolQueryBuilder queryBuilder = setQueryBuilder(feedBackQuery);
        BoolQueryBuilder filterBuilder = setFilterBuilder(feedBackQuery);
        BoolQueryBuilder query = queryBuilder.filter(filterBuilder);
        String pubTimeBegin = feedBackQuery.getPubTimeBegin();
        String pubTimeEnd = feedBackQuery.getPubTimeEnd();
        AggregationBuilder setFacet = setDateHistogram(field, interval
                , pubTimeBegin, pubTimeEnd);
        SearchResponse response = client
                .prepareSearch(indexName)
                .setTypes(typeName)
                .setQuery(query)
                .addAggregation(setFacet)
                .execute()
                .actionGet();
        return FacetDateHistogramResult(field, response);
    }

    /**
     * Same flow as dateHistogram but with fixed millisecond-width numeric buckets, and no bounds,
     * so buckets span only the matched values.
     */
    public static List<EsApsFacetField> histogram(TransportClient client
            , String indexName
            , String typeName
            , EsFeedbackQuery feedBackQuery
            , EsOpenSearchApi.EXEC exec
            , EsOpenSearchApi.INTERVAL interval
            , String field
    ) {
        BoolQueryBuilder queryBuilder = setQueryBuilder(feedBackQuery);
        BoolQueryBuilder filterBuilder = setFilterBuilder(feedBackQuery);
        BoolQueryBuilder query = queryBuilder.filter(filterBuilder);
        AggregationBuilder setFacet = setHistogram(field, interval, exec);
        SearchResponse response = client
                .prepareSearch(indexName)
                .setTypes(typeName)
                .setQuery(query)
                .addAggregation(setFacet)
                .execute()
                .actionGet();
        return FacetHistogramResult(field, response);

    }


}
