/*
 * Runs a sample query end to end. It builds a remote repository for a fixed local host, attaches a
 * cache that never stores or returns anything, and starts the repository. It then sends a POST
 * query with a nested parameter map through LayoutDataService and prints the result.
 */
package com.torvarex.bigdata.layoutdata.client.core;

import com.torvarex.bigdata.layoutdata.client.service.LayoutDataService;
import com.torvarex.bigdata.layoutdata.params.DataQueryParams;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class Test {
    public static void main(String[] args) {
        RemoteDataRepository repository = new RemoteDataRepository("http://localhost:8083/layout-data");
        repository.setCache(new ILayoutDataCache() {
            @Override
            public <T> boolean putData(CacheKey cacheKey, T data) {
                return false;
            }

            @Override
            public <T> T getData(CacheKey cacheKey) {
                return null;
            }

            @Override
            public boolean destory() {
                return false;
            }
        });
        // Must come before the query; until start sets the flag, queryData logs and returns null.
        repository.start();
        LayoutDataService service = new LayoutDataService(repository);
        DataQueryParams queryParams = new DataQueryParams();
        queryParams.setUrl("post/test");
        queryParams.setServiceName("app");
        queryParams.setRequestMethod(RequestMethod.POST);
        Map<String, Object> params = new HashMap<>();
        Map<String, Object> ss = new HashMap<>();
        ss.put("id", "123");
        // Values include a list and a nested map, so the JSON body and the MD5 signature cover
        // nested structures.
        params.put("type", Arrays.asList(123,123));
        params.put("id", "123");
        params.put("ss", ss);
        queryParams.setParameterObj(params);
        System.out.println(service.getData(queryParams));
    }
}
