/*
 * Generic holder for one page of a list the scheduler returns, with its items and the counts that
 * describe the paging. The counts are boxed, so an absent value stays null.
 */
package com.torvarex.bigdata.dataplatform.taskmamager.dolphinscheduler.bean;

import java.util.List;

/**
 * One page of a paged list as the scheduler returns it.
 */
public class PageInfo<T> {
    /**
     * Items of this page; the test reads ProcessInstance entries from here.
     */
    private List<T> lists;
    private Integer totalCount;
    private Integer pageSize;
    private Integer currentPage;
    /**
     * Number of pages. Like the other counts it is only stored here, not derived from totalCount
     * and pageSize.
     */
    private Integer totalPage;
    private Integer start;

    public List<T> getLists() {
        return lists;
    }

    public void setLists(List<T> lists) {
        this.lists = lists;
    }

    public Integer getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(Integer totalCount) {
        this.totalCount = totalCount;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public Integer getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(Integer currentPage) {
        this.currentPage = currentPage;
    }

    public Integer getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(Integer totalPage) {
        this.totalPage = totalPage;
    }

    public Integer getStart() {
        return start;
    }

    public void setStart(Integer start) {
        this.start = start;
    }
}
