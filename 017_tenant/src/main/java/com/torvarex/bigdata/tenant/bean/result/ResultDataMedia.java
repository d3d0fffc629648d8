package com.torvarex.bigdata.tenant.bean.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Reply envelope of the tenant service: {"code":10000,"message":"...","data":...}. data may be an
 * object or [] (failure), so it is kept untyped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ResultDataMedia implements Serializable {

    private static final long serialVersionUID = 6185320711949406541L;

    private Integer code;

    private String message;

    private Object data;

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
