package com.torvarex.bigdata.haiheservice;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URI;
import java.util.Properties;

import com.torvarex.bigdata.stubs.alidata.AliDataServer;
import com.torvarex.bigdata.stubs.remotesearch.RemoteSearchServer;

/**
 * The stand-ins of the remote news search API (setting chinamcloudurl) and of the Aliyun data API (setting
 * alidataurl), started once per JVM on the ports config/config.properties names. Test classes load their own
 * documents (unique ids, words and sources) and leave them there.
 */
public final class RemoteStandIns {

    private static RemoteSearchServer remoteSearch;
    private static AliDataServer aliData;

    private RemoteStandIns() {
    }

    public static synchronized RemoteSearchServer remoteSearch() {
        if (remoteSearch == null) {
            try {
                remoteSearch = new RemoteSearchServer(URI.create(ConfigureUtils.chinamcloudurl).getPort());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            remoteSearch.start();
        }
        return remoteSearch;
    }

    public static synchronized AliDataServer aliData() {
        if (aliData == null) {
            try {
                Properties config = new Properties();
                try (InputStream in = RemoteStandIns.class.getResourceAsStream("/config/config.properties")) {
                    config.load(in);
                }
                aliData = new AliDataServer(URI.create(config.getProperty("alidataurl")).getPort());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            aliData.start();
        }
        return aliData;
    }
}
