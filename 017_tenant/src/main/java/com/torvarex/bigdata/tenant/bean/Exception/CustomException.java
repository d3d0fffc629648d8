package com.torvarex.bigdata.tenant.bean.Exception;

/**
 * Error of the tenant client: bad configuration, invalid parameters or a failed reply.
 */
public class CustomException extends Exception {

    private static final long serialVersionUID = 2416190307377426311L;

    public CustomException(String message) {
        super(message);
    }
}
