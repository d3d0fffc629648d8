/*
 * Keeps the tenant service address and optional credentials, and turns a path plus parameter maps
 * into a request URL. The private fields have no getters, so buildRequestUrl is the only place
 * that reads the credentials. Setters fill them, and validate() checks that a host is present.
 */
package com.torvarex.bigdata.tenant.config;

import com.torvarex.bigdata.tenant.bean.Exception.CustomException;

import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.codec.EncoderException;
import org.apache.commons.codec.net.URLCodec;
import org.apache.commons.lang3.StringUtils;

/**
 * Holds the address and credentials of the tenant service and builds request URLs:
 * host + path + "?" + the URL-encoded request parameters and the credentials that are set.
 */
public abstract class AbstractAuthProvider {

    private String host;

    private String secretKey;

    private String accessKeyId;

    private String accessKeySecret;

    private String authKey;

    private String serviceKey;

    /**
     * Only host is checked; any credential may be blank and is then left out of the URL.
     */
    public void validate() throws CustomException {
        if (StringUtils.isBlank(host)) {
            throw new CustomException("host must be not empty");
        }
    }

    public String buildRequestUrl(String path, Map<String, String>... params)
            throws UnsupportedEncodingException, EncoderException {
        Map<String, String> query = new TreeMap<>();
        for (Map<String, String> param : params) {
            if (param != null) {
                query.putAll(param);
            }
        }
        putIfNotBlank(query, "secretKey", secretKey);
        putIfNotBlank(query, "accessKeyId", accessKeyId);
        putIfNotBlank(query, "accessKeySecret", accessKeySecret);
        putIfNotBlank(query, "authKey", authKey);
        putIfNotBlank(query, "serviceKey", serviceKey);

        URLCodec codec = new URLCodec("UTF-8");
        // removeEnd strips one trailing slash, and a missing leading slash is added to the path,
        // so the join has one slash; a null host makes this constructor throw.
        StringBuilder url = new StringBuilder(StringUtils.removeEnd(host, "/"));
        if (StringUtils.isNotEmpty(path)) {
            url.append(path.startsWith("/") ? "" : "/").append(path);
        }
        String separator = "?";
        for (Map.Entry<String, String> entry : query.entrySet()) {
            url.append(separator).append(codec.encode(entry.getKey()));
            if (entry.getValue() != null) {
                url.append('=').append(codec.encode(entry.getValue()));
            }
            separator = "&";
        }
        return url.toString();
    }

    private static void putIfNotBlank(Map<String, String> query, String name, String value) {
        if (StringUtils.isNotBlank(value)) {
            query.put(name, value);
        }
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public void setAccessKeyId(String accessKeyId) {
        this.accessKeyId = accessKeyId;
    }

    public void setAccessKeySecret(String accessKeySecret) {
        this.accessKeySecret = accessKeySecret;
    }

    public void setAuthKey(String authKey) {
        this.authKey = authKey;
    }

    public void setServiceKey(String serviceKey) {
        this.serviceKey = serviceKey;
    }
}
