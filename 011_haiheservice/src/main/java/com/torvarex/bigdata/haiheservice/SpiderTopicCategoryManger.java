/*
 * Keeps, for each project, sets of spider topic ids grouped under the types WEB, SOCIAL and ALL.
 * Callers can ask which ids a project has of one type, or which type an id has. Every registration
 * filters ids through SpiderTopicManager, so only topics already loaded there are kept, and
 * registering before that manager is filled stores nothing.
 */
package com.torvarex.bigdata.haiheservice;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class SpiderTopicCategoryManger {

    private static Logger logger = LogManager.getLogger(SpiderTopicCategoryManger.class);

    @Autowired
    private SpiderTopicManager spiderTopicManager;
    /**
     * 全局变量 project -> (type -> spiderTopic ids)
     */
    private Map<String, Map<String, Set<Integer>>> project2CatMap = new HashMap<>();

    //注册webSpiderTopic  监控网站
    public void registerWebSpiderTopic(String projectName, Integer... spiderTopicIds) {
        registerSpiderTopic(projectName, "WEB", spiderTopicIds);
    }

    //注册socialSpiderTopic  监控自媒体
    public void registerSocialSpiderTopic(String projectName, Integer... spiderTopicIds) {
        registerSpiderTopic(projectName, "SOCIAL", spiderTopicIds);
    }

    /**
     * With no ids given, registers under ALL every topic id that SpiderTopicManager holds at that
     * moment.
     */
    public void registerAllSpiderTopic(String projectName, Integer... spiderTopicIds) {
        if (spiderTopicIds == null || spiderTopicIds.length == 0) {
            Collection<Integer> values = spiderTopicManager.getAllTopicIdList();
            spiderTopicIds = values.toArray(new Integer[values.size()]);
        }
        registerSpiderTopic(projectName, "ALL", spiderTopicIds);

    }

    /**
     * 抽象注册项目id到全局变量中
     * @param projectName
     * @param type
     * @param spiderTopicIds
     */
    private void registerSpiderTopic(String projectName, String type, Integer... spiderTopicIds) {
        List<Integer> existTopicIds = new ArrayList<Integer>();
        // Each id that SpiderTopicManager does not know is logged and dropped; the other ids are
        // kept.
        for (Integer topicId : spiderTopicIds) {
            if (spiderTopicManager.findSpiderTopicById(topicId) != null) {
                existTopicIds.add(topicId);
            } else {
                logger.info("project[" + projectName + "] topicId[" + topicId + "] not in SpiderTopicManager,so ignore this spiderTopicId");
            }
        }
        // If no id survives the filter, no project or type entry is created, so lookups for it
        // still give empty results.
        if (existTopicIds.size() == 0) {
            logger.info("exist spiderTopicId is empty");
            return;
        }
        Map<String, Set<Integer>> maps = project2CatMap.get(projectName);
        if (maps == null) {
            maps = new HashMap<>();
            project2CatMap.put(projectName, maps);
        }
        //map(project -> map(type, spiderTopic ids))
        Set<Integer> spiderTopicSet = maps.get(type);
        if (spiderTopicSet == null) {
            spiderTopicSet = new HashSet<Integer>();
            maps.put(type, spiderTopicSet);
        }
        // A set, so registering the same id twice for one project and type keeps one copy. Types
        // stay separate, so one id may sit under both WEB and ALL.
        spiderTopicSet.addAll(existTopicIds);
    }

    /**
     * 通过全局变量project2CatMap获取项目对应的热点ids
     * @param projectName
     * @param type
     * @return
     */
    public List<Integer> getProjectSpiderTopic(String projectName, String type) {
        // Always returns a new list, empty when the project, the type or its set is absent;
        // callers may change it without touching the registry.
        List<Integer> spiderTopics = new ArrayList<>();
        Map<String, Set<Integer>> projectMap = project2CatMap.get(projectName);
        if (projectMap == null || type == null) {
            return spiderTopics;
        }
        Set<Integer> values = projectMap.get(type);
        if (values != null) {
            spiderTopics.addAll(values);
        }
        return spiderTopics;
    }

    /**
     * 通过project name 和热点id 查找热点类型
     * @param projectName
     * @param id
     * @return
     */
    public String getType(String projectName, Integer id) {
        // Returns the first type whose set holds the id, in HashMap iteration order. For an id
        // registered under several types, which type comes back is not fixed; an unknown project
        // or id gives the empty string.
        Map<String, Set<Integer>> map = project2CatMap.get(projectName);
        if (map != null) {
            for (Map.Entry<String, Set<Integer>> entry : map.entrySet()) {
                if (entry.getValue().contains(id)) {
                    return entry.getKey();
                }
            }
        }
        return "";
    }

}
