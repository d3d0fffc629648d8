package com.torvarex.bigdata.haiheservice;

import java.util.HashMap;
import java.util.Map;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Base of the service's tests: one shared application context (MariaDB database "haihe" with schema.sql loaded,
 * as .ci/run prepares it), a client on the random port and helpers to log in and post JSON.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
public abstract class ServiceTestBase {

    protected static final ObjectMapper JSON = new ObjectMapper();

    @Autowired
    protected TestRestTemplate rest;

    @Autowired
    protected JdbcTemplate jdbcTemplate;

    /** Logs in through /user/login and returns the token. */
    protected String login(String username, String pwd) throws Exception {
        Map<String, Object> body = new HashMap<>();
        body.put("username", username);
        body.put("pwd", pwd);
        return post("/user/login", null, body).path("result").path("token").asText();
    }

    /** POSTs a JSON body (a String is sent as is) with the token as access_token; returns the parsed reply. */
    protected JsonNode post(String path, String token, Object body) throws Exception {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        String json = body instanceof String ? (String) body : JSON.writeValueAsString(body);
        String url = token == null ? path : path + (path.contains("?") ? "&" : "?") + "access_token=" + token;
        String reply = rest.postForObject(url, new HttpEntity<>(json, headers), String.class);
        return reply == null ? JSON.nullNode() : JSON.readTree(reply);
    }
}
