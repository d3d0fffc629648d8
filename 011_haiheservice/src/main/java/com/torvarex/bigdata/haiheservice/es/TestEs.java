/*
 * Hand-run driver for EsDataService against a live cluster. main calls only facet, while hotEvent
 * and hotNews build parameters for the other query paths. Each method fills a HotParams with a
 * product id and query details, then ignores the service's return value.
 */
package com.torvarex.bigdata.haiheservice.es;

import com.torvarex.bigdata.haiheservice.es.service.EsDataService;
import com.torvarex.bigdata.haiheservice.pojo.HotParams;

import java.util.ArrayList;
import java.util.List;

public class TestEs {
    public static void main(String[] args) throws Exception {
        facet();
    }

    public static void hotEvent() throws Exception {
        List<String> sortingMethods = new ArrayList<>();
        // Sort entries are written as "field direction" strings.
        sortingMethods.add("emotion_score asc");
        // Content is a query expression that combines terms with AND and OR.
        String content = "渭南 AND 项目 OR 渭南 AND 脱贫";
        HotParams params = new HotParams();
        params.setSortFields(sortingMethods);
        params.setContent(content);
        params.setProductId(53691);
        EsDataService service = new EsDataService();
        service.queryHotEvent(params);
    }

    public static void hotNews() throws Exception {
        List<String> sortingMethods = new ArrayList<>();
        sortingMethods.add("pubTime desc");
        HotParams params = new HotParams();
        params.setContent("房产政策");
        params.setSortFields(sortingMethods);
        params.setProductId(53691);
        // Page 1 of size 20 is requested explicitly here; the other drivers rely on whatever
        // HotParams defaults to.
        params.setPage(1);
        params.setSize(20);
        EsDataService service = new EsDataService();
        service.queryHotNewsSearch(params);
    }

    public static void facet() throws Exception {
        // Facets on source_id, limited to the three listed source ids.
        String facetField = "source_id";
        List<String> sourceIds = new ArrayList<>();
        sourceIds.add("17934");
        sourceIds.add("4438");
        sourceIds.add("39");

        HotParams params = new HotParams();
        params.setFacetField(facetField);
        params.setProductId(53691);
        params.setSourceIds(sourceIds);
        EsDataService service = new EsDataService();
        service.facet(params);
    }

}
