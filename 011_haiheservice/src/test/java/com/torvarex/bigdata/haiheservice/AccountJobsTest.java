/*
 * Tests the /user endpoints end to end: tokens come from login or addParent and are passed to
 * later requests, and results are checked both in the JSON replies and directly in the tables.
 * Tests that change accounts build their own chain, admin then a platform account then its child,
 * so each step relies on the account the step before created. Messages are compared through
 * MessageSource rather than as fixed text.
 */
package com.torvarex.bigdata.haiheservice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.torvarex.bigdata.haiheservice.bean.Privilege;
import com.torvarex.bigdata.haiheservice.bean.PrivilegeNode;
import com.torvarex.bigdata.haiheservice.bean.User;
import com.torvarex.bigdata.haiheservice.i18n.MessageSource;
import com.torvarex.bigdata.haiheservice.util.MD5;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

/** Jobs of /user: log in, tokens, accounts, privileges, regions; and the rules they rest on. */
class AccountJobsTest extends ServiceTestBase {

    /**
     * nanoTime in base 36 makes names and the login ip unique per run, so rows left by earlier
     * runs do not disturb the counts and lookups here.
     */
    private final String u = "acc" + Long.toString(System.nanoTime(), 36);

    @Autowired
    private UserManager userManager;

    static String msg(String key) {
        return MessageSource.getMsg(key);
    }

    /** admin adds a platform account with the given privileges; returns its token (default password 12345). */
    String addParent(String admin, String name, String expTime, String privileges) throws Exception {
        // The body is built by concatenation and privileges is inserted raw, so callers pass codes
        // already quoted and separated by commas.
        JsonNode r = post("/user/parentAccount/add", admin, "{\"name\":\"" + name + "\",\"orgName\":\"org\",\"expTime\":\""
                + expTime + "\",\"phone\":\"13900004321\",\"privileges\":[" + privileges + "]}");
        // Passing the reply as the message shows the server's answer when the add fails.
        assertEquals(0, r.path("code").asInt(), r.toString());
        return login(name, "12345");
    }

    /**
     * Finds the first node among the top level whose code matches; a miss gives a missing node,
     * whose further path calls yield empty text rather than throwing.
     */
    static JsonNode node(JsonNode nodes, String code) {
        for (JsonNode n : nodes) {
            if (code.equals(n.path("code").asText())) {
                return n;
            }
        }
        return JSON.missingNode();
    }

    @Test
    void loginGetTokenAndUseTheToken() throws Exception {
        // The ip field carries u, so this run's single login event row can be counted below.
        JsonNode r = post("/user/login", null, "{\"username\":\"admin\",\"pwd\":\"admin123\",\"ip\":\"" + u + "\"}");
        String token = r.path("result").path("token").asText();
        assertEquals("admin", post("/user/getUserInfo", token, "{}").path("result").path("userInfo").path("username").asText());
        assertEquals(1, jdbcTemplate.queryForObject("SELECT COUNT(*) FROM t_login_event WHERE ip=? AND username='admin'", Integer.class, u));

        String hash = jdbcTemplate.queryForObject("SELECT password_hash FROM t_user WHERE name='admin'", String.class);
        // The sign for getToken is HMAC-SHA1 of the username keyed with the stored password hash,
        // so a token is obtained without sending the password.
        JsonNode t = JSON.readTree(rest.getForObject("/user/getToken?username=admin&sign=" + MD5.hmacSha1("admin", hash), String.class));
        JsonNode tree = post("/user/privilege/list", t.path("result").path("token").asText(), "{}");
        // The getToken token carries the admin's privileges: node 001 of the tree has 001001 as
        // its first child.
        assertEquals("001001", node(tree.path("result"), "001").path("children").path(0).path("code").asText());

        // A bad sign fails with the same message as a wrong password.
        assertEquals(msg("user_or_pwd_error"), JSON.readTree(rest.getForObject("/user/getToken?username=admin&sign=x", String.class)).path("msg").asText());
        assertEquals(msg("user_or_pwd_error"), post("/user/login", null, "{\"username\":\"admin\",\"pwd\":\"wrong\"}").path("msg").asText());
        // An empty username is a parameter error, not a credential error.
        assertEquals(msg("params_error"), post("/user/login", null, "{\"username\":\"\",\"pwd\":\"x\"}").path("msg").asText());
    }

    @Test
    void parentAndChildAccounts() throws Exception {
        String admin = login("admin", "admin123");
        // The platform account's expiry is later than the child's below, so the child's expiry is
        // accepted.
        String parent = addParent(admin, u + "p", "2030-06-30 00:00:00", "\"001\",\"001001\",\"006\",\"006001\",\"006002\"");
        assertEquals(0, post("/user/childAccount/add", parent, "{\"name\":\"" + u + "c\",\"expTime\":\"2029-01-01 00:00:00\","
                + "\"phone\":\"13700001111\",\"privileges\":[\"001\",\"001001\",\"006002\"]}").path("code").asInt());
        // Ids are read from the table because the add replies are only checked for code 0.
        long pid = jdbcTemplate.queryForObject("SELECT id FROM t_user WHERE name=?", Long.class, u + "p");
        long cid = jdbcTemplate.queryForObject("SELECT id FROM t_user WHERE name=?", Long.class, u + "c");
        // the child never keeps the account-management codes
        assertEquals(Arrays.asList("001", "001001"), jdbcTemplate.queryForList(
                "SELECT privilegeCode FROM t_user_privilege WHERE userId=? ORDER BY 1", String.class, cid));

        // The name filter u matches exactly this run's platform account and its child.
        JsonNode list = post("/user/account/list", admin, "{\"name\":\"" + u + "\"}").path("result");
        assertEquals(2, list.size());
        assertEquals(u + "c", post("/user/account/getUserInfoById", parent, "{\"id\":\"" + cid + "\"}").path("result").path("userInfo").path("username").asText());
        // getUserInfoByName answers without a token.
        assertEquals(cid, post("/user/account/getUserInfoByName", null, "{\"name\":\"" + u + "c\"}").path("result").path("userInfo").path("id").asLong());
        JsonNode tree = post("/user/account/getPrivilegeById", parent, "{\"id\":\"" + cid + "\"}").path("result");
        // The child's tree still shows 001 with 001001 beneath it.
        assertEquals("001001", tree.path(0).path("children").path(0).path("code").asText());
        // a platform account adds platform accounts only within its own privileges
        assertEquals(msg("privilege_over_parent"), post("/user/parentAccount/add", parent, "{\"name\":\"" + u + "x\",\"orgName\":\"org\","
                + "\"expTime\":\"2029-01-01 00:00:00\",\"phone\":\"13900004321\",\"privileges\":[\"001\",\"002\"]}").path("msg").asText());

        // This update narrows the child to 001 and changes its phone; the parent update below
        // changes orgName, and both are confirmed in t_user.
        assertEquals(0, post("/user/childAccount/update", parent, "{\"id\":" + cid + ",\"name\":\"" + u + "c\",\"expTime\":\"2029-06-01 00:00:00\","
                + "\"phone\":\"13700002222\",\"privileges\":[\"001\"]}").path("code").asInt());
        assertEquals(0, post("/user/parentAccount/update", admin, "{\"id\":" + pid + ",\"name\":\"" + u + "p\",\"orgName\":\"org2\","
                + "\"expTime\":\"2030-06-30 00:00:00\",\"privileges\":[\"001\",\"006\",\"006001\",\"006002\"]}").path("code").asInt());
        assertEquals("13700002222", jdbcTemplate.queryForObject("SELECT phone FROM t_user WHERE id=?", String.class, cid));
        assertEquals("org2", jdbcTemplate.queryForObject("SELECT orgName FROM t_user WHERE id=?", String.class, pid));

        // Status 0 blocks login with account_disabled; status 1 then restores the child so that
        // deleting the parent is refused for having an active child.
        assertEquals(0, post("/user/account/update", parent, "{\"id\":" + cid + ",\"status\":0}").path("code").asInt());
        assertEquals(msg("account_disabled"), post("/user/login", null, "{\"username\":\"" + u + "c\",\"pwd\":\"12345\"}").path("msg").asText());
        assertEquals(0, post("/user/account/update", parent, "{\"id\":" + cid + ",\"status\":1}").path("code").asInt());
        assertEquals(msg("account_has_active_child"), post("/user/account/delete", admin, "{\"userId\":\"" + pid + "\"}").path("msg").asText());
        // The order matters: the child is deleted first, after which the parent can be; the
        // deleted parent then gets the wrong-credentials message at login.
        assertEquals(0, post("/user/account/delete", parent, "{\"userId\":\"" + cid + "\"}").path("code").asInt());
        assertEquals(0, post("/user/account/delete", admin, "{\"userId\":\"" + pid + "\"}").path("code").asInt());
        assertEquals(msg("user_or_pwd_error"), post("/user/login", null, "{\"username\":\"" + u + "p\",\"pwd\":\"12345\"}").path("msg").asText());
    }

    @Test
    void accountRulesNameExpiryAndPrivilegesWithinTheParent() throws Exception {
        String admin = login("admin", "admin123");
        String parent = addParent(admin, u + "q", "2030-06-30 00:00:00", "\"001\",\"006\",\"006002\"");
        // Template with the name fixed and expTime and privileges as format slots; each check
        // below varies one part.
        String child = "{\"name\":\"" + u + "k\",\"expTime\":\"%s\",\"privileges\":[%s]}";
        // Swaps in the platform account's own name, which already exists.
        assertEquals(msg("account_exist"), post("/user/childAccount/add", parent, String.format(child.replace(u + "k", u + "q"), "2029-01-01 00:00:00", "\"001\"")).path("msg").asText());
        // 002 lies outside the parent's 001, 006 and 006002.
        assertEquals(msg("privilege_over_parent"), post("/user/childAccount/add", parent, String.format(child, "2029-01-01 00:00:00", "\"001\",\"002\"")).path("msg").asText());
        // One second past the parent's expiry is refused.
        assertEquals(msg("expTime_over_parent"), post("/user/childAccount/add", parent, String.format(child, "2030-06-30 00:00:01", "\"001\"")).path("msg").asText());
        // Leaving out privileges is a parameter error.
        assertEquals(msg("params_error"), post("/user/childAccount/add", parent, "{\"name\":\"" + u + "k\",\"expTime\":\"2029-01-01 00:00:00\"}").path("msg").asText());
        // an account past its expiry is refused at login
        assertEquals(0, post("/user/childAccount/add", parent, String.format(child, "2020-01-01 00:00:00", "\"001\"")).path("code").asInt());
        assertEquals(msg("account_expire"), post("/user/login", null, "{\"username\":\"" + u + "k\",\"pwd\":\"12345\"}").path("msg").asText());
        // no 006001: adding a platform account is denied by the interceptor
        JsonNode denied = post("/user/parentAccount/add", parent, "{}");
        assertEquals(1, denied.path("code").asInt());
        assertEquals(msg("account_permission_denied"), denied.path("msg").asText());
    }

    /**
     * Builds a tree node around a Privilege with only code and index set.
     */
    static PrivilegeNode privilegeNode(String code, int index) {
        Privilege privilege = new Privilege();
        privilege.setCode(code);
        privilege.setIndex(index);
        return new PrivilegeNode(privilege);
    }

    @Test
    void privilegeTreeKeepsChildrenOfTheSameIndex() {
        PrivilegeNode parent = privilegeNode("001", 1);
        parent.addChildren(privilegeNode("001002", 0));
        parent.addChildren(privilegeNode("001001", 0));
        // Both children carry index 0; a size of 2 shows the set does not drop a child whose index
        // ties with another's.
        assertEquals(2, parent.treeSet.size());
    }

    @Test
    void interceptorChecksTokenUserStatusAndExpiry() throws Exception {
        // No token is a parameter error; an unknown token gives code 2 with login_time_out, not
        // the code 1 used when permission is denied.
        assertEquals(msg("params_error"), post("/user/getUserInfo", null, "{}").path("msg").asText());
        JsonNode timeout = post("/user/getUserInfo", "no-such-token", "{}");
        assertEquals(2, timeout.path("code").asInt());
        assertEquals(msg("login_time_out"), timeout.path("msg").asText());

        // One in-memory User is registered three times through userManager.addUser, whose return
        // value serves as the token; between calls only status and expiry change.
        User user = new User();
        user.setId(-1L);
        user.setUsername(u);
        user.setPrivileges(Collections.emptySet());
        user.setStatus(User.Status.DISABLE);
        user.setExpTime(new Date(System.currentTimeMillis() + 3600_000));
        // Disabled with an expiry still ahead: the status alone refuses it.
        assertEquals(msg("account_disabled"), post("/user/getUserInfo", userManager.addUser(user), "{}").path("msg").asText());
        user.setStatus(User.Status.AVAILABLE);
        user.setExpTime(new Date(System.currentTimeMillis() - 1000));
        assertEquals(msg("account_expire"), post("/user/getUserInfo", userManager.addUser(user), "{}").path("msg").asText());
        user.setExpTime(null);
        // A null expTime counts as no expiry, so the user's info comes back.
        assertEquals(u, post("/user/getUserInfo", userManager.addUser(user), "{}").path("result").path("userInfo").path("username").asText());
    }

    @Test
    void regionsAndRegionSubscription() throws Exception {
        // getRegion needs no token and returns an object keyed by topic id as text, with the topic
        // name as value.
        JsonNode regions = post("/user/getRegion", null, "{}").path("result");
        // Takes the lowest matching id, which the reply is expected to use as the key for that
        // name.
        long beijing = jdbcTemplate.queryForObject("SELECT id FROM t_topic WHERE name='北京' AND productId=51644 ORDER BY id LIMIT 1", Long.class);
        assertEquals("北京", regions.path(String.valueOf(beijing)).asText());

        String parent = addParent(login("admin", "admin123"), u + "r", "2030-06-30 00:00:00", "\"001\",\"001001\"");
        String body = "{\"topicName\":\"广东\"}";
        // A subscription adds one t_user_topic row; repeating it gives user_has_sub, and a name
        // that is no topic, such as u, gives topic_not_exist.
        assertEquals(0, post("/user/subscibeTopic", parent, body).path("code").asInt());
        assertEquals(1, jdbcTemplate.queryForObject("SELECT COUNT(*) FROM t_user_topic ut JOIN t_user u ON u.id=ut.userId "
                + "JOIN t_topic t ON t.id=ut.topicId WHERE u.name=? AND t.name='广东'", Integer.class, u + "r"));
        assertEquals(msg("user_has_sub"), post("/user/subscibeTopic", parent, body).path("msg").asText());
        assertEquals(msg("topic_not_exist"), post("/user/subscibeTopic", parent, "{\"topicName\":\"" + u + "\"}").path("msg").asText());
    }

    @Test
    void cgtnGetTokenHandsOutLetterTokens() {
        JsonNode r = rest.getForObject("/api/cgtn/gettoken", JsonNode.class);
        assertEquals(0, r.path("code").asInt());
        // The token comes back in msg as 20 letters, and two calls give different tokens.
        assertTrue(r.path("msg").asText().matches("[A-Za-z]{20}"), r.toString());
        assertFalse(r.path("msg").asText().equals(rest.getForObject("/api/cgtn/gettoken", JsonNode.class).path("msg").asText()));
    }
}
