/*
 * Base type for incoming logs, where Jackson picks the concrete subclass from the "encrypt"
 * property: "0" for plain text and "1" for AES. Subclasses supply their own fields as a flat map,
 * and getMergedMap adds the shared identifiers on top. The original field is skipped by Jackson
 * and is filled only through its setter.
 */
package com.torvarex.bigdata.sdklog.common.processor.validator.bean;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 日志数据抽象类，按encrypt字段区分子类型
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "encrypt")
@JsonSubTypes({
        @JsonSubTypes.Type(value = TextLog.class, name = "0"),
        @JsonSubTypes.Type(value = AESEncryptLog.class, name = "1")
})
public abstract class CommonLog {

    /**
     * 客户端标识
     */
    private String appKey;
    /**
     * 加密方式（0：明文，1：AES）
     */
    private String encrypt;

    /**
     * 租户ID
     */
    private String tenantId;

    /**
     * 原始数据
     */
    @JsonIgnore
    private String original;

    public String getOriginal() {
        return original;
    }

    public void setOriginal(String original) {
        this.original = original;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getEncrypt() {
        return encrypt;
    }

    public abstract Map<String, Object> getFlatMap();

    // Copies the flat map into a new HashMap, then writes appKey and tenantId last, so they
    // replace any same-named flat entries even when they are null. A null flat map yields a map
    // with just these two keys.
    public Map<String, Object> getMergedMap() {
        Map<String, Object> flatMap = getFlatMap();
        Map<String, Object> mergedMap = new HashMap<>();
        if (flatMap != null) {
            mergedMap.putAll(flatMap);
        }

        mergedMap.put("appKey", appKey);
        mergedMap.put("tenantId", tenantId);

        return mergedMap;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setEncrypt(String encrypt) {
        this.encrypt = encrypt;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }
}
