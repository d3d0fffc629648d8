/*
 * Checks ESService.search end to end against a live node. A plain transport client creates a fresh
 * index with two documents, then ESService searches it with a match query for "flood" and must
 * return only the first document's source. The index is deleted afterwards whatever the outcome.
 * The index name and the client setup are the only state shared between the two phases.
 */
package com.torvarex.bigdata.esapi;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.torvarex.bigdata.esapi.config.ESConfig;
import java.net.InetAddress;
import java.util.List;
import java.util.Map;
import org.elasticsearch.action.support.WriteRequest.RefreshPolicy;
import org.elasticsearch.client.transport.TransportClient;
import org.elasticsearch.common.settings.Settings;
import org.elasticsearch.common.transport.InetSocketTransportAddress;
import org.elasticsearch.index.query.QueryBuilders;
import org.elasticsearch.transport.client.PreBuiltTransportClient;
import org.junit.jupiter.api.Test;

/** Needs the Elasticsearch node of stubs/elasticsearch on 127.0.0.1:9300 (cluster "elasticsearch"), as .ci/run starts it. */
class ESServiceTest {

    @Test
    void searchReturnsTheMatchingDocument() throws Exception {
        // The millisecond suffix gives each run its own index, so leftovers from an earlier run
        // cannot add hits.
        String index = "esapi-test-" + System.currentTimeMillis();
        try (TransportClient client = new PreBuiltTransportClient(Settings.builder().put("cluster.name", "elasticsearch").build())) {
            client.addTransportAddress(new InetSocketTransportAddress(InetAddress.getByName("127.0.0.1"), 9300));
            // IMMEDIATE refreshes before get returns; without it the search could run before the
            // documents are visible and find nothing.
            client.prepareIndex(index, "doc", "1").setSource("title", "flood warning in the south")
                    .setRefreshPolicy(RefreshPolicy.IMMEDIATE).get();
            client.prepareIndex(index, "doc", "2").setSource("title", "sunny week ahead")
                    .setRefreshPolicy(RefreshPolicy.IMMEDIATE).get();
            try {
                ESConfig config = new ESConfig();
                config.setHost("127.0.0.1");
                config.setPort(9300);
                config.setClustername("elasticsearch");
                config.setUsername("elastic");
                config.setPassword("changeme");

                List<Map<String, Object>> hits = new ESService(config).search(builder -> builder.setIndices(index)
                        .setQuery(QueryBuilders.matchQuery("title", "flood")).setSize(-1));

                // The expected list holds one map, so the "sunny week ahead" document must not
                // match and each hit must come back as its source map.
                assertEquals(List.of(Map.of("title", "flood warning in the south")), hits);
            } finally {
                // Deleting in finally removes the index even when the assertion fails; the client
                // is still open here because try-with-resources closes it only after this block.
                client.admin().indices().prepareDelete(index).get();
            }
        }
    }
}
