/*
 * Serves report data queries by passing the query parameters to the repository given at
 * construction and returning its string result.
 */
package com.torvarex.bigdata.layoutdata.client.service;

import com.torvarex.bigdata.layoutdata.client.core.ILayoutDataRepository;
import com.torvarex.bigdata.layoutdata.params.DataQueryParams;

/**
 * 报表数据查询服务类
 */
public class LayoutDataService {

    private ILayoutDataRepository repository;

    public LayoutDataService(ILayoutDataRepository repository) {
        this.repository = repository;
    }


    public String getData(DataQueryParams params) {
        // A null repository is only detected when data is requested, not at construction.
        if (repository == null) {
            throw new IllegalArgumentException("reponsitory is null");
        }
        return repository.queryData(params);
    }

}
