/*
 * Routes every POST, GET, PUT and DELETE call through one shared pooled client. Requests with a
 * body get it from withBody. Four of the five public methods pass through execute, which replaces
 * the entity with a buffered copy before returning. executeGetWithHeader instead reads the body to
 * a String inside try-with-resources and closes the response itself.
 */
package com.torvarex.bigdata.haiheservice.util;

import com.torvarex.bigdata.haiheservice.ConfigureUtils;

import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

/**
 * The service's HTTP calls. Bodies are UTF-8 JSON. The returned response already holds its body in
 * memory (the connection is back in the pool), so callers may read it or drop it.
 */
public class HttpUtils {

    /**
     * Shared by all threads, with timeouts from ConfigureUtils. At most 200 connections in total
     * and 50 per route are open at once, so a 51st concurrent call to one route waits up to the
     * connection-request timeout.
     */
    private static final CloseableHttpClient client = HttpClients.custom()
            .setDefaultRequestConfig(RequestConfig.custom()
                    .setConnectTimeout(ConfigureUtils.CONNECTION_TIMEOUT)
                    .setConnectionRequestTimeout(ConfigureUtils.CONNECTION_TIMEOUT)
                    .setSocketTimeout(ConfigureUtils.SOCKET_TIMEOUT).build())
            .setMaxConnTotal(200)
            .setMaxConnPerRoute(50)
            .build();

    public static CloseableHttpResponse executePost(String url, String jsonBody) throws IOException {
        return execute(withBody(new HttpPost(url), jsonBody));
    }

    /**
     * GET with params appended to the query string (values by String.valueOf; null map = none).
     */
    public static CloseableHttpResponse executeGet(String url, Map<String, Object> params) throws IOException {
        try {
            URIBuilder builder = new URIBuilder(url);
            if (params != null) {
                // A null value is sent as an empty parameter (k=) rather than being skipped or
                // sent as the text null.
                params.forEach((k, v) -> builder.addParameter(k, v == null ? "" : String.valueOf(v)));
            }
            return execute(new HttpGet(builder.build()));
        } catch (URISyntaxException e) {
            // A malformed URL is rethrown as IOException, so callers handle a single checked
            // exception type.
            throw new IOException(e);
        }
    }

    public static CloseableHttpResponse executePut(String url, String body) throws IOException {
        return execute(withBody(new HttpPut(url), body));
    }

    public static CloseableHttpResponse executeDelete(String url) throws IOException {
        return execute(new HttpDelete(url));
    }

    /**
     * Body (UTF-8 unless the reply names a charset) of a GET with the given headers, or "unknown"
     * when the status is not 200.
     */
    public static String executeGetWithHeader(String url, Header[] headers) throws IOException {
        HttpGet get = new HttpGet(url);
        if (headers != null) {
            get.setHeaders(headers);
        }
        try (CloseableHttpResponse response = client.execute(get)) {
            HttpEntity entity = response.getEntity();
            // Any status other than 200, other 2xx codes included, yields the sentinel.
            // consumeQuietly drains the entity before the response closes.
            if (response.getStatusLine().getStatusCode() != 200 || entity == null) {
                EntityUtils.consumeQuietly(entity);
                return "unknown";
            }
            // EntityUtils.toString uses the charset the entity declares and falls back to UTF-8
            // only when none is given.
            return EntityUtils.toString(entity, StandardCharsets.UTF_8);
        }
    }

    private static HttpUriRequest withBody(HttpEntityEnclosingRequestBase request, String body) {
        // A null body sends the request with no entity at all. ContentType.APPLICATION_JSON
        // carries UTF-8 as its charset.
        if (body != null) {
            request.setEntity(new StringEntity(body, ContentType.APPLICATION_JSON));
        }
        return request;
    }

    private static CloseableHttpResponse execute(HttpUriRequest request) throws IOException {
        CloseableHttpResponse response = client.execute(request);
        HttpEntity entity = response.getEntity();
        if (entity != null) {
            try {
                // reads the body fully, which releases the connection
                response.setEntity(new BufferedHttpEntity(entity));
            } catch (IOException e) {
                // Closing on a failed read releases the connection, because the caller never gets
                // the response to close it.
                response.close();
                throw e;
            }
        }
        return response;
    }
}
