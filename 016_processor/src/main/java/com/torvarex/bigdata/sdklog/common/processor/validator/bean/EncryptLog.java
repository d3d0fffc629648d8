/*
 * Base for logs whose body arrives as Base64 ciphertext; the decrypted, flattened fields are
 * stored with setFlatMap and read through getFlatMap.
 */
package com.torvarex.bigdata.sdklog.common.processor.validator.bean;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.Map;

/**
 * 加密日志：body为Base64密文，解密展开后的数据存入flatMap
 */
public abstract class EncryptLog extends CommonLog {

    /**
     * 密文（Base64）
     */
    private String body;

    /**
     * 解密后展开的数据
     */
    @JsonIgnore
    private Map<String, Object> flatMap;

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    @Override
    public Map<String, Object> getFlatMap() {
        return flatMap;
    }

    public void setFlatMap(Map<String, Object> flatMap) {
        this.flatMap = flatMap;
    }
}
