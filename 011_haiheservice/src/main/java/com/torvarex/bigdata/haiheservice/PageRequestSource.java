package com.torvarex.bigdata.haiheservice;

import com.alibaba.fastjson.JSON;
import com.taobao.kelude.aps.feedback.model.FeedbackQuery;

/**
 * Posts the query as JSON to the url, page by page: each getSource sends the query with its
 * current page index, and incrementPageIndex moves it on to the next page.
 */
public class PageRequestSource extends HttpRequestSource {

    private FeedbackQuery query;

    public PageRequestSource(String url, FeedbackQuery query) {
        super(url);
        this.query = query;
    }

    public int getPageSize() {
        return query.getPageSize();
    }

    public int getPageIndex() {
        return query.getPageIndex();
    }

    public void incrementPageIndex() {
        query.setPageIndex(query.getPageIndex() + 1);
    }

    @Override
    public String getSource() {
        setParameter(JSON.toJSONString(query));
        return super.getSource();
    }
}
