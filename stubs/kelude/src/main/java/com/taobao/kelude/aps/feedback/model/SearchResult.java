/*
 * Stand-in for the kelude search result (not on Maven Central): the records of one search.
 */
package com.taobao.kelude.aps.feedback.model;

import java.util.List;

public class SearchResult {

    private List<ApsFeedback> records;

    public List<ApsFeedback> getRecords() { return records; }
    public void setRecords(List<ApsFeedback> records) { this.records = records; }
}
