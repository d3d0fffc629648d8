/*
 * One process instance read from a scheduler list page, with its id, owning definition, state,
 * times and host. Every value is boxed or text, so missing fields read as null.
 */
package com.torvarex.bigdata.dataplatform.taskmamager.dolphinscheduler.bean;

/**
 * A process instance as the scheduler lists it.
 */
public class ProcessInstance {
    /**
     * Id used to look up this instance's task instances.
     */
    private Integer id;
    /**
     * In the test the name begins with the definition name followed by -1-.
     */
    private String name;
    /**
     * Id of the definition this instance was started from.
     */
    private Integer processDefinitionId;
    /**
     * State as text, such as SUCCESS in the test, rather than an enum.
     */
    private String state;
    private String commandType;
    /**
     * Start and end times are kept as the text the scheduler sends, not parsed.
     */
    private String startTime;
    private String endTime;
    private String host;
    /**
     * Boxed count, null when the reply omits it.
     */
    private Integer runTimes;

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

    public Integer getProcessDefinitionId() {
        return processDefinitionId;
    }

    public void setProcessDefinitionId(Integer processDefinitionId) {
        this.processDefinitionId = processDefinitionId;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCommandType() {
        return commandType;
    }

    public void setCommandType(String commandType) {
        this.commandType = commandType;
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

    public Integer getRunTimes() {
        return runTimes;
    }

    public void setRunTimes(Integer runTimes) {
        this.runTimes = runTimes;
    }
}
