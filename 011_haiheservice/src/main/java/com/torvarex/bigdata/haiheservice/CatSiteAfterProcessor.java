package com.torvarex.bigdata.haiheservice;

import com.torvarex.bigdata.haiheservice.bean.HotNews;

import java.util.Map;

/**
 * 分类站点处理: sets the news' category from its spider topic id (t_category_site).
 */
public class CatSiteAfterProcessor implements IAfterProcessor<HotNews> {
    private Map<Integer, String> spiderTopicId2Category;

    public CatSiteAfterProcessor(Map<Integer, String> spiderTopicId2Category) {
        this.spiderTopicId2Category = spiderTopicId2Category;
    }

    @Override
    public void process(HotNews t) {
        Integer spiderTopicId = t.getSpiderTopicId();
        if (spiderTopicId != null) {
            // An id missing from the map sets the category to null.
            t.setCategory(spiderTopicId2Category.get(spiderTopicId));
        }
    }
}
