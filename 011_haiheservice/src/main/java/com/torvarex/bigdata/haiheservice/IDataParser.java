package com.torvarex.bigdata.haiheservice;

/**
 * Turns the raw data of an ISource into a result.
 */
public interface IDataParser<I, R> {
    R parserData(I data);
}
