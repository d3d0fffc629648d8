/*
 * Holds the spread of one original article: the article header (url, title, source), a reprint
 * count and three lists derived from the reprints. The outer class is filled through setters. Each
 * nested entry type takes all its values in its constructor and offers only getters, so an entry
 * does not change once built.
 */
package com.torvarex.bigdata.haiheservice.bean;

import java.util.List;

/**
 * Spread of an original article (YUAN_CHUANG analysis), stored as JSON in t_analysis_result.
 * forwards = number of distinct reprints found; sources = reprints per source, most first;
 * trend = reprints per day from the article's creation to its deadline; reprints = the documents, oldest first.
 */
public class AliYCAnalysisResult {

    private String url;
    private String title;
    private String source;
    /**
     * forwards is an int kept apart from the lists; nothing here ties it to reprints.size(), so
     * the code that fills the object must keep the two in step.
     */
    private int forwards;
    /**
     * The three lists are not initialised here and stay null until set.
     */
    private List<SourceCount> sources;
    private List<TrendPoint> trend;
    private List<Reprint> reprints;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public int getForwards() {
        return forwards;
    }

    public void setForwards(int forwards) {
        this.forwards = forwards;
    }

    public List<SourceCount> getSources() {
        return sources;
    }

    public void setSources(List<SourceCount> sources) {
        this.sources = sources;
    }

    public List<TrendPoint> getTrend() {
        return trend;
    }

    public void setTrend(List<TrendPoint> trend) {
        this.trend = trend;
    }

    public List<Reprint> getReprints() {
        return reprints;
    }

    public void setReprints(List<Reprint> reprints) {
        this.reprints = reprints;
    }

    /**
     * SourceCount has no setters and no no-arg constructor; a source with 4 reprints becomes new
     * SourceCount(name, 4).
     */
    public static class SourceCount {
        private String name;
        private int count;

        public SourceCount(String name, int count) {
            this.name = name;
            this.count = count;
        }

        public String getName() {
            return name;
        }

        public int getCount() {
            return count;
        }
    }

    public static class TrendPoint {
        /**
         * yyyy-MM-dd
         */
        private String time;
        private int count;

        /**
         * There is one point per day: three reprints published on the same day give one point with
         * that day's date and count 3.
         */
        public TrendPoint(String time, int count) {
            this.time = time;
            this.count = count;
        }

        public String getTime() {
            return time;
        }

        public int getCount() {
            return count;
        }
    }

    public static class Reprint {
        /**
         * docId is a boxed Long and may be null; pubTime is kept as text rather than as a Date.
         */
        private Long docId;
        private String title;
        private String url;
        private String source;
        private String pubTime;

        public Reprint(Long docId, String title, String url, String source, String pubTime) {
            this.docId = docId;
            this.title = title;
            this.url = url;
            this.source = source;
            this.pubTime = pubTime;
        }

        public Long getDocId() {
            return docId;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public String getSource() {
            return source;
        }

        public String getPubTime() {
            return pubTime;
        }
    }

}
