package com.torvarex.bigdata.haiheservice;

import java.util.Map;

/**
 * Changes the given map query in place. MapQueryBuilderManager chains these, and any exception
 * ends the chain.
 */
@FunctionalInterface
public interface IMapQueryProcessor {
    void process(Map<String, Object> query) throws Exception;
}
