package com.torvarex.bigdata.haiheservice.parser;

import com.torvarex.bigdata.haiheservice.bean.AliYCAnalysisResult;
import com.torvarex.bigdata.haiheservice.bean.AnalysisRecord;
import com.torvarex.bigdata.haiheservice.bean.HotNews;
import com.torvarex.bigdata.haiheservice.util.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.lang3.time.FastDateFormat;

/**
 * Spread of an original article: the news found for it (the same document may come several times,
 * once per cluster that holds it) are counted once per docId, the original itself (same url) left
 * out. forwards is that number; sources counts them per source site (parentSource), most first;
 * trend counts them per day from the day of the record's creation to the day of its deadline (or of
 * the last reprint when there is no deadline); reprints lists them oldest first.
 */
public class YCResultParser {

    private static final FastDateFormat DAY = FastDateFormat.getInstance("yyyy-MM-dd");

    public AliYCAnalysisResult parserData(AnalysisRecord record, List<HotNews> news) {
        Map<Object, HotNews> distinct = new LinkedHashMap<>();
        for (HotNews item : news) {
            if (item == null || Objects.equals(item.getUrl(), record.getUrl())) {
                continue;
            }
            distinct.putIfAbsent(item.getDocId() != null ? item.getDocId() : item.getUrl(), item);
        }
        List<HotNews> reprints = new ArrayList<>(distinct.values());
        reprints.sort(Comparator.comparing(x -> x.getPubTime() == null ? "" : x.getPubTime()));

        Map<String, Integer> perSource = new LinkedHashMap<>();
        for (HotNews item : reprints) {
            String name = item.getParentSource() == null ? "" : item.getParentSource();
            perSource.merge(name, 1, Integer::sum);
        }
        List<AliYCAnalysisResult.SourceCount> sources = perSource.entrySet().stream()
                .sorted((x, y) -> y.getValue().compareTo(x.getValue()))
                .map(x -> new AliYCAnalysisResult.SourceCount(x.getKey(), x.getValue()))
                .collect(Collectors.toList());

        Map<String, Integer> perDay = new LinkedHashMap<>();
        Date from = record.getCreateAt();
        Date to = record.getDeadline();
        if (to == null && !reprints.isEmpty()) {
            to = DateUtils.string2date(reprints.get(reprints.size() - 1).getPubTime());
        }
        if (from != null && to != null) {
            Date day = org.apache.commons.lang3.time.DateUtils.truncate(from, Calendar.DAY_OF_MONTH);
            while (!day.after(to)) {
                perDay.put(DAY.format(day), 0);
                day = org.apache.commons.lang3.time.DateUtils.addDays(day, 1);
            }
        }
        for (HotNews item : reprints) {
            Date pubTime = DateUtils.string2date(item.getPubTime());
            if (pubTime != null) {
                perDay.computeIfPresent(DAY.format(pubTime), (k, v) -> v + 1);
            }
        }
        List<AliYCAnalysisResult.TrendPoint> trend = perDay.entrySet().stream()
                .map(x -> new AliYCAnalysisResult.TrendPoint(x.getKey(), x.getValue()))
                .collect(Collectors.toList());

        AliYCAnalysisResult result = new AliYCAnalysisResult();
        result.setUrl(record.getUrl());
        result.setTitle(record.getScreenName());
        result.setSource(record.getSource());
        result.setForwards(reprints.size());
        result.setSources(sources);
        result.setTrend(trend);
        result.setReprints(reprints.stream()
                .map(x -> new AliYCAnalysisResult.Reprint(x.getDocId(), x.getTitle(), x.getUrl(), x.getParentSource(), x.getPubTime()))
                .collect(Collectors.toList()));
        return result;
    }
}
