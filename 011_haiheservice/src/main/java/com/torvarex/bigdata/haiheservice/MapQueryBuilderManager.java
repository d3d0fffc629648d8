package com.torvarex.bigdata.haiheservice;

import java.util.HashMap;
import java.util.Map;

public class MapQueryBuilderManager {

    /**
     * Applied first to every query built here, so the caller's processors can overwrite what they
     * set.
     */
    private static Map<Class<?>, IMapQueryProcessor> globalProcessor = new HashMap<>();
    static {
        globalProcessor.put(ProductMapQueryProcessor.class, new ProductMapQueryProcessor());
    }

    public static Map<String, Object> processWithMapProceesor(IMapQueryProcessor... processors) throws Exception {
        Map<String, Object> query = new HashMap<>();
        for (IMapQueryProcessor processor : globalProcessor.values()) {
            processor.process(query);
        }
        for (IMapQueryProcessor processor : processors) {
            processor.process(query);
        }
        return query;
    }
}
