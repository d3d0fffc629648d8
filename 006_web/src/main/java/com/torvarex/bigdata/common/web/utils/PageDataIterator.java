package com.torvarex.bigdata.common.web.utils;

import com.torvarex.bigdata.common.web.bean.Page;

import java.util.Iterator;
import java.util.List;

/**
 * 分页数据读取类
 */
public class PageDataIterator<T> implements Iterator<T> {

    /**
     * Position of the next record within the current page.
     */
    private int currentIndex = 0;

    private int currentPage = 1;

    public int getCurrentPage() {
        return currentPage;
    }

    private int totalPage = 0;

    private Page<T> page;

    private IPageDataGenerator<T> function;

    public PageDataIterator(IPageDataGenerator<T> function) {
        this.function = function;
    }

    /**
     * True once hasNext has moved currentPage one past totalPage (e.g. totalPage 3, currentPage
     * 4), and also while totalPage is 0.
     */
    public boolean isAllPage(){
        return (totalPage == 0 || totalPage == currentPage-1);
    }

    @Override
    public boolean hasNext() {
        // Loads page 1 on the first call. After that, it fetches the next page only when the
        // current one is used up and pages remain. The increment sits inside the check, so it also
        // runs once when no page follows.
        if (page == null || (page.getRecords().size() <= currentIndex && currentPage <= totalPage && ++currentPage <= totalPage)) {
            currentIndex = 0;
            page = null;
            Page<T> tmpPage;
            List<T> records;
            // A null page, null records or an empty list leave page null and end iteration. A
            // later call asks for the same page number again.
            if ((tmpPage = function.generate(currentPage)) != null && (records = tmpPage.getRecords()) != null && !records.isEmpty()) {
                page = tmpPage;
                // The total is taken from the first non-empty page only.
                if (totalPage == 0)
                    totalPage = page.getTotalPages();
            }
        }
        return page != null && currentIndex < page.getRecords().size();
    }

    @Override
    public T next() {
        // Requires a prior hasNext that returned true, since page is null otherwise.
        List<T> records = page.getRecords();
        T t = records.get(currentIndex);
        currentIndex++;
        return t;
    }

    public interface IPageDataGenerator<T> {
        Page<T> generate(int pageNo);
    }
}
