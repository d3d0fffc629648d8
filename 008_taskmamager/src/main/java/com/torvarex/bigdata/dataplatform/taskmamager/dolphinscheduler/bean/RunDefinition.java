/*
 * Parameters for starting one run of a process definition. Plain ids and text are mixed with
 * DolphinScheduler enum types for failure handling, warnings, command type, dependency mode, run
 * mode and priority. The test fills every field, using empty strings for unused text and -1 for
 * the worker group.
 */
package com.torvarex.bigdata.dataplatform.taskmamager.dolphinscheduler.bean;

import org.apache.dolphinscheduler.common.enums.CommandType;
import org.apache.dolphinscheduler.common.enums.FailureStrategy;
import org.apache.dolphinscheduler.common.enums.Priority;
import org.apache.dolphinscheduler.common.enums.RunMode;
import org.apache.dolphinscheduler.common.enums.TaskDependType;
import org.apache.dolphinscheduler.common.enums.WarningType;

/**
 * Parameters of starting a process definition; each value is sent as its text, so each needs a value.
 */
public class RunDefinition {
    /**
     * Id returned when the definition was saved; an unknown id such as 999 makes the scheduler
     * answer with a failure.
     */
    private Integer processDefinitionId;
    /**
     * Time text for the run; the test sends an empty string.
     */
    private String scheduleTime;
    /**
     * What happens when a task fails; END in the test.
     */
    private FailureStrategy failureStrategy;
    /**
     * Warning type; NONE in the test, with warning group 0.
     */
    private WarningType warningType;
    private Integer warningGroupId;
    /**
     * Kind of command issued; START_PROCESS in the test.
     */
    private CommandType execType;
    /**
     * Node list as text; empty in the test.
     */
    private String startNodeList;
    /**
     * How dependent tasks are included; TASK_POST in the test.
     */
    private TaskDependType taskDependType;
    /**
     * Run mode; RUN_MODE_SERIAL in the test.
     */
    private RunMode runMode;
    /**
     * Priority of the created instance; MEDIUM in the test.
     */
    private Priority processInstancePriority;
    /**
     * Receiver lists as text; both are empty in the test.
     */
    private String receivers;
    private String receiversCc;
    /**
     * Worker group id; the test passes -1.
     */
    private Integer workerGroupId;
    /**
     * Free text; the test passes a small JSON object as a string.
     */
    private String content;

    public Integer getProcessDefinitionId() {
        return processDefinitionId;
    }

    public void setProcessDefinitionId(Integer processDefinitionId) {
        this.processDefinitionId = processDefinitionId;
    }

    public String getScheduleTime() {
        return scheduleTime;
    }

    public void setScheduleTime(String scheduleTime) {
        this.scheduleTime = scheduleTime;
    }

    public FailureStrategy getFailureStrategy() {
        return failureStrategy;
    }

    public void setFailureStrategy(FailureStrategy failureStrategy) {
        this.failureStrategy = failureStrategy;
    }

    public WarningType getWarningType() {
        return warningType;
    }

    public void setWarningType(WarningType warningType) {
        this.warningType = warningType;
    }

    public Integer getWarningGroupId() {
        return warningGroupId;
    }

    public void setWarningGroupId(Integer warningGroupId) {
        this.warningGroupId = warningGroupId;
    }

    public CommandType getExecType() {
        return execType;
    }

    public void setExecType(CommandType execType) {
        this.execType = execType;
    }

    public String getStartNodeList() {
        return startNodeList;
    }

    public void setStartNodeList(String startNodeList) {
        this.startNodeList = startNodeList;
    }

    public TaskDependType getTaskDependType() {
        return taskDependType;
    }

    public void setTaskDependType(TaskDependType taskDependType) {
        this.taskDependType = taskDependType;
    }

    public RunMode getRunMode() {
        return runMode;
    }

    public void setRunMode(RunMode runMode) {
        this.runMode = runMode;
    }

    public Priority getProcessInstancePriority() {
        return processInstancePriority;
    }

    public void setProcessInstancePriority(Priority processInstancePriority) {
        this.processInstancePriority = processInstancePriority;
    }

    public String getReceivers() {
        return receivers;
    }

    public void setReceivers(String receivers) {
        this.receivers = receivers;
    }

    public String getReceiversCc() {
        return receiversCc;
    }

    public void setReceiversCc(String receiversCc) {
        this.receiversCc = receiversCc;
    }

    public Integer getWorkerGroupId() {
        return workerGroupId;
    }

    public void setWorkerGroupId(Integer workerGroupId) {
        this.workerGroupId = workerGroupId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
