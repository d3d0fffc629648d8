package com.torvarex.bigdata.haiheservice.bean;

/**
 * Iterates the records of every page the generator returns, page 1 first.
 */
public class PageDataIterator<T> extends com.torvarex.bigdata.common.web.utils.PageDataIterator<T> {

    public PageDataIterator(IPageDataGenerator<T> function) {
        super(function);
    }
}
