package com.torvarex.bigdata.haiheservice.es;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import com.fasterxml.jackson.databind.JsonNode;
import com.torvarex.bigdata.haiheservice.ServiceTestBase;

import org.junit.jupiter.api.BeforeEach;

/**
 * Shared set-up of the Elasticsearch job tests: the fixture (EsFixture), the token of user p89_es and reply
 * helpers.
 */
abstract class EsTestBase extends ServiceTestBase {

    protected String token;

    @BeforeEach
    void setUpEs() throws Exception {
        EsFixture.ensure(jdbcTemplate);
        token = login("p89_es", "es123456");
    }

    /** Posts as p89_es, checks code 0 and returns the result. */
    protected JsonNode ok(String path, String body) throws Exception {
        JsonNode reply = post(path, token, body);
        assertEquals(0, reply.path("code").asInt(), path + " " + reply);
        return reply.path("result");
    }

    protected static List<Long> ids(JsonNode records, String field) {
        List<Long> ids = new ArrayList<>();
        records.forEach(x -> ids.add(x.path(field).asLong()));
        return ids;
    }

    /** Facets as [{"name":count},…] in reply order. */
    protected static String pairs(JsonNode facets) {
        List<String> pairs = new ArrayList<>();
        facets.forEach(x -> pairs.add("{\"" + x.path("name").asText() + "\":" + x.path("count").asLong() + "}"));
        return "[" + String.join(",", pairs) + "]";
    }

    protected static long sum(JsonNode map) {
        long sum = 0;
        for (JsonNode value : map) {
            sum += value.asLong();
        }
        return sum;
    }

    /** Id of p89_es's topic "p89油价" (keyword 油价), added through /topic/addTopic when missing. */
    protected String topicId() throws Exception {
        String sql = "SELECT MAX(t.id) FROM t_topic t JOIN t_user u ON u.id = t.uid WHERE u.name = 'p89_es' AND t.name = 'p89油价'";
        Long id = jdbcTemplate.queryForObject(sql, Long.class);
        if (id == null) {
            ok("/topic/addTopic", "{\"name\":\"p89油价\",\"keywords\":[\"油价\"]}");
            id = jdbcTemplate.queryForObject(sql, Long.class);
        }
        return String.valueOf(id);
    }
}
