/*
 * Caches spider topics from SpiderTopicService in two concurrent maps, one keyed by id and one by
 * name. init fills both maps and every finder reads from them, returning null before init or for
 * an unknown key.
 */
package com.torvarex.bigdata.haiheservice;

import com.torvarex.bigdata.haiheservice.bean.SpiderTopic;
import com.torvarex.bigdata.haiheservice.service.SpiderTopicService;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class SpiderTopicManager {

    @Autowired
    SpiderTopicService spiderTopicService;

    /**
     * key : spider_topic.id
     */
    private Map<Integer, SpiderTopic> id2SpiderTopicMap = new ConcurrentHashMap<>();

    /**
     * key : spider_topic.name
     */
    private Map<String, SpiderTopic> name2SpiderTopicMap = new ConcurrentHashMap<>();

    protected void init() {
        // Topics that share a name overwrite each other in the name map, so the last one loaded
        // wins; init adds without clearing, so a second call merges into the existing entries.
        List<SpiderTopic> spiderTopics = spiderTopicService.getSpiderTopic(true);
        spiderTopics.forEach(x -> {
            id2SpiderTopicMap.put(x.getId(), x);
            name2SpiderTopicMap.put(x.getName(), x);
        });
    }

    public SpiderTopic findSpiderTopicById(Integer id) {
        return id2SpiderTopicMap.get(id);
    }

    public SpiderTopic findSpiderTopicByName(String name) {
        return name2SpiderTopicMap.get(name);
    }

    public Collection<Integer> getAllTopicIdList() {
        // This is the key-set view of the id map, so it reflects later inserts.
        return id2SpiderTopicMap.keySet();
    }

}
