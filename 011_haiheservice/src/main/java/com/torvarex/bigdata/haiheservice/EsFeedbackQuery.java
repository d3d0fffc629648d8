package com.torvarex.bigdata.haiheservice;

import com.taobao.kelude.aps.feedback.model.FeedbackQuery;

import java.util.List;

/**
 * The query built from HotParams by the IFeedbackQueryProcessor chain. It is read by the
 * Elasticsearch layer (es/EsBaseApi) and, as a kelude FeedbackQuery, posted as JSON to the remote
 * search API. The members below are the ones FeedbackQuery lacks.
 */
public class EsFeedbackQuery extends FeedbackQuery {

    private Integer emotionTendency;

    private List<String> summaryKeywords;

    private List<String> tbNicknames;

    private Integer facetLimit;

    private Integer facetMincount;

    /**
     * Text query on the document subject (title), in the form of the description query.
     */
    private String subject;

    public Integer getEmotionTendency() {
        return emotionTendency;
    }

    public void setEmotionTendency(Integer emotionTendency) {
        this.emotionTendency = emotionTendency;
    }

    public List<String> getSummaryKeywords() {
        return summaryKeywords;
    }

    public void setSummaryKeywords(List<String> summaryKeywords) {
        this.summaryKeywords = summaryKeywords;
    }

    public List<String> getTbNicknames() {
        return tbNicknames;
    }

    public void setTbNicknames(List<String> tbNicknames) {
        this.tbNicknames = tbNicknames;
    }

    public Integer getFacetLimit() {
        return facetLimit;
    }

    public void setFacetLimit(Integer facetLimit) {
        this.facetLimit = facetLimit;
    }

    public Integer getFacetMincount() {
        return facetMincount;
    }

    public void setFacetMincount(Integer facetMincount) {
        this.facetMincount = facetMincount;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    /**
     * The filter words are kept in the FeedbackQuery form, joined with "AND".
     */
    public void setContentNotContains(List<String> words) {
        setContentNotContains(words == null ? null : String.join("AND", words));
    }
}
