/*
 * Runs the search jobs through the front HTTP endpoints against the news documents that EsFixture
 * indexed, posting JSON bodies as user p89_es. Most calls go through ok(), which asserts reply
 * code 0 and hands back only "result", so each assertion reads records, paging totals, facet pairs
 * or trend buckets from it. Cases that must fail call post() directly and read "msg" or "code".
 * Document times are set relative to the clock when the fixture runs, so bucket positions are
 * fixed but their timestamps are not.
 */
package com.torvarex.bigdata.haiheservice.es;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import com.fasterxml.jackson.databind.JsonNode;
import com.torvarex.bigdata.haiheservice.i18n.MessageSource;

import org.junit.jupiter.api.Test;

/**
 * The /es/basic jobs, each reached through a front endpoint that forwards to it, on the documents of
 * es/test-news.json; then the query rules they rest on.
 */
class EsEngineJobsTest extends EsTestBase {

    @Test
    void hotEventGroupsTheTopicsDocumentsByCluster() throws Exception {
        // Only the first record is checked, so the Beijing cluster must rank first among the
        // topic's clusters.
        JsonNode event = ok("/region/hotEvent", "{\"topic\":\"北京\"}").path("records").get(0);
        assertEquals(89001, event.path("id").asLong());
        assertEquals(890001, event.path("docId").asLong());          // newest document of the cluster
        assertEquals(3, event.path("count").asInt());
        assertEquals(-1, event.path("emotionScore").asInt());        // avg(-3, -2, 1) rounded
    }

    @Test
    void hotNewsPagesTheProvinceSorted() throws Exception {
        JsonNode page = ok("/region/news", "{\"topic\":\"上海\",\"sortFields\":[\"pubTime desc\"],\"size\":2}");
        assertEquals(List.of(890004L, 890005L), ids(page.path("records"), "docId"));
        assertEquals(3, page.path("totalCount").asInt());
        // Three matching documents at two per page give ceil(3 / 2) = 2 pages.
        assertEquals(2, page.path("totalPages").asInt());
    }

    @Test
    void relatedNewsIsForwardedToAServedHandler() throws Exception {
        JsonNode page = ok("/region/relatedNews", "{\"clusterId\":\"89002\",\"size\":2,\"page\":2}");
        // Pages count from 1 here: page 2 of size 2 skips the two higher-scored documents and
        // leaves only the third.
        assertEquals(List.of(890006L), ids(page.path("records"), "docId"));   // points 80, 45 | 12
    }

    @Test
    void newsDetailReadsOneDocument() throws Exception {
        JsonNode news = ok("/region/newsDetail", "{\"docId\":\"890001\"}");
        assertEquals("北京朝阳暴雨致道路积水", news.path("title").asText());
        assertEquals("北京日报", news.path("src").asText());
        assertEquals("http://img.example.cn/890001.jpg", news.path("pics").get(0).asText());
    }

    @Test
    void facetCountsTheProvincesHotWords() throws Exception {
        JsonNode facets = ok("/region/getHotWords", "{\"topic\":\"北京\",\"facetMincount\":1}");
        assertEquals("[{\"暴雨\":3},{\"救援\":1},{\"积水\":1}]", pairs(facets));
    }

    @Test
    void newsDocIdByHotWordsGivesTheNewestDocumentWithTheWord() throws Exception {
        assertEquals(890002, ok("/region/getNewsDocIdByHotWords", "{\"summaryKeywordList\":[\"救援\"]}")
                .path("docId").asLong());
        // A keyword that matches no document yields a non-zero code, so post() is used rather than
        // ok(), and the message is compared with the localised text rather than a fixed string.
        assertEquals(MessageSource.getMsg("get_data_failed"), post("/region/getNewsDocIdByHotWords", token,
                "{\"summaryKeywordList\":[\"火星移民\"]}").path("msg").asText());
    }

    @Test
    void topicEmotionTrendAccumulatesHourlyBuckets() throws Exception {
        JsonNode trend = ok("/region/getTopicEmotionTrend", "{\"clusterId\":\"89001\"}");
        assertEquals("hour", trend.path("timeType").asText());
        JsonNode docs = trend.path("doc_value");
        // Hourly buckets run back to the oldest document, so 2 h and 9 h old documents produce 8
        // entries.
        assertEquals(8, docs.size());                                  // documents 2 h and 9 h old
        // The counts are running totals, so the last bucket holds all 3 documents of the cluster.
        assertEquals(3, docs.get(7).path("count").asInt());
        assertEquals(-1, trend.path("emotion_value").get(7).path("count").asInt());   // -4 / 3
    }

    @Test
    void sentimentTrendCountsPerHour() throws Exception {
        JsonNode trend = ok("/region/getSentimentTrend", "{\"topic\":\"北京\",\"crawlerKey\":\"朝阳区\"}");
        // The trend holds one value per hour, and the values add up to the 2 documents filed under
        // this district.
        assertEquals(8, trend.size());
        assertEquals(2, sum(trend));
    }

    @Test
    void sentimentTrendByDayCountsTheWeekPerDay() throws Exception {
        JsonNode trend = ok("/directSite/getWeekFacetBySite", "{\"sourceIds\":[\"1201\"]}");
        assertEquals(3, sum(trend));                                  // the advertisement 890018 is filtered out
        // Each key is a day start in epoch milliseconds and sits 16 hours after a UTC midnight, so
        // the day buckets do not start at UTC midnight.
        trend.fieldNames().forEachRemaining(x -> assertEquals(16 * 3600_000L, Long.parseLong(x) % 86400_000L));
    }

    @Test
    void sentimentTrendUpperAccumulatesTheLastDay() throws Exception {
        JsonNode trend = ok("/predict/getSentimentTrend", "{\"clusterId\":\"89011\"}");
        JsonNode docs = trend.path("doc_value");
        assertEquals(3, docs.get(docs.size() - 1).path("count").asInt());
    }

    @Test
    void aQueryMatchingNothingGivesAnEmptyPage() throws Exception {
        JsonNode page = ok("/region/news", "{\"content\":\"火星移民\"}");
        assertEquals(0, page.path("records").size());
        assertEquals(0, page.path("totalCount").asInt());
    }

    @Test
    void sortAndFilterNamesReachTheIndex() throws Exception {
        // createdAt sort (was an unmapped field), emotion tendency, nicknames and the content filter words
        assertEquals(List.of(890013L, 890012L, 890011L),
                ids(ok("/topic/news", "{\"topicId\":\"" + topicId() + "\",\"sortFields\":[\"createdAt asc\"]}")
                        .path("records"), "docId"));
        // Tendency "0" keeps only the one neutral Beijing document.
        assertEquals(List.of(890003L), ids(ok("/region/news", "{\"topic\":\"北京\",\"emotionTendency\":\"0\"}")
                .path("records"), "docId"));
        // The loop asserts nothing when no records come back, so it only checks that no other
        // author slips through.
        ok("/global/getHotNews", "{\"tbNickname\":[\"人民日报\"]}").path("records")
                .forEach(x -> assertEquals("人民日报", x.path("author").asText()));
        // The global variant finds the same 3 documents of cluster 89011 as the topic variant.
        assertEquals(3, ok("/global/relatedNews", "{\"clusterId\":\"89011\"}").path("totalCount").asInt());
        // A sort on a field outside the supported set is refused with the parameter-error message
        // instead of reaching the index.
        assertEquals("参数错误", post("/region/news", token, "{\"sortFields\":[\"title desc\"]}").path("msg").asText());
    }

    @Test
    void dayRangesAndMinimumCountsLimitTheBuckets() throws Exception {
        // day 1: the new-energy cluster (28 h and older) is left out; day must be 1, 3 or 7
        assertEquals(List.of(89011L, 89013L), ids(ok("/global/getHotEvent", "{\"facetMincount\":1}")
                .path("records"), "id"));
        // a page of one still counts both buckets
        JsonNode firstPage = ok("/global/getHotEvent", "{\"facetMincount\":1,\"size\":1}");
        // totalCount counts buckets, not records on the page, so a page of size 1 still reports 2
        // and needs 2 pages.
        assertEquals(2, firstPage.path("totalCount").asInt());
        assertEquals(2, firstPage.path("totalPages").asInt());
        // A day value outside the allowed set returns code 1 rather than an empty page.
        assertEquals(1, post("/global/getHotEvent", token, "{\"day\":\"5\"}").path("code").asInt());
        // default minimum of 3 documents per bucket; missing emotion groups are padded with 0
        assertEquals("[{\"积极态度\":3},{\"中立态度\":0},{\"消极态度\":0}]", pairs(ok("/region/getEmotionTendency", "{}")));
    }
}
