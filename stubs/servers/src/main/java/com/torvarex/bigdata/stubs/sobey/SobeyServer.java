/*
 * Stand-in for the Sobey task API and crawler API that the service reaches at the settings
 * "sobeyurl_bigdata" and "sobeyurl_crawler" (config/config.properties; 011 datasource/sobeydata/SobeyDataAPI,
 * 012 SobeyDateAPI: the headlines / "tomorrow's topics" pages). The real APIs cannot be had here. This
 * server keeps the monitoring tasks it is sent and the crawled documents it is given (a JSON file at start,
 * or POST /_load) in memory, and computes every answer from them:
 *   POST /task_list, PUT|DELETE /task_list/{id}           tasks {content_type, keywords, location, sourceId, task_name}
 *   GET /task_list/{id}/task_hot_topics_brief?maxTopicsCounts=   hot topics of the task's documents (1 h, today, 7 days)
 *   GET /task_list/{id}/task_hots_prediction?maxTopicsCounts=&fromTime=&toTime=   topics of the task in the window,
 *        with their counts in its two halves and the count expected for the next half (linear)
 *   GET /task_list/{id}/doclist_by_topic?uuid=&atTime=&maxDocsCounts=   newest documents of one topic up to atTime
 *   GET /docs?docIds=a,b   the documents by id
 *   GET /content_by_id?id=1|2|3&max_num_link_items=&max_num_topics=   hot topics of all documents (1 h, today, 7 days)
 * A document: {docId, title, content, link, source, sourceId (int), publishTime "yyyy-MM-dd HH:mm:ss", topic}.
 * A task's documents: sourceId among the task's sourceIds and title or content holding one of its keywords
 * (a keyword "a b" needs both words). A hot topic groups the documents of one "topic": value = their number,
 * uuid = name-based UUID of the topic, links = the newest documents. Times are yyyyMMddHHmm, as the service sends.
 *
 * Start: java -cp <stub-servers jar + jackson jars> com.torvarex.bigdata.stubs.sobey.SobeyServer <port> [documents.json]
 * Loopback only.
 */
package com.torvarex.bigdata.stubs.sobey;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class SobeyServer {

    private static final ObjectMapper JSON = new ObjectMapper();
    private static final DateTimeFormatter DOC_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter QUERY_TIME = DateTimeFormatter.ofPattern("yyyyMMddHHmm");

    private final HttpServer server;
    private final List<Map<String, Object>> documents = new CopyOnWriteArrayList<>();
    private final Map<Long, Map<String, Object>> tasks = new ConcurrentHashMap<>();
    private final AtomicLong taskIds = new AtomicLong(2000);

    public SobeyServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        SobeyServer stub = new SobeyServer(Integer.parseInt(args[0]));
        if (args.length > 1) {
            stub.load(JSON.readValue(new File(args[1]), new TypeReference<List<Map<String, Object>>>() { }));
        }
        stub.start();
        System.out.println("sobey task/crawler stand-in listening on 127.0.0.1:" + stub.getPort());
    }

    public void start() { server.start(); }

    public void stop() { server.stop(0); }

    public int getPort() { return server.getAddress().getPort(); }

    public void load(Collection<Map<String, Object>> docs) { documents.addAll(docs); }

    /** The task as last created or updated, null when unknown or deleted. */
    public Map<String, Object> task(long taskId) { return tasks.get(taskId); }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            String[] path = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "").split("/");
            Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
            byte[] body = exchange.getRequestBody().readAllBytes();
            Object reply;
            if (path.length == 1 && "_load".equals(path[0])) {
                load(JSON.readValue(body, new TypeReference<List<Map<String, Object>>>() { }));
                reply = Map.of("documents", documents.size());
            } else if (path.length == 1 && "task_list".equals(path[0]) && "POST".equals(method)) {
                long id = taskIds.incrementAndGet();
                tasks.put(id, checkedTask(body));
                reply = Map.of("task_id", id);
            } else if (path.length == 2 && "task_list".equals(path[0]) && "PUT".equals(method)) {
                long id = Long.parseLong(path[1]);
                known(id);
                tasks.put(id, checkedTask(body));
                reply = Map.of("task_id", id);
            } else if (path.length == 2 && "task_list".equals(path[0]) && "DELETE".equals(method)) {
                long id = Long.parseLong(path[1]);
                known(id);
                tasks.remove(id);
                reply = Map.of("task_id", id);
            } else if (path.length == 3 && "task_list".equals(path[0]) && "GET".equals(method)) {
                Map<String, Object> task = known(Long.parseLong(path[1]));
                Predicate<Map<String, Object>> inTask = d -> inTask(task, d);
                switch (path[2]) {
                    case "task_hot_topics_brief":
                        reply = brief(inTask, intParam(q, "maxTopicsCounts", 10), 15);
                        break;
                    case "task_hots_prediction":
                        reply = prediction(inTask, intParam(q, "maxTopicsCounts", 10), time(q, "fromTime"), time(q, "toTime"));
                        break;
                    case "doclist_by_topic":
                        reply = docList(inTask, q.get("uuid"), time(q, "atTime"), intParam(q, "maxDocsCounts", 7));
                        break;
                    default:
                        reply = null;
                }
                if (reply == null) {
                    send(exchange, 404, "{\"error\":\"no such endpoint\"}");
                    return;
                }
            } else if (path.length == 1 && "docs".equals(path[0])) {
                List<Object> docs = new ArrayList<>();
                for (String id : String.valueOf(q.get("docIds")).split(",")) {
                    documents.stream().filter(d -> String.valueOf(d.get("docId")).equals(id.trim())).findFirst().map(SobeyServer::doc).ifPresent(docs::add);
                }
                reply = docs;
            } else if (path.length == 1 && "content_by_id".equals(path[0])) {
                String window = q.get("id");
                if (!"1".equals(window) && !"2".equals(window) && !"3".equals(window)) {
                    send(exchange, 400, "{\"error\":\"id must be 1, 2 or 3\"}");
                    return;
                }
                LocalDateTime now = LocalDateTime.now();
                reply = hotTopics(d -> true, from(window, now), now, intParam(q, "max_num_topics", 30), intParam(q, "max_num_link_items", 15));
            } else {
                send(exchange, 404, "{\"error\":\"no such endpoint\"}");
                return;
            }
            send(exchange, 200, JSON.writeValueAsString(reply));
        } catch (NoSuchTaskException e) {
            send(exchange, 404, "{\"error\":\"no such task\"}");
        } catch (Exception e) {
            send(exchange, 400, "{\"error\":" + JSON.writeValueAsString(String.valueOf(e.getMessage())) + "}");
        }
    }

    /** A task body needs keywords. */
    private static Map<String, Object> checkedTask(byte[] body) throws IOException {
        Map<String, Object> task = JSON.readValue(body, new TypeReference<Map<String, Object>>() { });
        if (!(task.get("keywords") instanceof List) || ((List<?>) task.get("keywords")).isEmpty()) {
            throw new IllegalArgumentException("keywords required");
        }
        return task;
    }

    private Map<String, Object> known(long id) {
        Map<String, Object> task = tasks.get(id);
        if (task == null) {
            throw new NoSuchTaskException();
        }
        return task;
    }

    static boolean inTask(Map<String, Object> task, Map<String, Object> doc) {
        Object sourceIds = task.get("sourceId");
        if (sourceIds instanceof List && !((List<?>) sourceIds).isEmpty() && doc.get("sourceId") != null
                && ((List<?>) sourceIds).stream().noneMatch(s -> String.valueOf(s).equals(String.valueOf(doc.get("sourceId"))))) {
            return false;
        }
        String text = doc.get("title") + " " + doc.get("content");
        for (Object keyword : (List<?>) task.get("keywords")) {
            String[] words = String.valueOf(keyword).trim().split("\\s+");
            boolean all = words.length > 0;
            for (String w : words) {
                all &= !w.isEmpty() && text.contains(w);
            }
            if (all) {
                return true;
            }
        }
        return false;
    }

    private static LocalDateTime from(String window, LocalDateTime now) {
        switch (window) {
            case "1":
                return now.minusHours(1);
            case "2":
                return now.toLocalDate().atStartOfDay();
            default:
                return now.minusDays(7);
        }
    }

    private Map<String, Object> brief(Predicate<Map<String, Object>> filter, int maxTopics, int maxLinks) {
        LocalDateTime now = LocalDateTime.now();
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("realtime_hottopics", hotTopics(filter, from("1", now), now, maxTopics, maxLinks));
        reply.put("today_hottopics", hotTopics(filter, from("2", now), now, maxTopics, maxLinks));
        reply.put("sevendays_hottopics", hotTopics(filter, from("3", now), now, maxTopics, maxLinks));
        return reply;
    }

    /** Documents of the filter in [from, to] grouped by topic, largest first: {uuid, topic, value, links}. */
    private List<Map<String, Object>> hotTopics(Predicate<Map<String, Object>> filter, LocalDateTime from, LocalDateTime to, int maxTopics, int maxLinks) {
        Map<String, List<Map<String, Object>>> groups = group(filter, from, to);
        List<Map<String, Object>> topics = new ArrayList<>();
        groups.forEach((topic, docs) -> {
            Map<String, Object> t = new LinkedHashMap<>();
            t.put("uuid", uuid(topic));
            t.put("topic", topic);
            t.put("value", docs.size());
            t.put("links", docs.stream().sorted(NEWEST_FIRST).limit(maxLinks).map(d -> {
                Map<String, Object> link = new LinkedHashMap<>();
                link.put("title", d.get("title"));
                link.put("link", d.get("link"));
                link.put("publishTime", d.get("publishTime"));
                return link;
            }).collect(Collectors.toList()));
            topics.add(t);
        });
        topics.sort(Comparator.comparing((Map<String, Object> t) -> (Integer) t.get("value")).reversed());
        return topics.subList(0, Math.min(maxTopics, topics.size()));
    }

    /**
     * Topics of the task in [from, to]: count in the first and the second half of the window and the
     * count expected for the next half if the change goes on (never below 0), most expected first.
     */
    private Map<String, Object> prediction(Predicate<Map<String, Object>> filter, int maxTopics, LocalDateTime from, LocalDateTime to) {
        LocalDateTime middle = from.plusSeconds(java.time.Duration.between(from, to).getSeconds() / 2);
        List<Map<String, Object>> topics = new ArrayList<>();
        group(filter, from, to).forEach((topic, docs) -> {
            long later = docs.stream().filter(d -> !publishTime(d).isBefore(middle)).count();
            long earlier = docs.size() - later;
            Map<String, Object> t = new LinkedHashMap<>();
            t.put("uuid", uuid(topic));
            t.put("topic", topic);
            t.put("value", docs.size());
            t.put("earlier", earlier);
            t.put("later", later);
            t.put("predict", Math.max(0, 2 * later - earlier));
            topics.add(t);
        });
        topics.sort(Comparator.comparing((Map<String, Object> t) -> (Long) t.get("predict")).reversed());
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("fromTime", from.format(QUERY_TIME));
        reply.put("toTime", to.format(QUERY_TIME));
        reply.put("hottopics", topics.subList(0, Math.min(maxTopics, topics.size())));
        return reply;
    }

    private Map<String, Object> docList(Predicate<Map<String, Object>> filter, String uuid, LocalDateTime atTime, int max) {
        List<Map<String, Object>> docs = documents.stream()
                .filter(d -> filter.test(d) && uuid(String.valueOf(d.get("topic"))).equals(uuid) && !publishTime(d).isAfter(atTime))
                .sorted(NEWEST_FIRST).collect(Collectors.toList());
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("uuid", uuid);
        reply.put("topic", docs.isEmpty() ? null : docs.get(0).get("topic"));
        reply.put("total", docs.size());
        reply.put("docs", docs.stream().limit(max).map(SobeyServer::doc).collect(Collectors.toList()));
        return reply;
    }

    private Map<String, List<Map<String, Object>>> group(Predicate<Map<String, Object>> filter, LocalDateTime from, LocalDateTime to) {
        Map<String, List<Map<String, Object>>> groups = new LinkedHashMap<>();
        for (Map<String, Object> d : documents) {
            LocalDateTime t = publishTime(d);
            if (d.get("topic") != null && !t.isBefore(from) && !t.isAfter(to) && filter.test(d)) {
                groups.computeIfAbsent(String.valueOf(d.get("topic")), k -> new ArrayList<>()).add(d);
            }
        }
        return groups;
    }

    private static final Comparator<Map<String, Object>> NEWEST_FIRST = Comparator.comparing(SobeyServer::publishTime).reversed();

    private static Map<String, Object> doc(Map<String, Object> d) {
        Map<String, Object> doc = new LinkedHashMap<>();
        for (String key : new String[]{"docId", "title", "content", "link", "source", "publishTime"}) {
            doc.put(key, d.get(key) == null ? null : String.valueOf(d.get(key)));
        }
        return doc;
    }

    private static String uuid(String topic) {
        return UUID.nameUUIDFromBytes(topic.getBytes(StandardCharsets.UTF_8)).toString();
    }

    private static LocalDateTime publishTime(Map<String, Object> d) {
        return LocalDateTime.parse(String.valueOf(d.get("publishTime")), DOC_TIME);
    }

    private static LocalDateTime time(Map<String, String> q, String name) {
        String value = q.get(name);
        if (value == null) {
            throw new IllegalArgumentException(name + " required");
        }
        return LocalDateTime.parse(value, QUERY_TIME);
    }

    private static int intParam(Map<String, String> q, String name, int otherwise) {
        String value = q.get(name);
        return value == null || value.isEmpty() ? otherwise : Integer.parseInt(value);
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return q;
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static class NoSuchTaskException extends RuntimeException {
        private static final long serialVersionUID = 1L;
    }
}
