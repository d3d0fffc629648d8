/*
 * Hook a caller passes to adjust an HTTP request before it is sent.
 */
package com.torvarex.bigdata.common.http.utils;

import org.apache.http.client.methods.HttpRequestBase;

/**
 * 请求发送前对请求进行设置（如添加请求头）.
 */
public interface HttpRequestSetter {

    void process(HttpRequestBase request);
}
