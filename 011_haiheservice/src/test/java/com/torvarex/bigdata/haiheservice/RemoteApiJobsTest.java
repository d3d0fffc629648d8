/*
 * Loads one fixed set of documents into the remote search server before all tests, and one user
 * with topic, keyword, site, source and category rows in the database. It then calls the service
 * endpoints that query that server and checks the document ids, counts and facets they return. The
 * PER_CLASS lifecycle lets @BeforeAll and @AfterAll be instance methods that share the
 * per-instance tag, so the user name, topic name and province id are unique to this run, and
 * removeRows deletes only those rows. Most tests post through HTTP with the user's token.
 * basicTargetsWithoutForwarder calls BasicController directly with the parameters set as a request
 * attribute, and bridgePassesBodiesThrough posts raw JSON with no token.
 */
package com.torvarex.bigdata.haiheservice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import com.fasterxml.jackson.databind.JsonNode;
import com.torvarex.bigdata.haiheservice.bean.Emotion;
import com.torvarex.bigdata.haiheservice.bean.HotWords;
import com.torvarex.bigdata.haiheservice.controller.BasicController;
import com.torvarex.bigdata.haiheservice.i18n.MessageSource;
import com.torvarex.bigdata.haiheservice.pojo.HotParams;
import com.torvarex.bigdata.haiheservice.pojo.MapParams;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.util.DigestUtils;

/**
 * The jobs served by the remote news-search API (stand-in on the chinamcloudurl port): 012 HotController,
 * /catSite, /basic (through the /sjd and /es/region forwards, or called as the forward target), 011 /sjd with
 * the jnsjd statistics, /bbtv/getNews and the bridge pass-through.
 */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class RemoteApiJobsTest extends ServiceTestBase {

    /** Monitor topic of the map-query documents (hot words, emotion), used by no other data. */
    private static final int MAP_TOPIC = 919191;
    /**
     * One hour in milliseconds. doc subtracts hoursAgo × HOUR from the current time to get
     * pubTime, and basicTargetsWithoutForwarder uses it to build date windows.
     */
    private static final long HOUR = 3600_000L;

    /**
     * Injected so that its handler methods can be called without going through HTTP.
     */
    @Autowired
    private BasicController basicController;

    /**
     * Six characters of a random UUID, fixed for the single test instance. They make the user
     * name, topic name and province id unique to this run.
     */
    private final String tag = UUID.randomUUID().toString().substring(0, 6);
    private String userName;
    private String token;
    private long defineTopicId;

    /**
     * Publication times are relative to now, so a hoursAgo of 2.5 gives now − 9_000_000 ms. The
     * source is also stored as tbNickname, and the city as crawlerKeywords. urlMD5 is the hex MD5
     * of the refererUrl built from the id. The trailing words become summaryKeywordList, which is
     * an empty list when none are given.
     */
    static Map<String, Object> doc(long id, int product, long clusterId, int flag, String subject, String description,
                                   double hoursAgo, long points, int emotion, int tendency, int spiderTopicId, int sourceId,
                                   String source, String city, int monitorTopicId, String... words) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("id", id);
        d.put("productId", product);
        d.put("clusterId", clusterId);
        d.put("cluster", subject);
        d.put("clusterFlag", flag);
        d.put("subject", subject);
        d.put("description", description);
        // The cast to long drops any fraction of a millisecond.
        d.put("pubTime", System.currentTimeMillis() - (long) (hoursAgo * HOUR));
        d.put("pointsCount", points);
        d.put("emotionScore", emotion);
        d.put("emotionTendency", tendency);
        d.put("spiderTopicId", spiderTopicId);
        d.put("sourceId", sourceId);
        d.put("source", source);
        d.put("tbNickname", source);
        d.put("crawlerKeywords", city);
        d.put("monitorTopicId", monitorTopicId);
        d.put("country", "中国");
        d.put("refererUrl", "http://news.example.cn/" + id + ".html");
        d.put("urlMD5", DigestUtils.md5DigestAsHex(("http://news.example.cn/" + id + ".html").getBytes(StandardCharsets.UTF_8)));
        d.put("summaryKeywordList", Arrays.asList(words));
        return d;
    }

    @BeforeAll
    void loadDocumentsAndUser() throws Exception {
        // Publication times range from 1 to 50 hours ago. The tests below rely on the cluster and
        // flag layout: cluster 9100 has head 9100001 and member 9100002, and cluster 9110 has head
        // 9100011 and members 9100012 and 9100013.
        RemoteStandIns.remoteSearch().load(Arrays.asList(
                // product 53691, spider topics 910001/910002 (site categories), sources 91001/91002
                doc(9100001, 53691, 9100, 0, "p10桥通车", "p10桥今日通车", 2, 12, 60, 1, 910001, 91001, "p10日报", "天津", 0, "p10桥"),
                doc(9100002, 53691, 9100, 1, "p10桥通车仪式", "仪式在p10桥举行", 3, 5, 40, 1, 910002, 91002, "p10晚报", "天津", 0, "p10桥"),
                doc(9100003, 53691, 9101, 0, "p10桥同题", "p10桥同题", 4, 20, 0, 0, 910001, 91001, "p10日报", "天津", 0),
                doc(9100004, 53691, 9102, 0, "p10桥暴雨", "p10桥附近暴雨预警", 5, 1, -50, -1, 910002, 91002, "p10晚报", "天津", 0),
                // product 51644, region 北京 (110000), spider topics of t_medialib
                doc(9100011, 51644, 9110, 0, "p10冬奥开放", "p10冬奥场馆开放", 1, 50, 70, 1, 25178, 92001, "p10网", "朝阳区", 110000),
                doc(9100012, 51644, 9110, 1, "p10冬奥首日", "首日p10冬奥游客多", 26, 10, 50, 1, 25178, 92001, "p10网", "朝阳区", 110000),
                doc(9100013, 51644, 9110, 1, "p10冬奥预约", "p10冬奥预约火爆", 50, 8, -10, -1, 26548, 92002, "p10号", "海淀区", 110000),
                // product 2762 (global news of 人民日报 = source 1001)
                doc(9100021, 2762, 9120, 0, "p10评论员文章", "p10评论谈合作", 4, 3, 30, 1, 28932, 1001, "人民日报", "北京", 2),
                // map-query documents: hot words, numbers and emotion of topic MAP_TOPIC
                doc(9100041, 51644, 9140, 0, "p10热词甲", "p10热词甲文", 2, 3, 80, 1, 25178, 93001, "p10源", "天津", MAP_TOPIC, "p10热词", "甲"),
                doc(9100042, 51644, 9141, 0, "p10热词乙", "p10热词乙文", 3, 3, 20, 1, 25178, 93001, "p10源", "天津", MAP_TOPIC, "p10热词")));

        userName = "p10u" + tag;
        // The password is stored as the SQL MD5 of the plain text that login posts later. An
        // expiry far in the future keeps the account valid.
        jdbcTemplate.update("INSERT INTO t_user (name, password_hash, orgName, regTime, source, status, type, phone, expTime) "
                + "VALUES (?, MD5('p10pass'), 'p10', NOW(), 1, 1, 0, '13800000010', '2099-12-31 23:59:59')", userName);
        long userId = jdbcTemplate.queryForObject("SELECT id FROM t_user WHERE name = ?", Long.class, userName);
        jdbcTemplate.update("INSERT INTO t_user_privilege (userId, privilegeCode) VALUES (?, '001004')", userId);
        jdbcTemplate.update("INSERT INTO t_user_topic (userId, topicId, subEndTime) VALUES (?, 1, '2099-12-31 00:00:00')", userId);
        // The user-defined topic belongs to product 53691 and is owned by this user. Its id is
        // read back through its unique name.
        jdbcTemplate.update("INSERT INTO t_topic (name, type, subscribable, productId, uid, registerTime) VALUES (?, 1, 0, 53691, ?, NOW())",
                "p10专题" + tag, userId);
        defineTopicId = jdbcTemplate.queryForObject("SELECT id FROM t_topic WHERE name = ?", Long.class, "p10专题" + tag);
        jdbcTemplate.update("INSERT INTO t_keyword (keyword) VALUES ('p10桥')");
        // Links the keyword p10桥 to the topic; sjdTopicJobsAndStatistics expects this keyword to
        // act as the topic's query.
        jdbcTemplate.update("INSERT INTO t_topic_keyword (topicId, keywordId) VALUES (?, LAST_INSERT_ID())", defineTopicId);
        jdbcTemplate.update("INSERT INTO t_user_topic (userId, topicId, subEndTime) VALUES (?, ?, '2099-12-31 00:00:00')", userId, defineTopicId);
        // Both sources, 91001 and 91002, become the user's crawler sites. /bbtv/getNews expects
        // the news of exactly these sites.
        jdbcTemplate.update("INSERT INTO t_user_crawler (userId, sourceId, sourceType, comment) VALUES (?, 91001, 1, 'p10日报'), (?, 91002, 1, 'p10晚报')",
                userId, userId);
        // The provinceId column holds "p10" plus the tag, a string unique to this run. The sjd
        // topic tests pass it as provinceId, and removeRows deletes by it.
        jdbcTemplate.update("INSERT INTO t_user_sourceid (sourceId, comment, provinceId) VALUES (91001, 'p10日报', ?), (91002, 'p10晚报', ?)",
                "p10" + tag, "p10" + tag);
        // Maps each source and spider topic to the category name that the /catSite news records
        // must carry.
        jdbcTemplate.update("INSERT INTO t_category_site (sourceId, comment, spiderTopicId, category) VALUES "
                + "(91001, 'p10日报', 910001, 'p10时政'), (91002, 'p10晚报', 910002, 'p10社会')");
        // The token shared by every HTTP test of this class.
        token = login(userName, "p10pass");
    }

    @AfterAll
    void removeRows() {
        Long userId = jdbcTemplate.queryForObject("SELECT id FROM t_user WHERE name = ?", Long.class, userName);
        jdbcTemplate.update("DELETE FROM t_category_site WHERE spiderTopicId IN (910001, 910002)");
        jdbcTemplate.update("DELETE FROM t_user_sourceid WHERE provinceId = ?", "p10" + tag);
        jdbcTemplate.update("DELETE FROM t_user_crawler WHERE userId = ?", userId);
        // Deletes the keyword through its link rows, which must happen before those links are
        // deleted, because the subquery reads them.
        jdbcTemplate.update("DELETE FROM t_keyword WHERE id IN (SELECT keywordId FROM t_topic_keyword WHERE topicId = ?)", defineTopicId);
        jdbcTemplate.update("DELETE FROM t_topic_keyword WHERE topicId = ?", defineTopicId);
        jdbcTemplate.update("DELETE FROM t_topic WHERE id = ?", defineTopicId);
        jdbcTemplate.update("DELETE FROM t_user_topic WHERE userId = ?", userId);
        jdbcTemplate.update("DELETE FROM t_user_privilege WHERE userId = ?", userId);
        jdbcTemplate.update("DELETE FROM t_user WHERE id = ?", userId);
    }

    /**
     * Turns alternating keys and values into a map. An odd number of arguments throws
     * ArrayIndexOutOfBoundsException, and a key that is not a String throws ClassCastException.
     */
    private static Map<String, Object> body(Object... pairs) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    /**
     * Asserts code 0 first. It then reads the entries from result.records when the reply is paged,
     * or from result itself otherwise, and collects the given field of each entry as a long; a
     * missing field reads as 0.
     */
    private static List<Long> docIds(JsonNode reply, String idField) {
        assertEquals(0, reply.path("code").asInt(), reply.toString());
        List<Long> ids = new ArrayList<>();
        JsonNode records = reply.path("result").has("records") ? reply.path("result").path("records") : reply.path("result");
        records.forEach(r -> ids.add(r.path(idField).asLong()));
        return ids;
    }

    /**
     * Returns -1 when no facet has the name, so a missing facet is told apart from one whose count
     * is 0.
     */
    private static long count(JsonNode facets, String name) {
        for (JsonNode f : facets) {
            if (name.equals(f.path("name").asText())) {
                return f.path("count").asLong();
            }
        }
        return -1;
    }

    /**
     * A refusal is code 1 with the localized params_error message.
     */
    private static void assertRefused(JsonNode reply) {
        assertEquals(1, reply.path("code").asInt(), reply.toString());
        assertEquals(MessageSource.getMsg("params_error"), reply.path("msg").asText());
    }

    @Test
    void hotEventsNewsAndDetailOfHotController() throws Exception {
        // one event per cluster (cluster heads only), newest window of 3 days
        assertEquals(Arrays.asList(9100011L), docIds(post("/hotEvent", token, body("content", "p10冬奥", "day", "3")), "docId"));
        // a cluster's news: all its members; a cluster with a single hit counts as none
        assertEquals(Arrays.asList(9100011L, 9100012L, 9100013L),
                docIds(post("/news", token, body("content", "p10冬奥", "clusterId", "9110", "day", "7")), "docId"));
        // Cluster 9120 holds only document 9100021, so it yields no news.
        JsonNode single = post("/news", token, body("clusterId", "9120", "day", "7"));
        assertEquals(0, single.path("result").path("totalCount").asInt(), single.toString());
        // The detail title is the document's subject.
        assertEquals("p10冬奥开放", post("/newsDetail", token, body("docId", "9100011")).path("result").path("title").asText());
    }

    @Test
    void categorySitesAndTheirNewsCarryTheCategory() throws Exception {
        // The String "{}" is sent as the body unchanged.
        JsonNode cats = post("/catSite/getCatHot", token, "{}");
        assertTrue(cats.toString().contains("p10时政"), cats.toString());
        // spiderTopicId -1 = every category; same-title news and cluster members are left out
        JsonNode news = post("/catSite/news", token, body("spiderTopicId", -1, "content", "p10桥", "day", "1"));
        // Within p10桥, 9100002 is a cluster member and 9100003 has a description equal to its
        // subject, so only 9100001 and 9100004 remain. Their categories come from their spider
        // topics: 910001 maps to p10时政 and 910002 maps to p10社会.
        assertEquals(Arrays.asList(9100001L, 9100004L), docIds(news, "docId"));
        assertEquals("p10时政", news.path("result").path("records").get(0).path("category").asText());
        assertEquals("p10社会", news.path("result").path("records").get(1).path("category").asText());
        // Related news of cluster 9100 are both of its documents, head first.
        assertEquals(Arrays.asList(9100001L, 9100002L), docIds(post("/catSite/relatedNews", token, body("clusterId", "9100")), "docId"));
        assertEquals("p10桥暴雨", post("/catSite/newsDetail", token, body("docId", "9100004")).path("result").path("title").asText());
    }

    @Test
    void sjdRegionJobsAndStatistics() throws Exception {
        // The region name 北京 is given as topicId. Of the three 冬奥 documents, only the head 9100011
        // is listed.
        assertEquals(Arrays.asList(9100011L),
                docIds(post("/sjd/region/hotEvent", token, body("topicId", "北京", "content", "p10冬奥", "day", "7")), "docId"));
        JsonNode stat = post("/sjd/region/hotEvent/stat", token, body("topicId", "北京", "content", "p10冬奥", "day", "7"));
        assertEquals(1, stat.path("total").asInt(), stat.toString());
        // The reply's key is spelled totayCount. At least 1 is expected because 9100011 is one
        // hour old.
        assertTrue(stat.path("totayCount").asInt() >= 1, stat.toString());
        // crawlerKey 朝阳区 matches the crawlerKeywords of 9100011 and 9100012; only the head is
        // returned.
        assertEquals(Arrays.asList(9100011L), docIds(post("/sjd/region/hotNews", token,
                body("topicId", "北京", "crawlerKey", "朝阳区", "content", "p10冬奥", "day", "7")), "docId"));
        // The source is given by name. Document 9100021 of product 2762 must appear both with and
        // without it.
        assertTrue(docIds(post("/sjd/global/hotNews", token, body("sourceId", "人民日报", "day", "7")), "docId").contains(9100021L));
        assertTrue(docIds(post("/sjd/global/hotNews", token, body("day", "7")), "docId").contains(9100021L));
        // → /basic/facet.do: the province's city keywords, missing ones with count 0
        JsonNode cities = post("/sjd/region/getCitySentimentValue", token,
                body("topicId", "北京", "content", "p10冬奥", "day", "7", "facetMincount", 1)).path("result");
        // 朝阳区 has 9100011 and 9100012, and 海淀区 has 9100013. 东城区 has no document, but it reads 0
        // and not -1, which shows that missing cities are filled in.
        assertEquals(2, count(cities, "朝阳区"), cities.toString());
        assertEquals(1, count(cities, "海淀区"));
        assertEquals(0, count(cities, "东城区"));
    }

    @Test
    void sjdTopicJobsAndStatistics() throws Exception {
        String topic = String.valueOf(defineTopicId);
        // the topic's keyword "p10桥" is the query; count 1 and same-title events are left out
        assertEquals(Arrays.asList(9100001L), docIds(post("/sjd/topic/hotEvent", token, body("topicId", topic, "day", "1")), "docId"));
        JsonNode stat = post("/sjd/topic/hotEvent/stat", token, body("topicId", topic, "day", "1"));
        // averageHot 12 and averageEmotion 60 equal the pointsCount and emotionScore of 9100001,
        // the single event listed above.
        assertEquals(3, stat.path("total").asInt(), stat.toString());
        assertEquals(1, stat.path("totayCount").asInt());
        assertEquals(12, stat.path("averageHot").asInt());
        assertEquals(60, stat.path("averageEmotion").asInt());
        // The topic's news in the province are the same two documents that /catSite/news lists.
        assertEquals(Arrays.asList(9100001L, 9100004L),
                docIds(post("/sjd/topic/hotNews", token, body("topicId", topic, "provinceId", "p10" + tag, "day", "1")), "docId"));
        // → /basic/sourceIdsYqStatic.do: one count per source of the province
        JsonNode sources = post("/sjd/topic/getSenSource", token, body("topicId", topic, "provinceId", "p10" + tag, "day", "1")).path("result");
        // Source 91001 has 9100001 and 9100003, and source 91002 has 9100002 and 9100004, so each
        // counts 2.
        assertEquals(2, count(sources, "p10日报"), sources.toString());
        assertEquals(2, count(sources, "p10晚报"));
        // A topicId that is not numeric is refused.
        assertRefused(post("/sjd/topic/hotEvent", token, body("topicId", "abc")));
    }

    @Test
    void bengbuNewsOfTheUsersSites() throws Exception {
        // Same result as /catSite/news, because the user's crawler sites are 91001 and 91002.
        assertEquals(Arrays.asList(9100001L, 9100004L), docIds(post("/bbtv/getNews", token, body("day", "1")), "docId"));
    }

    @Test
    void regionForwardsToBasic() throws Exception {
        assertEquals(9100011L, post("/es/region/getNewsDocIdByHotWords", token,
                body("summaryKeywordList", Arrays.asList("p10冬奥"), "day", "7")).path("result").path("docId").asLong());
        JsonNode emotions = post("/es/region/getEmotionTendency", token,
                body("topicId", "北京", "content", "p10冬奥", "day", "7", "facetMincount", 1)).path("result");
        // Among the 北京 冬奥 documents, 9100011 and 9100012 have tendency 1 and 9100013 has tendency
        // -1.
        assertEquals(2, count(emotions, "积极态度"), emotions.toString());
        assertEquals(1, count(emotions, "消极态度"));
        // running number of the cluster's news per day
        JsonNode trend = post("/es/region/getTopicEmotionTrend", token, body("clusterId", "9110")).path("result");
        JsonNode docValue = trend.path("doc_value");
        // The last entry counts all three members of cluster 9110, published 1, 26 and 50 hours
        // ago.
        assertEquals(3, docValue.get(docValue.size() - 1).path("count").asInt(), trend.toString());
        JsonNode hours = post("/es/region/getSentimentTrend", token, body("topicId", "北京")).path("result");
        // One value per hour of the day. The sum is at least 1 because 9100011 is one hour old.
        assertEquals(24, hours.size(), hours.toString());
        long sum = 0;
        for (JsonNode c : hours) {
            sum += c.asLong();
        }
        assertTrue(sum >= 1, hours.toString());
    }

    @Test
    @SuppressWarnings("unchecked")
    void basicTargetsWithoutForwarder() {
        // The three-day window covers the two MAP_TOPIC documents, published 2 and 3 hours ago.
        MapParams map = new MapParams();
        map.setMonitorTopicId(MAP_TOPIC);
        map.setFromDt(new Date(System.currentTimeMillis() - 3 * 24 * HOUR));
        map.setToDt(new Date());
        // p10热词 is in the word lists of both documents and 甲 is in only 9100041's, so the expected
        // counts are 2 and 1.
        assertEquals("[p10热词=2, 甲=1]", words(basicController.aliyunHotWords(request(map))));
        assertEquals("[p10热词=2, 甲=1]", words(basicController.xzHotWords(request(map))));
        // average emotion score per day (80 and 20: one day 50, or two days 80 and 20)
        List<Emotion> emotions = (List<Emotion>) ((CodeResult) basicController.emotionExp(request(map))).getResult();
        // orElse(0) makes an empty list fail this assertion.
        assertEquals(50.0, emotions.stream().mapToDouble(Emotion::getValue).average().orElse(0), 0.001);

        HotParams params = new HotParams();
        params.setProductId(51644);
        params.setContent("p10冬奥");
        // The 72-hour window covers all three documents of cluster 9110, so the trend text has to
        // contain a count of 3.
        params.setFromDt(new Date(System.currentTimeMillis() - 72 * HOUR));
        params.setToDt(new Date());
        CodeResult upper = (CodeResult) basicController.sentimentTrendUpper(request(params));
        assertTrue(upper.getResult().toString().contains("\"count\":3"), String.valueOf(upper.getResult()));
        // A request without a params attribute is refused with params_error.
        assertEquals(MessageSource.getMsg("params_error"), ((CodeResult) basicController.facet(new MockHttpServletRequest())).getMsg());
    }

    @SuppressWarnings("unchecked")
    private static String words(Object reply) {
        return ((List<HotWords>) ((CodeResult) reply).getResult()).stream().map(w -> w.getName() + "=" + w.getCount())
                .collect(Collectors.toList()).toString();
    }

    /**
     * The controller handlers read their parameters from the params attribute. request(map)
     * compiles, so MapParams is assignable to HotParams.
     */
    private static MockHttpServletRequest request(HotParams params) {
        MockHttpServletRequest request = new MockHttpServletRequest();
        request.setAttribute("params", params);
        return request;
    }

    @Test
    void bridgePassesBodiesThrough() throws Exception {
        // The pass-through search finds 9100004 by its description.
        assertTrue(bridge("/search", "{\"productId\":53691,\"description\":\"p10桥暴雨\"}").contains("\"id\":9100004"));
        assertTrue(bridge("/getFeedbackById", "{\"id\":9100001}").contains("p10桥今日通车"));
        // Product 51644 together with MAP_TOPIC selects the two map-query documents, and the first
        // data entry is expected to hold two values.
        assertEquals(2, JSON.readTree(bridge("/queryClusterData", "{\"productId\":51644,\"monitorTopicId\":" + MAP_TOPIC + "}"))
                .path("data").get(0).path("values").size());
        // Without a productId, the reply body is the plain text error.
        assertEquals("error", bridge("/queryClusterData", "{\"monitorTopicId\":1}"));
        // The count travels as the string "2".
        assertTrue(bridge("/queryOuterHotWord", "{\"keyWordTopicId\":" + MAP_TOPIC + "}").contains("{\"name\":\"p10热词\",\"count\":\"2\"}"));
    }

    /**
     * Posts raw JSON with no access token and returns the reply body as text.
     */
    private String bridge(String path, String json) {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        return rest.postForObject(path, new HttpEntity<>(json, headers), String.class);
    }

    @Test
    void badOrMissingParametersAreRefused() throws Exception {
        // /catSite/news is refused without a spiderTopicId, /newsDetail with a docId that is not
        // numeric, and /hotEvent without content.
        assertRefused(post("/catSite/news", token, body("day", "1")));
        assertRefused(post("/newsDetail", token, body("docId", "abc")));
        assertRefused(post("/hotEvent", token, body("day", "2")));
    }
}
