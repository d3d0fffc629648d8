/*
 * Starts one in-process tenant auth server for the whole class, registers a single account on it,
 * and checks FrameRequest against that server. The first test logs in with a POST and then looks
 * the user up with the returned token. The second test sends a rejected login, which
 * JsonUtils.JsonValidate turns into a CustomException carrying the server's message. The server is
 * started once in startServer and stopped once in stopServer, so both tests share its one account.
 */
package com.torvarex.bigdata.tenant;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.torvarex.bigdata.stubs.tenant.TenantAuthServer;
import com.torvarex.bigdata.tenant.Utils.FrameRequest;
import com.torvarex.bigdata.tenant.Utils.JsonUtils;
import com.torvarex.bigdata.tenant.bean.Exception.CustomException;
import com.torvarex.bigdata.tenant.bean.result.LoginData;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class FrameRequestTest {

    /** the port fixed by src/test/resources/config/tenant.properties */
    private static final int PORT = 18117;
    private static final ObjectMapper MAPPER = new ObjectMapper();
    private static TenantAuthServer server;

    @BeforeAll
    static void startServer() throws Exception {
        server = new TenantAuthServer(PORT);
        ObjectNode user = MAPPER.createObjectNode().put("id", "u7").put("login_name", "alice")
                .put("user_mobile", "13800000000").put("is_open", "1");
        ObjectNode group = MAPPER.createObjectNode().put("group_id", "g42").put("group_name", "News");
        // The first test logs in with this password, and the second test's "wrong" password must
        // differ from it.
        server.addAccount("s3cret", user, group);
        server.start();
    }

    @AfterAll
    static void stopServer() {
        server.stop();
    }

    private static LoginData data(String reply) throws Exception {
        // JsonValidate runs first, so a reply it rejects throws here and fails the calling test
        // before any binding. Otherwise only the "data" member is bound to LoginData.
        return MAPPER.treeToValue(MAPPER.readTree(JsonUtils.JsonValidate(reply)).get("data"), LoginData.class);
    }

    @Test
    void postsLoginAndGetsUserByToken() throws Exception {
        FrameRequest request = FrameRequest.defaultInstance();

        LoginData login = data(request.requestPost("/login", "{\"login_name\":\"alice\",\"password\":\"s3cret\"}"));
        assertEquals("g42", login.getGroup_info().getGroup_id());
        assertEquals("alice", login.getUser_info().getLogin_name());
        // the service's empty group_conf [] is rewritten so it binds as an empty object
        assertNull(login.getGroup_info().getGroup_conf().getWj_group_id());

        Map<String, String> params = new HashMap<>();
        params.put("user_token", login.getUser_token());
        // The token from the login reply is the only parameter sent, so a matching login_id and
        // mobile show that the lookup resolved the same login.
        LoginData again = data(request.requestGet("/userinfo", params));
        assertEquals(login.getLogin_id(), again.getLogin_id());
        assertEquals("13800000000", again.getUser_info().getUser_mobile());
    }

    @Test
    void replyWithoutSuccessCodeIsReportedWithItsMessage() throws Exception {
        String reply = FrameRequest.defaultInstance()
                .requestPost("/login", "{\"login_name\":\"alice\",\"password\":\"wrong\"}");
        CustomException e = assertThrows(CustomException.class, () -> JsonUtils.JsonValidate(reply));
        assertEquals("login name or password is wrong", e.getMessage());
    }
}
