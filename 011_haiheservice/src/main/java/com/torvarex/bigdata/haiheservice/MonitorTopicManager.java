/*
 * Caches monitor topics fetched from MonitorTopicService in three in-memory indexes (by name, by
 * id, and grouped by type) and answers lookups from them. The maps stay empty until init runs, so
 * lookups made before that behave as they do for an unknown key.
 */
package com.torvarex.bigdata.haiheservice;

import com.torvarex.bigdata.haiheservice.bean.MonitorTopic;
import com.torvarex.bigdata.haiheservice.service.MonitorTopicService;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MonitorTopicManager {

    /**
     * Keyed by topic name; a later topic with the same name replaces the earlier entry, while the
     * id index still holds both.
     */
    private Map<String, MonitorTopic> name2MonitorTopic = new HashMap<>();
    private Map<Integer, MonitorTopic> id2MonitorTopic = new HashMap<>();
    private Map<MonitorTopic.Type, Set<MonitorTopic>> type2MonitorTopic = new HashMap<>();

    @Autowired
    MonitorTopicService monitorTopicService;

    /**
     * 初始化名称与ID的映射关系
     */
    protected void init() {
        List<MonitorTopic> monitorTopics = monitorTopicService.selectRegionTopics();
        monitorTopics.forEach(x -> {
            name2MonitorTopic.put(x.getName(), x);
            id2MonitorTopic.put(x.getMonitorTopicId(), x);
            // The set for each type is created the first time a topic of that type is seen.
            Set<MonitorTopic> set = type2MonitorTopic.get(x.getType());
            if (set == null) {
                set = new HashSet<>();
                type2MonitorTopic.put(x.getType(), set);
            }
            set.add(x);
        });
    }


    /**
     * 根据名称获取ID
     */
    public Integer findMonitorTopicIdByName(String name) {
        MonitorTopic monitorTopic = name2MonitorTopic.get(name);
        return monitorTopic == null ? null : monitorTopic.getMonitorTopicId();
    }

    /**
     * 根据ID获取名称
     */
    public String findMonitorTopicNameById(Integer id) {
        MonitorTopic mapping = id2MonitorTopic.get(id);
        // An unknown id yields an empty string, whereas the name lookup above yields null for an
        // unknown name.
        return mapping == null ? "" : mapping.getName();
    }

    /**
     * 根据类型查找
     */
    public Set<MonitorTopic> findMonitorsByType(MonitorTopic.Type type) {
        // Returns the internal set itself, or null when no topic of that type was loaded.
        return type2MonitorTopic.get(type);
    }
}
