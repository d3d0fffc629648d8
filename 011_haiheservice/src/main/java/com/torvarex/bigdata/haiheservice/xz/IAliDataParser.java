package com.torvarex.bigdata.haiheservice.xz;

import com.torvarex.bigdata.haiheservice.IDataParser;

/**
 * Parses a reply body (JSON text) of the remote data API.
 */
public interface IAliDataParser<T> extends IDataParser<String, T> {
    @Override
    T parserData(String data);
}
