/*
 * Drives one headline task through its whole life against t_topic_tomorrow and
 * RemoteJobStandIns.sobey(): add, list, predict, doc lists, real-time views, update and delete.
 * Five documents are loaded for it, three for the hot topic and two for the other. A nanoTime
 * suffix keeps names, doc ids and links unique per run. The second test checks refusals: a fixed
 * task id 1337 that cannot be edited or deleted, an unknown task, and missing parameters.
 */
package com.torvarex.bigdata.haiheservice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.fasterxml.jackson.databind.JsonNode;
import com.torvarex.bigdata.haiheservice.i18n.MessageSource;

import org.junit.jupiter.api.Test;

/**
 * Headlines ("tomorrow's topics"): tasks kept in t_topic_tomorrow and in the Sobey task API stand-in, hot
 * topics and documents computed by the stand-in from the documents given here.
 */
class HeadlinesJobsTest extends ServiceTestBase {

    private static JsonNode topic(JsonNode topics, String name) {
        // Returns the first element whose topic field equals name. Otherwise it returns a missing
        // node, so a lookup miss reads value as 0 and the assertion fails with the reply as its
        // message.
        for (JsonNode t : topics) {
            if (name.equals(t.path("topic").asText())) {
                return t;
            }
        }
        return JSON.missingNode();
    }

    @Test
    void headlineTaskLifecycle() throws Exception {
        String run = String.valueOf(System.nanoTime());
        String hot = "海河清淤" + run;
        String other = "马拉松" + run;
        SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        List<Map<String, Object>> docs = new ArrayList<>();
        // i 0–2 gives the hot topic and i 3–4 the other. publishTime is i+1 minutes ago, so
        // document 0 is the newest.
        for (int i = 0; i < 5; i++) {
            String name = i < 3 ? hot : other;
            docs.add(Map.of("docId", run + "-" + i, "title", name + " 报道" + i, "content", "天津 " + name, "link", "http://news.example/" + run + "/" + i,
                    "source", "今晚报", "sourceId", 3, "publishTime", time.format(new Date(System.currentTimeMillis() - 60_000L * (i + 1))), "topic", name));
        }
        RemoteJobStandIns.sobey().load(docs);
        String token = login("admin", "admin123");

        Map<String, Object> add = new HashMap<>();
        add.put("topicName", "天津" + run);
        add.put("keywords", List.of(hot, "天津\u3000" + other));
        assertEquals(0, post("/headlines/add", token, add).path("code").asInt());
        // The task id is assigned by the add call, so it is read back from the table by the unique
        // topic name.
        Long taskId = jdbcTemplate.queryForObject("SELECT taskId FROM t_topic_tomorrow WHERE topicName=?", Long.class, "天津" + run);
        assertEquals(List.of(hot, "天津 " + other), RemoteJobStandIns.sobey().task(taskId).get("keywords"));
        JsonNode listed = post("/headlines/list", token, "{}").path("result");
        assertTrue(listed.toString().contains("\"taskId\":" + taskId), listed.toString());

        JsonNode predicted = post("/headlines/predict", token, Map.of("taskId", taskId, "maxHotWordsCounts", 10, "dtRange", "1")).path("result");
        JsonNode hotTopic = topic(predicted.path("hottopics"), hot);
        // value counts the topic's documents: 3 for the hot topic and 2 for the other.
        assertEquals(3, hotTopic.path("value").asInt(), predicted.toString());
        assertEquals(2, topic(predicted.path("hottopics"), other).path("value").asInt());

        JsonNode docList = post("/headlines/topicDocList", token, Map.of("taskId", taskId.toString(), "uuid", hotTopic.path("uuid").asText(), "maxCount", "2")).path("result");
        // maxCount 2 limits the returned docs, but total still reports all 3, and the newest
        // document (index 0) comes first.
        assertEquals(3, docList.path("total").asInt(), docList.toString());
        assertEquals(run + "-0", docList.path("docs").path(0).path("docId").asText());
        JsonNode docsReply = post("/headlines/docs", token, Map.of("taskId", taskId.toString(), "docIds", run + "-1," + run + "-4")).path("result");
        // The ids are run-1 and run-4. The second reply element is expected to be run-4, a
        // document of the other topic.
        assertEquals(other + " 报道4", docsReply.path(1).path("title").asText(), docsReply.toString());

        JsonNode real = post("/headlines/realPredict", token, "{}").path("result");
        assertEquals(3, topic(real.path("today_hottopics"), hot).path("value").asInt(), real.toString());
        // realContent needs id, news and topics; the refusal test shows a reply to id alone.
        assertEquals(3, topic(post("/headlines/realContent", token, Map.of("id", "3", "news", "15", "topics", "1000")).path("result").path("hottopics"), hot).path("value").asInt());

        // The add map is reused with the taskId added, so update replaces the name and keywords of
        // that task.
        add.put("taskId", taskId);
        add.put("keywords", List.of(other));
        assertEquals(0, post("/headlines/update", token, add).path("code").asInt());
        assertEquals(List.of(other), RemoteJobStandIns.sobey().task(taskId).get("keywords"));
        assertEquals(0, post("/headlines/delete", token, Map.of("taskId", taskId.toString())).path("code").asInt());
        assertNull(RemoteJobStandIns.sobey().task(taskId));
        // Delete removes the task from the task store and its row from t_topic_tomorrow.
        assertEquals(0, jdbcTemplate.queryForObject("SELECT COUNT(*) FROM t_topic_tomorrow WHERE taskId=?", Integer.class, taskId));
    }

    @Test
    void fixedTaskAndOwnershipChecks() throws Exception {
        String token = login("admin", "admin123");
        long admin = jdbcTemplate.queryForObject("SELECT id FROM t_user WHERE name='admin'", Long.class);
        // INSERT IGNORE lets reruns keep the existing row for task 1337, which update and delete
        // must refuse.
        jdbcTemplate.update("INSERT IGNORE INTO t_topic_tomorrow (ownerId, taskId, topicName, keywordsVal) VALUES (?, 1337, '固定', '天津')", admin);
        Map<String, Object> update = Map.of("taskId", 1337, "topicName", "x", "keywords", List.of("y"));
        assertEquals(MessageSource.getMsg("topic_can_not_edit"), post("/headlines/update", token, update).path("msg").asText());
        assertEquals(MessageSource.getMsg("topic_can_not_edit"), post("/headlines/delete", token, Map.of("taskId", "1337")).path("msg").asText());
        // An id no row refers to is refused as not subscribed rather than as not editable.
        assertEquals(MessageSource.getMsg("topic_not_sub"), post("/headlines/delete", token, Map.of("taskId", "999999999")).path("msg").asText());
        // An empty keyword list is refused.
        assertEquals(MessageSource.getMsg("params_error"), post("/headlines/add", token, Map.of("topicName", "x", "keywords", List.of())).path("msg").asText());
        assertEquals(MessageSource.getMsg("params_error"), post("/headlines/realContent", token, Map.of("id", "3")).path("msg").asText());
    }
}
