package com.torvarex.bigdata.haiheservice.afterprocessor;

/**
 * Post-processes a result in place.
 */
public interface IAfterProcessor<T> {
    void process(T t);
}
