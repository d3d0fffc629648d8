package com.torvarex.bigdata.layoutdata.client.core;

/**
 * 版面数据库客户端请求方式
 */
public enum RequestMethod {
    /**
     * get请求
     */
    GET,
    /**
     * post请求
     */
    POST
}
