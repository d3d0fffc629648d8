/*
 * Changes an Elasticsearch feedback query in place. It is a functional interface, so lambdas can
 * be chained through FeedbackQueryBuilderManager, which propagates any exception thrown.
 */
package com.torvarex.bigdata.haiheservice;

@FunctionalInterface
public interface IFeedbackQueryProcessor {
    void process(EsFeedbackQuery query) throws Exception;
}
