/*
 * Checks the captcha, session, forgotten-password and changed-password endpoints. call keeps the
 * JSESSIONID cookie by hand across requests. sessionValue reads attributes of that same session
 * straight from the embedded Tomcat, which is how the tests learn captcha codes that the replies
 * only draw. Under JUnit's default per-method lifecycle each test gets a new instance, so each
 * test starts with no session and its own account name. The flows show that the phone code 1234 is
 * accepted once one has been requested, and that each step is refused until the step before it has
 * passed.
 */
package com.torvarex.bigdata.haiheservice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.torvarex.bigdata.haiheservice.i18n.MessageSource;

import java.io.ByteArrayInputStream;
import java.util.Base64;
import java.util.List;

import javax.imageio.ImageIO;

import org.apache.catalina.Context;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.web.embedded.tomcat.TomcatWebServer;
import org.springframework.boot.web.servlet.context.ServletWebServerApplicationContext;
import org.springframework.context.ApplicationContext;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;

/** Captcha/session endpoints and the forgotten- and changed-password flows, with the JSESSIONID cookie carried by hand. */
class PasswordJobsTest extends ServiceTestBase {

    /**
     * Set per instance, so the two tests that call newAccount create different accounts.
     */
    private final String u = "pwd" + Long.toString(System.nanoTime(), 36);

    @Autowired
    private ApplicationContext context;

    /**
     * Null until a reply sets the cookie, so the first call goes out without a session.
     */
    private String sessionId;

    static String msg(String key) {
        return MessageSource.getMsg(key);
    }

    /** POSTs JSON in this test's HTTP session (JSESSIONID cookie kept from the replies). */
    JsonNode call(String path, String body) throws Exception {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        if (sessionId != null) {
            headers.add(HttpHeaders.COOKIE, "JSESSIONID=" + sessionId);
        }
        ResponseEntity<String> reply = rest.exchange(path, HttpMethod.POST, new HttpEntity<>(body, headers), String.class);
        List<String> cookies = reply.getHeaders().get(HttpHeaders.SET_COOKIE);
        if (cookies != null) {
            for (String c : cookies) {
                if (c.startsWith("JSESSIONID=")) {
                    // 11 is the length of "JSESSIONID=", and the value ends at the first ';'. For
                    // example, "JSESSIONID=AB12; Path=/" gives AB12. Later cookies in the same
                    // reply overwrite earlier ones.
                    sessionId = c.substring(11, c.indexOf(';'));
                }
            }
        }
        // An empty body becomes a null node, so callers can still use path().
        return reply.getBody() == null ? JSON.nullNode() : JSON.readTree(reply.getBody());
    }

    /** What the server keeps in this test's session (the captcha text is only drawn in the image). */
    Object sessionValue(String name) throws Exception {
        // Reaches the session through the first child of the Tomcat host. A call must already have
        // set sessionId.
        TomcatWebServer server = (TomcatWebServer) ((ServletWebServerApplicationContext) context).getWebServer();
        Context web = (Context) server.getTomcat().getHost().findChildren()[0];
        return web.getManager().findSession(sessionId).getSession().getAttribute(name);
    }

    String newAccount() throws Exception {
        // The phone number is given so that forgetPwd step 1 can answer with the masked ****5678.
        JsonNode r = post("/user/parentAccount/add", login("admin", "admin123"), "{\"name\":\"" + u
                + "\",\"orgName\":\"org\",\"expTime\":\"2030-01-01 00:00:00\",\"phone\":\"13912345678\",\"privileges\":[\"001\"]}");
        assertEquals(0, r.path("code").asInt(), r.toString());
        return login(u, "12345");
    }

    @Test
    void captchaImagesNeedASession() throws Exception {
        // Without a session, the captcha image is refused.
        assertEquals(msg("session_id_error"), call("/getVerifyCode", "{}").path("msg").asText());
        assertEquals(0, call("/verify/getSessionId", "{}").path("code").asInt());
        assertNotNull(sessionId);
        JsonNode image = call("/getVerifyCode", "{\"width\":\"100\",\"height\":\"40\"}");
        // result is a Base64 image whose width follows the requested width.
        assertEquals(100, ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(image.path("result").asText()))).getWidth());
        // The code is four characters, lowercase letters or digits 2–9.
        assertTrue(((String) sessionValue("code")).matches("[a-z2-9]{4}"));
        assertEquals(0, call("/forgetPwd/getVerifyCode", "{}").path("code").asInt());
        assertEquals(4, ((String) sessionValue("forgetPwd-code")).length());
    }

    @Test
    void forgottenPasswordInThreeSteps() throws Exception {
        newAccount();
        call("/verify/getSessionId", "{}");
        call("/forgetPwd/getVerifyCode", "{}");
        // Step 2 is refused before step 1 has passed, and a wrong captcha is refused at step 1.
        assertEquals(msg("before_step_not_validate"), call("/user/forgetPwd?step=2", "{\"phonecode\":\"1234\"}").path("msg").asText());
        assertEquals(msg("authcode_error"), call("/user/forgetPwd?step=1", "{\"username\":\"" + u + "\",\"code\":\"xxxx\"}").path("msg").asText());
        // The real captcha is read from the session attribute, which only the image shows to a
        // user.
        JsonNode step1 = call("/user/forgetPwd?step=1", "{\"username\":\"" + u + "\",\"code\":\"" + sessionValue("forgetPwd-code") + "\"}");
        assertEquals("****5678", step1.path("result").path("phone").asText());
        // Step 2 fails until a phone code has been requested for this session.
        assertEquals(msg("account_phonecode_error"), call("/user/forgetPwd?step=2", "{\"phonecode\":\"1234\"}").path("msg").asText());
        call("/user/forgetPwd/getPhoneCode", "{}");
        assertEquals(0, call("/user/forgetPwd?step=2", "{\"phonecode\":\"1234\"}").path("code").asInt());
        // The two new passwords must match.
        assertEquals(msg("pwds_not_same"), call("/user/forgetPwd?step=3", "{\"pwd\":\"n1\",\"pwd2\":\"n2\"}").path("msg").asText());
        assertEquals(0, call("/user/forgetPwd?step=3", "{\"pwd\":\"n1\",\"pwd2\":\"n1\"}").path("code").asInt());
        assertEquals(0, post("/user/login", null, "{\"username\":\"" + u + "\",\"pwd\":\"n1\"}").path("code").asInt());

        long id = jdbcTemplate.queryForObject("SELECT id FROM t_user WHERE name=?", Long.class, u);
        String update = "{\"id\":\"" + id + "\",\"pwd\":\"n2\",\"pwd2\":\"n2\"}";
        // only in the session that passed the phone code step, and only for its own account
        assertEquals(msg("before_step_not_validate"), post("/user/forgetPwd/update", null, update).path("msg").asText());
        assertEquals(msg("before_step_not_validate"), call("/user/forgetPwd/update", update.replace("\"" + id + "\"", "\"1\"")).path("msg").asText());
        assertEquals(0, call("/user/forgetPwd/update", update).path("code").asInt());
        assertEquals(0, post("/user/login", null, "{\"username\":\"" + u + "\",\"pwd\":\"n2\"}").path("code").asInt());
    }

    @Test
    void changedPasswordInTwoStepsThenDirectly() throws Exception {
        String token = newAccount();
        call("/verify/getSessionId", "{}");
        call("/modifyPwd/getVerifyCode", "{}");
        call("/user/modifyPwd/getPhoneCode", "{}");
        String code = (String) sessionValue("modifyPwd-code");
        // A wrong phone code fails. The captcha in upper case is accepted, so the comparison
        // ignores case.
        assertEquals(msg("account_phonecode_error"), call("/user/modifyPwd?step=1&access_token=" + token, "{\"phonecode\":\"9\",\"code\":\"" + code + "\"}").path("msg").asText());
        assertEquals(0, call("/user/modifyPwd?step=1&access_token=" + token, "{\"phonecode\":\"1234\",\"code\":\"" + code.toUpperCase() + "\"}").path("code").asInt());
        // Step 2 checks the old password before setting the new one.
        assertEquals(msg("account_pwd_error"), call("/user/modifyPwd?step=2&access_token=" + token, "{\"oldPwd\":\"x\",\"pwd\":\"m1\",\"pwd2\":\"m1\"}").path("msg").asText());
        assertEquals(0, call("/user/modifyPwd?step=2&access_token=" + token, "{\"oldPwd\":\"12345\",\"pwd\":\"m1\",\"pwd2\":\"m1\"}").path("code").asInt());
        // the same login now knows m1 as its current password
        assertEquals(msg("account_pwd_error"), post("/user/modifyPwd/update", token, "{\"oldPwd\":\"12345\",\"pwd\":\"m2\",\"pwd2\":\"m2\"}").path("msg").asText());
        assertEquals(0, post("/user/modifyPwd/update", token, "{\"oldPwd\":\"m1\",\"pwd\":\"m2\",\"pwd2\":\"m2\"}").path("code").asInt());
        // After the direct update, m1 no longer logs in and m2 does.
        assertEquals(msg("user_or_pwd_error"), post("/user/login", null, "{\"username\":\"" + u + "\",\"pwd\":\"m1\"}").path("msg").asText());
        assertEquals(0, post("/user/login", null, "{\"username\":\"" + u + "\",\"pwd\":\"m2\"}").path("code").asInt());
    }
}
