/*
 * One task of a process instance as the scheduler lists it, with its name, type, state, times and
 * host held as text or boxed ids.
 */
package com.torvarex.bigdata.dataplatform.taskmamager.dolphinscheduler.bean;

/**
 * A task instance of a process instance.
 */
public class TaskInstance {
    /**
     * Id passed to the log query to read this task's output.
     */
    private Integer id;
    private String name;
    /**
     * Task type as text rather than an enum.
     */
    private String taskType;
    /**
     * Id of the ProcessInstance this task belongs to.
     */
    private Integer processInstanceId;
    /**
     * State as text, like the instance state.
     */
    private String state;
    private String startTime;
    private String endTime;
    private String host;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTaskType() {
        return taskType;
    }

    public void setTaskType(String taskType) {
        this.taskType = taskType;
    }

    public Integer getProcessInstanceId() {
        return processInstanceId;
    }

    public void setProcessInstanceId(Integer processInstanceId) {
        this.processInstanceId = processInstanceId;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }
}
