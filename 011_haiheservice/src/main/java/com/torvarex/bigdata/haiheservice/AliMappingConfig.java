/*
 * Holds one shared instance that answers lookups between monitor topic ids and names, spider topic
 * ids and media types, and province names. It does this by delegating to three manager beans taken
 * from a Spring ApplicationContext. init must run before any find method, because every manager
 * field stays null until then. init also loads the monitor and spider managers and registers the
 * fixed project topic ids that later spider lookups depend on.
 */
package com.torvarex.bigdata.haiheservice;

import com.torvarex.bigdata.haiheservice.bean.MonitorTopic;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.context.ApplicationContext;

public class AliMappingConfig {
    /**
     * Created eagerly when the class loads, so getInstance never returns null, but the instance
     * has no managers until init is called.
     */
    private final static AliMappingConfig config = new AliMappingConfig();

    private MonitorTopicManager monitorTopicManager;
    private SpiderTopicCategoryManger spiderTopicCategoryManger;
    private SpiderTopicManager spiderTopicManager;

    public static AliMappingConfig getInstance() {
        return config;
    }

    private AliMappingConfig() {

    }

    public Integer findMonitorTopicIdByName(String name) {
        return monitorTopicManager.findMonitorTopicIdByName(name);
    }

    public String findMonitorTopicNameById(Integer id) {
        return monitorTopicManager.findMonitorTopicNameById(id);
    }

    public String findSpiderMediaTypeById(String projectName, Integer id) {
        return spiderTopicCategoryManger.getType(projectName, id);
    }

    /**
     * Returns null rather than an empty list when the project and name map to no spider topic ids,
     * so callers must check for null, not for emptiness.
     */
    public List<Integer> findSpiderTopicIdByName(String project, String name) {
        List<Integer> values = spiderTopicCategoryManger.getProjectSpiderTopic(project, name);
        return values.size() == 0 ? null : values;
    }

    /**
     * Synchronized so that concurrent callers cannot interleave bean lookup, manager
     * initialisation and topic registration. Calling it again repeats the lookup, initialisation
     * and registration.
     */
    public synchronized void init(ApplicationContext context) {
        spiderTopicManager = context.getBean(SpiderTopicManager.class);
        spiderTopicCategoryManger = context.getBean(SpiderTopicCategoryManger.class);
        monitorTopicManager = context.getBean(MonitorTopicManager.class);

        // Each missing manager is reported by name before any initialisation runs, so a partial
        // setup does not start.
        if (spiderTopicManager == null) throw new RuntimeException("spiderTopicManager is null");
        if (spiderTopicCategoryManger == null) throw new RuntimeException("spiderTopicCategoryManger is null");
        if (monitorTopicManager == null) throw new RuntimeException("monitorTopicManager is null");

        // The managers are initialised before the category manager registers topic ids for the
        // "cgtn" and "haihe" projects.
        monitorTopicManager.init();
        spiderTopicManager.init();

        spiderTopicCategoryManger.registerWebSpiderTopic("cgtn", 26558, 25179, 25178);
        spiderTopicCategoryManger.registerSocialSpiderTopic("cgtn", 26549, 26548);
        spiderTopicCategoryManger.registerAllSpiderTopic("haihe");

    }

    /**
     * Collects the names of all REGION-type monitor topics into a set, which removes duplicate
     * names. Returns null when the manager returns null.
     */
    public Set<String> findPrivinceNames() {
        Set<MonitorTopic> monitorTopics = monitorTopicManager.findMonitorsByType(MonitorTopic.Type.REGION);
        return monitorTopics == null ? null : monitorTopics.stream().map(x -> x.getName()).collect(Collectors.toSet());
    }
}
