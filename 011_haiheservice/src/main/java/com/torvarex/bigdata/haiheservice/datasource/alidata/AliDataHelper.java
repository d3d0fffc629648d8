/*
 * Sends GET and POST requests through HttpUtils along one path. Each call opens the response in
 * try-with-resources and hands it to body, which keeps the text of a 200 reply. An IOException is
 * logged and becomes null, so callers get either the reply text or null. setting reads the
 * classpath settings file anew on every call.
 */
package com.torvarex.bigdata.haiheservice.datasource.alidata;

import com.torvarex.bigdata.haiheservice.util.HttpUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.util.EntityUtils;

/**
 * HTTP calls of AlidataAPI: the body of a 200 reply (UTF-8), or null for any other status or a
 * failure.
 */
public class AliDataHelper {

    private static final Log LOGGER = LogFactory.getLog(AliDataHelper.class);

    public static String sendGet(String url) {
        // try-with-resources closes the response after body has read its entity, including when
        // the read throws.
        try (CloseableHttpResponse response = HttpUtils.executeGet(url, null)) {
            return body(url, response);
        } catch (IOException e) {
            LOGGER.error("GET " + url + " failed", e);
            return null;
        }
    }

    public static String sendPost(String url, String jsonBody) {
        try (CloseableHttpResponse response = HttpUtils.executePost(url, jsonBody)) {
            return body(url, response);
        } catch (IOException e) {
            LOGGER.error("POST " + url + " failed", e);
            return null;
        }
    }

    private static String body(String url, CloseableHttpResponse response) throws IOException {
        // A null response gives null without a log line, unlike the status and IOException cases.
        if (response == null) {
            return null;
        }
        // Only exactly 200 passes, so other 2xx codes such as 201 or 204 also give null.
        if (response.getStatusLine().getStatusCode() != 200) {
            LOGGER.error(url + " answered " + response.getStatusLine());
            return null;
        }
        return EntityUtils.toString(response.getEntity(), StandardCharsets.UTF_8);
    }

    /**
     * A value of config/config.properties (the service's settings file), or def when the key or the
     * file is missing.
     */
    static String setting(String key, String def) {
        Properties properties = new Properties();
        // An absent resource yields a null stream; properties then stays empty and every key falls
        // back to def.
        try (InputStream in = AliDataHelper.class.getResourceAsStream("/config/config.properties")) {
            if (in != null) {
                properties.load(in);
            }
        } catch (IOException e) {
            // A read failure is logged and does not abort the call, so def is still returned for
            // keys not yet loaded.
            LOGGER.error("load config.properties failed", e);
        }
        return properties.getProperty(key, def);
    }
}
