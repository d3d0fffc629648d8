/*
 * Holds the hot-word list for the newest-document lookup. Hibernate's @NotEmpty rejects a null or
 * empty list, but not blank entries inside it.
 */
package com.torvarex.bigdata.haiheservice.pojo;

import java.util.List;

import org.hibernate.validator.constraints.NotEmpty;

/**
 * Hot words whose newest document is looked up.
 */
public class RelatedNewsDocIdParams {

    @NotEmpty
    private List<String> summaryKeywordList;

    public List<String> getSummaryKeywordList() {
        return summaryKeywordList;
    }

    public void setSummaryKeywordList(List<String> summaryKeywordList) {
        this.summaryKeywordList = summaryKeywordList;
    }
}
