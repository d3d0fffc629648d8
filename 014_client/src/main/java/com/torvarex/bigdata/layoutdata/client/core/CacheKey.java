/*
 * Value key for the layout data cache, built from a service name, a url and a parameter signature.
 * The signature is set after construction. Two keys match when all three strings are equal, and
 * hashing uses the same three fields, so keys work in hash maps.
 */
package com.torvarex.bigdata.layoutdata.client.core;

public class CacheKey {
    /**
     * 参数签名
     */
    private String paramSign;
    /**
     * 服务名
     */
    private final String serviceName;
    /**
     * 请求的url
     */
    private final String url;

    public CacheKey(String serviceName, String url) {
        this.serviceName = serviceName;
        this.url = url;
    }

    public String getParamSign() {
        return paramSign;
    }

    public void setParamSign(String paramSign) {
        this.paramSign = paramSign;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public int hashCode() {
        // Joins the fields with "$". For example, service "app", url "post/test" and an empty
        // signature give "app$post/test$".
        return (serviceName + "$" + url + "$" + paramSign).hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof CacheKey){
            CacheKey cacheKey = (CacheKey)obj;
            String serviceName = cacheKey.getServiceName();
            String url = cacheKey.getUrl();
            String paramSign = cacheKey.getParamSign();
            return this.serviceName.equals(serviceName) && this.url.equals(url) && this.paramSign.equals(paramSign);
        }
        return false;
    }
}
