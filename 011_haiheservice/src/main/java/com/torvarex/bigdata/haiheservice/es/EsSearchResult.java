/*
 * Holds the raw EsApsFeedback hits of one search, which paged results wrap and parsers read.
 */
package com.torvarex.bigdata.haiheservice.es;

import java.util.List;

/**
 * 查询返回结果
 */
public class EsSearchResult {

    private List<EsApsFeedback> records;

    public List<EsApsFeedback> getRecords() {
        return records;
    }

    public void setRecords(List<EsApsFeedback> records) {
        this.records = records;
    }
}
