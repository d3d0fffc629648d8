/*
 * Calls every front controller once over the fixture documents as user p89_es. Each test checks
 * one controller's endpoints, mostly through ok() and the pairs, ids and sum helpers of the base
 * class. The predict test first writes its own rows to t_topic_predict, and the topic tests need
 * topicId() to create or find the user's topic. One test bypasses HTTP and calls the controller
 * directly with request attributes to check its caching. The last test collects the refusal
 * messages for missing rights, unsubscribed items and bad parameters.
 */
package com.torvarex.bigdata.haiheservice.es;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import com.fasterxml.jackson.databind.JsonNode;
import com.torvarex.bigdata.haiheservice.CodeResult;
import com.torvarex.bigdata.haiheservice.es.controller.EsNewController;
import com.torvarex.bigdata.haiheservice.pojo.HotParams;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockHttpServletRequest;

/**
 * The front endpoints (one test per controller, each endpoint once), on the documents of
 * es/test-news.json as user p89_es; then the refusals they rest on.
 */
class EsFrontJobsTest extends EsTestBase {

    /**
     * Injected so the facet test can call the controller without going through HTTP and its
     * request filters.
     */
    @Autowired
    private EsNewController esNewController;

    @Test
    void regionEndpoints() throws Exception {
        assertEquals("[{\"积极态度\":3},{\"消极态度\":2},{\"中立态度\":2}]",
                pairs(ok("/region/getEmotionTendency", "{\"facetMincount\":1}")));
        // Provinces with no documents are still listed with count 0, and the first entry carries
        // the user's subscription flag.
        JsonNode provinces = ok("/region/getProvinceSentimentValue", "{\"topicId\":\"中国\"}");
        assertEquals("[{\"北京\":3},{\"上海\":3},{\"广东\":0}]", pairs(provinces));
        assertEquals(1, provinces.get(0).path("subscribe").asInt());
        // Only the leading cities are fixed; the rest of the list is not asserted.
        assertTrue(pairs(ok("/region/getCitySentimentValue", "{\"topicId\":\"北京\",\"facetMincount\":1}"))
                .startsWith("[{\"朝阳区\":2},{\"海淀区\":1},"));
        JsonNode beijing = ok("/region/getCityNames", "{}").get(0);
        assertEquals("北京", beijing.path("name").asText());
        // The first province entry lists 4 city names.
        assertEquals(4, beijing.path("cityNames").size());
    }

    @Test
    void regionOldEndpoints() throws Exception {
        assertEquals("[{\"进博会\":3}]", pairs(ok("/hotWords", "{\"topic\":\"上海\"}")));
        assertEquals(890005, ok("/getDocIdByHotWords", "{\"summaryKeywordList\":[\"签约\"]}").path("docId").asLong());
        JsonNode trend = ok("/trends", "{\"clusterId\":\"89002\"}");
        assertEquals("day", trend.path("timeType").asText());
        // This older trend endpoint uses day buckets, and its last bucket carries the running
        // total of 3.
        assertEquals(3, trend.path("doc_value").get(trend.path("doc_value").size() - 1).path("count").asInt());
        assertEquals("朝阳区", ok("/facet", "{\"facetField\":\"crawler_keywords\",\"topic\":\"北京\",\"facetMincount\":1}")
                .get(0).path("name").asText());
        assertEquals(3, ok("/getCityNames", "{}").get(0).path("count").asInt());
        assertEquals(3, sum(ok("/getSentimentTrend", "{\"topic\":\"上海\"}")));
    }

    @Test
    void globalEndpoints() throws Exception {
        assertEquals("[{\"新华社\":3}]", pairs(ok("/global/getSenSourceFacet", "{}")));
        assertEquals("[{\"油价\":3}]", pairs(ok("/global/getHotWords", "{}")));
        assertEquals("[{\"消极态度\":3},{\"积极态度\":3},{\"中立态度\":0}]", pairs(ok("/global/getEmotionTendency", "{}")));
        assertEquals("新能源汽车销量创新高", ok("/global/getNewsDetail", "{\"docId\":\"890014\"}").path("title").asText());
        JsonNode trend = ok("/global/getTopicEmotionTrend", "{\"clusterId\":\"89012\"}");
        // The third emotion bucket averages the cluster's scores, and 10 / 3 rounds down to 3.
        assertEquals(3, trend.path("emotion_value").get(2).path("count").asInt());   // (2 + 3 + 5) / 3
        assertEquals(890012, ok("/global/getNewsDocIdByHotWords", "{\"summaryKeywordList\":[\"通胀\"]}")
                .path("docId").asLong());
    }

    @Test
    void topicEndpoints() throws Exception {
        String id = topicId();
        // Left without a closing brace so each call can append its own fields and then close the
        // object.
        String topic = "{\"topicId\":\"" + id + "\"";
        JsonNode event = ok("/topic/hotEvent", topic + ",\"facetMincount\":1}").path("records");
        assertEquals(List.of(89011L), ids(event, "id"));
        // Here the topic id goes in as a JSON number instead of a string.
        assertEquals(3, ok("/topic/relatedNews", "{\"topicId\":" + id + ",\"clusterId\":\"89011\"}").path("totalCount").asInt());
        assertEquals("油价上涨影响航空业", ok("/topic/newsDetail", "{\"docId\":\"890013\"}").path("title").asText());
        assertEquals("[{\"油价\":3}]", pairs(ok("/topic/getHotWords", topic + "}")));
        assertTrue(pairs(ok("/topic/getEmotionTendency", topic + "}")).startsWith("[{\"消极态度\":3},"));
        assertEquals("hour", ok("/topic/getTopicEmotionTrend", "{\"clusterId\":\"89011\"}").path("timeType").asText());
        assertEquals(3, sum(ok("/topic/getSentimentTrend", topic + "}")));
        // the hot word narrows the topic's documents
        assertEquals(890012, ok("/topic/getNewsDocIdByHotWords", topic + ",\"summaryKeywordList\":[\"通胀\"]}")
                .path("docId").asLong());
    }

    @Test
    void predictEndpoints() throws Exception {
        // Deleting the two rows before inserting keeps repeated runs from adding duplicates.
        jdbcTemplate.update("DELETE FROM t_topic_predict WHERE docId IN ('890011', '890014')");
        jdbcTemplate.update("INSERT INTO t_topic_predict (clusterId, cluster, `count`, docId, emotionScore, emotionTendency, pubTime, title)"
                + " VALUES ('89011', '国际油价上涨', '3', '890011', -2, -1, '2026-01-01 08:00:00', '国际油价连续三日上涨'),"
                + " ('89012', '新能源汽车销量', '3', '890014', 3, 1, '2026-01-01 09:00:00', '新能源汽车销量创新高')");
        int total = jdbcTemplate.queryForObject("SELECT COUNT(*) FROM t_topic_predict", Integer.class);
        // The page size is the total row count, so everything fits on page 1.
        JsonNode page = ok("/predict/listHotEvent", "{\"page\":1,\"size\":" + total + "}");
        assertEquals(total, page.path("records").size());
        assertEquals(1, page.path("totalPages").asInt());              // a full last page adds no page
        assertEquals(3, ok("/predict/news", "{\"topicId\":\"89012\"}").path("totalCount").asInt());
        JsonNode related = ok("/predict/relatedNews", "{\"clusterId\":\"89011\",\"size\":1}");
        assertEquals(List.of(890011L), ids(related.path("records"), "docId"));
        // Three related documents at one per page give 3 pages, and the first page holds 890011.
        assertEquals(3, related.path("totalPages").asInt());
        assertEquals(890011, ok("/predict/newsDetail", "{\"docId\":\"890011\"}").path("docId").asLong());
        assertTrue(pairs(ok("/predict/getEmotionTendency", "{\"clusterId\":\"89011\"}")).startsWith("[{\"消极态度\":3},"));
    }

    @Test
    void directSiteEndpoints() throws Exception {
        assertEquals(List.of(1201L, 1202L), ids(ok("/directSite/getSitesByCatId", "{\"catId\":\"1\"}"), "sourceId"));
        assertEquals(5, ok("/directSite/news", "{\"catId\":\"1\"}").path("totalCount").asInt());
        // Only site 1203's documents are returned, 890017 before 890015.
        assertEquals(List.of(890017L, 890015L), ids(ok("/directSite/news", "{\"sourceIds\":[\"1203\"]}")
                .path("records"), "docId"));
        assertEquals(3, ok("/directSite/relatedNews", "{\"clusterId\":\"89012\"}").path("totalCount").asInt());
        assertEquals(890015, ok("/directSite/newsDetail", "{\"docId\":\"890015\"}").path("docId").asLong());
        assertEquals(1, sum(ok("/directSite/getDayFacetBySite", "{\"sourceIds\":[\"1202\"]}")));
        assertEquals("[{\"消极态度\":3},{\"中立态度\":1},{\"积极态度\":0}]",
                pairs(ok("/directSite/getEmotionTendency", "{\"facetMincount\":1}")));
    }

    @Test
    void sjdEndpoints() throws Exception {
        String id = topicId();
        assertEquals(List.of(89002L), ids(ok("/es/sjd/region/hotEvent", "{\"topicId\":\"上海\",\"facetMincount\":1}")
                .path("records"), "id"));
        assertEquals(List.of(890001L), ids(ok("/es/sjd/region/hotNews", "{\"topicId\":\"北京\",\"crawlerKey\":\"朝阳区\"}")
                .path("records"), "docId"));
        assertEquals(List.of(890021L), ids(ok("/es/sjd/global/hotNews", "{\"sourceId\":\"新华社\"}").path("records"), "docId"));
        // With no sourceId the endpoint filters on no source and returns documents from every
        // source.
        assertTrue(ok("/es/sjd/global/hotNews", "{}").path("records").size() > 0);   // no sourceId: every source
        assertEquals(List.of(890012L), ids(ok("/es/sjd/topic/hotEvent",
                "{\"topicId\":\"" + id + "\",\"content\":\"通胀\",\"facetMincount\":1}").path("records"), "docId"));
        assertEquals(List.of(890011L), ids(ok("/es/sjd/topic/hotNews",
                "{\"topicId\":\"" + id + "\",\"provinceId\":\"p89\"}").path("records"), "docId"));
        assertEquals("朝阳区", ok("/es/sjd/region/getCitySentimentValue", "{\"topicId\":\"北京\",\"facetMincount\":1}")
                .get(0).path("name").asText());
        // Sources without matches are still listed with count 0.
        assertEquals("[{\"新华社\":2},{\"央广网\":0}]", pairs(ok("/es/sjd/topic/getSenSource",
                "{\"topicId\":\"" + id + "\",\"provinceId\":\"p89\",\"facetMincount\":1}")));
    }

    @Test
    void esRegionAndNewsServiceEndpoints() throws Exception {
        assertEquals("[{\"进博会\":3}]", pairs(ok("/es/region/getHotWords", "{\"topic\":\"上海\",\"facetField\":\"summary_keywords\"}")));
        assertEquals(3, ok("/es/region/getProvinceAndCityName", "{}").get(0).path("count").asInt());
        // keywords on the description ("a b" = a AND b), or on the title with the authors' nicknames
        assertEquals(List.of(890012L), ids(post("/news-service/news", null, "{\"keyWord\":[\"油价 通胀\"]}")
                .path("result").path("records"), "docId"));
        assertEquals(List.of(890016L), ids(post("/news-service/news", null,
                "{\"keyWord\":[\"新能源\"],\"userKeyWord\":\"title\",\"tbNickname\":[\"人民日报\"]}")
                .path("result").path("records"), "docId"));
    }

    @Test
    void facetTypeGroupsEmotionsCountsArticlesAndCaches() throws Exception {
        HotParams params = new HotParams();
        params.setProductId(53691);
        params.setFacetField("emotion_tendency");
        params.setType("group");
        MockHttpServletRequest request = new MockHttpServletRequest();
        // The controller reads its input from these request attributes rather than from a request
        // body.
        request.setAttribute("params", params);
        request.setAttribute("cache", true);
        request.setAttribute("containsTheTotal", true);
        CodeResult first = (CodeResult) esNewController.facetType(request);
        List<String> groups = new ArrayList<>();      // name, value, articleValue (7 documents in all)
        JSON.valueToTree(first.getResult()).forEach(x -> groups.add(x.path("name").asText() + " "
                + x.path("value").asLong() + " " + x.path("articleValue").asLong()));
        // Each group lists its name, its count for this facet, and its article count.
        assertEquals(List.of("消极态度 3 7", "积极态度 3 4", "中立态度 0 1"), groups);
        // With caching on, the second call returns the stored copy; the third must return the very
        // same object, and its content must equal the first uncached result.
        Object cached = esNewController.facetType(request);            // the stored copy from now on
        assertSame(cached, esNewController.facetType(request));
        assertEquals(JSON.valueToTree(first), JSON.valueToTree(cached));
    }

    @Test
    void refusals() throws Exception {
        String region = login("p89_es_region", "es123456");
        // A user limited to regions is refused global endpoints.
        assertEquals("没有操作权限", post("/global/getHotEvent", region, "{}").path("msg").asText());
        assertEquals("未订阅该专题", post("/region/hotEvent", token, "{\"topic\":\"广东\"}").path("msg").asText());
        assertEquals("专题不存在", post("/topic/hotEvent", token, "{\"topicId\":\"999999\"}").path("msg").asText());
        assertEquals("未订阅该站点", post("/directSite/news", token, "{\"sourceIds\":[\"1105\"]}").path("msg").asText());
        // A non-numeric docId and a missing clusterId both give the parameter-error message.
        assertEquals("参数错误", post("/region/newsDetail", token, "{\"docId\":\"abc\"}").path("msg").asText());
        assertEquals("参数错误", post("/region/relatedNews", token, "{}").path("msg").asText());
    }
}
