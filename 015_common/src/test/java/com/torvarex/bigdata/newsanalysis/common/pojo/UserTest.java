/*
 * Checks that User turns a tenant login reply into typed columns, that PlanInfo survives a Jackson
 * round trip while leaving some fields out, and that equals and hashCode still agree after
 * getKeywordsList() has been called on one side.
 */
package com.torvarex.bigdata.newsanalysis.common.pojo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.torvarex.bigdata.tenant.bean.result.LoginData;

import java.text.SimpleDateFormat;

import org.junit.jupiter.api.Test;

class UserTest {

    @Test
    void userRowFromTenantLogin() throws Exception {
        // The user add_time uses slashes and a time, while the group add_time is a bare date, so
        // both date forms are exercised.
        LoginData login = new ObjectMapper().readValue("{\"user_token\":\"t1\","
                + "\"user_info\":{\"id\":\"u7\",\"login_name\":\"alice\",\"user_mobile\":\"13800000000\","
                + "\"is_open\":\"1\",\"add_time\":\"2021/03/04 05:06:07\"},"
                + "\"group_info\":{\"group_id\":\"g42\",\"is_open\":\"0\",\"add_time\":\"2020-01-02\","
                + "\"update_time\":\"2021-05-06 07:08:09\",\"group_conf\":{}}}", LoginData.class);

        User user = new User(login);

        assertEquals("u7", user.getUserId());
        // user_mobile arrives as a string and reads back as the long 13800000000, and the is_open
        // strings "1" and "0" become the integers 1 and 0.
        assertEquals(13800000000L, user.getUserMobile());
        assertEquals(1, user.getUserIsOpen());
        assertEquals(0, user.getGroupIsOpen());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        assertEquals("2021-03-04 05:06:07", format.format(user.getUserAddTime()));
        // A bare date parses to midnight, hence 00:00:00.
        assertEquals("2020-01-02 00:00:00", format.format(user.getGroupAddTime()));
        assertEquals("g42", user.getGroupId());
    }

    @Test
    void planWrittenToJsonAndReadBack() throws Exception {
        PlanInfo plan = new PlanInfo(7L, "防汛", "tok", "g1");
        plan.setKeywords("暴雨|积水");
        plan.setVersion("v2");
        ObjectMapper mapper = new ObjectMapper();

        String json = mapper.writeValueAsString(plan);
        PlanInfo back = mapper.readValue(json, PlanInfo.class);

        // The serialized JSON must not contain the third or fourth constructor argument or the
        // version.
        assertFalse(json.contains("tok") || json.contains("g1") || json.contains("v2"), json);
        assertEquals(7L, back.getPlanId());
        assertEquals("防汛", back.getPlanName());
        assertEquals("暴雨|积水", back.getKeywords());
    }

    @Test
    void planEqualsAfterItsKeywordListWasBuilt() {
        PlanInfo plan = new PlanInfo(7L, "防汛", "default", "暴雨|积水", "演习");
        PlanInfo same = new PlanInfo(7L, "防汛", "default", "暴雨|积水", "演习");
        // Building the keyword list on one instance must leave it equal to a fresh instance with
        // the same hashCode.
        plan.getKeywordsList();

        assertEquals(same, plan);
        assertEquals(same.hashCode(), plan.hashCode());
    }
}
