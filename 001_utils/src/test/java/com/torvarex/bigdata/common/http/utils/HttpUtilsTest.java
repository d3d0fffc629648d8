/*
 * Tests HttpUtils GET and POST against an in-process JDK HTTP server bound to a free loopback
 * port. The echo context returns the raw query or the body, plus the token header that a
 * HttpRequestSetter added. The fail context always answers 500. The test checks the echoed text on
 * success and the null returned on a 500.
 */
package com.torvarex.bigdata.common.http.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

class HttpUtilsTest {

    private static HttpServer server;
    private static String base;

    @BeforeAll
    static void startServer() throws Exception {
        // Port 0 lets the system pick a free port, so base is built from the real port only after
        // start.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // GET: echoes the raw query and the "token" header; POST: echoes the body
        server.createContext("/echo", exchange -> {
            String reply = "GET".equals(exchange.getRequestMethod())
                    ? exchange.getRequestURI().getRawQuery() + "|" + exchange.getRequestHeaders().getFirst("token")
                    : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)
                            + "|" + exchange.getRequestHeaders().getFirst("token");
            send(exchange, 200, reply);
        });
        // Always replies 500 with a body, to show that a non-200 status yields null even when text
        // comes back.
        server.createContext("/fail", exchange -> send(exchange, 500, "error"));
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private static void send(HttpExchange exchange, int status, String body) throws java.io.IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    @AfterAll
    static void stopServer() {
        server.stop(0);
    }

    @Test
    void getAndPostReturnTheBodyOn200AndNullOtherwise() {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("q", "a b&c");
        params.put("page", "2");
        HttpRequestSetter token = request -> request.setHeader("token", "t1");

        // The LinkedHashMap keeps insertion order, so q comes before page. The space is encoded as
        // + and the & as %26, so "a b&c" arrives as q=a+b%26c.
        assertEquals("q=a+b%26c&page=2|t1", HttpUtils.executeGet(base + "/echo", params, token));
        // A null setter argument is accepted, and the 500 reply gives null.
        assertNull(HttpUtils.executeGet(base + "/fail", null));

        // The Chinese text matches only if the body is sent as UTF-8, since the server decodes it
        // that way.
        assertEquals("{\"name\":\"新闻\"}|t1", HttpUtils.executePost(base + "/echo", "{\"name\":\"新闻\"}", token));
        assertNull(HttpUtils.executePost(base + "/fail", "{}"));
        // the setters apply to a post without a body as well
        assertEquals("|t1", HttpUtils.executePost(base + "/echo", "", token));
    }
}
