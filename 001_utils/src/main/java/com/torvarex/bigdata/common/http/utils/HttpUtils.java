/*
 * Wraps one shared, pooled Apache HttpClient for GET and POST calls that return either the
 * response body or a caller's handler result. A static block builds the client once, with plain
 * and SSL socket factories, 10 connections per route and 10-second connect and socket timeouts.
 * Each public method builds a request and lets each HttpRequestSetter adjust it in array order. It
 * then passes the request to executeRequest, which runs it on the shared client. Failures are
 * printed and come back as null instead of being thrown, except a blank host, which raises
 * IllegalArgumentException.
 */
package com.torvarex.bigdata.common.http.utils;

import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.charset.UnsupportedCharsetException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

import javax.net.ssl.SSLContext;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.protocol.HttpClientContext;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.config.SocketConfig;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.protocol.HttpContext;
import org.apache.http.ssl.SSLContextBuilder;
import org.apache.http.util.EntityUtils;

/**
 * 简单封装Http请求客户端.
 *
 */
public class HttpUtils {

    /**
     * Returns the body only for status 200 and null for any other status, so a null result cannot
     * tell a non-200 reply from a transport failure.
     */
    private static ResponseHandler<String> defaultHandler = new ResponseHandler<String>() {
        @Override
        public String handleResponse(HttpResponse response) throws ClientProtocolException, IOException {
            if (response != null && response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                return EntityUtils.toString(response.getEntity());
            }
            return null;
        }
    };

    /**
     * Built once in the static block and used by every request, so all callers share its pool and
     * timeouts.
     */
    private static final CloseableHttpClient httpclient;

    static {
        Registry<ConnectionSocketFactory> sfr = null;
        try {
            sfr = RegistryBuilder
                    .<ConnectionSocketFactory>create()
                    .register("http", PlainConnectionSocketFactory.getSocketFactory())
                    .register("https", buildSSLConnectionSocketFactory())
                    .build();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        }

        // Concurrent calls to the same host reuse at most 10 pooled connections; the connect
        // timeout, the request socket timeout and the socket SO_TIMEOUT are each 10 000 ms.
        PoolingHttpClientConnectionManager poolManager = new PoolingHttpClientConnectionManager(sfr);
        poolManager.setDefaultMaxPerRoute(10);
        httpclient = HttpClients
                .custom()
                .setConnectionManager(poolManager)
                .setDefaultRequestConfig(RequestConfig
                        .custom().setConnectTimeout(10000).setSocketTimeout(10 * 1000).build())
                .setDefaultSocketConfig(SocketConfig.custom().setSoTimeout(10 * 1000).build())
                .build();
    }

    /**
     * 执行http请求。
     *
     * @param request
     * @param responseHandler
     * @param <T>
     * @return
     */
    private static <T> T executeRequest(HttpUriRequest request, ResponseHandler<T> responseHandler) {
        // A new context is made for each call, so state held in a context is not carried from one
        // request to the next.
        HttpContext context = HttpClientContext.create();
        try {
            return httpclient.execute(request, responseHandler, context);
        } catch (IOException e) {
            // I/O errors, including timeouts and ClientProtocolException from a handler, end up
            // here and make the method return null.
            e.printStackTrace();
        }
        return null;
    }

    private static SSLConnectionSocketFactory buildSSLConnectionSocketFactory() throws KeyStoreException {
        try {
            // Uses the context from createIgnoreVerifySSL with the listed protocols and the
            // default hostname verifier; the null argument leaves cipher suites at their defaults.
            return new SSLConnectionSocketFactory(createIgnoreVerifySSL(),
                    new String[] {"SSLv3", "TLSv1", "TLSv1.1", "TLSv1.2"}, null,
                    SSLConnectionSocketFactory.getDefaultHostnameVerifier());
        } catch (KeyManagementException | NoSuchAlgorithmException e) {
            // fall back to the default socket factory
        }
        // Reached only when building the custom SSL context throws KeyManagementException or
        // NoSuchAlgorithmException.
        return SSLConnectionSocketFactory.getSocketFactory();
    }

    private static SSLContext createIgnoreVerifySSL() throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException {
        return new SSLContextBuilder().build();
    }

    /**
     * 构造url字符串
     *
     * @param host
     * @param params
     * @return
     */
    public static String buildUrl(String host, Map<String, String> params) throws URISyntaxException {
        // The check runs before URIBuilder parses the host, so a blank host fails with this
        // message rather than a URISyntaxException.
        if (StringUtils.isBlank(host)) {
            throw new IllegalArgumentException("host can't be null or empty");
        }
        URIBuilder builder = new URIBuilder(host);
        if (params != null && params.size() > 0) {
            params.forEach((x, y) -> builder.addParameter(x, y));
        }
        return builder.toString();
    }

    /**
     * 执行post请求.
     *
     * @param url
     * @param content
     * @return
     */
    public static String executePost(String url, String content, HttpRequestSetter... sets) {
        return executePost(url, content, defaultHandler, sets);
    }

    /**
     * 执行post请求.
     *
     * @param url
     * @param content
     * @param responseHandler
     * @return
     */
    public static <T> T executePost(String url, String content, ResponseHandler<T> responseHandler, HttpRequestSetter... sets) {
        HttpPost post = new HttpPost(url);
        // A blank body sends the POST with no entity at all.
        if (!StringUtils.isBlank(content)) {
            StringEntity entity = null;
            try {
                entity = new StringEntity(content, "UTF-8");
            } catch (UnsupportedCharsetException e) {
                e.printStackTrace();
            }
            if (entity != null) {
                post.setEntity(entity);
            }
        }
        // Setters run after the entity is attached, so they can replace it or add headers; later
        // setters override earlier ones.
        for (HttpRequestSetter set : sets) {
            set.process(post);
        }
        return executeRequest(post, responseHandler);
    }

    /**
     * 执行get请求。
     *
     * @param host
     * @param params
     * @param responseHandler
     * @param <T>
     * @return
     */
    public static <T> T executeGet(String host, Map<String, String> params, ResponseHandler<T> responseHandler, HttpRequestSetter... sets) {
        String url = null;
        try {
            // buildUrl's IllegalArgumentException for a blank host is not caught here and reaches
            // the caller.
            url = buildUrl(host, params);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        // A URISyntaxException leaves url null, so no request is sent and null is returned.
        if (url != null) {
            HttpGet get = new HttpGet(url);
            for (HttpRequestSetter set : sets) {
                set.process(get);
            }
            return executeRequest(get, responseHandler);
        }
        return null;
    }

    /**
     * 执行get请求
     *
     * @param host
     * @param params
     * @return
     */
    public static String executeGet(String host, Map<String, String> params, HttpRequestSetter... sets) {
        String url = null;
        try {
            url = buildUrl(host, params);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        System.out.println(url);
        if (url != null) {
            HttpGet get = new HttpGet(url);
            for (HttpRequestSetter set : sets) {
                set.process(get);
            }
            // Same steps as the handler overload above, but with defaultHandler, so the result is
            // the body of a 200 reply or null.
            return executeRequest(get, defaultHandler);
        }
        return null;
    }

}
