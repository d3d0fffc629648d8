/*
 * Builds Elasticsearch feedback queries by running a chain of processors over one query object,
 * each changing it in place. The "WithGlobal" variants first apply every registered global
 * processor, then the caller's processors, so caller settings applied later can override global
 * ones. Any processor exception stops the chain and propagates to the caller.
 */
package com.torvarex.bigdata.haiheservice;

import java.util.HashMap;
import java.util.Map;

public class FeedbackQueryBuilderManager {

    /**
     * Keyed by processor class, so each class has at most one global instance. HashMap iteration
     * gives no defined order among global processors.
     */
    private static Map<Class<?>, IFeedbackQueryProcessor> globalProcessor = new HashMap<>();
    static {
        globalProcessor.put(ContentFilterProcessor.class, new ContentFilterProcessor());
    }

    /**
     * Creates a fresh query, applies the given processors in argument order and returns it. With
     * no processors, the query is returned as constructed.
     */
    public static EsFeedbackQuery process(IFeedbackQueryProcessor ...processors) throws Exception {
        EsFeedbackQuery feedbackQuery = new EsFeedbackQuery();
        process(feedbackQuery, processors);
        return feedbackQuery;
    }

    public static void process(EsFeedbackQuery feedbackQuery, IFeedbackQueryProcessor ...processors) throws Exception{
        for(IFeedbackQueryProcessor processor : processors){
            processor.process(feedbackQuery);
        }
    }
    public static void processWithGlobalProceesor(EsFeedbackQuery feedbackQuery, IFeedbackQueryProcessor ...processors) throws Exception {
        for(IFeedbackQueryProcessor processor : globalProcessor.values()){
            processor.process(feedbackQuery);
        }
        process(feedbackQuery, processors);
    }

    public static EsFeedbackQuery processWithGlobalProceesor(IFeedbackQueryProcessor ...processors) throws Exception {
        EsFeedbackQuery feedbackQuery = new EsFeedbackQuery();
        processWithGlobalProceesor(feedbackQuery, processors);
        return feedbackQuery;
    }
}
