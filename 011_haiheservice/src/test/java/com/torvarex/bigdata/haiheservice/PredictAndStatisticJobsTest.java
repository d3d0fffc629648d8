/*
 * Loads documents into the remote search server, runs the prediction and site-statistics tasks
 * directly on the test thread, and then checks what they produced through the HTTP API and the
 * database. predictedHotEventsAreListed checks the order of listed events, that a low-points
 * cluster is left out, and how paging behaves past the last page. hotEventQueryReadsEveryPage
 * checks that queryHotEvent gathers all 501 matching documents. siteTotalsAreUpdated polls
 * t_user_crawler until the totals appear. Each test takes its cluster ids, marker or source id
 * from the clock or a random number, so that it stays apart from data other tests leave in the
 * shared server and database.
 */
package com.torvarex.bigdata.haiheservice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ThreadLocalRandom;

import com.fasterxml.jackson.databind.JsonNode;
import com.torvarex.bigdata.haiheservice.bean.HotEvent;
import com.torvarex.bigdata.haiheservice.pojo.HotParams;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * The timed jobs over the remote search stand-in's documents, run as their timers run them: hot-event
 * prediction into t_topic_predict (read by /predict/listHotEvent), site totals into t_user_crawler.
 */
class PredictAndStatisticJobsTest extends ServiceTestBase {

    @Autowired
    private PredictEventManager predictEventManager;

    @Autowired
    private SiteStatisticManager siteStatisticManager;

    /**
     * Map.of accepts at most ten pairs, so the eleventh key, emotionTendency, is put into the
     * mutable HashMap copy afterwards. The id comes from System.nanoTime(), so documents built one
     * after another get distinct ids. The cluster value is the subject with the cluster id
     * appended.
     */
    private static Map<String, Object> doc(long clusterId, long pointsCount, long pubTime, Object sourceId, String subject) {
        Map<String, Object> doc = new HashMap<>(Map.of("id", System.nanoTime(), "clusterId", clusterId, "cluster", subject + clusterId, "subject", subject,
                "clusterFlag", 0, "productId", 53691, "sourceId", sourceId, "pointsCount", pointsCount, "pubTime", pubTime, "emotionScore", 30));
        doc.put("emotionTendency", 1);
        return doc;
    }

    @Test
    void predictedHotEventsAreListed() throws Exception {
        // Offsets the cluster ids by the clock so that reruns against the same server and database
        // use fresh ids; the other two clusters are base + 1 and base + 2.
        long base = 8_000_000_000L + System.nanoTime() % 1_000_000_000L;
        long now = System.currentTimeMillis();
        // Clusters A and B have point counts near 900 million and were published one and two hours
        // ago; the cold cluster has only 3 points and must not be predicted.
        RemoteJobStandIns.loadRemote(List.of(doc(base, 900_000_011L, now - 3600_000L, 1, "热点A"), doc(base + 1, 900_000_012L, now - 7200_000L, 1, "热点B"),
                doc(base + 2, 3, now - 3600_000L, 1, "冷门")));
        // Runs the timer's task synchronously, so prediction rows exist before the listing below
        // reads them.
        predictEventManager.new PredictEventTask().run();

        String token = login("admin", "admin123");
        JsonNode page = post("/predict/listHotEvent", token, Map.of("page", 1, "size", 1000)).path("result");
        List<Long> ids = new ArrayList<>();
        page.path("records").forEach(e -> ids.add(e.path("id").asLong()));
        // B (base + 1) has 900_000_012 points against A's 900_000_011, so it must come first. If A
        // were missing, indexOf(base) would be -1 and the comparison would fail, so both ids must
        // be present.
        assertTrue(ids.indexOf(base + 1) >= 0 && ids.indexOf(base + 1) < ids.indexOf(base), ids.toString());
        assertTrue(!ids.contains(base + 2), ids.toString());
        int total = page.path("totalCount").asInt();
        // A page size of 1000 holds every row, so there is exactly one page.
        assertEquals(1, page.path("totalPages").asInt());
        // Page 3 with size equal to totalCount lies beyond the only page, so no records come back
        // while one page is still reported.
        JsonNode past = post("/predict/listHotEvent", token, Map.of("page", 3, "size", total));
        assertEquals(0, past.path("result").path("records").size(), past.toString());
        assertEquals(1, past.path("result").path("totalPages").asInt());
    }

    @Test
    void hotEventQueryReadsEveryPage() throws Exception {
        // The marker is unique per run, so the content query matches only this test's 501
        // documents.
        String marker = "分页" + System.nanoTime();
        long base = 7_000_000_000L + System.nanoTime() % 1_000_000_000L;
        List<Map<String, Object>> docs = new ArrayList<>();
        // Each document has its own cluster id and a publication time one millisecond after the
        // previous one, counted from a fixed instant.
        for (int i = 0; i < 501; i++) {
            docs.add(doc(base + i, 20, 978_307_200_000L + i, 1, marker));
        }
        RemoteJobStandIns.loadRemote(docs);
        HotParams params = new HotParams();
        params.setContent(marker);
        Set<Long> ids = new HashSet<>();
        // The set must reach 501 distinct ids, so queryHotEvent has to gather every matching
        // document and not only the first batch of results.
        for (HotEvent event : predictEventManager.queryHotEvent(params, 10)) {
            ids.add(event.getId());
        }
        assertEquals(501, ids.size());
    }

    @Test
    void siteTotalsAreUpdated() throws Exception {
        // A random source id above 900_000_000 keeps this t_user_crawler row apart from other
        // rows.
        int sourceId = 900_000_000 + ThreadLocalRandom.current().nextInt(90_000_000);
        jdbcTemplate.update("INSERT INTO t_user_crawler (userId, sourceId, sourceType, comment) VALUES (1, ?, 1, '测试站')", sourceId);
        long now = System.currentTimeMillis();
        // Two documents are from the last two hours and one is three days old, so the expected
        // totals are total 3 and todayTotal 2.
        RemoteJobStandIns.loadRemote(List.of(doc(1, 1, now - 3600_000L, sourceId, "今天1"), doc(2, 1, now - 7200_000L, sourceId, "今天2"),
                doc(3, 1, now - 3 * 86400_000L, sourceId, "三天前")));
        // After the task runs, the loop polls up to 50 times at 100 ms intervals, about five
        // seconds, until total turns positive, so a write that lands after run() returns is still
        // seen.
        siteStatisticManager.new RequestTask(sourceId).run();
        Map<String, Object> row = null;
        for (int i = 0; i < 50; i++) {
            row = jdbcTemplate.queryForMap("SELECT total, todayTotal FROM t_user_crawler WHERE sourceId=?", sourceId);
            if (((Number) row.get("total")).longValue() > 0) {
                break;
            }
            Thread.sleep(100);
        }
        // If polling ran out, row holds the last read, and the message shows it.
        assertEquals(3L, ((Number) row.get("total")).longValue(), row.toString());
        assertEquals(2L, ((Number) row.get("todayTotal")).longValue(), row.toString());
    }
}
