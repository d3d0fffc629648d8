/*
 * Stand-in for the layout-data HTTP service that 014_client's RemoteDataRepository and
 * RemoteEncryptDataRepository call. The real service is outside this project. This one answers
 * from the entries it is given, loopback only:
 *
 *   POST {ctx}/post/{url}   body {"serviceName":..,"env":..,"parameterObj":{..} or null}
 *     -> 200 with the data of the first entry whose serviceName and url are equal, whose env is
 *        absent or equal, and whose params (if any) are all equal to the same keys of parameterObj;
 *        404 when none matches.
 *   With a token set, the reply is Base64(AES/ECB/PKCS5Padding(utf8(data))) with the key
 *   md5hex(token).substring(8, 24), as RemoteEncryptDataRepository decrypts it.
 *
 * Entry: {"serviceName":"app","url":"post/test","env":"dev","params":{..},"data":<text or JSON>}
 * Start: java -cp stub-servers.jar com.torvarex.bigdata.stubs.layoutdata.LayoutDataServer <port> [entries.json] [token]
 * (entries.json: a JSON array of entries)
 */
package com.torvarex.bigdata.stubs.layoutdata;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class LayoutDataServer {

    private final ObjectMapper mapper = new ObjectMapper();
    private final HttpServer server;
    private final List<JsonNode> entries = new CopyOnWriteArrayList<>();
    private volatile String token;

    public LayoutDataServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    /** Adds one entry (see the comment at the top). */
    public void add(JsonNode entry) {
        entries.add(entry);
    }

    /** Encrypts every reply with this token (null or empty: plain replies). */
    public void setToken(String token) {
        this.token = token;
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
        int at = path.indexOf("/post/");
        if (!"POST".equals(exchange.getRequestMethod()) || at < 0) {
            reply(exchange, 404, null);
            return;
        }
        JsonNode request;
        try {
            request = mapper.readTree(exchange.getRequestBody());
        } catch (IOException e) {
            reply(exchange, 400, null);
            return;
        }
        String data = find(stripSlashes(path.substring(at + "/post/".length())), request);
        if (data == null) {
            reply(exchange, 404, null);
            return;
        }
        String tokenNow = token;
        if (tokenNow != null && !tokenNow.isEmpty()) {
            try {
                data = encrypt(data, tokenNow);
            } catch (GeneralSecurityException e) {
                reply(exchange, 500, null);
                return;
            }
        }
        reply(exchange, 200, data);
    }

    private String find(String url, JsonNode request) {
        String serviceName = request == null ? null : request.path("serviceName").asText(null);
        JsonNode parameters = request == null ? null : request.get("parameterObj");
        for (JsonNode entry : entries) {
            if (!entry.path("serviceName").asText("").equals(serviceName)
                    || !stripSlashes(entry.path("url").asText("")).equals(url)) {
                continue;
            }
            JsonNode env = entry.get("env");
            if (env != null && !env.isNull() && !env.asText().equals(request.path("env").asText(null))) {
                continue;
            }
            if (paramsMatch(entry.get("params"), parameters)) {
                JsonNode data = entry.get("data");
                return data == null || data.isNull() ? "" : data.isTextual() ? data.asText() : data.toString();
            }
        }
        return null;
    }

    private static boolean paramsMatch(JsonNode expected, JsonNode parameters) {
        if (expected == null || expected.isNull()) {
            return true;
        }
        Iterator<Map.Entry<String, JsonNode>> fields = expected.fields();
        while (fields.hasNext()) {
            Map.Entry<String, JsonNode> field = fields.next();
            if (parameters == null || !field.getValue().equals(parameters.get(field.getKey()))) {
                return false;
            }
        }
        return true;
    }

    private static String stripSlashes(String url) {
        int start = 0;
        while (start < url.length() && url.charAt(start) == '/') {
            start++;
        }
        return url.substring(start);
    }

    static String encrypt(String data, String token) throws GeneralSecurityException {
        byte[] md5 = MessageDigest.getInstance("MD5").digest(token.getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : md5) {
            hex.append(String.format("%02x", b));
        }
        byte[] key = hex.substring(8, 24).getBytes(StandardCharsets.US_ASCII);
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
        return Base64.getEncoder().encodeToString(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)));
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        if (body == null) {
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
            return;
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain;charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        LayoutDataServer server = new LayoutDataServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        if (args.length > 1) {
            for (JsonNode entry : new ObjectMapper().readTree(new File(args[1]))) {
                server.add(entry);
            }
        }
        if (args.length > 2) {
            server.setToken(args[2]);
        }
        server.start();
        System.out.println("layout-data stand-in listening on 127.0.0.1:" + server.getPort());
    }
}
