/*
 * Runs TaskManager end to end against an in-process stub DolphinScheduler server on a free port.
 * One TaskConfig, built from the server's base URL, wires the endpoints used, so each call goes
 * from the manager over HTTP to the stub. The main test chains the calls: the id from saving a
 * definition starts a run, paging finds the run's instance, its first task yields a log, and a
 * stat query counts it. A second test shows a failure reply turned into an ERROR_CODE result that
 * carries the server's message.
 */
package com.torvarex.bigdata.dataplatform.taskmamager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torvarex.bigdata.dataplatform.taskmamager.config.TaskConfig;
import com.torvarex.bigdata.dataplatform.taskmamager.dolphinscheduler.bean.PageInfo;
import com.torvarex.bigdata.dataplatform.taskmamager.dolphinscheduler.bean.ProcessDefinition;
import com.torvarex.bigdata.dataplatform.taskmamager.dolphinscheduler.bean.ProcessInstance;
import com.torvarex.bigdata.dataplatform.taskmamager.dolphinscheduler.bean.RunDefinition;
import com.torvarex.bigdata.dataplatform.taskmamager.dolphinscheduler.bean.TaskInstance;
import com.torvarex.bigdata.dataplatform.taskmamager.result.Result;
import com.torvarex.bigdata.dataplatform.taskmamager.result.ResultCode;
import com.torvarex.bigdata.stubs.dolphinscheduler.DolphinSchedulerServer;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import org.apache.dolphinscheduler.common.enums.CommandType;
import org.apache.dolphinscheduler.common.enums.FailureStrategy;
import org.apache.dolphinscheduler.common.enums.Priority;
import org.apache.dolphinscheduler.common.enums.RunMode;
import org.apache.dolphinscheduler.common.enums.TaskDependType;
import org.apache.dolphinscheduler.common.enums.WarningType;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class TaskManagerTest {

    /**
     * Shared by both tests; started once before them and stopped after.
     */
    private static DolphinSchedulerServer server;
    private static TaskManager manager;

    @BeforeAll
    static void start() throws Exception {
        // Port 0 picks a free port, and the token given here must match the one set in the config.
        server = new DolphinSchedulerServer(0, "t0k3n");
        server.start();
        String base = "http://127.0.0.1:" + server.getPort() + "/dolphinscheduler";
        String project = base + "/projects/demo";
        // Only the URLs these tests use are set; the others stay null.
        TaskConfig config = new TaskConfig();
        config.setToken("t0k3n");
        config.setDefinitionSaveUrl(project + "/process/save");
        config.setDefinitionRunUrl(project + "/executors/start-process-instance");
        config.setProcessInstancePageUrl(project + "/instance/list-paging");
        config.setTaskInstanceUrl(project + "/instance/task-list-by-process-id");
        config.setQueryLogDetailUrl(base + "/log/detail");
        config.setTaskStatUrl(base + "/analysis/task-stat");
        manager = new TaskManager(config);
    }

    @AfterAll
    static void stop() {
        server.stop();
    }

    /**
     * Fills every field; empty strings mark unused text fields and the worker group is -1.
     */
    private static RunDefinition run(Integer definitionId) {
        RunDefinition run = new RunDefinition();
        run.setProcessDefinitionId(definitionId);
        run.setScheduleTime("");
        run.setFailureStrategy(FailureStrategy.END);
        run.setWarningType(WarningType.NONE);
        run.setWarningGroupId(0);
        run.setExecType(CommandType.START_PROCESS);
        run.setStartNodeList("");
        run.setTaskDependType(TaskDependType.TASK_POST);
        run.setRunMode(RunMode.RUN_MODE_SERIAL);
        run.setProcessInstancePriority(Priority.MEDIUM);
        run.setReceivers("");
        run.setReceiversCc("");
        run.setWorkerGroupId(-1);
        run.setContent("{\"from\":\"test\"}");
        return run;
    }

    @Test
    void createRunListAndReadTaskLog() throws Exception {
        ProcessDefinition definition = new ProcessDefinition();
        // '&', '+' and '%' in the form values reach the server intact
        definition.setName("R&D report+1 100%");
        definition.setAlias("report");
        definition.setDescription("covers 100% of sites");
        // One SHELL task, tasks-1, whose script text later shows up in that task's log.
        definition.setProcessDefinitionJson(Map.of("globalParams", List.of(), "tenantId", 1, "timeout", 0,
                "tasks", List.of(Map.of("id", "tasks-1", "name", "collect", "type", "SHELL",
                        "runFlag", "NORMAL", "params", Map.of("rawScript", "echo collect 100%")))));
        definition.setLocations(Map.of("tasks-1", Map.of("name", "collect", "targetarr", "", "x", 10, "y", 20)));
        definition.setConnects(Collections.emptyList());

        Result<?> added = manager.addTask(definition);
        assertEquals(ResultCode.SUCCESS.getCode(), added.getCode(), added.getMsg());
        // On success the data is the new definition id, as an Integer.
        Integer definitionId = (Integer) added.getData();

        Result<?> started = manager.runDefinition(run(definitionId));
        assertEquals(ResultCode.SUCCESS.getCode(), started.getCode(), started.getMsg());

        // Looked up by the id of the definition just run; the single matching instance is
        // expected.
        Result<?> page = manager.queryProcessInstancePageList(definitionId.longValue(), null, null, null, 1, 10, null);
        List<ProcessInstance> instances = ((PageInfo<ProcessInstance>) page.getData()).getLists();
        assertEquals(1, instances.size());
        assertEquals("SUCCESS", instances.get(0).getState());
        // Instance names start with the definition name and -1-, so the &, + and % in the name
        // must survive form encoding.
        assertTrue(instances.get(0).getName().startsWith("R&D report+1 100%-1-"), instances.get(0).getName());

        List<TaskInstance> tasks = (List<TaskInstance>) manager.queryTaskInstancePageList(instances.get(0).getId()).getData();
        assertEquals("collect", tasks.get(0).getName());

        // The log data comes back as a String that includes the task's script line.
        String log = (String) manager.queryLogDetail(tasks.get(0).getId(), 0, 100).getData();
        assertTrue(log.contains("script: echo collect 100%"), log);

        // the dates reach the server as written (sent encoded once)
        Result<?> stat = manager.queryTaskStat("1", "2000-01-01 00:00:00", "2999-12-31 23:59:59");
        // The range from 2000 to 2999 covers the run just made, so the count of 1 is its single
        // task.
        assertEquals(1, ((Map<?, ?>) stat.getData()).get("totalCount"), stat.getMsg());
    }

    @Test
    void failureReplyBecomesFailedResult() throws Exception {
        // No definition has id 999, so the stub answers with a failure.
        Result<?> result = manager.runDefinition(run(999));
        assertEquals(ResultCode.ERROR_CODE.getCode(), result.getCode());
        // The message is the server's own text, passed through instead of the generic error
        // message.
        assertEquals("process definition 999 does not exist", result.getMsg());
    }
}
