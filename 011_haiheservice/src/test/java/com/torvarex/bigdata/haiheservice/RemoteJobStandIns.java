package com.torvarex.bigdata.haiheservice;

import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Map;
import java.util.Properties;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.torvarex.bigdata.stubs.remotesearch.RemoteSearchServer;
import com.torvarex.bigdata.stubs.sobey.SobeyServer;
import com.torvarex.bigdata.stubs.weibo.WeiboPageServer;

/**
 * The stand-ins of the remote jobs (analysis, prediction, statistics, headlines), started once per JVM on the
 * ports the service's settings name: the remote search API (chinamcloudurl; another test class of the same
 * JVM may have started it already, so documents are always given through its /_load), the Sobey API
 * (sobeyurl_bigdata / sobeyurl_crawler) and the weibo post pages (weibo.page.host).
 */
final class RemoteJobStandIns {

    private static final ObjectMapper JSON = new ObjectMapper();
    private static SobeyServer sobey;
    private static WeiboPageServer weibo;
    private static boolean remoteChecked;

    private RemoteJobStandIns() {
    }

    /** Gives documents to the remote search stand-in, starting it when no one has. */
    static synchronized void loadRemote(Collection<Map<String, Object>> docs) throws IOException {
        if (!remoteChecked) {
            try {
                new RemoteSearchServer(URI.create(ConfigureUtils.chinamcloudurl).getPort()).start();
            } catch (BindException e) {
                // started by another test class of this JVM
            }
            remoteChecked = true;
        }
        URL url = new URL(ConfigureUtils.chinamcloudurl + "_load");
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/json");
        conn.getOutputStream().write(JSON.writeValueAsString(docs).getBytes(StandardCharsets.UTF_8));
        if (conn.getResponseCode() != 200) {
            throw new IOException("remote search stand-in refused the documents: " + conn.getResponseCode());
        }
        conn.getInputStream().close();
    }

    static synchronized SobeyServer sobey() throws IOException {
        if (sobey == null) {
            sobey = new SobeyServer(URI.create(ConfigureUtils.sobeyurl_bigdata).getPort());
            sobey.start();
        }
        return sobey;
    }

    static synchronized WeiboPageServer weibo() throws IOException {
        if (weibo == null) {
            Properties properties = new Properties();
            try (InputStream in = RemoteJobStandIns.class.getResourceAsStream("/config/weiboheaders.properties")) {
                properties.load(in);
            }
            weibo = new WeiboPageServer(URI.create(properties.getProperty("weibo.page.host")).getPort());
            weibo.start();
        }
        return weibo;
    }
}
