/*
 * Runs analysis requests end to end: each test loads a post page and matching search documents,
 * queues work through /analysis or straight into the tables, then polls until background
 * processing has written a result. Post URLs and titles carry nanoTime so each run's rows stay
 * apart. Spread results come back as JSON text inside the reply's result field and are parsed a
 * second time.
 */
package com.torvarex.bigdata.haiheservice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

import com.fasterxml.jackson.databind.JsonNode;
import com.torvarex.bigdata.haiheservice.i18n.MessageSource;

import org.junit.jupiter.api.Test;

/**
 * Weibo and original-article analysis: requests queued through /analysis, processed by AnalysisManager's timer
 * (every 10 s) through the remote search stand-in and the weibo page stand-in.
 */
class AnalysisJobsTest extends ServiceTestBase {

    /**
     * Second precision, the format the endpoints here take for createAt, deadline and modifyTime.
     */
    private static final SimpleDateFormat TIME = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /** A weibo post URL of this run, with its page; each doc in forwardDocs refers to it. */
    private String post(long forwards, int forwardDocs) throws Exception {
        String mid = Long.toString(System.nanoTime(), 36);
        String url = "http://weibo.com/19" + (10000000 + ThreadLocalRandom.current().nextInt(80000000)) + "/P" + mid.substring(mid.length() - 8);
        Map<String, Object> post = new HashMap<>();
        post.put("url", url);
        post.put("screenName", "海河观察");
        // Posted three hours earlier, in minute precision.
        post.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(System.currentTimeMillis() - 3 * 3600_000L)));
        post.put("source", "iPhone客户端");
        post.put("content", "海河清淤工程今日启动");
        post.put("images", List.of("http://img.example/a.jpg", "http://img.example/b.jpg"));
        post.put("forwards", forwards);
        post.put("comments", 3);
        post.put("likes", 21);
        RemoteJobStandIns.weibo().load(List.of(post));
        List<Map<String, Object>> docs = new ArrayList<>();
        // Each document names the post as refererUrl; sources alternate between two sites for even
        // and odd i, and pubTime steps back one minute per document.
        for (int i = 0; i < forwardDocs; i++) {
            docs.add(Map.of("id", System.nanoTime(), "refererUrl", url, "source", i % 2 == 0 ? "人民网" : "新浪网",
                    "pubTime", System.currentTimeMillis() - 60_000L * i, "emotionScore", 60));
        }
        RemoteJobStandIns.loadRemote(docs);
        return url;
    }

    /**
     * Repeats the request once a second, up to 40 times, until the reply code matches, which spans
     * several timer runs. On timeout the last reply is returned so the caller's assertion prints
     * it.
     */
    private JsonNode waitFor(String path, String token, Object body, int code) throws Exception {
        JsonNode reply = null;
        for (int i = 0; i < 40; i++) {
            reply = post(path, token, body);
            if (reply.path("code").asInt() == code) {
                return reply;
            }
            Thread.sleep(1000);
        }
        return reply;
    }

    @Test
    void weiboPostIsAnalysedAndListed() throws Exception {
        String token = login("admin", "admin123");
        // Submitted as https while the stored post is http; the result's weiboUrl comes back in
        // the http form.
        String url = post(8, 8).replace("http://", "https://");
        JsonNode added = post("/analysis/add", token, Map.of("url", url, "type", "1"));
        assertEquals(0, added.path("code").asInt(), added.toString());
        // MAX(id) takes the newest request for this URL.
        int reqId = jdbcTemplate.queryForObject("SELECT MAX(id) FROM t_analysis_req WHERE url=?", Integer.class, url);

        JsonNode result = waitFor("/analysis/analysisResult", token, Map.of("id", String.valueOf(reqId)), 0);
        JsonNode spread = JSON.readTree(result.path("result").asText());
        // forwards matches the count given to the post page.
        assertEquals(8, spread.path("data").path("forwards").asInt(), result.toString());
        assertEquals(url.replace("https", "http"), spread.path("weiboUrl").asText());

        JsonNode record = post("/analysis/getArticleDetails", token, Map.of("id", String.valueOf(reqId))).path("result");
        assertEquals("海河观察", record.path("screenName").asText());
        assertEquals(url.split("/")[3], record.path("uid").asText());
        // source gains a fixed prefix, and the images are joined with ;.
        assertEquals("来自 iPhone客户端", record.path("source").asText());
        assertEquals("http://img.example/a.jpg;http://img.example/b.jpg", record.path("profileImageURL").asText());
        assertEquals(8, record.path("forwards").asInt());
        // The page's likes are reported as thumbs.
        assertEquals(21, record.path("thumbs").asInt());

        JsonNode history = post("/analysis/listHistory", token, Map.of("url", url, "type", "1")).path("result");
        assertEquals(1, history.size());
        // The request's modifyTime, formatted to seconds, selects its record in listRecord.
        Date modifyTime = new Date(jdbcTemplate.queryForObject("SELECT modifyTime FROM t_analysis_req WHERE id=?", java.sql.Timestamp.class, reqId).getTime());
        JsonNode records = post("/analysis/listRecord", token, Map.of("url", url, "type", "1", "modifyTime", TIME.format(modifyTime))).path("result");
        assertEquals(reqId, records.path(0).path("id").asInt());

        // reAnalysis makes a new request for the URL with a larger id, found in the status list;
        // deleting it keeps the row and sets status to -1.
        JsonNode again = post("/analysis/reAnalysis", token, Map.of("id", String.valueOf(reqId)));
        assertEquals(0, again.path("code").asInt(), again.toString());
        JsonNode reqs = post("/analysis/listReqStatusList", token, Map.of("type", "1")).path("result");
        int newId = 0;
        for (JsonNode req : reqs) {
            if (url.equals(req.path("url").asText())) {
                newId = req.path("id").asInt();
            }
        }
        assertTrue(newId > reqId, reqs.toString());
        post("/analysis/deleteById", token, Map.of("id", String.valueOf(newId)));
        assertEquals(-1, jdbcTemplate.queryForObject("SELECT status FROM t_analysis_req WHERE id=?", Integer.class, newId));
    }

    @Test
    void addAndReAnalysisChecks() throws Exception {
        String token = login("admin", "admin123");
        // A weibo.cn host is refused as a bad URL.
        assertEquals(MessageSource.getMsg("error_url_zh"), post("/analysis/add", token, Map.of("url", "http://weibo.cn/123/abc", "type", "1")).path("msg").asText());
        // 5 forwards is too low while 6 is accepted below, and 100001 is over the limit.
        assertEquals(MessageSource.getMsg("weibo_forwards_too_low_zh"), post("/analysis/add", token, Map.of("url", post(5, 0), "type", "1")).path("msg").asText());
        assertEquals(MessageSource.getMsg("weibo_forwards_over_limit_zh"), post("/analysis/add", token, Map.of("url", post(100001, 0), "type", "1")).path("msg").asText());
        // no page for the post
        assertEquals(MessageSource.getMsg("weibo_forwards_too_low_zh"), post("/analysis/add", token, Map.of("url", "http://weibo.com/1234567890/Abcdefghi", "type", "1")).path("msg").asText());
        // With no forward documents the add still succeeds; a second add of the same URL is
        // refused while the first task exists.
        String url = post(6, 0);
        assertEquals(0, post("/analysis/add", token, Map.of("url", url, "type", "1")).path("code").asInt());
        assertEquals(MessageSource.getMsg("analysis_task_exist"), post("/analysis/add", token, Map.of("url", url, "type", "1")).path("msg").asText());
        // An unknown id gives record_not_exist.
        assertEquals(MessageSource.getMsg("record_not_exist"), post("/analysis/reAnalysis", token, Map.of("id", "999999999")).path("msg").asText());
    }

    @Test
    void aWeiboTaskThatIsRetriedLeavesItsRequestRunning() throws Exception {
        // The request and its queue row are written directly, bypassing /analysis/add, with the
        // queue row already RUNNING.
        String url = post(8, 0);
        long admin = jdbcTemplate.queryForObject("SELECT id FROM t_user WHERE name='admin'", Long.class);
        jdbcTemplate.update("INSERT INTO t_analysis_req (ownerId, url, type) VALUES (?, ?, 1)", admin, url);
        // an analysis id the remote side does not know: each run of the timer counts a retry
        jdbcTemplate.update("INSERT INTO t_analysis_queue (analisisId, ownerId, url, type, status) VALUES (999999, ?, ?, 1, 'RUNNING')", admin, url);
        String retried = "SELECT retried FROM t_analysis_queue WHERE url=?";
        // Polls up to 30 s for the first retry, then checks that the request keeps status 2.
        for (int i = 0; i < 30 && jdbcTemplate.queryForObject(retried, Integer.class, url) == 0; i++) {
            Thread.sleep(1000);
        }
        assertTrue(jdbcTemplate.queryForObject(retried, Integer.class, url) > 0);
        assertEquals(2, jdbcTemplate.queryForObject("SELECT status FROM t_analysis_req WHERE url=?", Integer.class, url));
        // Leaves the queue row FAILED instead of RUNNING after the test.
        jdbcTemplate.update("UPDATE t_analysis_queue SET status='FAILED' WHERE url=?", url);
    }

    @Test
    void originalArticleIsAnalysed() throws Exception {
        String site = "津门日报" + System.nanoTime();
        // Makes a site account whose sitename equals its name, with MD5('yc123') as password hash;
        // the login below shows the service accepts that hash.
        jdbcTemplate.update("INSERT INTO t_user (name, password_hash, regTime, source, status, type, expTime, sitename) VALUES (?, MD5('yc123'), NOW(), 1, 1, 1, '2099-12-31 23:59:59', ?)", site, site);
        String token = login(site, "yc123");
        String title = "海河夜景" + System.nanoTime();
        List<Map<String, Object>> docs = new ArrayList<>();
        // Three documents whose subject contains the title, published one to three minutes ago,
        // all from one source; the result later reports 3 forwards with that source first.
        for (int i = 0; i < 3; i++) {
            docs.add(Map.of("id", System.nanoTime(), "clusterId", System.nanoTime(), "subject", "转载：" + title, "tbNickname", "新华网",
                    "pubTime", System.currentTimeMillis() - 60_000L * (i + 1), "spiderTopicId", 28932, "clusterFlag", 0));
        }
        RemoteJobStandIns.loadRemote(docs);
        Map<String, Object> body = new HashMap<>();
        body.put("siteName", site);
        body.put("url", "http://news.example/" + title);
        body.put("title", title);
        body.put("author", "记者甲");
        body.put("source", site);
        body.put("content", "海河夜景灯光秀");
        body.put("createAt", TIME.format(new Date(System.currentTimeMillis() - 3600_000L)));
        body.put("deadline", TIME.format(new Date(System.currentTimeMillis() + 3600_000L)));
        body.put("profileImageURL", List.of("http://img.example/y.jpg"));
        body.put("thumbs", 5);
        body.put("comments", 2);
        body.put("relaId", 77);
        body.put("reads", 100);
        // the site's own account only
        assertEquals(MessageSource.getMsg("params_error"), post("/analysis/ycdata", null, body).path("msg").asText());
        assertEquals(MessageSource.getMsg("account_permission_denied"), post("/analysis/ycdata", login("admin", "admin123"), body).path("msg").asText());
        JsonNode added = post("/analysis/ycdata", token, body);
        assertEquals(0, added.path("code").asInt(), added.toString());
        // The add reply's result is the id used to ask for the result, together with the site
        // name.
        Map<String, String> ask = Map.of("id", added.path("result").asText(), "siteName", site);
        assertEquals(MessageSource.getMsg("params_error"), post("/analysis/getYcResult", null, ask).path("msg").asText());

        JsonNode result = waitFor("/analysis/getYcResult", token, ask, 0);
        JsonNode spread = JSON.readTree(result.path("result").asText());
        assertEquals(3, spread.path("forwards").asInt(), result.toString());
        assertEquals("新华网", spread.path("sources").path(0).path("name").asText());
        // A site name with no account gives user_not_exit.
        assertEquals(MessageSource.getMsg("user_not_exit"), post("/analysis/getYcResult", token, Map.of("id", "1", "siteName", "无此站" + System.nanoTime())).path("msg").asText());
    }
}
