/*
 * Fetches pages repeatedly through the parent's single-request call and merges them into one Page
 * until the page size is filled, a fetch comes back empty or no pages remain. The source's page
 * index is shared state: processRequest reads it after each fetch and advances it before the next.
 * merge copies records in slices, passing each through the overridable filter and then mergeList,
 * so subclasses can drop or combine records. afterProcessor is an empty hook that receives the
 * merged result before it is returned.
 */
package com.torvarex.bigdata.haiheservice;

import com.torvarex.bigdata.haiheservice.bean.Page;

import java.util.LinkedList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * 根据分页不断拉取合并数据，直到合格的数据条数
 */
public class PageRequestProcessor<T> extends HttpRequestProcessor<String, Page<T>> {

    private static Logger logger = LogManager.getLogger(PageRequestProcessor.class);

    private PageRequestSource source;
    private final int MAX_RETRY = 5;

    public <I> PageRequestProcessor(PageRequestSource pageRequestSource,
                                    IDataParser<String, Page<T>> parser) {
        super(pageRequestSource, parser);
        this.source = pageRequestSource;
    }

    /**
     * 不断通过source进行分页的读取，并合并
     */
    @Override
    public Page<T> processRequest() {
        // The accumulated result; its page size is the source's size taken before any fetch.
        Page<T> pages = new Page<>(new LinkedList<>());
        int currentPageSize = source.getPageSize();
        pages.setPageSize(currentPageSize);
        int retry = 0;
        while (retry < MAX_RETRY) {
            Page<T> page = super.processRequest();
            // Records go into the accumulator before the stop test, so the last fetched page is
            // always merged.
            merge(pages, page, currentPageSize);
            int currentPageIndex = source.getPageIndex();
            int size = page.getRecords().size();
            // Continue only if the accumulator is short, the latest page was non-empty and its
            // totalPages exceeds the current index. For example, with size 20, a first page of 15
            // records, totalPages 3 and index 1, all three hold, so the index moves to 2 and
            // another fetch follows.
            if (!(pages.getRecords().size() < currentPageSize && size > 0 && page.getTotalPages() > currentPageIndex)) {
                break;
            }
            source.incrementPageIndex();
        }
        afterProcessor(pages);
        return pages;
    }

    public void afterProcessor(Page<T> pages) {

    }

    /**
     * @param page     被合并的数据
     * @param newPage  等待合并的数据
     * @param pageSize 需要的数据条数
     */
    public void merge(Page<T> page, Page<T> newPage, int pageSize) {
        int newCount = newPage.getTotalCount();
        // Totals are taken from the first response whose data lands in a page with a zero total,
        // so later pages do not overwrite them.
        if (page.getTotalCount() == 0) {
            page.setTotalCount(newCount);
            page.setTotalPages(newPage.getTotalPages());
        }
        int requestSuccessSize = 0;
        do {
            int diffSize = pageSize - page.getRecords().size();
            if (diffSize > 0) {
                List<T> newRecords = newPage.getRecords();
                // For example, with pageSize 20, 15 held and 10 new records: diffSize 5, slice
                // [0,5). If the filter drops 2, 18 < 20 and 10 > 5 loop again: diffSize 2, slice
                // [5,7).
                int min = Math.min(diffSize + requestSuccessSize, newRecords.size());
                List<T> newList = newRecords.subList(requestSuccessSize, min);
                page.getRecords().addAll(filterList(newList));
                // The offset advances by the requested slice length, not by how many records
                // passed the filter.
                requestSuccessSize += (diffSize);
            }
            mergeList(page.getRecords());
        } while (page.getRecords().size() < pageSize && newPage.getRecords().size() > requestSuccessSize);
    }

    /**
     * 一些特殊的过滤
     */
    private List<T> filterList(List<T> list) {
        List<T> filtersList = new LinkedList<>();
        for (T t : list) {
            if (filter(t)) {
                filtersList.add(t);
            }
        }
        return filtersList;
    }

    public void mergeList(List<T> list) {

    }

    public boolean filter(T t) {
        return true;
    }

    static class DataChangeException extends Exception {
        private static final long serialVersionUID = 1L;
    }
}
