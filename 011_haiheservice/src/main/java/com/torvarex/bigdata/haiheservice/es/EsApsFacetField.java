package com.torvarex.bigdata.haiheservice.es;

import com.taobao.kelude.aps.feedback.model.ApsFacetField;

import java.util.List;

/**
 * One aggregation read back from Elasticsearch: bucket values and doc counts paired by index, and
 * for histograms the per-bucket metric (sum of emotionScore).
 */
public class EsApsFacetField extends ApsFacetField {

    private List<Long> metrics;

    public List<Long> getMetrics() {
        return metrics;
    }

    public void setMetrics(List<Long> metrics) {
        this.metrics = metrics;
    }
}
