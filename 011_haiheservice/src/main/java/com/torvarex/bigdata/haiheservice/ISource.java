package com.torvarex.bigdata.haiheservice;

/**
 * Where HttpRequestProcessor takes its raw data from.
 */
public interface ISource<I> {
    I getSource();
}
