/*
 * Builds the reply handlers send: a Code with an optional message and result, plus static
 * factories for the usual success and failure cases. getCode turns the enum into its number, from
 * Success 0 to AnalysisRunning 3.
 */
package com.torvarex.bigdata.haiheservice;

import com.torvarex.bigdata.haiheservice.i18n.MessageSource;

import java.io.Serializable;

/**
 * Reply of every handler: JSON keys code (int), msg and result.
 */
public class CodeResult implements Serializable {

    private static final long serialVersionUID = 1L;

    public enum Code {
        Success(0),
        Failed(1),
        LoginTimeOut(2),
        /**
         * The numbers are set explicitly, so reordering the constants does not change what getCode
         * returns.
         */
        AnalysisRunning(3);

        private final int value;

        Code(int value) {
            this.value = value;
        }

        public int intValue() {
            return value;
        }
    }

    private Code code;
    private String msg;
    private Object result;

    public CodeResult(Code code) {
        this.code = code;
    }

    public CodeResult(Code code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public CodeResult(Code code, Object result) {
        this.code = code;
        this.result = result;
    }

    /**
     * Argument order is result then msg, the reverse of successResult(msg, result).
     */
    public CodeResult(Code code, Object result, String msg) {
        this.code = code;
        this.result = result;
        this.msg = msg;
    }

    public static CodeResult successResult() {
        return new CodeResult(Code.Success);
    }

    public static CodeResult successResult(String msg, Object result) {
        return new CodeResult(Code.Success, result, msg);
    }

    public static CodeResult failedResult(String msg) {
        return new CodeResult(Code.Failed, msg);
    }

    /**
     * The message text is whatever MessageSource returns for the key.
     */
    public static CodeResult failedResultByMsgSource(String key) {
        return new CodeResult(Code.Failed, MessageSource.getMsg(key));
    }

    public int getCode() {
        // Throws NullPointerException if a constructor was given a null code.
        return code.intValue();
    }

    public String getMsg() {
        return msg;
    }

    public Object getResult() {
        return result;
    }

    /**
     * result is the only field that can change after construction.
     */
    public void setResult(Object result) {
        this.result = result;
    }
}
