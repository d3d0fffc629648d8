package com.torvarex.bigdata.haiheservice.afterprocessor;

import com.torvarex.bigdata.haiheservice.bean.FacetResult;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Groups emotion_tendency buckets in place: -1 becomes 消极态度, 1 积极态度 and any other value
 * 中立态度; values of one group are summed. Groups follow the order of their first bucket, and a
 * group with no bucket is added with 0.
 */
public class EmotionTendencyGroupAfterProcessor implements IAfterProcessor<List<FacetResult>> {

    private static final String NEGATIVE = "消极态度";
    private static final String POSITIVE = "积极态度";
    private static final String NEUTRAL = "中立态度";

    @Override
    public void process(List<FacetResult> facetResults) {
        Map<String, Long> groups = new LinkedHashMap<>();
        for (FacetResult facetResult : facetResults) {
            String name = facetResult.getName();
            String group;
            if ("-1".equals(name)) {
                group = NEGATIVE;
            } else if ("1".equals(name)) {
                group = POSITIVE;
            } else {
                group = NEUTRAL;
            }
            Long value = facetResult.getValue() == null ? 0L : facetResult.getValue();
            groups.merge(group, value, Long::sum);
        }
        groups.putIfAbsent(NEGATIVE, 0L);
        groups.putIfAbsent(POSITIVE, 0L);
        groups.putIfAbsent(NEUTRAL, 0L);
        facetResults.clear();
        groups.forEach((name, value) -> {
            FacetResult facetResult = new FacetResult();
            facetResult.setName(name);
            facetResult.setValue(value);
            facetResults.add(facetResult);
        });
    }
}
