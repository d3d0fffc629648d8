/*
 * Tests the /api/cgtn endpoints against one shared fixture, loaded once per class: documents go
 * into RemoteStandIns.remoteSearch() and RemoteStandIns.aliData(), and four rows go into
 * t_hotwords. Each test calls the endpoints over HTTP through get, and values pulls one field out
 * of each element of a JSON array. The per-class lifecycle lets the @BeforeAll and @AfterAll
 * methods be instance methods that use the injected jdbcTemplate. removeWordLists deletes only the
 * word rows; the loaded documents stay. hotEventsNewsDetailAndTrends loads two more documents
 * partway through, so event 9133 exists only after that step.
 */
package com.torvarex.bigdata.haiheservice;

import static com.torvarex.bigdata.haiheservice.RemoteApiJobsTest.doc;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import com.fasterxml.jackson.databind.JsonNode;
import com.torvarex.bigdata.haiheservice.i18n.MessageSource;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/**
 * The CGTN open API (/api/cgtn): hot events, news, detail and trends from the remote search stand-in, hot
 * words from it or from the Aliyun data stand-in, merged with the t_hotwords black and white lists.
 */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class CgtnJobsTest extends ServiceTestBase {

    @BeforeAll
    void loadDocumentsAndWordLists() {
        // The test expects only event 9130 from this batch under mediaCat=WEB. Its two documents
        // carry topic 25178, 9131's document carries 26548, and 9132's document is dropped by its
        // filtered word.
        RemoteStandIns.remoteSearch().load(Arrays.asList(
                // 广东 (440000), WEB spider topic 25178
                doc(9100031, 51644, 9130, 0, "p10科技展开幕", "p10科技展展示成果", 3, 30, 20, 1, 25178, 2001, "人民网", "深圳", 440000, "p10科技", "成果"),
                doc(9100032, 51644, 9130, 1, "p10科技展次日", "p10科技展人流", 27, 6, -30, -1, 25178, 2002, "新华网", "深圳", 440000, "p10科技", "p10人流"),
                doc(9100033, 51644, 9131, 0, "p10社交热帖", "p10社交热帖正文", 2, 40, 10, 1, 26548, 2003, "微信", "广州", 440000, "p10社交"),
                // holds a word of config/contentfilter.txt
                doc(9100034, 51644, 9132, 0, "p10招聘会", "p10招聘会开幕", 2, 40, 10, 1, 25178, 2001, "人民网", "广州", 440000)));
        // the Aliyun data API answers queryReportHotWord for topic 1337 (fixed by /getHotWords GET)
        RemoteStandIns.aliData().load(Arrays.asList(
                doc(9100051, 51644, 9150, 0, "p10报告甲", "p10报告甲文", 1, 1, 0, 0, 0, 0, "p10", "天津", 1337, "p10报告", "p10黑词"),
                doc(9100052, 51644, 9151, 0, "p10报告乙", "p10报告乙文", 2, 1, 0, 0, 0, 0, "p10", "天津", 919292, "p10另题")));
        // black list (type 1) and white lists (type 2; media_cat 1 web, 3 others)
        jdbcTemplate.update("INSERT INTO t_hotwords (name, count, type, userId, media_cat) VALUES "
                + "('p10人流', 0, 1, 0, 1), ('p10黑词', 0, 1, 0, 0), ('p10网白', 99, 2, 0, 1), ('p10全白', 77, 2, 0, 3)");
    }

    @AfterAll
    void removeWordLists() {
        // The delete is limited to the four names inserted above, so other t_hotwords rows survive
        // and the next run can insert the same rows again.
        jdbcTemplate.update("DELETE FROM t_hotwords WHERE name IN ('p10人流', 'p10黑词', 'p10网白', 'p10全白')");
    }

    private JsonNode get(String pathAndQuery) throws Exception {
        // The body is parsed as a tree, so a field the reply lacks becomes a missing node through
        // path(), not a null.
        return JSON.readTree(rest.getForObject(pathAndQuery, String.class));
    }

    private static List<String> values(JsonNode list, String field) {
        List<String> values = new ArrayList<>();
        // A missing or non-array node has no elements, so the list comes back empty; the
        // unknown-geo check relies on this. A missing field adds "".
        list.forEach(x -> values.add(x.path(field).asText()));
        return values;
    }

    private static String hours(int hoursAgo) {
        // Formats "now minus hoursAgo hours" as yyyyMMddHH in the JVM's default time zone. The
        // long literal keeps the multiplication in long, so hours(72) subtracts 259,200,000 ms.
        return new SimpleDateFormat("yyyyMMddHH").format(new Date(System.currentTimeMillis() - hoursAgo * 3600_000L));
    }

    @Test
    void hotEventsNewsDetailAndTrends() throws Exception {
        // The hot events are grouped under the requested geoName, so the list is read from
        // result.广东.
        JsonNode events = get("/api/cgtn/hotEvent?access_token=t&geoName=广东&mediaCat=WEB&size=50").path("result").path("广东");
        assertTrue(values(events, "eventId").contains("9130"), events.toString());
        assertFalse(values(events, "eventId").contains("9131") || values(events, "eventId").contains("9132"));
        JsonNode news = get("/api/cgtn/hotNews?access_token=t&geoLevel=COUNTRY&eventId=9130").path("result");
        // Both documents of event 9130 come back, in this exact order, with COUNTRY level.
        assertEquals(Arrays.asList("9100031", "9100032"), values(news, "docId"));
        assertEquals("p10科技展开幕", get("/api/cgtn/detail?access_token=t&docId=9100031").path("result").path("title").asText());
        // detail also resolves a document from its url instead of its docId.
        assertEquals("9100032", get("/api/cgtn/detail?access_token=t&url=http://news.example.cn/9100032.html")
                .path("result").path("docId").asText());
        // 7 days, one point per day: documents per day and the cluster's media
        JsonNode trend = get("/api/cgtn/trends?access_token=t&eventId=9130&interval=day").path("result");
        assertEquals(7, trend.path("doc_count").size(), trend.toString());
        long sum = 0;
        for (JsonNode day : trend.path("doc_count")) {
            sum += day.path("count").asLong();
        }
        // The two documents of event 9130 account for the whole sum over the seven daily points.
        assertEquals(2, sum);
        // a newer record without a numeric emotion score does not stop the count of the others
        Map<String, Object> unreadable = doc(9100035, 51644, 9133, 0, "p10乙", "p10乙", 1, 1, 0, 0, 25178, 2001, "人民网", "深圳", 440000);
        unreadable.put("emotionScore", "x");
        RemoteStandIns.remoteSearch().load(Arrays.asList(unreadable,
                doc(9100036, 51644, 9133, 0, "p10乙", "p10乙", 2, 1, 0, 0, 25178, 2001, "人民网", "深圳", 440000)));
        sum = 0;
        for (JsonNode day : get("/api/cgtn/trends?access_token=t&eventId=9133&interval=day").path("result").path("doc_count")) {
            sum += day.path("count").asLong();
        }
        // Of the two 9133 records, only the one with a numeric score is counted.
        assertEquals(1, sum);
    }

    @Test
    void hotWordsWithBlackAndWhiteLists() throws Exception {
        // The time window runs from 72 hours ago to the current hour, in the same yyyyMMddHH form.
        JsonNode words = get("/api/cgtn/hotWords?access_token=t&geoName=广东&mediaCat=WEB&fromDt=" + hours(72) + "&toDt=" + hours(0));
        List<String> names = values(words.path("result"), "name");
        assertEquals("p10网白", names.get(0), words.toString());
        assertTrue(names.contains("p10科技") && names.contains("成果"));
        // p10人流 is on the web blacklist, and p10社交 comes only from the topic-26548 document.
        assertFalse(names.contains("p10人流") || names.contains("p10社交"));

        // Without a body, the report words come from topic 1337. The blacklisted p10黑词 is missing,
        // and the whitelisted p10全白 comes first.
        List<String> report = values(get("/api/cgtn/getHotWords?access_token=t").path("result"), "name");
        assertEquals(Arrays.asList("p10全白", "p10报告"), report);
        MultiValueMap<String, String> form = new LinkedMultiValueMap<>();
        // The form field body carries URL-encoded JSON naming topic 919292, whose only word is
        // p10另题.
        form.add("body", URLEncoder.encode("{\"keyWordTopicId\":919292}", StandardCharsets.UTF_8));
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);
        JsonNode posted = JSON.readTree(rest.postForObject("/api/cgtn/getHotWords", new HttpEntity<>(form, headers), String.class));
        assertEquals(Arrays.asList("p10全白", "p10另题"), values(posted.path("result"), "name"));
    }

    @Test
    void badOrMissingParametersAreRefused() throws Exception {
        String refused = MessageSource.getMsg("params_error");
        // An unknown geoName is refused for hotWords, while hotEvent with the same name still
        // answers with an empty list. Requests without access_token, and a non-numeric eventId,
        // are refused too.
        assertEquals(refused, get("/api/cgtn/hotWords?access_token=t&geoName=火星").path("msg").asText());
        assertEquals(refused, get("/api/cgtn/detail?docId=9100031").path("msg").asText());
        assertEquals(refused, get("/api/cgtn/hotEvent?geoName=广东").path("msg").asText());
        assertEquals(refused, get("/api/cgtn/trends?access_token=t&eventId=abc").path("msg").asText());
        assertEquals(Collections.emptyList(), values(get("/api/cgtn/hotEvent?access_token=t&geoName=火星").path("result").path("火星"), "eventId"));
    }
}
