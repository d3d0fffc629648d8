/*
 * Creates HTTP request helpers, each tied to one auth provider, and sends JSON POST and plain GET
 * requests through them. defaultInstance reads config/tenant.properties from the classpath and
 * copies its non-blank credential properties onto a new AuthProvider. It takes the host from the
 * property named by the given key and caches the result in a concurrent map under that key.
 * newInstance wraps a caller-supplied provider and skips the cache. Both request methods ask the
 * provider to build the full URL and then hand the call to HttpUtils, returning the response body
 * as a string.
 */
package com.torvarex.bigdata.tenant.Utils;

import com.torvarex.bigdata.common.http.utils.HttpRequestSetter;
import com.torvarex.bigdata.common.http.utils.HttpUtils;
import com.torvarex.bigdata.tenant.bean.Exception.CustomException;
import com.torvarex.bigdata.tenant.config.AbstractAuthProvider;
import com.torvarex.bigdata.tenant.config.AuthProvider;

import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.codec.EncoderException;
import org.apache.commons.lang3.StringUtils;
import org.apache.http.client.methods.HttpRequestBase;

/**
 * @Description: frame request
 */

public class FrameRequest {

    /**
     * Resolved through the class loader of AbstractAuthProvider, so the file must be on the
     * classpath, not the working directory.
     */
    private static final String CONF_PATH = "config/tenant.properties";

    /**
     * Assigned only in the constructor, after the null check and validate(); both request methods
     * depend on it to build URLs.
     */
    private AbstractAuthProvider authProvider = null;

    private FrameRequest(AbstractAuthProvider authProvider) throws CustomException {
        //The provider can't null
        if(authProvider == null) {
            throw new CustomException("auth provider must be not null");
        }
        // validate() runs before the field is assigned, so any exception it raises means no
        // instance is created.
        authProvider.validate();
        this.authProvider = authProvider;
    }


    /**
     * Keyed by the property name passed to defaultInstance, not by the host value; the shown code
     * never removes entries.
     */
    private static final Map<String, FrameRequest> frameRequestMap = new ConcurrentHashMap<String ,FrameRequest>();


    /**
     * Read the default configuration file to get instance
     */
    public static FrameRequest defaultInstance() throws CustomException {
        return defaultInstance("host");
    }

    /**
     * Read the default configuration file to get instance and Return instance according to key
     */
    public static FrameRequest defaultInstance(String key) throws CustomException {
        // The unlocked check avoids locking once a key is cached. The second check inside the lock
        // stops two threads from both building an instance for the same key. The lock is the
        // class, so first-time builds for different keys also wait on each other.
        if(frameRequestMap.get(key) == null) {
            synchronized (FrameRequest.class) {
                if(frameRequestMap.get(key) == null) {
                    AuthProvider provider = new AuthProvider();
                    Properties properties = new Properties();
                    try (InputStreamReader reader = new InputStreamReader(AbstractAuthProvider.class.getClassLoader()
                                .getResourceAsStream(CONF_PATH),"UTF-8")) {
                        properties.load(reader);
                    } catch (Exception e) {
                        // Any failure to read the file is reported to the caller. A missing
                        // resource fails here too, because the stream passed to the reader is null.
                        throw new CustomException("failed to load " + CONF_PATH);
                    }

                    // Credential properties are optional: a missing or blank one is simply not set
                    // on the provider.
                    String secretKey = properties.getProperty("secretKey");
                    String accessKeyId = properties.getProperty("accessKeyId");
                    String accessKeySecret = properties.getProperty("accessKeySecret");
                    String authKey = properties.getProperty("authKey");
                    String serviceKey = properties.getProperty("serviceKey");
                    // The key picks which property holds the host. defaultInstance() reads "host",
                    // while defaultInstance("backupHost") would read the property "backupHost".
                    String host = properties.getProperty(key);
                    if (StringUtils.isNotBlank(secretKey)) {
                        provider.setSecretKey(secretKey);
                    }
                    if (StringUtils.isNotBlank(accessKeyId)) {
                        provider.setAccessKeyId(accessKeyId);
                    }
                    if (StringUtils.isNotBlank(accessKeySecret)) {
                        provider.setAccessKeySecret(accessKeySecret);
                    }
                    if (StringUtils.isNotBlank(authKey)) {
                        provider.setAuthKey(authKey);
                    }
                    if (StringUtils.isNotBlank(serviceKey)) {
                        provider.setServiceKey(serviceKey);
                    }
                    // A blank host throws before anything is cached, so a later call for the same
                    // key loads the file again.
                    if (StringUtils.isBlank(host)) {
                        throw new CustomException("The corresponding key is null");
                    } else {
                        provider.setHost(host);
                    }
                    // If the constructor throws, the put never happens and the key stays uncached.
                    frameRequestMap.put(key,new FrameRequest(provider));
                }
            }
        }
        return frameRequestMap.get(key);
    }


    /**
     * Each call builds a new instance, so the result is never shared through the cache.
     */
    public static FrameRequest newInstance(AbstractAuthProvider provider) throws CustomException {
        return new FrameRequest(provider);
    }


    /**
     * The body is sent exactly as given, with a Content-Type of application/json set on the
     * request.
     */
    public String requestPost(String path, String contentBody) throws
            UnsupportedEncodingException, EncoderException {
        String url = authProvider.buildRequestUrl(path);
        String result = HttpUtils.executePost(url, contentBody, new HttpRequestSetter() {
            @Override
            public void process(HttpRequestBase httpRequestBase) {
                httpRequestBase.setHeader("Content-Type", "application/json");
            }

        });
        return result;
    }


    /**
     * Query parameters go to the provider's URL builder. The null setter means no extra headers
     * are added, unlike the POST.
     */
    public String requestGet(String path, Map<String, String> params) throws
            UnsupportedEncodingException, EncoderException {
        String url = authProvider.buildRequestUrl(path, params);
        return HttpUtils.executeGet(url, null);
    }

}
