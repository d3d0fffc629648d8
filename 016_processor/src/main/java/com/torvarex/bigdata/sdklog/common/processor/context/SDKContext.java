/*
 * Immutable holder that ties an appKey to its secret and tenant id; the parser test encrypts
 * bodies with a key taken from the secret and expects the tenantId from here.
 */
package com.torvarex.bigdata.sdklog.common.processor.context;

/**
 * 应用（appKey）上下文：所属租户与加密密钥
 */
public class SDKContext {

    private final String appKey;

    private final String appSecret;

    private final String tenantId;

    public SDKContext(String appKey, String appSecret, String tenantId) {
        this.appKey = appKey;
        this.appSecret = appSecret;
        this.tenantId = tenantId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public String getTenantId() {
        return tenantId;
    }
}
