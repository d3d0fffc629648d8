/*
 * Stand-in for the tenant / user-centre sign-in service that 017_tenant (FrameRequest, JsonUtils)
 * calls. The real service is outside this project. This one keeps the accounts it is given in
 * memory, signs them in and answers in the service's envelope {"code":10000,"message":..,"data":..}
 * (failure: another code and "data":[]). Loopback only.
 *
 *   POST {ctx}/login     body {"login_name":..,"password":..}  -> data = login data (LoginData)
 *   GET  {ctx}/userinfo?user_token=<token from /login>        -> data = the same login data
 *
 * Start: java -cp stub-servers.jar com.torvarex.bigdata.stubs.tenant.TenantAuthServer <port> [accounts.json]
 * accounts.json: [{"password":"..","user_info":{"id":..,"login_name":..,..},"group_info":{"group_id":..,..}}]
 */
package com.torvarex.bigdata.stubs.tenant;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class TenantAuthServer {

    public static final int SUCCESS = 10000;
    public static final int LOGIN_FAILED = 10001;
    public static final int TOKEN_INVALID = 10002;
    public static final int BAD_REQUEST = 10003;

    private final ObjectMapper mapper = new ObjectMapper();
    private final HttpServer server;
    /** login_name -> account {"password", "user_info", "group_info"} */
    private final Map<String, ObjectNode> accounts = new ConcurrentHashMap<>();
    /** user_token -> login data */
    private final Map<String, ObjectNode> sessions = new ConcurrentHashMap<>();
    private final Map<String, AtomicInteger> loginCounts = new ConcurrentHashMap<>();
    private final AtomicInteger loginIds = new AtomicInteger();

    public TenantAuthServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    /** Adds an account; user_info needs login_name. Values are sent back as strings. */
    public void addAccount(String password, JsonNode userInfo, JsonNode groupInfo) {
        ObjectNode account = mapper.createObjectNode();
        account.put("password", password);
        account.set("user_info", userInfo);
        account.set("group_info", groupInfo);
        accounts.put(userInfo.path("login_name").asText(), account);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        ObjectNode reply;
        try {
            if ("POST".equals(method) && path.endsWith("/login")) {
                reply = login(mapper.readTree(exchange.getRequestBody()));
            } else if ("GET".equals(method) && path.endsWith("/userinfo")) {
                reply = userInfo(query(exchange.getRequestURI().getRawQuery()).get("user_token"));
            } else {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
        } catch (IOException e) {
            reply = failure(BAD_REQUEST, "request body is not JSON");
        }
        byte[] body = mapper.writeValueAsBytes(reply);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private ObjectNode login(JsonNode request) {
        String loginName = request == null ? "" : request.path("login_name").asText();
        ObjectNode account = accounts.get(loginName);
        if (account == null || !account.path("password").asText().equals(request.path("password").asText())) {
            return failure(LOGIN_FAILED, "login name or password is wrong");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        JsonNode groupInfo = account.path("group_info");
        ObjectNode data = mapper.createObjectNode();
        data.put("login_id", String.valueOf(loginIds.incrementAndGet()));
        data.put("login_tid", groupInfo.path("group_id").asText());
        data.put("login_status", "1");
        data.put("redis_key", "login:" + token);
        data.put("user_token", token);
        data.put("login_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        data.put("login_count", String.valueOf(
                loginCounts.computeIfAbsent(loginName, k -> new AtomicInteger()).incrementAndGet()));
        ObjectNode group = groupInfo.isObject() ? ((ObjectNode) groupInfo).deepCopy() : mapper.createObjectNode();
        if (!group.has("group_conf")) {
            // the service sends an empty group_conf as []
            group.putArray("group_conf");
        }
        data.set("group_info", group);
        data.set("user_info", account.path("user_info"));
        sessions.put(token, data);
        return success(data);
    }

    private ObjectNode userInfo(String token) {
        ObjectNode data = token == null ? null : sessions.get(token);
        if (data == null) {
            return failure(TOKEN_INVALID, "user_token is invalid");
        }
        return success(data);
    }

    private ObjectNode success(JsonNode data) {
        ObjectNode reply = mapper.createObjectNode();
        reply.put("code", SUCCESS);
        reply.put("message", "success");
        reply.set("data", data);
        return reply;
    }

    private ObjectNode failure(int code, String message) {
        ObjectNode reply = mapper.createObjectNode();
        reply.put("code", code);
        reply.put("message", message);
        reply.putArray("data");
        return reply;
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> params = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    public static void main(String[] args) throws IOException {
        TenantAuthServer server = new TenantAuthServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        if (args.length > 1) {
            for (JsonNode account : new ObjectMapper().readTree(new File(args[1]))) {
                server.addAccount(account.path("password").asText(), account.path("user_info"), account.path("group_info"));
            }
        }
        server.start();
        System.out.println("tenant auth stand-in listening on 127.0.0.1:" + server.getPort());
    }
}
