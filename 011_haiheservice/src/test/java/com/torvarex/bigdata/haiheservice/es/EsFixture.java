/*
 * Builds the shared test data once per JVM: it runs the SQL script against the database, creates
 * the search index with its mapping when it does not exist yet, then bulk-indexes every news
 * document with times computed from the current clock. ensure() is synchronized and guarded by the
 * done flag, so concurrent or repeated callers do the work only once and later calls return at
 * once. done is set only after the SQL and the indexing both succeed, so a failed run is repeated
 * in full by the next call.
 */
package com.torvarex.bigdata.haiheservice.es;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.elasticsearch.action.bulk.BulkRequestBuilder;
import org.elasticsearch.action.support.WriteRequest;
import org.elasticsearch.client.transport.TransportClient;
import org.elasticsearch.common.xcontent.XContentType;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Shared data of the Elasticsearch job tests, made once per JVM: index "haihe" (type "news") created with
 * es/news-mapping.json when absent, the documents of es/test-news.json indexed with refresh (pubTime = now minus
 * "hoursAgo"; pubTimeStr in the JVM zone), and the users, subscriptions and sites of es/test-users.sql.
 */
public final class EsFixture {

    /**
     * Read and written only inside the synchronized ensure(), so no volatile is needed.
     */
    private static boolean done;

    private EsFixture() {
    }

    public static synchronized void ensure(JdbcTemplate jdbc) throws Exception {
        if (done) {
            return;
        }
        // Comment lines are stripped first, so a semicolon inside a comment cannot split a
        // statement. The pieces left between semicolons, including the empty one after the last,
        // are skipped when blank.
        for (String sql : read("/es/test-users.sql").replaceAll("(?m)^--.*$", "").split(";")) {
            if (!sql.trim().isEmpty()) {
                jdbc.execute(sql);
            }
        }
        EsConfig conf = EsConfig.getConf();
        TransportClient client = ElasticSearchClientFactory.getClient();
        try {
            // An existing index is kept with whatever mapping it already has, and documents with
            // the same ids are overwritten by the bulk below.
            if (!client.admin().indices().prepareExists(conf.getIndexName()).get().isExists()) {
                client.admin().indices().prepareCreate(conf.getIndexName())
                        .addMapping(conf.getTypeName(), read("/es/news-mapping.json"), XContentType.JSON).get();
            }
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            long now = System.currentTimeMillis();
            // Immediate refresh makes the documents searchable as soon as the bulk returns, so the
            // first test does not race the index refresh.
            BulkRequestBuilder bulk = client.prepareBulk().setRefreshPolicy(WriteRequest.RefreshPolicy.IMMEDIATE);
            JSONArray docs = JSON.parseArray(read("/es/test-news.json"));
            for (int i = 0; i < docs.size(); i++) {
                JSONObject doc = docs.getJSONObject(i);
                // For example, hoursAgo 2 gives now − 2 × 3,600,000 = now − 7,200,000 ms; the
                // field is removed so it never reaches the index.
                long pubTime = now - doc.getLongValue("hoursAgo") * 3600_000L;
                doc.remove("hoursAgo");
                doc.put("pubTime", pubTime);
                doc.put("createdAt", pubTime);
                // Formatted in the JVM's default time zone, so pubTimeStr and the epoch pubTime
                // can differ in hour depending on where the tests run.
                doc.put("pubTimeStr", format.format(new Date(pubTime)));
                // The document's own "id" field becomes the index id, so re-running the fixture
                // replaces documents rather than duplicating them.
                bulk.add(client.prepareIndex(conf.getIndexName(), conf.getTypeName(), doc.getString("id"))
                        .setSource(doc.toJSONString(), XContentType.JSON));
            }
            // Any single failed item aborts the fixture; done stays false, so the next ensure()
            // call re-runs the SQL and the indexing.
            if (bulk.get().hasFailures()) {
                throw new IllegalStateException("indexing the test documents failed");
            }
        } finally {
            // The client is closed even on failure, which means each ensure() run opens its own
            // connection from the factory.
            client.close();
        }
        done = true;
    }

    private static String read(String resource) throws Exception {
        // A missing resource yields a null stream and readAllBytes then throws
        // NullPointerException; the text is always decoded as UTF-8.
        try (InputStream in = EsFixture.class.getResourceAsStream(resource)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
