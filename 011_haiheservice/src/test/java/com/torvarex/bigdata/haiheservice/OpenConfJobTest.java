/*
 * Checks /openconf, which is posted without a login token. It checks that a check request
 * succeeds, that malformed subscriptions get code 99999, and that subscribing twice for the same
 * group provisions only once. The account is created through /user/parentAccount/add with a unique
 * name. Its group_id is then set to that name so the request's group_info matches it. The rows the
 * subscription creates are then counted in t_user_crawler, t_site_config and t_topic.
 */
package com.torvarex.bigdata.haiheservice;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Map;

import org.junit.jupiter.api.Test;

/** POST /openconf: open-platform onboarding of a tenant account (site subscriptions, site config, default topic). */
class OpenConfJobTest extends ServiceTestBase {

    /**
     * Base-36 nanoTime gives each test instance a fresh short account name.
     */
    private final String u = "oc" + Long.toString(System.nanoTime(), 36);

    @Test
    void checkThenProvisionOnceForAGroup() throws Exception {
        // 10000 means success and 99999 failure throughout.
        assertEquals(10000, post("/openconf", null, "{\"type\":\"check\"}").path("code").asInt());

        JsonNode added = post("/user/parentAccount/add", login("admin", "admin123"), "{\"name\":\"" + u
                + "\",\"orgName\":\"org\",\"expTime\":\"2030-01-01 00:00:00\",\"privileges\":[\"001\"]}");
        assertEquals(0, added.path("code").asInt(), added.toString());
        // group_id must equal the group_id sent in group_info for the subscription to match this
        // account.
        jdbcTemplate.update("UPDATE t_user SET group_id=? WHERE name=?", u, u);
        long id = jdbcTemplate.queryForObject("SELECT id FROM t_user WHERE name=?", Long.class, u);
        // A new account logs in with 12345.
        String token = login(u, "12345");
        // %s receives the user_token; the test corrupts it once and then sends it intact.
        String body = "{\"type\":\"subscription\",\"service_key\":\"sk\",\"group_info\":{\"group_id\":\"" + u
                + "\"},\"user_info\":{\"user_token\":\"%s\"}}";

        JsonNode bad = post("/openconf", null, String.format(body, "x" + token));
        assertEquals(99999, bad.path("code").asInt());
        assertEquals("参数user_token有误!", bad.path("data").asText());
        // A request without type is refused, and so is one with neither service_key nor user_info.
        assertEquals(99999, post("/openconf", null, "{\"service_key\":\"sk\",\"user_info\":{\"user_token\":\"" + token + "\"}}").path("code").asInt());
        assertEquals(99999, post("/openconf", null, "{\"type\":\"subscription\"}").path("code").asInt());

        // Both subscriptions succeed and echo back service_key and group_id.
        for (int i = 0; i < 2; i++) {
            JsonNode ok = post("/openconf", null, String.format(body, token));
            assertEquals(10000, ok.path("code").asInt(), ok.toString());
            assertEquals("sk", ok.path("service_key").asText());
            assertEquals(u, ok.path("group_id").asText());
        }
        // a second call for the same group adds nothing
        assertEquals(18, jdbcTemplate.queryForObject("SELECT COUNT(*) FROM t_user_crawler WHERE userId=?", Integer.class, id));
        Map<String, Object> config = jdbcTemplate.queryForMap("SELECT * FROM t_site_config WHERE userId=?", id);
        assertEquals("816885516,1974811144,627926352", config.get("wangzhanSourcesIds"));
        assertEquals("27198446,761044437,674003817", config.get("weixinSourcesIds"));
        assertEquals("27228237,761967958,674927338", config.get("weiboSourcesIds"));
        // Exactly one default topic named 疫情 under productId 53691 is both owned by and subscribed
        // to the account.
        assertEquals(1, jdbcTemplate.queryForObject("SELECT COUNT(*) FROM t_topic t JOIN t_user_topic ut ON ut.topicId=t.id "
                + "WHERE t.uid=? AND ut.userId=? AND t.name='疫情' AND t.productId=53691", Integer.class, id, id));
    }
}
