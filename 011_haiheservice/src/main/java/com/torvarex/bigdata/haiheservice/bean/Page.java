/*
 * Holds one page of records with figures about the whole result. Only the records come in through
 * the constructor. The count, page size and page total stay 0 until their setters are called,
 * because nothing here computes one figure from another.
 */
package com.torvarex.bigdata.haiheservice.bean;

import java.util.List;

/**
 * One page of records with the paging figures of the whole result.
 */
public class Page<T> implements com.torvarex.bigdata.common.web.bean.Page<T> {

    private List<T> records;

    private int totalCount;

    private int pageSize;

    /**
     * Set by the caller, like the other two figures; it is never derived from totalCount and
     * pageSize.
     */
    private int totalPages;

    public Page(List<T> records) {
        this.records = records;
    }

    @Override
    public List<T> getRecords() {
        return records;
    }

    @Override
    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    @Override
    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    @Override
    public int getTotalPages() {
        return totalPages;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }
}
