package com.torvarex.bigdata.dataplatform.taskmamager.result;

import com.torvarex.bigdata.common.web.result.IResultCode;

/**
 * Outcome of a call: the code and message of a result code, or of a failure with its own message,
 * and the data on success.
 */
public class Result<T> {
    private Integer code;
    private String msg;
    private T data;

    private Result(Integer code, String msg, T data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public static <T> Result<T> success(T data) {
        return new Result<>(ResultCode.SUCCESS.getCode(), ResultCode.SUCCESS.getMsg(), data);
    }

    public static <T> Result<T> failed(IResultCode code, String msg) {
        return new Result<>(code.getCode(), msg, null);
    }

    public Integer getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
