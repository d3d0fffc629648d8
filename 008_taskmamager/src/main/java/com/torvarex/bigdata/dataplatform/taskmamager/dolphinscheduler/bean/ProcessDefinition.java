/*
 * Carries the name, alias and description of a process definition to save, plus three JSON parts
 * held as plain objects so a caller can pass maps and lists.
 */
package com.torvarex.bigdata.dataplatform.taskmamager.dolphinscheduler.bean;

/**
 * Process definition to save; the JSON parts are sent as JSON text: definition {globalParams, tasks, tenantId, timeout}, locations {taskId: {name, targetarr, x, y}}, connects [...].
 */
public class ProcessDefinition {
    private String name;
    private String alias;
    private String description;
    /**
     * Typed as Object. The test passes nested Map and List values, such as one SHELL task with id
     * tasks-1, and locations keyed by that same task id.
     */
    private Object processDefinitionJson;
    private Object locations;
    private Object connects;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Object getProcessDefinitionJson() {
        return processDefinitionJson;
    }

    public void setProcessDefinitionJson(Object processDefinitionJson) {
        this.processDefinitionJson = processDefinitionJson;
    }

    public Object getLocations() {
        return locations;
    }

    public void setLocations(Object locations) {
        this.locations = locations;
    }

    public Object getConnects() {
        return connects;
    }

    public void setConnects(Object connects) {
        this.connects = connects;
    }
}
