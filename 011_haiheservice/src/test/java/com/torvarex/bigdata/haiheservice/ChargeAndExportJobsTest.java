/*
 * Checks that actions and statistics feed the /charge billing endpoints. Export and publish calls
 * write t_article_action rows and raise the dataStatistic total by two. Calling
 * TopicStatisticManager.statistic() directly aggregates remote documents into t_topic_statistic,
 * which newsStatistic and topicSubStatistic report. Each test logs in as admin. Doc ids and topic
 * names come from System.nanoTime(), so repeated runs against the same database do not collide.
 * Before/after comparisons and lower bounds allow for rows already present.
 */
package com.torvarex.bigdata.haiheservice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import com.fasterxml.jackson.databind.JsonNode;
import com.torvarex.bigdata.haiheservice.i18n.MessageSource;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Export / publish (t_article_action), topic statistics (TopicStatisticManager into t_topic_statistic) and the
 * billing statistics /charge computes from those tables.
 */
class ChargeAndExportJobsTest extends ServiceTestBase {

    @Autowired
    private TopicStatisticManager topicStatisticManager;

    private static long sum(JsonNode trend) {
        // Adds the count of every point in result.trends; a reply without trends gives 0.
        long sum = 0;
        for (JsonNode point : trend.path("result").path("trends")) {
            sum += point.path("count").asLong();
        }
        return sum;
    }

    @Test
    void exportAndPublishAreCounted() throws Exception {
        String token = login("admin", "admin123");
        // The baseline is taken first because the table can already hold actions, so only the
        // difference of two is asserted.
        long before = sum(post("/charge/dataStatistic", token, Map.of("dateType", "1")));
        String docId = String.valueOf(System.nanoTime());
        assertEquals(0, post("/exportData", token, Map.of("docId", docId)).path("code").asInt());
        assertEquals(0, post("/publishData", token, Map.of("docId", docId)).path("code").asInt());
        // An export is stored as actionType 0 and a publish as 1.
        assertEquals(List.of(0, 1), jdbcTemplate.queryForList("SELECT actionType FROM t_article_action WHERE docId=? ORDER BY actionType", Integer.class, docId));
        JsonNode after = post("/charge/dataStatistic", token, Map.of("dateType", "1"));
        // dateType 1 yields one trend point per day.
        assertEquals("day", after.path("result").path("interval").asText());
        assertEquals(before + 2, sum(after), after.toString());
    }

    @Test
    void topicStatisticFeedsNewsStatistic() throws Exception {
        String token = login("admin", "admin123");
        String marker = "统计" + System.nanoTime();
        assertEquals(0, post("/topic/addTopic", token, Map.of("name", marker, "keywords", List.of(marker))).path("code").asInt());
        long topicId = jdbcTemplate.queryForObject("SELECT id FROM t_topic WHERE name=?", Long.class, marker);
        long now = System.currentTimeMillis();
        // Two documents fall within the last seconds and one three days back. The expected row is
        // count 2 with emotion (40+60)/2 = 50, and totalCount 3 with totalEmotion (40+60+80)/3 =
        // 60.
        RemoteJobStandIns.loadRemote(List.of(
                Map.of("id", System.nanoTime(), "subject", marker, "productId", 53691, "pubTime", now - 1000, "emotionScore", 40),
                Map.of("id", System.nanoTime(), "subject", marker, "productId", 53691, "pubTime", now - 2000, "emotionScore", 60),
                Map.of("id", System.nanoTime(), "subject", marker, "productId", 53691, "pubTime", now - 3 * 86400_000L, "emotionScore", 80)));

        // Called directly so the statistic row exists before it is read.
        topicStatisticManager.statistic();

        Map<String, Object> row = jdbcTemplate.queryForMap("SELECT * FROM t_topic_statistic WHERE topicId=?", topicId);
        assertEquals(2L, ((Number) row.get("count")).longValue(), row.toString());
        assertEquals(50.0, ((Number) row.get("emotion")).doubleValue());
        assertEquals(3L, ((Number) row.get("totalCount")).longValue());
        assertEquals(60.0, ((Number) row.get("totalEmotion")).doubleValue());
        JsonNode news = post("/charge/newsStatistic", token, Map.of("dateType", "1"));
        JsonNode trends = news.path("result").path("trends");
        // The last (current) trend point must include at least this topic's two recent documents;
        // other topics can add more.
        assertTrue(trends.path(trends.size() - 1).path("count").asLong() >= 2, news.toString());
        // The topic added above makes defineCreatedCount at least 1.
        assertTrue(post("/charge/topicSubStatistic", token, "{}").path("result").path("defineCreatedCount").asLong() >= 1);
    }

    @Test
    void chargeDateChecks() throws Exception {
        String token = login("admin", "admin123");
        // newsStatistic is refused without a dateType or dates. dataStatistic is refused when
        // fromDt is after toDt.
        assertEquals(MessageSource.getMsg("params_error"), post("/charge/newsStatistic", token, "{}").path("msg").asText());
        assertEquals(MessageSource.getMsg("params_error"), post("/charge/dataStatistic", token, Map.of("fromDt", "2024-05-02", "toDt", "2024-05-01")).path("msg").asText());
        JsonNode oneDay = post("/charge/dataStatistic", token, Map.of("fromDt", "2024-05-01", "toDt", "2024-05-01"));
        assertEquals("hour", oneDay.path("result").path("interval").asText(), oneDay.toString());
        // A single-day range switches to hourly points, 24 of them.
        assertEquals(24, oneDay.path("result").path("trends").size());
        assertEquals(MessageSource.getMsg("params_error"), post("/exportData", token, "{}").path("msg").asText());
    }
}
