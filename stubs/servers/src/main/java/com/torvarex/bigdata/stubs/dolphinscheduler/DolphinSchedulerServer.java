/*
 * Stand-in for the DolphinScheduler 1.2 REST API that 008_taskmamager (TaskManager) calls. The real
 * scheduler commands worker machines; this one keeps process definitions, schedules, process
 * instances and task instances in memory and runs a started definition at once: each task of the
 * definition JSON (runFlag not FORBIDDEN, limited to startNodeList when given) becomes a task
 * instance that ends SUCCESS and writes a log of what it was given (type, params, raw script lines).
 * Loopback only. Requests need header "token" equal to the server's token (else HTTP 401, no body).
 * Replies: {"code":0,"msg":"success","data":..}, failures another code and a msg; HTTP 201 for
 * process/save and schedule/create, 200 otherwise. Form and query values are UTF-8 URL-decoded.
 *
 *   POST /dolphinscheduler/projects/{p}/process/save        name, processDefinitionJson, locations, connects, description -> id
 *   POST /dolphinscheduler/projects/{p}/process/update      as save + id
 *   POST /dolphinscheduler/projects/{p}/executors/start-process-instance  processDefinitionId, startNodeList, ... -> commandId
 *   POST /dolphinscheduler/projects/{p}/executors/execute   processInstanceId, executeType: REPEAT_RUNNING runs it again;
 *                                                           other types: code 50006 (no instance is left running or paused)
 *   GET  /dolphinscheduler/projects/{p}/instance/list-paging  processDefinitionId, pageNo, pageSize, [startDate, endDate,
 *                                                           stateType, searchVal] -> {lists, totalCount, pageSize, currentPage, totalPage, start}
 *   GET  /dolphinscheduler/projects/{p}/instance/task-list-by-process-id  processInstanceId -> {taskList, processInstanceState}
 *   GET  /dolphinscheduler/projects/{p}/instance/delete     processInstanceId
 *   GET  /dolphinscheduler/log/detail                       taskInstId, skipLineNum, limit -> log lines as one string
 *   GET  /dolphinscheduler/projects/{p}/instance/task-list-by-command-id  commandId, [taskName] -> task instances of the
 *                                                           run started by that command (not a DS path: TaskManager's own)
 *   POST /dolphinscheduler/projects/{p}/schedule/create     processDefinitionId, schedule {startTime, endTime, crontab}, ... -> id
 *   POST /dolphinscheduler/projects/{p}/schedule/update     id + as create
 *   POST /dolphinscheduler/projects/{p}/schedule/online | offline   id
 *   GET  /dolphinscheduler/analysis/task-stat               tenant, [startDate, endDate] -> {totalCount, taskCountDtos:
 *                                                           [{taskStateType, count}]} over the instances of that tenant's
 *                                                           definitions (not a DS path: TaskManager's own)
 *
 * Start: java -cp stub-servers.jar com.torvarex.bigdata.stubs.dolphinscheduler.DolphinSchedulerServer <port|0> <token>
 */
package com.torvarex.bigdata.stubs.dolphinscheduler;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Each request is routed under the server's lock and answered from in-memory maps that all draw
 * ids from one shared counter. Definitions, schedules, commands, process instances and task
 * instances therefore never share an id, whereas DolphinScheduler numbers each of these in its own
 * database table, where one number can name both a definition and an instance. The project part of
 * a path is never checked to exist and only scopes the uniqueness of definition names, unlike
 * DolphinScheduler, which rejects a project that is not found.
 */
public class DolphinSchedulerServer {

    static final int SUCCESS = 0;
    static final int REQUEST_PARAMS_NOT_VALID = 10001;
    static final int PROCESS_DEFINITION_NAME_EXIST = 10168;
    static final int SCHEDULE_NOT_EXISTS = 10049;
    static final int TASK_INSTANCE_NOT_FOUND = 10008;
    static final int PROCESS_INSTANCE_NOT_EXIST = 50001;
    static final int PROCESS_DEFINE_NOT_EXIST = 50003;
    static final int PROCESS_INSTANCE_STATE_OPERATION_ERROR = 50006;

    private static final Pattern PROJECT_PATH = Pattern.compile("^/dolphinscheduler/projects/([^/]+)/(.+)$");
    private static final String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";

    private final ObjectMapper mapper = new ObjectMapper();
    private final HttpServer server;
    private final String token;

    private int nextId = 1;
    private final Map<Integer, ObjectNode> definitions = new LinkedHashMap<>();
    private final Map<Integer, ObjectNode> schedules = new LinkedHashMap<>();
    private final Map<Integer, ObjectNode> instances = new TreeMap<>();
    private final Map<Integer, ObjectNode> taskInstances = new LinkedHashMap<>();
    private final Map<Integer, List<String>> taskLogs = new HashMap<>();

    /** A reply: HTTP status, envelope code, msg and data. */
    private static class Reply {
        final int status;
        final int code;
        final String msg;
        final Object data;

        Reply(int status, int code, String msg, Object data) {
            this.status = status;
            this.code = code;
            this.msg = msg;
            this.data = data;
        }
    }

    private static class Failure extends Exception {
        final int code;

        Failure(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    public DolphinSchedulerServer(int port, String token) throws IOException {
        this.token = token;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        DolphinSchedulerServer server = new DolphinSchedulerServer(args.length > 0 ? Integer.parseInt(args[0]) : 0,
                args.length > 1 ? args[1] : "token");
        server.start();
        System.out.println("DolphinScheduler stand-in on 127.0.0.1:" + server.getPort());
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            // One fixed token is compared as it stands, whereas DolphinScheduler looks the token
            // header up among its users' access tokens.
            if (token == null || !token.equals(exchange.getRequestHeaders().getFirst("token"))) {
                exchange.sendResponseHeaders(401, -1);
                return;
            }
            Map<String, String> params = parseForm(exchange.getRequestURI().getRawQuery());
            if ("POST".equals(exchange.getRequestMethod())) {
                params.putAll(parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            }
            Reply reply;
            synchronized (this) {
                reply = route(exchange.getRequestMethod(), exchange.getRequestURI().getPath(), params);
            }
            if (reply == null) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            ObjectNode body = mapper.createObjectNode();
            body.put("code", reply.code);
            body.put("msg", reply.msg);
            body.set("data", mapper.valueToTree(reply.data));
            byte[] bytes = mapper.writeValueAsBytes(body);
            exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
            exchange.sendResponseHeaders(reply.status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } finally {
            exchange.close();
        }
    }

    private Reply route(String method, String path, Map<String, String> p) {
        String action;
        String project = null;
        Matcher m = PROJECT_PATH.matcher(path);
        if (m.matches()) {
            project = m.group(1);
            action = m.group(2);
        } else if (path.startsWith("/dolphinscheduler/")) {
            action = path.substring("/dolphinscheduler/".length());
        } else {
            return null;
        }
        boolean post = "POST".equals(method);
        try {
            if (post && "process/save".equals(action)) {
                return new Reply(201, SUCCESS, "success", saveDefinition(project, null, p));
            } else if (post && "process/update".equals(action)) {
                return ok(saveDefinition(project, definition(intParam(p, "id")), p));
            } else if (post && "executors/start-process-instance".equals(action)) {
                return ok(startProcess(p));
            } else if (post && "executors/execute".equals(action)) {
                return ok(execute(instance(intParam(p, "processInstanceId")), p.get("executeType")));
            } else if (!post && "instance/list-paging".equals(action)) {
                return ok(listInstances(p));
            } else if (!post && "instance/task-list-by-process-id".equals(action)) {
                ObjectNode instance = instance(intParam(p, "processInstanceId"));
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("taskList", tasksOf(instance.get("id").asInt(), null));
                data.put("processInstanceState", instance.get("state").asText());
                return ok(data);
            } else if (!post && "instance/delete".equals(action)) {
                int id = instance(intParam(p, "processInstanceId")).get("id").asInt();
                instances.remove(id);
                for (ObjectNode task : tasksOf(id, null)) {
                    taskInstances.remove(task.get("id").asInt());
                    taskLogs.remove(task.get("id").asInt());
                }
                return ok(null);
            } else if (!post && "log/detail".equals(action)) {
                return ok(logDetail(p));
            } else if (!post && "instance/task-list-by-command-id".equals(action)) {
                int commandId = intParam(p, "commandId");
                List<ObjectNode> found = new ArrayList<>();
                for (ObjectNode instance : instances.values()) {
                    if (instance.get("commandId").asInt() == commandId) {
                        found.addAll(tasksOf(instance.get("id").asInt(), p.get("taskName")));
                    }
                }
                return ok(found);
            } else if (post && "schedule/create".equals(action)) {
                return new Reply(201, SUCCESS, "success", saveSchedule(null, p));
            } else if (post && "schedule/update".equals(action)) {
                return ok(saveSchedule(schedule(intParam(p, "id")), p));
            } else if (post && ("schedule/online".equals(action) || "schedule/offline".equals(action))) {
                // Only the releaseState field changes here, and no run is ever started from a
                // schedule's crontab. DolphinScheduler instead hands an online schedule to its
                // Quartz scheduler, which starts an instance each time it fires.
                schedule(intParam(p, "id")).put("releaseState", action.endsWith("online") ? "ONLINE" : "OFFLINE");
                return ok(null);
            } else if (!post && "analysis/task-stat".equals(action)) {
                return ok(taskStat(p));
            }
        } catch (Failure f) {
            return new Reply(200, f.code, f.getMessage(), null);
        }
        return null;
    }

    private static Reply ok(Object data) {
        return new Reply(200, SUCCESS, "success", data);
    }

    private int saveDefinition(String project, ObjectNode definition, Map<String, String> p) throws Failure {
        String name = p.get("name");
        if (isBlank(name)) {
            throw new Failure(REQUEST_PARAMS_NOT_VALID, "request parameter name is not valid");
        }
        for (ObjectNode other : definitions.values()) {
            if (other != definition && project.equals(other.get("projectName").asText()) && name.equals(other.get("name").asText())) {
                throw new Failure(PROCESS_DEFINITION_NAME_EXIST, "process definition name " + name + " already exists");
            }
        }
        JsonNode json = jsonParam(p, "processDefinitionJson");
        if (!json.path("tasks").isArray()) {
            throw new Failure(REQUEST_PARAMS_NOT_VALID, "request parameter processDefinitionJson is not valid");
        }
        if (definition == null) {
            definition = mapper.createObjectNode();
            definition.put("id", nextId++);
            definition.put("projectName", project);
            definition.put("createTime", now());
            definition.put("releaseState", "OFFLINE");
            definitions.put(definition.get("id").asInt(), definition);
        }
        definition.put("name", name);
        definition.put("description", p.get("description"));
        definition.set("processDefinitionJson", json);
        definition.set("locations", p.containsKey("locations") ? jsonParam(p, "locations") : null);
        definition.set("connects", p.containsKey("connects") ? jsonParam(p, "connects") : null);
        definition.put("updateTime", now());
        return definition.get("id").asInt();
    }

    /** Runs the definition at once; returns the id of the start command. */
    private int startProcess(Map<String, String> p) throws Failure {
        // The definition is started whatever its releaseState, and saveDefinition creates every
        // definition OFFLINE. DolphinScheduler refuses to start a definition that is not ONLINE
        // and answers PROCESS_DEFINE_NOT_RELEASE.
        ObjectNode definition = definition(intParam(p, "processDefinitionId"));
        int commandId = nextId++;
        ObjectNode instance = mapper.createObjectNode();
        instance.put("id", nextId++);
        instance.put("name", definition.get("name").asText() + "-1-" + System.currentTimeMillis());
        instance.put("processDefinitionId", definition.get("id").asInt());
        instance.put("commandId", commandId);
        instance.put("commandType", isBlank(p.get("execType")) || "null".equals(p.get("execType")) ? "START_PROCESS" : p.get("execType"));
        instance.put("host", "127.0.0.1");
        instance.put("runTimes", 0);
        String startNodes = p.get("startNodeList");
        List<String> only = isBlank(startNodes) || "null".equals(startNodes) ? null : Arrays.asList(startNodes.split(","));
        instances.put(instance.get("id").asInt(), instance);
        run(instance, definition, only);
        return commandId;
    }

    private void run(ObjectNode instance, ObjectNode definition, List<String> only) {
        instance.put("runTimes", instance.get("runTimes").asInt() + 1);
        instance.put("startTime", now());
        for (JsonNode task : definition.get("processDefinitionJson").get("tasks")) {
            String name = task.path("name").asText();
            if ("FORBIDDEN".equals(task.path("runFlag").asText()) || (only != null && !only.contains(name))) {
                continue;
            }
            ObjectNode taskInstance = mapper.createObjectNode();
            int id = nextId++;
            taskInstance.put("id", id);
            taskInstance.put("name", name);
            taskInstance.put("taskType", task.path("type").asText());
            taskInstance.put("processInstanceId", instance.get("id").asInt());
            taskInstance.put("host", "127.0.0.1");
            taskInstance.put("startTime", now());
            List<String> log = new ArrayList<>();
            log.add("[INFO] " + now() + " - task " + name + " type " + task.path("type").asText() + " started on 127.0.0.1");
            log.add("[INFO] " + now() + " - params: " + task.path("params"));
            for (String line : task.path("params").path("rawScript").asText("").split("\n")) {
                if (!line.isEmpty()) {
                    log.add("[INFO] " + now() + " - script: " + line);
                }
            }
            taskInstance.put("state", "SUCCESS");
            taskInstance.put("endTime", now());
            log.add("[INFO] " + now() + " - task " + name + " finished, state SUCCESS");
            taskInstances.put(id, taskInstance);
            taskLogs.put(id, log);
        }
        instance.put("state", "SUCCESS");
        instance.put("endTime", now());
    }

    private Object execute(ObjectNode instance, String executeType) throws Failure {
        ObjectNode definition = definitions.get(instance.get("processDefinitionId").asInt());
        // every run ends at once (SUCCESS), so only a repeat run applies; STOP, PAUSE, recovery and
        // failed-task restarts find no instance in a state they apply to
        if (!"REPEAT_RUNNING".equals(executeType) || definition == null) {
            throw new Failure(PROCESS_INSTANCE_STATE_OPERATION_ERROR, "the status of process instance " + instance.get("name").asText()
                    + " is " + instance.get("state").asText() + ",Cannot perform " + executeType + " operation");
        }
        run(instance, definition, null);
        return null;
    }

    private Map<String, Object> listInstances(Map<String, String> p) throws Failure {
        int definitionId = intParam(p, "processDefinitionId");
        int pageNo = intParam(p, "pageNo");
        int pageSize = intParam(p, "pageSize");
        if (pageNo < 1 || pageSize < 1) {
            throw new Failure(REQUEST_PARAMS_NOT_VALID, "request parameter pageNo or pageSize is not valid");
        }
        String start = dateParam(p, "startDate");
        String end = dateParam(p, "endDate");
        List<ObjectNode> matching = new ArrayList<>();
        for (ObjectNode instance : instances.values()) {
            String startTime = instance.get("startTime").asText();
            if (instance.get("processDefinitionId").asInt() == definitionId
                    && (start == null || startTime.compareTo(start) >= 0) && (end == null || startTime.compareTo(end) <= 0)
                    && (p.get("stateType") == null || p.get("stateType").equals(instance.get("state").asText()))
                    && (p.get("searchVal") == null || instance.get("name").asText().contains(p.get("searchVal")))) {
                matching.add(0, instance);
            }
        }
        int from = (pageNo - 1) * pageSize;
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("lists", matching.subList(Math.min(from, matching.size()), Math.min(from + pageSize, matching.size())));
        page.put("totalCount", matching.size());
        page.put("pageSize", pageSize);
        page.put("currentPage", pageNo);
        page.put("totalPage", (matching.size() + pageSize - 1) / pageSize);
        page.put("start", from);
        return page;
    }

    private String logDetail(Map<String, String> p) throws Failure {
        List<String> log = taskLogs.get(intParam(p, "taskInstId"));
        if (log == null) {
            throw new Failure(TASK_INSTANCE_NOT_FOUND, "task instance not found");
        }
        int skip = intParam(p, "skipLineNum");
        int limit = intParam(p, "limit");
        if (skip < 0 || limit < 0) {
            throw new Failure(REQUEST_PARAMS_NOT_VALID, "request parameter skipLineNum or limit is not valid");
        }
        List<String> lines = log.subList(Math.min(skip, log.size()), Math.min(skip + limit, log.size()));
        return String.join("\n", lines);
    }

    private int saveSchedule(ObjectNode schedule, Map<String, String> p) throws Failure {
        JsonNode param = jsonParam(p, "schedule");
        String start = param.path("startTime").asText(null);
        String end = param.path("endTime").asText(null);
        if (parseDate(start) == null || parseDate(end) == null || start.compareTo(end) > 0
                || isBlank(param.path("crontab").asText(null))) {
            throw new Failure(REQUEST_PARAMS_NOT_VALID, "request parameter schedule is not valid");
        }
        if (schedule == null) {
            schedule = mapper.createObjectNode();
            schedule.put("id", nextId++);
            schedule.put("processDefinitionId", definition(intParam(p, "processDefinitionId")).get("id").asInt());
            schedule.put("releaseState", "OFFLINE");
            schedules.put(schedule.get("id").asInt(), schedule);
        }
        schedule.put("startTime", start);
        schedule.put("endTime", end);
        schedule.put("crontab", param.get("crontab").asText());
        for (String key : new String[]{"warningType", "warningGroupId", "failureStrategy", "receivers", "receiversCc", "workerGroupId", "processInstancePriority"}) {
            schedule.put(key, p.get(key));
        }
        return schedule.get("id").asInt();
    }

    private Map<String, Object> taskStat(Map<String, String> p) throws Failure {
        String tenant = p.get("tenant");
        String start = dateParam(p, "startDate");
        String end = dateParam(p, "endDate");
        Map<String, Integer> counts = new TreeMap<>();
        int total = 0;
        for (ObjectNode instance : instances.values()) {
            ObjectNode definition = definitions.get(instance.get("processDefinitionId").asInt());
            String startTime = instance.get("startTime").asText();
            if (definition != null && tenant != null && tenant.equals(definition.get("processDefinitionJson").path("tenantId").asText())
                    && (start == null || startTime.compareTo(start) >= 0) && (end == null || startTime.compareTo(end) <= 0)) {
                counts.merge(instance.get("state").asText(), 1, Integer::sum);
                total++;
            }
        }
        ArrayNode dtos = mapper.createArrayNode();
        counts.forEach((state, count) -> dtos.addObject().put("taskStateType", state).put("count", count));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("totalCount", total);
        data.put("taskCountDtos", dtos);
        return data;
    }

    private List<ObjectNode> tasksOf(int processInstanceId, String taskName) {
        List<ObjectNode> tasks = new ArrayList<>();
        for (ObjectNode task : taskInstances.values()) {
            if (task.get("processInstanceId").asInt() == processInstanceId && (isBlank(taskName) || taskName.equals(task.get("name").asText()))) {
                tasks.add(task);
            }
        }
        return tasks;
    }

    private ObjectNode definition(int id) throws Failure {
        ObjectNode definition = definitions.get(id);
        if (definition == null) {
            throw new Failure(PROCESS_DEFINE_NOT_EXIST, "process definition " + id + " does not exist");
        }
        return definition;
    }

    private ObjectNode instance(int id) throws Failure {
        ObjectNode instance = instances.get(id);
        if (instance == null) {
            throw new Failure(PROCESS_INSTANCE_NOT_EXIST, "process instance " + id + " does not exist");
        }
        return instance;
    }

    private ObjectNode schedule(int id) throws Failure {
        ObjectNode schedule = schedules.get(id);
        if (schedule == null) {
            throw new Failure(SCHEDULE_NOT_EXISTS, "scheduler crontab " + id + " does not exist");
        }
        return schedule;
    }

    private static int intParam(Map<String, String> p, String name) throws Failure {
        try {
            return Integer.parseInt(p.get(name));
        } catch (NumberFormatException e) {
            throw new Failure(REQUEST_PARAMS_NOT_VALID, "request parameter " + name + " is not valid");
        }
    }

    private JsonNode jsonParam(Map<String, String> p, String name) throws Failure {
        try {
            return mapper.readTree(p.get(name));
        } catch (IOException | IllegalArgumentException e) {
            throw new Failure(REQUEST_PARAMS_NOT_VALID, "request parameter " + name + " is not valid");
        }
    }

    /** A blank date is no filter; another value must be yyyy-MM-dd HH:mm:ss. */
    private static String dateParam(Map<String, String> p, String name) throws Failure {
        String value = p.get(name);
        if (isBlank(value)) {
            return null;
        }
        if (parseDate(value) == null) {
            throw new Failure(REQUEST_PARAMS_NOT_VALID, "request parameter " + name + " is not valid: " + value);
        }
        return value;
    }

    private static Date parseDate(String value) {
        if (value == null || value.length() != DATE_PATTERN.length()) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat(DATE_PATTERN);
        format.setLenient(false);
        try {
            return format.parse(value);
        } catch (ParseException e) {
            return null;
        }
    }

    private static String now() {
        return new SimpleDateFormat(DATE_PATTERN).format(new Date());
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** k=v&k=v, each part URL-decoded; a bare name maps to null. */
    private static Map<String, String> parseForm(String form) {
        Map<String, String> params = new HashMap<>();
        if (form == null || form.isEmpty()) {
            return params;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            params.put(key, eq < 0 ? null : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return params;
    }
}
