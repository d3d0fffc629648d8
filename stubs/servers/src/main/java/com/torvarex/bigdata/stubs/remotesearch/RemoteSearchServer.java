/*
 * Stand-in for the remote news search / analysis API that the service reaches at the setting
 * "chinamcloudurl" (config/config.properties). The real API cannot be had here. This server keeps the
 * news documents it is given (a JSON file at start, or POST /_load) in memory and answers the
 * endpoints the service calls by really searching them: filters of the posted query, sorting,
 * paging, facet counts, hot-word counts, per-source numbers, daily emotion, and Weibo spread
 * analyses computed from the documents that point at the post.
 *
 * Start: java -cp <stub-servers jar + jackson jars> com.torvarex.bigdata.stubs.remotesearch.RemoteSearchServer <port> [documents.json]
 * Loopback only. A document is a JSON object with the fields of a news record: id, clusterId, cluster,
 * clusterFlag, subject, description, pubTime (epoch ms), emotionScore, emotionTendency, monitorTopicId,
 * spiderTopicId, productId, sourceId, source, crawlerKeywords, parentSource, tbNickname, refererUrl,
 * urlMD5, pointsCount, country, summaryKeywordList (array), cfs (object).
 */
package com.torvarex.bigdata.stubs.remotesearch;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class RemoteSearchServer {

    private static final ObjectMapper JSON = new ObjectMapper();
    private static final Pattern WEIBO_URL = Pattern.compile("^https?://(www\\.)*weibo\\.com/(\\d{8,10})/(\\w{9}).*");
    /** Fewest documents pointing at a post for its spread to be analysed. */
    static final int MIN_WEIBO_FORWARDS = 1;

    private final HttpServer server;
    private final List<Map<String, Object>> documents = new CopyOnWriteArrayList<>();
    private final Map<Integer, String> weiboAnalyses = new ConcurrentHashMap<>();
    private final AtomicInteger analysisIds = new AtomicInteger();

    public RemoteSearchServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        RemoteSearchServer stub = new RemoteSearchServer(Integer.parseInt(args[0]));
        if (args.length > 1) {
            stub.load(JSON.readValue(new File(args[1]), new TypeReference<List<Map<String, Object>>>() { }));
        }
        stub.start();
        System.out.println("remote search stand-in listening on 127.0.0.1:" + stub.getPort());
    }

    public void start() { server.start(); }

    public void stop() { server.stop(0); }

    public int getPort() { return server.getAddress().getPort(); }

    public void load(Collection<Map<String, Object>> docs) { documents.addAll(docs); }

    public void clear() { documents.clear(); weiboAnalyses.clear(); }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String name = path.substring(path.lastIndexOf('/') + 1);
            byte[] body = readAll(exchange.getRequestBody());
            Object reply;
            switch (name) {
                case "_load":
                    load(JSON.readValue(body, new TypeReference<List<Map<String, Object>>>() { }));
                    reply = envelope(documents.size());
                    break;
                case "_clear":
                    clear();
                    reply = envelope(0);
                    break;
                case "baseSearch.do":
                case "baseSearchFull.do":
                case "search.do":
                    reply = search(readMap(body));
                    break;
                case "getFeedbackById.do":
                    reply = envelope(findById(readMap(body).get("id")));
                    break;
                case "queryFacetSearch.do":
                    reply = facets(readMap(body));
                    break;
                case "queryAliyunHotWord.do":
                case "queryOuterHotWord.do":
                    reply = listData(hotWords(readMap(body)));
                    break;
                case "queryOuterNumber.do":
                    reply = listData(sourceNumbers(readMap(body)));
                    break;
                case "queryOuterEmotion.do":
                    reply = listData(dailyEmotion(readMap(body)));
                    break;
                case "weiboSubmitAnalysis.do":
                case "weiboSubmitAnalysisWithProductId.do":
                    reply = submitWeibo(readMap(body));
                    break;
                case "getWeiboAnalysisResult.do":
                    reply = weiboResult(readMap(body));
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

    // ---- search ----

    private Map<String, Object> search(Map<String, Object> query) throws ParseException {
        List<Map<String, Object>> hits = filter(query);
        sort(hits, asStrings(query.get("sortingMethods")));
        int pageSize = asInt(query.get("pageSize"), 10);
        int pageIndex = Math.max(1, asInt(query.get("pageIndex"), 1));
        int from = Math.min(hits.size(), (pageIndex - 1) * pageSize);
        int to = Math.min(hits.size(), from + pageSize);
        Map<String, Object> records = new LinkedHashMap<>();
        records.put("records", new ArrayList<>(hits.subList(from, to)));
        Map<String, Object> reply = envelope(records);
        reply.put("totalCount", hits.size());
        reply.put("pageSize", pageSize);
        reply.put("toPage", pageIndex);
        reply.put("totalPages", pageSize == 0 ? 0 : (hits.size() + pageSize - 1) / pageSize);
        return reply;
    }

    /** Documents matching every condition the query carries. */
    List<Map<String, Object>> filter(Map<String, Object> q) throws ParseException {
        long begin = parseTime(q.get("pubTimeBegin"), Long.MIN_VALUE);
        long end = parseTime(q.get("pubTimeEnd"), Long.MAX_VALUE);
        List<String> notContains = split(asString(q.get("contentNotContains")), "AND");
        List<Map<String, Object>> hits = new ArrayList<>();
        for (Map<String, Object> doc : documents) {
            long pubTime = asLong(doc.get("pubTime"), 0L);
            if (equal(q, doc, "id") && equal(q, doc, "productId") && equal(q, doc, "monitorTopicId")
                    && equal(q, doc, "clusterFlag") && equal(q, doc, "clusterId") && equal(q, doc, "cluster")
                    && equal(q, doc, "urlMd5", "urlMD5") && equal(q, doc, "emotionTendency")
                    && in(q.get("tbNicknames"), doc.get("tbNickname"))
                    && in(q.get("spiderTopicIds"), doc.get("spiderTopicId"))
                    && in(q.get("sourceIds"), doc.get("sourceId"))
                    && in(q.get("crawlerKeywordList"), doc.get("crawlerKeywords"))
                    && pubTime >= begin && pubTime <= end
                    && matchesText(asString(q.get("description")), text(doc))
                    && notContains.stream().noneMatch(w -> text(doc).contains(w))) {
                hits.add(doc);
            }
        }
        return hits;
    }

    /** "A AND B OR C": any OR group whose AND terms all occur in the text. */
    static boolean matchesText(String expression, String text) {
        if (expression == null || expression.trim().isEmpty()) {
            return true;
        }
        for (String group : expression.split("\\s+OR\\s+")) {
            List<String> terms = split(group, "\\s+AND\\s+");
            if (!terms.isEmpty() && terms.stream().allMatch(text::contains)) {
                return true;
            }
        }
        return false;
    }

    private static void sort(List<Map<String, Object>> hits, List<String> sortingMethods) {
        Comparator<Map<String, Object>> order = null;
        for (String method : sortingMethods) {
            String[] parts = method.trim().split("\\s+");
            String field = camel(parts[0]);
            Comparator<Map<String, Object>> c = Comparator.comparing(d -> asDouble(d.get(field)));
            if (parts.length > 1 && "desc".equalsIgnoreCase(parts[1])) {
                c = c.reversed();
            }
            order = order == null ? c : order.thenComparing(c);
        }
        if (order != null) {
            hits.sort(order);
        }
    }

    // ---- facets and counts ----

    private Map<String, Object> facets(Map<String, Object> query) throws ParseException {
        List<Map<String, Object>> hits = filter(query);
        int limit = asInt(query.get("facetLimit"), Integer.MAX_VALUE);
        int minCount = asInt(query.get("facetMincount"), 1);
        List<Map<String, Object>> fields = new ArrayList<>();
        for (String facet : asStrings(query.get("facetFields"))) {
            String field = "summary_keywords".equals(facet) ? "summaryKeywordList" : camel(facet);
            List<Map.Entry<String, Long>> counts = count(hits, d -> values(d.get(field))).stream()
                    .filter(e -> e.getValue() >= minCount).limit(limit).collect(Collectors.toList());
            Map<String, Object> f = new LinkedHashMap<>();
            f.put("name", facet);
            f.put("values", counts.stream().map(Map.Entry::getKey).collect(Collectors.toList()));
            f.put("counts", counts.stream().map(Map.Entry::getValue).collect(Collectors.toList()));
            fields.add(f);
        }
        return envelope(fields);
    }

    /** Summary keywords of the documents in the map query's window, most frequent first. */
    private List<Map<String, Object>> hotWords(Map<String, Object> mapQuery) throws ParseException {
        return count(window(mapQuery), d -> values(d.get("summaryKeywordList"))).stream()
                .map(e -> item("count", String.valueOf(e.getValue()), e.getKey())).collect(Collectors.toList());
    }

    /** Number of documents per source in the map query's window. */
    private List<Map<String, Object>> sourceNumbers(Map<String, Object> mapQuery) throws ParseException {
        return count(window(mapQuery), d -> values(d.get("source"))).stream()
                .map(e -> item("count", e.getValue(), e.getKey())).collect(Collectors.toList());
    }

    /** Average emotion score per day (yyyyMMdd) in the map query's window. */
    private List<Map<String, Object>> dailyEmotion(Map<String, Object> mapQuery) throws ParseException {
        SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd");
        Map<String, List<Double>> scores = new TreeMap<>();
        for (Map<String, Object> d : window(mapQuery)) {
            scores.computeIfAbsent(day.format(asLong(d.get("pubTime"), 0L)), k -> new ArrayList<>())
                    .add(asDouble(d.get("emotionScore")));
        }
        List<Map<String, Object>> list = new ArrayList<>();
        scores.forEach((k, v) -> list.add(item("value", v.stream().mapToDouble(x -> x).average().orElse(0), k)));
        return list;
    }

    /**
     * Documents of the hot-word style map query: productId, keyWordTopicId (monitor topic, 0 = all),
     * sourceIdentifier (spider topic), and the window of timeType (0 one day, 1 seven days, 2 thirty
     * days) ending with the day "time" (yyyyMMdd).
     */
    private List<Map<String, Object>> window(Map<String, Object> m) throws ParseException {
        String time = asString(m.get("time"));
        long dayEnd = time == null ? Long.MAX_VALUE : new SimpleDateFormat("yyyyMMdd").parse(time).getTime() + 86400000L - 1;
        int days = "2".equals(String.valueOf(m.get("timeType"))) ? 30 : "1".equals(String.valueOf(m.get("timeType"))) ? 7 : 1;
        long dayBegin = time == null ? Long.MIN_VALUE : dayEnd + 1 - days * 86400000L;
        Object topic = m.get("keyWordTopicId");
        List<Map<String, Object>> hits = new ArrayList<>();
        for (Map<String, Object> d : documents) {
            long pubTime = asLong(d.get("pubTime"), 0L);
            if (equal(m, d, "productId") && equal(m, d, "sourceIdentifier", "spiderTopicId")
                    && (topic == null || asLong(topic, 0L) == 0 || String.valueOf(topic).equals(String.valueOf(d.get("monitorTopicId"))))
                    && pubTime >= dayBegin && pubTime <= dayEnd) {
                hits.add(d);
            }
        }
        return hits;
    }

    // ---- weibo spread analysis ----

    private Map<String, Object> submitWeibo(Map<String, Object> body) {
        String url = asString(body.get("weiboUrl"));
        Map<String, Object> reply = envelope(null);
        if (url == null || !WEIBO_URL.matcher(url).matches()) {
            return failed(reply, "微博地址非法");
        }
        if (forwardsOf(url).size() < MIN_WEIBO_FORWARDS) {
            return failed(reply, "转发次数太少");
        }
        int id = analysisIds.incrementAndGet();
        weiboAnalyses.put(id, url);
        reply.put("result", id);
        return reply;
    }

    private Map<String, Object> weiboResult(Map<String, Object> body) {
        String url = weiboAnalyses.get(asInt(body.get("id"), 0));
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("success", url != null);
        reply.put("weiboUrl", url);
        if (url == null) {
            reply.put("data", null);
            return reply;
        }
        List<Map<String, Object>> forwards = forwardsOf(url);
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        Map<String, Long> trend = new TreeMap<>();
        forwards.forEach(d -> trend.merge(day.format(asLong(d.get("pubTime"), 0L)), 1L, Long::sum));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("forwards", forwards.size());
        data.put("emotionScore", forwards.stream().mapToDouble(d -> asDouble(d.get("emotionScore"))).average().orElse(0));
        data.put("sources", count(forwards, d -> values(d.get("source"))).stream()
                .map(e -> item("count", e.getValue(), e.getKey())).collect(Collectors.toList()));
        data.put("trend", trend);
        reply.put("data", data);
        return reply;
    }

    /** Documents that refer to the post (http and https count as the same address). */
    private List<Map<String, Object>> forwardsOf(String url) {
        String key = url.replaceFirst("^https?://", "");
        return documents.stream().filter(d -> {
            String referer = asString(d.get("refererUrl"));
            return referer != null && referer.replaceFirst("^https?://", "").equals(key);
        }).collect(Collectors.toList());
    }

    // ---- helpers ----

    private Map<String, Object> findById(Object id) {
        return documents.stream().filter(d -> String.valueOf(d.get("id")).equals(String.valueOf(id))).findFirst().orElse(null);
    }

    private static List<Map.Entry<String, Long>> count(List<Map<String, Object>> docs, Function<Map<String, Object>, List<String>> key) {
        Map<String, Long> counts = new LinkedHashMap<>();
        docs.forEach(d -> key.apply(d).forEach(v -> counts.merge(v, 1L, Long::sum)));
        List<Map.Entry<String, Long>> list = new ArrayList<>(counts.entrySet());
        list.sort(Map.Entry.<String, Long>comparingByValue().reversed());
        return list;
    }

    private static List<String> values(Object value) {
        List<String> list = new ArrayList<>();
        if (value instanceof Collection) {
            ((Collection<?>) value).forEach(v -> list.add(String.valueOf(v)));
        } else if (value != null && !String.valueOf(value).isEmpty()) {
            list.add(String.valueOf(value));
        }
        return list;
    }

    private static Map<String, Object> item(String valueKey, Object value, String name) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("name", name);
        item.put(valueKey, value);
        return item;
    }

    private static Map<String, Object> listData(List<Map<String, Object>> list) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("listData", list);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("result", result);
        return envelope(data);
    }

    private static Map<String, Object> envelope(Object data) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("success", true);
        reply.put("messages", new ArrayList<>());
        reply.put("data", data);
        return reply;
    }

    private static Map<String, Object> failed(Map<String, Object> reply, String message) {
        reply.put("success", false);
        reply.put("messages", List.of(message));
        reply.put("result", 0);
        return reply;
    }

    private static boolean equal(Map<String, Object> query, Map<String, Object> doc, String field) {
        return equal(query, doc, field, field);
    }

    private static boolean equal(Map<String, Object> query, Map<String, Object> doc, String queryField, String docField) {
        Object wanted = query.get(queryField);
        return wanted == null || String.valueOf(wanted).equals(String.valueOf(doc.get(docField)));
    }

    private static boolean in(Object wanted, Object value) {
        List<String> list = values(wanted);
        return list.isEmpty() || list.contains(String.valueOf(value));
    }

    private static String text(Map<String, Object> doc) {
        return String.valueOf(doc.get("subject")) + " " + doc.get("description");
    }

    private static String camel(String name) {
        StringBuilder sb = new StringBuilder();
        boolean up = false;
        for (char c : name.toCharArray()) {
            if (c == '_') {
                up = true;
            } else {
                sb.append(up ? Character.toUpperCase(c) : c);
                up = false;
            }
        }
        return sb.toString();
    }

    private static List<String> split(String text, String separator) {
        List<String> parts = new ArrayList<>();
        if (text != null) {
            for (String part : text.split(separator)) {
                if (!part.trim().isEmpty()) {
                    parts.add(part.trim());
                }
            }
        }
        return parts;
    }

    private static long parseTime(Object value, long otherwise) throws ParseException {
        String text = asString(value);
        return text == null || text.isEmpty() ? otherwise : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(text).getTime();
    }

    private static List<String> asStrings(Object value) { return values(value); }

    private static String asString(Object value) { return value == null ? null : String.valueOf(value); }

    private static int asInt(Object value, int otherwise) {
        return value == null || String.valueOf(value).isEmpty() ? otherwise : Integer.parseInt(String.valueOf(value));
    }

    private static long asLong(Object value, long otherwise) {
        return value == null || String.valueOf(value).isEmpty() ? otherwise : Long.parseLong(String.valueOf(value));
    }

    private static double asDouble(Object value) {
        return value == null ? 0 : Double.parseDouble(String.valueOf(value));
    }

    private static Map<String, Object> readMap(byte[] body) throws IOException {
        return body.length == 0 ? new LinkedHashMap<>() : JSON.readValue(body, new TypeReference<Map<String, Object>>() { });
    }

    private static byte[] readAll(InputStream in) throws IOException {
        return in.readAllBytes();
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
