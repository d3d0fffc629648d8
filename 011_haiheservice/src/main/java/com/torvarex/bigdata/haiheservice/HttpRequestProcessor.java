/*
 * Couples a source that fetches raw input with a parser that turns it into a result, so that one
 * call fetches and parses.
 */
package com.torvarex.bigdata.haiheservice;

/**
 *
 * 功能说明：http请求类
 *
 */
public class HttpRequestProcessor<I,R> {

    public HttpRequestProcessor(ISource<I> source, IDataParser<I, R> parser) {
        this.parser = parser;
        this.source=source;
    }

    protected IDataParser<I, R> parser = null;

    protected ISource<I> source;

    /**
     * 处理请求
     * @return 返回解析后的结果
     */
    public R processRequest(){

        // Both parts are checked when processRequest is called, not at construction, so a
        // processor with nulls can be built but fails at its first request.
        if(source==null||parser==null) throw new IllegalArgumentException("source and parser can't be null");

       // Whatever the source returns, including null, is passed to the parser unchanged.
       return parser.parserData(source.getSource());

    }

}
