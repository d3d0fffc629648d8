package com.torvarex.bigdata.haiheservice;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.Collection;
import java.util.Map;
import java.util.Properties;

import com.torvarex.bigdata.stubs.sobey.SobeyServer;
import com.torvarex.bigdata.stubs.weibo.WeiboPageServer;

/**
 * The stand-ins of the remote jobs (analysis, prediction, statistics, headlines), started once per JVM on the
 * ports the service's settings name: the remote search API (chinamcloudurl, through RemoteStandIns), the Sobey
 * API (sobeyurl_bigdata / sobeyurl_crawler) and the weibo post pages (weibo.page.host).
 */
final class RemoteJobStandIns {

    private static SobeyServer sobey;
    private static WeiboPageServer weibo;

    private RemoteJobStandIns() {
    }

    /** Gives documents to the remote search stand-in (the one of RemoteStandIns). */
    static void loadRemote(Collection<Map<String, Object>> docs) {
        RemoteStandIns.remoteSearch().load(docs);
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
