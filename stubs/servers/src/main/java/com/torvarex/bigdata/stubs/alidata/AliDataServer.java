/*
 * Stand-in for the Aliyun data API (outside: https://shujuapi.aliyun.com/dataplus_57264/prophet/) that the
 * service's datasource/alidata/AlidataAPI reaches at the setting "alidataurl" (config/config.properties).
 * The real API cannot be had here. This server keeps the news documents it is given (a JSON file at
 * start, or POST /_load) in memory and answers the one endpoint the service calls, queryReportHotWord
 * (GET with query parameters, or POST with a JSON object body), by counting the summary keywords of the
 * documents that match: keyWordTopicId (the documents' monitorTopicId; 0 = all), and the day window of
 * timeType (0 one day, 1 seven days, 2 thirty days) ending with the day "time" (yyyyMMdd). Other
 * parameters are ignored. Reply: {"success":true,"result":{"listData":[{"name":..,"count":"<int>"}]}},
 * most frequent first.
 *
 * Start: java -cp <stub-servers jar + jackson jars> com.torvarex.bigdata.stubs.alidata.AliDataServer <port> [documents.json]
 * Loopback only. A document is a JSON object with at least monitorTopicId, pubTime (epoch ms) and
 * summaryKeywordList (array); the documents of the remote search stand-in serve as they are.
 */
package com.torvarex.bigdata.stubs.alidata;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class AliDataServer {

    private static final ObjectMapper JSON = new ObjectMapper();

    private final HttpServer server;
    private final List<Map<String, Object>> documents = new CopyOnWriteArrayList<>();

    public AliDataServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        AliDataServer stub = new AliDataServer(Integer.parseInt(args[0]));
        if (args.length > 1) {
            stub.load(JSON.readValue(new File(args[1]), new TypeReference<List<Map<String, Object>>>() { }));
        }
        stub.start();
        System.out.println("aliyun data stand-in listening on 127.0.0.1:" + stub.getPort());
    }

    public void start() { server.start(); }

    public void stop() { server.stop(0); }

    public int getPort() { return server.getAddress().getPort(); }

    public void load(Collection<Map<String, Object>> docs) { documents.addAll(docs); }

    public void clear() { documents.clear(); }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String name = path.substring(path.lastIndexOf('/') + 1);
            byte[] body = exchange.getRequestBody().readAllBytes();
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("success", true);
            switch (name) {
                case "_load":
                    load(JSON.readValue(body, new TypeReference<List<Map<String, Object>>>() { }));
                    reply.put("result", documents.size());
                    break;
                case "_clear":
                    clear();
                    break;
                case "queryReportHotWord":
                    Map<String, Object> query = "GET".equals(exchange.getRequestMethod())
                            ? queryParameters(exchange.getRequestURI().getRawQuery())
                            : body.length == 0 ? new LinkedHashMap<>() : JSON.readValue(body, new TypeReference<Map<String, Object>>() { });
                    Map<String, Object> result = new LinkedHashMap<>();
                    result.put("listData", hotWords(query));
                    reply.put("result", result);
                    break;
                default:
                    send(exchange, 404, "{\"success\":false,\"messages\":[\"no such endpoint\"]}");
                    return;
            }
            send(exchange, 200, JSON.writeValueAsString(reply));
        } catch (Exception e) {
            send(exchange, 400, "{\"success\":false,\"messages\":[" + JSON.writeValueAsString(String.valueOf(e.getMessage())) + "]}");
        }
    }

    /** Summary keywords of the matching documents with their counts, most frequent first. */
    private List<Map<String, Object>> hotWords(Map<String, Object> query) throws ParseException {
        String time = asString(query.get("time"));
        long end = time == null ? Long.MAX_VALUE : new SimpleDateFormat("yyyyMMdd").parse(time).getTime() + 86400000L - 1;
        String timeType = asString(query.get("timeType"));
        int days = "2".equals(timeType) ? 30 : "1".equals(timeType) ? 7 : 1;
        long begin = time == null ? Long.MIN_VALUE : end + 1 - days * 86400000L;
        String topic = asString(query.get("keyWordTopicId"));
        Map<String, Long> counts = new LinkedHashMap<>();
        for (Map<String, Object> doc : documents) {
            long pubTime = Long.parseLong(String.valueOf(doc.getOrDefault("pubTime", 0)));
            boolean inTopic = topic == null || topic.isEmpty() || "0".equals(topic) || topic.equals(String.valueOf(doc.get("monitorTopicId")));
            if (inTopic && pubTime >= begin && pubTime <= end && doc.get("summaryKeywordList") instanceof Collection) {
                ((Collection<?>) doc.get("summaryKeywordList")).forEach(w -> counts.merge(String.valueOf(w), 1L, Long::sum));
            }
        }
        List<Map.Entry<String, Long>> entries = new ArrayList<>(counts.entrySet());
        entries.sort(Map.Entry.<String, Long>comparingByValue().reversed());
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map.Entry<String, Long> e : entries) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("name", e.getKey());
            item.put("count", String.valueOf(e.getValue()));
            list.add(item);
        }
        return list;
    }

    /** Query parameters of a GET; a repeated name keeps its first value. */
    private static Map<String, Object> queryParameters(String rawQuery) {
        Map<String, Object> map = new LinkedHashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                if (!pair.isEmpty()) {
                    int eq = pair.indexOf('=');
                    String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                    map.putIfAbsent(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return map;
    }

    private static String asString(Object value) { return value == null ? null : String.valueOf(value); }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
