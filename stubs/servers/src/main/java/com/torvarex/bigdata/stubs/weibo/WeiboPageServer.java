/*
 * Stand-in for the weibo.com post pages that the service reads (011 util/WeiboUtils: forwards before an
 * analysis is queued, then the post itself: screen name, time, source, content, images, forwards,
 * comments, likes). weibo.com cannot be had here; the setting "weibo.page.host" of
 * config/weiboheaders.properties sends the page requests to this server instead.
 *
 * Start: java -cp <stub-servers jar + jackson jars> com.torvarex.bigdata.stubs.weibo.WeiboPageServer <port> [posts.json]
 * Loopback only. Posts are given as a JSON array (file at start, or POST /_load); a post is an object
 * {url: "http://weibo.com/<uid>/<mid>", screenName, time: "yyyy-MM-dd HH:mm", source, content,
 * images: [src...], forwards, comments, likes}. GET /<uid>/<mid> serves the post's page the way weibo.com
 * did: the post HTML escaped in the FM.view script of "pl.content.weiboDetail.index", the time shown as
 * weibo shows it ("N分钟前", "今天 HH:mm", "M月D日 HH:mm", "yyyy-M-d HH:mm"). Unknown posts get 404.
 */
package com.torvarex.bigdata.stubs.weibo;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class WeiboPageServer {

    private static final ObjectMapper JSON = new ObjectMapper();
    private static final Pattern POST_URL = Pattern.compile("^(?:https?://(?:www\\.)*weibo\\.com)?/(\\d{8,10})/(\\w{9}).*");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    private final HttpServer server;
    /** Posts by "uid/mid". */
    private final Map<String, Map<String, Object>> posts = new ConcurrentHashMap<>();

    public WeiboPageServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        WeiboPageServer stub = new WeiboPageServer(Integer.parseInt(args[0]));
        if (args.length > 1) {
            stub.load(JSON.readValue(new File(args[1]), new TypeReference<List<Map<String, Object>>>() { }));
        }
        stub.start();
        System.out.println("weibo page stand-in listening on 127.0.0.1:" + stub.getPort());
    }

    public void start() { server.start(); }

    public void stop() { server.stop(0); }

    public int getPort() { return server.getAddress().getPort(); }

    /** Adds (or replaces) posts; a post whose url is not a weibo post address is refused. */
    public void load(Collection<Map<String, Object>> list) {
        for (Map<String, Object> post : list) {
            Matcher m = POST_URL.matcher(String.valueOf(post.get("url")));
            if (!m.matches()) {
                throw new IllegalArgumentException("not a weibo post url: " + post.get("url"));
            }
            posts.put(m.group(1) + "/" + m.group(2), post);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if ("/_load".equals(path)) {
                load(JSON.readValue(exchange.getRequestBody().readAllBytes(), new TypeReference<List<Map<String, Object>>>() { }));
                send(exchange, 200, "application/json", "{\"posts\":" + posts.size() + "}");
                return;
            }
            Matcher m = POST_URL.matcher(path);
            Map<String, Object> post = m.matches() ? posts.get(m.group(1) + "/" + m.group(2)) : null;
            if (post == null) {
                send(exchange, 404, "text/html", "<html><body>404</body></html>");
                return;
            }
            send(exchange, 200, "text/html", page(m.group(1), m.group(2), post));
        } catch (Exception e) {
            send(exchange, 400, "text/plain", String.valueOf(e.getMessage()));
        }
    }

    /** The page of one post: the detail HTML inside the weiboDetail FM.view call, escaped as weibo does. */
    static String page(String uid, String mid, Map<String, Object> post) throws IOException {
        StringBuilder html = new StringBuilder();
        html.append("<div class=\"WB_feed_detail clearfix\" node-type=\"feed_content\">\n\t<div class=\"WB_detail\">\n");
        html.append("\t\t<div class=\"WB_info\"><a class=\"W_f14 W_fb S_txt1\" usercard=\"id=").append(uid).append("\" href=\"/u/")
                .append(uid).append("\">").append(escape(post.get("screenName"))).append("</a></div>\n");
        html.append("\t\t<div class=\"WB_from S_txt2\"><a href=\"/").append(uid).append('/').append(mid).append("\" title=\"")
                .append(escape(post.get("time"))).append("\">").append(shownTime(String.valueOf(post.get("time")), LocalDateTime.now()))
                .append("</a> 来自 <a action-type=\"app_source\" rel=\"nofollow\">").append(escape(post.get("source"))).append("</a></div>\n");
        html.append("\t\t<div class=\"WB_text W_f14\" node-type=\"feed_list_content\">").append(escape(post.get("content"))).append("</div>\n");
        Object images = post.get("images");
        if (images instanceof Collection && !((Collection<?>) images).isEmpty()) {
            html.append("\t\t<div class=\"WB_media_wrap clearfix\" node-type=\"feed_list_media_prev\"><ul class=\"WB_media_a clearfix\">");
            for (Object src : (Collection<?>) images) {
                html.append("<li class=\"WB_pic\" action-type=\"fl_pics\"><img src=\"").append(escape(src)).append("\"></li>");
            }
            html.append("</ul></div>\n");
        }
        html.append("\t</div>\n</div>\n<div class=\"WB_feed_handle\"><div class=\"WB_handle\"><ul class=\"WB_row_line clearfix\" node-type=\"feed_list_options\">\n");
        html.append(option("fl_forward", "node-type=\"forward_btn_text\"><span><em class=\"W_ficon ficon_forward S_ficon\">&#xe607;</em>", post.get("forwards")));
        html.append(option("fl_comment", "node-type=\"comment_btn_text\"><span><em class=\"W_ficon ficon_repeat S_ficon\">&#xe608;</em>", post.get("comments")));
        html.append(option("fl_like", "><span node-type=\"like_status\"><em class=\"W_ficon ficon_praised S_txt2\">&#xe60c;</em>", post.get("likes")));
        html.append("</ul></div></div>");

        String view = "{\"ns\":\"pl.content.weiboDetail.index\",\"domid\":\"Pl_Official_WeiboDetail__58\",\"css\":[],\"js\":[],\"html\":"
                + JSON.writeValueAsString(html.toString()).replace("/", "\\/") + "}";
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + escape(post.get("screenName")) + "的微博</title></head>\n<body>\n"
                + "<script>FM.view({\"ns\":\"pl.top.index\",\"domid\":\"plc_top\",\"html\":\"\"})</script>\n"
                + "<script>FM.view(" + view + ")</script>\n</body></html>";
    }

    private static String option(String action, String counter, Object count) {
        return "<li><a action-type=\"" + action + "\"><span class=\"pos\"><span class=\"line S_line1\" " + counter
                + "<em>" + (count == null ? 0 : count) + "</em></span></span></span></a></li>\n";
    }

    /** The time as weibo shows it relative to now. */
    static String shownTime(String time, LocalDateTime now) {
        LocalDateTime t = LocalDateTime.parse(time, TIME);
        long minutes = java.time.Duration.between(t, now).toMinutes();
        if (minutes >= 1 && minutes < 60) {
            return minutes + "分钟前";
        }
        if (t.toLocalDate().equals(now.toLocalDate())) {
            return "今天 " + t.format(DateTimeFormatter.ofPattern("HH:mm"));
        }
        if (t.getYear() == now.getYear()) {
            return t.getMonthValue() + "月" + t.getDayOfMonth() + "日 " + t.format(DateTimeFormatter.ofPattern("HH:mm"));
        }
        return t.getYear() + "-" + t.getMonthValue() + "-" + t.getDayOfMonth() + " " + t.format(DateTimeFormatter.ofPattern("HH:mm"));
    }

    private static String escape(Object value) {
        return value == null ? "" : String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + ";charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
