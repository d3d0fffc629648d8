/*
 * Contract for a result that carries an integer code and a message.
 */
package com.torvarex.bigdata.common.web.result;

public interface IResultCode {

    Integer getCode();

    String getMsg();

}
