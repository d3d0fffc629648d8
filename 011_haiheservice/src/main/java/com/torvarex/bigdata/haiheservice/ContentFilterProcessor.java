/*
 * Adds the configured content filter strings to an Elasticsearch feedback query as terms that the
 * content must not contain. FeedbackQueryBuilderManager registers it as a global processor, so it
 * runs first on every query built through processWithGlobalProceesor.
 */
package com.torvarex.bigdata.haiheservice;

import com.torvarex.bigdata.haiheservice.xz.AliDataFilterManager;

import java.util.List;

public class ContentFilterProcessor implements IFeedbackQueryProcessor {
    @Override
    public void process(EsFeedbackQuery query) throws Exception {
        List<String> list = AliDataFilterManager.getInstance().getContentFilterStrList();
        // An empty filter list leaves the query untouched, so no empty exclusion is set.
        if(list.size()>0){
            query.setContentNotContains(list);
        }
    }
}
