/*
 * Holds the access token and the full URL of each scheduler endpoint that a TaskManager calls;
 * each value is set by the caller and stays null until set. No URL is derived from another, so
 * every one a call needs must be set in full. The test builds them from a base URL and a project
 * path.
 */
package com.torvarex.bigdata.dataplatform.taskmamager.config;

/**
 * Token and full endpoint URLs of the DolphinScheduler server, filled by the caller.
 */
public class TaskConfig {
    /**
     * Token the scheduler expects; the test starts the stub server with the same value.
     */
    private String token;
    /**
     * URL for saving a new process definition; in the test it is the project path ending in
     * /process/save.
     */
    private String definitionSaveUrl;
    /**
     * URL for updating an existing definition; the test leaves it unset.
     */
    private String definitionUpdateUrl;
    /**
     * URL for starting a run of a definition, ending in /executors/start-process-instance in the
     * test.
     */
    private String definitionRunUrl;
    /**
     * URL for executor operations on an instance; unset in the test.
     */
    private String executorsExecuteUrl;
    /**
     * URL for the paged instance list, /instance/list-paging under the project path in the test.
     */
    private String processInstancePageUrl;
    /**
     * URL that lists the tasks of one process instance.
     */
    private String taskInstanceUrl;
    private String processInstanceDeleteUrl;
    /**
     * URL for a task's log text; in the test it sits under the base path, not the project path.
     */
    private String queryLogDetailUrl;
    private String queryTaskByCommandIdUrl;
    /**
     * The four schedule URLs create, update, bring online and take offline a schedule; none of
     * them is set in the test.
     */
    private String scheduleCreateUrl;
    private String scheduleUpdateUrl;
    private String scheduleOnlineUrl;
    private String scheduleOfflineUrl;
    /**
     * URL for task statistics, also under the base path rather than the project path.
     */
    private String taskStatUrl;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getDefinitionSaveUrl() {
        return definitionSaveUrl;
    }

    public void setDefinitionSaveUrl(String definitionSaveUrl) {
        this.definitionSaveUrl = definitionSaveUrl;
    }

    public String getDefinitionUpdateUrl() {
        return definitionUpdateUrl;
    }

    public void setDefinitionUpdateUrl(String definitionUpdateUrl) {
        this.definitionUpdateUrl = definitionUpdateUrl;
    }

    public String getDefinitionRunUrl() {
        return definitionRunUrl;
    }

    public void setDefinitionRunUrl(String definitionRunUrl) {
        this.definitionRunUrl = definitionRunUrl;
    }

    public String getExecutorsExecuteUrl() {
        return executorsExecuteUrl;
    }

    public void setExecutorsExecuteUrl(String executorsExecuteUrl) {
        this.executorsExecuteUrl = executorsExecuteUrl;
    }

    public String getProcessInstancePageUrl() {
        return processInstancePageUrl;
    }

    public void setProcessInstancePageUrl(String processInstancePageUrl) {
        this.processInstancePageUrl = processInstancePageUrl;
    }

    public String getTaskInstanceUrl() {
        return taskInstanceUrl;
    }

    public void setTaskInstanceUrl(String taskInstanceUrl) {
        this.taskInstanceUrl = taskInstanceUrl;
    }

    public String getProcessInstanceDeleteUrl() {
        return processInstanceDeleteUrl;
    }

    public void setProcessInstanceDeleteUrl(String processInstanceDeleteUrl) {
        this.processInstanceDeleteUrl = processInstanceDeleteUrl;
    }

    public String getQueryLogDetailUrl() {
        return queryLogDetailUrl;
    }

    public void setQueryLogDetailUrl(String queryLogDetailUrl) {
        this.queryLogDetailUrl = queryLogDetailUrl;
    }

    public String getQueryTaskByCommandIdUrl() {
        return queryTaskByCommandIdUrl;
    }

    public void setQueryTaskByCommandIdUrl(String queryTaskByCommandIdUrl) {
        this.queryTaskByCommandIdUrl = queryTaskByCommandIdUrl;
    }

    public String getScheduleCreateUrl() {
        return scheduleCreateUrl;
    }

    public void setScheduleCreateUrl(String scheduleCreateUrl) {
        this.scheduleCreateUrl = scheduleCreateUrl;
    }

    public String getScheduleUpdateUrl() {
        return scheduleUpdateUrl;
    }

    public void setScheduleUpdateUrl(String scheduleUpdateUrl) {
        this.scheduleUpdateUrl = scheduleUpdateUrl;
    }

    public String getScheduleOnlineUrl() {
        return scheduleOnlineUrl;
    }

    public void setScheduleOnlineUrl(String scheduleOnlineUrl) {
        this.scheduleOnlineUrl = scheduleOnlineUrl;
    }

    public String getScheduleOfflineUrl() {
        return scheduleOfflineUrl;
    }

    public void setScheduleOfflineUrl(String scheduleOfflineUrl) {
        this.scheduleOfflineUrl = scheduleOfflineUrl;
    }

    public String getTaskStatUrl() {
        return taskStatUrl;
    }

    public void setTaskStatUrl(String taskStatUrl) {
        this.taskStatUrl = taskStatUrl;
    }
}
