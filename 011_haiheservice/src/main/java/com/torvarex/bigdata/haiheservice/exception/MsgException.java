package com.torvarex.bigdata.haiheservice.exception;

/**
 * Carries a message text ready to be shown to the client.
 */
public class MsgException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public MsgException(String message) {
        super(message);
    }
}
