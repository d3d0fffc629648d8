package com.torvarex.bigdata.haiheservice.bean;

/**
 * One histogram bucket of the Elasticsearch trend queries: pubTime (bucket start, epoch ms),
 * docCount and emotionScore (sum over the bucket).
 */
public class FacetTrend extends TopicTrend {
}
