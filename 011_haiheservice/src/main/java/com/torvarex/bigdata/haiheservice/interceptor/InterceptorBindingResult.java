/*
 * Mutable outcome handed to an interceptor's handle. It starts as success with no error, and
 * setError turns it into a failure carrying a message and a code.
 */
package com.torvarex.bigdata.haiheservice.interceptor;

import com.torvarex.bigdata.haiheservice.CodeResult;

public class InterceptorBindingResult {
    private Object error;
    private CodeResult.Code code = CodeResult.Code.Success;

    public CodeResult.Code getCode() {
        return code;
    }

    public boolean isSuccess() {
        return code == CodeResult.Code.Success;
    }

    public Object getError() {
        return error;
    }

    /**
     * Passing Code.Success here leaves isSuccess true, so preHandle ignores the error.
     */
    public void setError(Object error,CodeResult.Code code) {
        this.error = error;
        this.code = code;
    }

    public void setError(Object error) {
        this.error = error;
        this.code=CodeResult.Code.Failed;
    }
}
