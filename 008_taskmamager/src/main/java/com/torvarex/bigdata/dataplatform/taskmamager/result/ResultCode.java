/*
 * Two result codes, success and error, each pairing a numeric code with a short message for
 * Result.
 */
package com.torvarex.bigdata.dataplatform.taskmamager.result;

import com.torvarex.bigdata.common.web.result.IResultCode;

public enum ResultCode implements IResultCode {
    /**
     * Code 0 marks success; Result.success uses it.
     */
    SUCCESS(0, "success"),
    /**
     * Code 500 is the code a failed call carries.
     */
    ERROR_CODE(500, "error");

    private final Integer code;
    private final String msg;

    ResultCode(Integer code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    @Override
    public Integer getCode() {
        return code;
    }

    @Override
    public String getMsg() {
        return msg;
    }
}
