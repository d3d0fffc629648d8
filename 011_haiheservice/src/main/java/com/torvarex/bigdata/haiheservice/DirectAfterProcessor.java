/*
 * Sets the type of a hot news item by looking up its source id, as a string, in a mapping supplied
 * at construction.
 */
package com.torvarex.bigdata.haiheservice;

import com.torvarex.bigdata.haiheservice.bean.HotNews;

import java.util.Map;

/**
 *
 * 直播处理
 *
 */
public class DirectAfterProcessor implements IAfterProcessor<HotNews> {
    /**
     * Keys are source ids in string form, because the lookup converts the integer id with
     * String.valueOf.
     */
    private Map<String, Integer> sourceId2Type;

    public DirectAfterProcessor(Map<String, Integer> sourceId2Type) {
        this.sourceId2Type = sourceId2Type;
    }

    @Override
    public void process(HotNews t) {
        Integer sourceId = t.getSourceId();
        if (sourceId != null) {
            // A source id that is not in the map sets the type to null, overwriting any existing
            // type. Items with no source id keep their type unchanged.
            t.setType(sourceId2Type.get(String.valueOf(sourceId)));
        }
    }
}
