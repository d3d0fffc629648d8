/*
 * Bean for one local layout data file read as JSON: the service name and url it answers, a
 * parameter template that queries are matched against, and the reply data kept as a string.
 */
package com.torvarex.bigdata.layoutdata.client.po;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * 本地版面数据文件（layout_data/*.json）
 * {"serviceName":"app","url":"post/test","params":{...参数模板...},"data":...}
 */
public class LocalDataPO {
    /**
     * 服务名称
     */
    private String serviceName;
    /**
     * 请求url
     */
    private String url;
    /**
     * 参数模板（见TemplateEqualsUtils）
     */
    private Object params;
    /**
     * 返回的数据：文本原样返回，JSON对象/数组按其JSON文本返回
     */
    private String data;

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Object getParams() {
        return params;
    }

    public void setParams(Object params) {
        this.params = params;
    }

    public String getData() {
        return data;
    }

    /**
     * A null or JSON-null node stores null, a text node stores its unquoted text, and any other
     * node stores its JSON text, so {"title":"x"} is kept as exactly that string.
     */
    public void setData(JsonNode data) {
        this.data = data == null || data.isNull() ? null : data.isTextual() ? data.asText() : data.toString();
    }
}
