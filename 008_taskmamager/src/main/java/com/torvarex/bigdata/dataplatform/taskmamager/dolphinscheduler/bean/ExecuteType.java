package com.torvarex.bigdata.dataplatform.taskmamager.dolphinscheduler.bean;

/**
 * Operations on a process instance; the name is sent as executeType.
 */
public enum ExecuteType {
    NONE, REPEAT_RUNNING, RECOVER_SUSPENDED_PROCESS, START_FAILURE_TASK_PROCESS, STOP, PAUSE
}
