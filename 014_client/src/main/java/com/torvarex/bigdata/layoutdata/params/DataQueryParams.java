/*
 * Holds one layout data query: the service name and url that pick the data, the parameter map
 * compared with a stored template, the environment, and the request method, which starts as POST.
 */
package com.torvarex.bigdata.layoutdata.params;

import com.torvarex.bigdata.layoutdata.client.core.RequestMethod;

import java.util.Map;

/**
 * 版面数据查询参数
 */
public class DataQueryParams {
    /**
     * 服务名称
     */
    private String serviceName;
    /**
     * 请求url
     */
    private String url;
    /**
     * 参数对象
     */
    private Map<String, Object> parameterObj;
    /**
     * 请求方式（远程仓库只支持POST）
     */
    private RequestMethod requestMethod = RequestMethod.POST;
    /**
     * 环境
     */
    private String env;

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

    /**
     * The map itself is returned, so a put through this getter changes the query, as the service
     * test does with put("on", false).
     */
    public Map<String, Object> getParameterObj() {
        return parameterObj;
    }

    public void setParameterObj(Map<String, Object> parameterObj) {
        this.parameterObj = parameterObj;
    }

    public RequestMethod getRequestMethod() {
        return requestMethod;
    }

    public void setRequestMethod(RequestMethod requestMethod) {
        this.requestMethod = requestMethod;
    }

    public String getEnv() {
        return env;
    }

    public void setEnv(String env) {
        this.env = env;
    }
}
