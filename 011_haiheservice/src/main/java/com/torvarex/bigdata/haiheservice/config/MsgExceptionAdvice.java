package com.torvarex.bigdata.haiheservice.config;

import com.torvarex.bigdata.haiheservice.CodeResult;
import com.torvarex.bigdata.haiheservice.exception.MsgException;

import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RestControllerAdvice;

/**
 * A MsgException thrown by a handler (e.g. the topic subscription DAO) is answered like any other
 * failure: HTTP 200 with Failed and its message text.
 */
@RestControllerAdvice
public class MsgExceptionAdvice {

    @ExceptionHandler(MsgException.class)
    public CodeResult handleMsgException(MsgException e) {
        return CodeResult.failedResult(e.getMessage());
    }
}
