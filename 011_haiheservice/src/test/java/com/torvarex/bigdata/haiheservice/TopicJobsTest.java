/*
 * Drives the /topic and /user/subscibeTopic endpoints with accounts that admin creates fresh for
 * each test, and checks the replies and, where a reply does not show it, the database rows. Names
 * come from unique(), so tests in the shared database never see each other's topics. The rows
 * created are left in place, except for the temporary t_topic_keyword links of the last test. The
 * last test also checks the AliMappingConfig lookups loaded at start and the caching of
 * KeyWordService.getKeyWord directly.
 */
package com.torvarex.bigdata.haiheservice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Date;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.fasterxml.jackson.databind.JsonNode;
import com.torvarex.bigdata.haiheservice.bean.KeyWords;
import com.torvarex.bigdata.haiheservice.i18n.MessageSource;
import com.torvarex.bigdata.haiheservice.service.KeyWordService;
import com.torvarex.bigdata.haiheservice.util.TopicKeywordUtils;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Monitored topics (/topic), the region subscription of accounts and the topic mappings loaded at start.
 */
class TopicJobsTest extends ServiceTestBase {

    @Autowired
    private KeyWordService keyWordService;

    /**
     * Appends eight characters of a random UUID to the prefix.
     */
    private static String unique(String prefix) {
        return prefix + UUID.randomUUID().toString().substring(0, 8);
    }

    private static Map<String, Object> body(Object... pairs) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    /**
     * A failure is code 1 with the localized message of the given key.
     */
    private static void assertFailed(String key, JsonNode reply) {
        assertEquals(1, reply.path("code").asInt(), reply.toString());
        assertEquals(MessageSource.getMsg(key), reply.path("msg").asText());
    }

    /** A new account made by admin (topic privileges, default region 北京), logged in: {token, name}. */
    private String[] newUser() throws Exception {
        String name = unique("p7u");
        // Admin logs in again for each new account.
        JsonNode added = post("/user/parentAccount/add", login("admin", "admin123"), body("name", name,
                "expTime", "2099-01-01 00:00:00", "orgName", "topics", "privileges", Arrays.asList("001003", "001001"),
                "defaultRegion", 1));
        assertEquals(0, added.path("code").asInt(), added.toString());
        // Returns the token first and the name second; accountsSubscribeRegionTopics uses the name
        // to find the user id.
        return new String[]{login(name, "12345"), name};
    }

    /** Adds a topic through /topic/addTopic and returns its id (read back from the owner's list). */
    private long addTopic(String token, String name, String... keywords) throws Exception {
        // The add reply is only checked for code 0. The id is then looked up by name in the
        // owner's list; if the topic were not found, the missing node's id would read as 0.
        assertEquals(0, post("/topic/addTopic", token, body("name", name, "keywords", Arrays.asList(keywords))).path("code").asInt());
        return find(post("/topic/getDefineTopic", token, "{}"), name).path("id").asLong();
    }

    /**
     * Returns the first topic in result with the given name. When there is none it returns a
     * missing node, which callers test with isMissingNode and whose fields read as 0 or empty.
     */
    private static JsonNode find(JsonNode reply, String name) {
        for (JsonNode topic : reply.path("result")) {
            if (name.equals(topic.path("name").asText())) {
                return topic;
            }
        }
        return JSON.missingNode();
    }

    private static List<String> keywords(JsonNode topic) {
        List<String> list = new java.util.ArrayList<>();
        topic.path("keyWords").forEach(k -> list.add(k.path("keyWord").asText()));
        return list;
    }

    @Test
    void addTopicParsesKeywordsAndListsItForTheOwner() throws Exception {
        String token = newUser()[0];
        String name = unique("新能源");
        // Passes a keyword with a double space, a blank keyword and a plain one.
        addTopic(token, name, "比亚迪  电池", " ", "宁德时代");

        JsonNode topic = find(post("/topic/getDefineTopic", token, "{}"), name);
        // The creator sees owner 1; a new topic is not subscribable, is of type USER_DEFINE and
        // has product 53691.
        assertEquals(1, topic.path("owner").asInt());
        assertEquals("NO", topic.path("subscribable").asText());
        assertEquals("USER_DEFINE", topic.path("type").asText());
        assertEquals(53691, topic.path("productId").asInt());
        // blank items dropped, a double space collapsed; a space means AND, items are joined by OR
        assertEquals(Arrays.asList("比亚迪 电池", "宁德时代"), keywords(topic));
        // Parses the keywords as they were stored and read back, not the raw input.
        List<KeyWords> parsed = TopicKeywordUtils.parseTopicKeyWords(keywords(topic));
        assertEquals("比亚迪 AND 电池 OR 宁德时代", TopicKeywordUtils.buildQueryByObject(parsed));
    }

    @Test
    void delTopicDropsItFromTheOwnersList() throws Exception {
        String token = newUser()[0];
        String name = unique("台风");
        long id = addTopic(token, name, "台风 登陆");

        assertEquals(0, post("/topic/delTopic", token, body("topicId", String.valueOf(id))).path("code").asInt());
        assertTrue(find(post("/topic/getDefineTopic", token, "{}"), name).isMissingNode());
        // An empty body has no topicId.
        assertFailed("params_error", post("/topic/delTopic", token, "{}"));
    }

    @Test
    void updateOnlyByOwnerAndOnlyWhileNotSubscribable() throws Exception {
        String owner = newUser()[0];
        String other = newUser()[0];
        long id = addTopic(owner, unique("旧名"), "a b");
        String renamed = unique("新名");

        // The keyword list replaces the old one entirely, and "c  d" is collapsed to "c d" as on
        // creation.
        JsonNode updated = post("/topic/updateDefineTopic", owner, body("topicId", id, "name", renamed, "keywords", Arrays.asList("c  d", "e")));
        assertEquals(0, updated.path("code").asInt(), updated.toString());
        JsonNode topic = post("/topic/getDefineTopicById", owner, body("topicId", String.valueOf(id))).path("result");
        assertEquals(renamed, topic.path("name").asText());
        assertEquals(Arrays.asList("c d", "e"), keywords(topic));

        // Another user, an unknown id and a missing id each get their own refusal key.
        assertFailed("topic_only_edit_by_owner", post("/topic/updateDefineTopic", other, body("topicId", id, "name", "x")));
        assertFailed("topic_not_exist", post("/topic/updateDefineTopic", owner, body("topicId", -1, "name", "x")));
        assertFailed("params_error", post("/topic/updateDefineTopic", owner, body("name", "x")));

        // sub "1" makes the topic subscribable. From then on even the owner's edits are refused,
        // with topic_only_edit_by_noteffect.
        assertEquals(0, post("/topic/updateDefineTopic", owner, body("topicId", id, "sub", "1")).path("code").asInt());
        assertFailed("topic_only_edit_by_noteffect", post("/topic/updateDefineTopic", owner, body("topicId", id, "name", "x")));
    }

    @Test
    void getDefineTopicByIdShowsOthersOnlySubscribableTopics() throws Exception {
        String owner = newUser()[0];
        String other = newUser()[0];
        long id = addTopic(owner, unique("私有"), "a");

        JsonNode own = post("/topic/getDefineTopicById", owner, body("topicId", String.valueOf(id)));
        assertEquals(1, own.path("result").path("owner").asInt());
        assertEquals(Arrays.asList("a"), keywords(own.path("result")));
        // A private topic is reported as not existing to anyone but its owner.
        assertFailed("topic_not_exist", post("/topic/getDefineTopicById", other, body("topicId", String.valueOf(id))));

        post("/topic/updateDefineTopic", owner, body("topicId", id, "sub", "1"));
        // Once subscribable, the topic is visible to the other user, with owner 0.
        assertEquals(0, post("/topic/getDefineTopicById", other, body("topicId", String.valueOf(id))).path("result").path("owner").asInt());
    }

    @Test
    void subDefineTopicOnlyWhenSubscribableAndOnce() throws Exception {
        String owner = newUser()[0];
        String other = newUser()[0];
        String name = unique("订阅");
        long id = addTopic(owner, name, "a");

        // A topic that is not subscribable is refused with topic_can_not_sub; an unknown id gets
        // topic_not_exist.
        assertFailed("topic_can_not_sub", post("/topic/subDefineTopic", other, body("topicId", String.valueOf(id))));
        assertFailed("topic_not_exist", post("/topic/subDefineTopic", other, body("topicId", "-1")));

        post("/topic/updateDefineTopic", owner, body("topicId", id, "sub", "1"));
        assertEquals(0, post("/topic/subDefineTopic", other, body("topicId", String.valueOf(id))).path("code").asInt());
        // After subscribing, the other user's list holds the topic with owner 0 and a textual
        // subEndTime. A second subscription is refused with user_has_sub.
        JsonNode topic = find(post("/topic/getDefineTopic", other, "{}"), name);
        assertEquals(0, topic.path("owner").asInt());
        assertTrue(topic.path("subEndTime").isTextual());
        assertFailed("user_has_sub", post("/topic/subDefineTopic", other, body("topicId", String.valueOf(id))));
    }

    @Test
    void hotTopicsOfOthersCarryTodaysAndYesterdaysStatistics() throws Exception {
        String owner = newUser()[0];
        String other = newUser()[0];
        String name = unique("热门");
        long id = addTopic(owner, name, "a");
        post("/topic/updateDefineTopic", owner, body("topicId", id, "sub", "1"));
        LocalDate today = LocalDate.now();
        String insert = "INSERT INTO t_topic_statistic (topicId, `time`, `count`, emotion, totalCount, totalEmotion) VALUES (?,?,?,?,?,?)";
        // Today's row has totalCount 900_000_000_000, which is beyond the int range, so the value
        // has to travel as a long all the way to the reply.
        jdbcTemplate.update(insert, id, Date.valueOf(today), 120, 0.6, 900_000_000_000L, 0.55);
        jdbcTemplate.update(insert, id, Date.valueOf(today.minusDays(1)), 80, 0.4, 780, 0.5);

        // The size is sent as the string "80". The other user's hot list carries today's count and
        // yesterday's count and emotion.
        JsonNode hot = find(post("/topic/getDefineHotTopic", other, body("size", "80")), name);
        assertEquals(0, hot.path("owner").asInt());
        assertEquals(120, hot.path("count").asLong());
        assertEquals(80, hot.path("yesterdayCount").asLong());
        assertEquals(0.4, hot.path("yesterdayEmotion").asDouble());
        // the owner's own list carries the same figures; the owner's topics are not among its hot topics
        assertEquals(900_000_000_000L, find(post("/topic/getDefineTopic", owner, "{}"), name).path("totalCount").asLong());
        assertTrue(find(post("/topic/getDefineHotTopic", owner, "{}"), name).isMissingNode());
    }

    @Test
    void accountsSubscribeRegionTopics() throws Exception {
        String[] user = newUser();
        Long uid = jdbcTemplate.queryForObject("SELECT id FROM t_user WHERE name=?", Long.class, user[1]);
        // the default region (北京, id 1) and the country topic (id 2) come with the account
        assertEquals(new HashSet<>(Arrays.asList(1L, 2L)), new HashSet<>(
                jdbcTemplate.queryForList("SELECT topicId FROM t_user_topic WHERE userId=?", Long.class, uid)));

        // Subscribing to 上海 creates the t_user_topic row with topicId 3 that is read below.
        assertEquals(0, post("/user/subscibeTopic", user[0], body("topicName", "上海")).path("code").asInt());
        Date end = jdbcTemplate.queryForObject("SELECT DATE(subEndTime) FROM t_user_topic WHERE userId=? AND topicId=3", Date.class, uid);
        long days = ChronoUnit.DAYS.between(LocalDate.now(), end.toLocalDate());
        // Three months span 89 to 92 days: from 1 February to 1 May is 28 + 31 + 30 = 89, and from
        // 1 June to 1 September is 92.
        assertTrue(days >= 89 && days <= 92, "three months: " + end);
        // 北京 is the account's default region and already subscribed, so it is refused. An unknown
        // region name gets topic_not_exist.
        assertFailed("user_has_sub", post("/user/subscibeTopic", user[0], body("topicName", "北京")));
        assertFailed("topic_not_exist", post("/user/subscibeTopic", user[0], body("topicName", unique("火星"))));
    }

    @Test
    void mappingsAreLoadedAtStartAndTopicKeywordsAreCached() {
        // The singleton holds mappings that were loaded at start, so no setup is needed here.
        AliMappingConfig config = AliMappingConfig.getInstance();
        assertEquals(Integer.valueOf(110000), config.findMonitorTopicIdByName("北京"));
        assertEquals("上海", config.findMonitorTopicNameById(310000));
        assertTrue(config.findPrivinceNames().containsAll(Arrays.asList("北京", "中国", "上海", "广东")));
        assertEquals(new HashSet<>(Arrays.asList(26558, 25179, 25178)), new HashSet<>(config.findSpiderTopicIdByName("cgtn", "WEB")));
        assertEquals("SOCIAL", config.findSpiderMediaTypeById("cgtn", 26549));
        assertTrue(config.findSpiderTopicIdByName("haihe", "ALL").contains(28932));
        // A product with no WEB entry gives null, not an empty list.
        assertNull(config.findSpiderTopicIdByName("haihe", "WEB"));

        // Math.abs of the remainder lies between 0 and 999_999_999, so the id falls between
        // -1_000_000_000 and -1.
        int monitorTopicId = -1 - (int) Math.abs(System.nanoTime() % 1_000_000_000);
        // Links the id of the first t_keyword row holding the keyword. If no such row exists,
        // nothing is inserted.
        String link = "INSERT INTO t_topic_keyword (topicId, keywordId) SELECT ?, id FROM t_keyword WHERE keyword=? LIMIT 1";
        jdbcTemplate.update(link, monitorTopicId, "广州");
        // This first read fills the cache with {广州} for this topic id.
        assertEquals(new HashSet<>(Arrays.asList("广州")), keyWordService.getKeyWord(monitorTopicId));
        jdbcTemplate.update(link, monitorTopicId, "深圳");
        // served from monitor_topic_cache: the new link is not seen
        assertEquals(new HashSet<>(Arrays.asList("广州")), keyWordService.getKeyWord(monitorTopicId));
        // Only the link rows are removed; the cached entry for this id stays.
        jdbcTemplate.update("DELETE FROM t_topic_keyword WHERE topicId=?", monitorTopicId);
    }
}
