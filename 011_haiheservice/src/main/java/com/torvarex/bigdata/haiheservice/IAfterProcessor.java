/*
 * Redeclares process from the afterprocessor package's interface of the same name, so
 * implementations in this package satisfy both types.
 */
package com.torvarex.bigdata.haiheservice;

public interface IAfterProcessor<T> extends com.torvarex.bigdata.haiheservice.afterprocessor.IAfterProcessor<T> {
    public void process(T t);
}
