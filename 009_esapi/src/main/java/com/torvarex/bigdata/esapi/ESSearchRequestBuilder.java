/*
 * Search request builder whose only change is that setSize clamps the requested page size before
 * passing it on.
 */
package com.torvarex.bigdata.esapi;

import org.elasticsearch.action.search.SearchAction;
import org.elasticsearch.action.search.SearchRequestBuilder;
import org.elasticsearch.client.ElasticsearchClient;

/**
 * Es查询请求构造类
 */
public class ESSearchRequestBuilder extends SearchRequestBuilder {


    private int MAX_SIZE = 10000;

    private int DEFAULT_SIZE = 10;


    public ESSearchRequestBuilder(ElasticsearchClient client, SearchAction action) {
        super(client, action);
    }

    @Override
    public SearchRequestBuilder setSize(int size) {
        // Negative sizes become 10 and larger ones are capped, so -1 gives 10, 20000 gives 10000,
        // and 0 or 50 pass unchanged.
        size = size<0?DEFAULT_SIZE:Math.min(size, MAX_SIZE);
        return super.setSize(size);
    }

}
