/*
 * Calls a scheduler's HTTP API, whose enums come from Apache DolphinScheduler, to create, update
 * and run process definitions, act on process instances, manage timed schedules, and read logs,
 * task lists and queue statistics. The constructor copies every endpoint URL and a default token
 * out of TaskConfig. Where a method has an overload without a token, that overload passes the
 * stored token on. Each call builds form or query parameters and sends them through HttpUtils with
 * a setter that adds the token and content-type headers, usually with a handler that keeps the
 * body only for the expected status. parseResponseResult then reads the body into a
 * ResponseResult, and isSuccess chooses between Result.success with the response data and
 * Result.failed with ResultCode.ERROR_CODE, using one shared ObjectMapper.
 */
package com.torvarex.bigdata.dataplatform.taskmamager;

import com.torvarex.bigdata.common.http.utils.HttpRequestSetter;
import com.torvarex.bigdata.common.http.utils.HttpUtils;
import com.torvarex.bigdata.dataplatform.taskmamager.config.TaskConfig;
import com.torvarex.bigdata.dataplatform.taskmamager.dolphinscheduler.bean.ExecuteType;
import com.torvarex.bigdata.dataplatform.taskmamager.dolphinscheduler.bean.PageInfo;
import com.torvarex.bigdata.dataplatform.taskmamager.dolphinscheduler.bean.ProcessDefinition;
import com.torvarex.bigdata.dataplatform.taskmamager.dolphinscheduler.bean.ProcessInstance;
import com.torvarex.bigdata.dataplatform.taskmamager.dolphinscheduler.bean.ResponseResult;
import com.torvarex.bigdata.dataplatform.taskmamager.dolphinscheduler.bean.RunDefinition;
import com.torvarex.bigdata.dataplatform.taskmamager.dolphinscheduler.bean.ScheduleParam;
import com.torvarex.bigdata.dataplatform.taskmamager.dolphinscheduler.bean.TaskInstance;
import com.torvarex.bigdata.dataplatform.taskmamager.result.Result;
import com.torvarex.bigdata.dataplatform.taskmamager.result.ResultCode;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectWriter;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.dolphinscheduler.common.enums.ExecutionStatus;
import org.apache.dolphinscheduler.common.enums.FailureStrategy;
import org.apache.dolphinscheduler.common.enums.Priority;
import org.apache.dolphinscheduler.common.enums.WarningType;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.util.EntityUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Holds endpoint URLs and a default token for the life of the instance. Only definitionRunUrl and
 * executorsExecuteUrl have setters, so changing any other endpoint after construction needs a new
 * instance.
 */
public class TaskManager {
    /**
     * POST target of runTask. It can be replaced through setDefinitionRunUrl, and the new value
     * applies to calls made afterwards.
     */
    private String definitionRunUrl;
    private String definitionSaveUrl;
    /**
     * POST target of executorExcute. It can be replaced through setExecutorsExecuteUrl after
     * construction.
     */
    private String executorsExecuteUrl;
    /**
     * Shared by every method to serialize request parts and to parse responses. The constructor
     * turns off failure on unknown properties before any call can use it.
     */
    private ObjectMapper mapper = new ObjectMapper();
    private String processInstancePageUrl;
    private String queryLogDetailUrl;
    private String queryTaskByCommandIdUrl;
    private String taskInstanceUrl;
    private String processInstanceDeleteUrl;
    private String definitionUpdateUrl;
    /**
     * Default token for the overloads that take none, and read directly by
     * queryProcessInstancePageList and queryTaskInstancePageList. It is not validated when stored,
     * so a blank value fails only in a method that calls checkToken.
     */
    private String token;
    private String taskStatUrl;
    private static final Logger log = LogManager.getLogger(TaskManager.class);
    private String scheduleOfflineUrl;
    private String scheduleOnlineUrl;
    private String scheduleCreateUrl;
    private String scheduleUpdateUrl;

    /**
     * Copies each URL and the token once. Later changes made to taskConfig are not seen by this
     * instance, and none of the copied values is checked here.
     */
    public TaskManager(TaskConfig taskConfig) {
        token = taskConfig.getToken();
        definitionSaveUrl = taskConfig.getDefinitionSaveUrl();
        definitionRunUrl = taskConfig.getDefinitionRunUrl();
        queryLogDetailUrl = taskConfig.getQueryLogDetailUrl();
        queryTaskByCommandIdUrl = taskConfig.getQueryTaskByCommandIdUrl();
        processInstancePageUrl = taskConfig.getProcessInstancePageUrl();
        taskInstanceUrl = taskConfig.getTaskInstanceUrl();
        executorsExecuteUrl = taskConfig.getExecutorsExecuteUrl();
        scheduleOfflineUrl = taskConfig.getScheduleOfflineUrl();
        scheduleOnlineUrl = taskConfig.getScheduleOnlineUrl();
        scheduleCreateUrl = taskConfig.getScheduleCreateUrl();
        scheduleUpdateUrl = taskConfig.getScheduleUpdateUrl();
        processInstanceDeleteUrl = taskConfig.getProcessInstanceDeleteUrl();
        definitionUpdateUrl = taskConfig.getDefinitionUpdateUrl();
        taskStatUrl = taskConfig.getTaskStatUrl();

        // With this off, JSON fields that ResponseResult, PageInfo, ProcessInstance or
        // TaskInstance do not declare are skipped instead of making readValue throw. This keeps
        // responses that carry extra fields parseable.
        mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
    }

    /**
     * Stored-token form of addTask. The token still goes through checkToken, so a blank configured
     * token throws IllegalArgumentException.
     */
    public Result<?> addTask(ProcessDefinition processDefinition) throws Exception {
        return addTask(token, processDefinition);
    }

    /**
     * Stored-token form of updateTask. id is sent as the id form field alongside the definition.
     */
    public Result<?> updateTask(Long id, ProcessDefinition processDefinition) throws Exception {
        return updateTask(token, id, processDefinition);
    }

    /***
     *@Description: 查询当前所有的队列统计
     *@Param: [tenantId, startDate, toDate]
     *@return: com.torvarex.bigdata.dataplatform.taskmamager.result.Result<?>
     */
    public Result<?> queryTaskStat(String tenantId, String startDate, String toDate) throws UnsupportedEncodingException {
        // Neither queryTaskStat overload calls checkToken, so the stored token is sent even when
        // it is blank.
        return queryTaskStat(token, tenantId, startDate, toDate);
    }

    /***
     *@Description: 查询队列中的作业数量
     *@Param: [token, tenantId, startDate, endDate]
     *@return: com.torvarex.bigdata.dataplatform.taskmamager.result.Result<?>
     */
    public Result<?> queryTaskStat(String token, String tenantId, String startDate, String endDate) throws UnsupportedEncodingException {
        // tenant is always put, even when tenantId is null. The two dates are optional.
        Map<String, String> params = new HashMap<>();
        params.put("tenant", tenantId);
        if (startDate != null) {
            // Only non-null dates are added, as they are: HttpUtils URL-encodes query values.
            params.put("startDate", startDate);
        }
        if (endDate != null) {
            params.put("endDate", endDate);
        }

        String queryParam = StringUtils.join(new Object[]{params, "&"});
        log.debug("addTask url[" + taskStatUrl + "] params[" + queryParam + "]");

        // The handler reads the body before checking the status, so the body is logged for every
        // status. It returns the body only on HTTP 200 and null otherwise.
        String result = HttpUtils.executeGet(taskStatUrl, params, new ResponseHandler<String>() {
            @Override
            public String handleResponse(HttpResponse response) throws ClientProtocolException, IOException {
                int statusCode = response.getStatusLine().getStatusCode();

                String result = EntityUtils.toString(response.getEntity());
                log.debug("statusCode[" + statusCode + "] result[" + result + "]");
                if (statusCode == 200) {
                    return result;
                }
                return null;
            }
        }, new HttpRequestSetter() {
            @Override
            public void process(HttpRequestBase base) {
                // token here is the method parameter, which shadows the field. It is effectively
                // final, which the anonymous class needs in order to capture it.
                base.setHeader("token", token);
                base.setHeader("content-type", "application/x-www-form-urlencoded;charset=UTF-8");
            }
        });

        // A null body, which comes from a non-200 status, and unreadable JSON both give null here,
        // so both end in the same "response parse failed is null" failure.
        ResponseResult responseResult = parseResponseResult(result);

        // Code "0" returns the envelope's data as success. Any other code returns failed with the
        // server's msg text.
        if (responseResult != null) {
            boolean isSuccess = isSuccess(responseResult);
            if (isSuccess) {
                return Result.success(responseResult.getData());
            } else {
                return Result.failed(ResultCode.ERROR_CODE, responseResult.getMsg());
            }
        } else {
            return Result.failed(ResultCode.ERROR_CODE, "response parse failed is null");
        }
    }

    /***
     *@Description: 更新指定作业
     *@Param: [token, id, processDefinition]
     *@return: com.torvarex.bigdata.dataplatform.taskmamager.result.Result<?>
     */
    public Result<?> updateTask(String token, Long id, ProcessDefinition processDefinition) throws Exception {
        // Runs before any serialization, so a blank token throws IllegalArgumentException and no
        // request is sent. The exception propagates to the caller and is not turned into a failed
        // Result.
        checkToken(token);
        ObjectWriter writer = mapper.writer();
        // The definition JSON, locations and connects are each serialized separately with the
        // shared mapper, so each form field carries its own JSON document. A serialization error
        // propagates as JsonProcessingException through the throws clause.
        String processDefinitionStr = writer.writeValueAsString(processDefinition.getProcessDefinitionJson());
        String locations = writer.writeValueAsString(processDefinition.getLocations());
        String connects = writer.writeValueAsString(processDefinition.getConnects());

        List<String> params = new LinkedList<>();
        // String.valueOf turns a null name into the text "null" instead of throwing, and that text
        // is encoded and sent. The same holds for alias and description.
        params.add("name=" + URLEncoder.encode(String.valueOf(processDefinition.getName()), "UTF-8"));
        params.add("alias=" + URLEncoder.encode(String.valueOf(processDefinition.getAlias()), "UTF-8"));
        // The name, alias, description and definition JSON are URL-encoded before they go into the
        // form body. The other values are appended as they are. For example, "a b&c" encodes to
        // "a+b%26c", so an '&' inside the value cannot split the body into extra fields.
        params.add("processDefinitionJson=" + URLEncoder.encode(processDefinitionStr, "UTF-8"));
        // locations and connects go into the body as the raw JSON text produced above.
        params.add("locations=" + locations);
        params.add("connects=" + connects);
        // id is appended by string concatenation, so a null id is sent as id=null.
        params.add("id=" + id);
        params.add("description=" + URLEncoder.encode(String.valueOf(processDefinition.getDescription()), "UTF-8"));

        // Joins the pairs in insertion order into one form body, for example
        // name=a&alias=b&processDefinitionJson=...&id=5&description=d. The LinkedList keeps that
        // order fixed.
        String queryParam = StringUtils.join(params, "&");
        log.debug("addTask url[" + definitionUpdateUrl + "] params[" + queryParam + "]");

        // Updates are accepted only with status 200, while addTask and createSchedule expect 201.
        // Any other status gives a null body and ends in the parse-failure result.
        String result = HttpUtils.executePost(definitionUpdateUrl, queryParam, new ResponseHandler<String>() {
            @Override
            public String handleResponse(HttpResponse response) throws ClientProtocolException, IOException {
                int statusCode = response.getStatusLine().getStatusCode();

                String result = EntityUtils.toString(response.getEntity());
                log.debug("statusCode[" + statusCode + "] result[" + result + "]");
                if (statusCode == 200) {
                    return result;
                }
                return null;
            }
        }, new HttpRequestSetter() {
            @Override
            public void process(HttpRequestBase base) {
                base.setHeader("token", token);
                base.setHeader("content-type", "application/x-www-form-urlencoded;charset=UTF-8");
            }
        });

        // Logs the raw body, or null when the status did not match.
        log.debug("response result[" + result + "]");

        ResponseResult responseResult = parseResponseResult(result);

        if (responseResult != null) {
            boolean isSuccess = isSuccess(responseResult);
            if (isSuccess) {
                return Result.success(responseResult.getData());
            } else {
                return Result.failed(ResultCode.ERROR_CODE, responseResult.getMsg());
            }
        } else {
            return Result.failed(ResultCode.ERROR_CODE, "response parse failed is null");
        }
    }

    /***
     *@Description: 创建作业
     *@Param: [token, processDefinition]
     *@return: com.torvarex.bigdata.dataplatform.taskmamager.result.Result<?>
     */
    public Result<?> addTask(String token, ProcessDefinition processDefinition) throws Exception {
        // Same validation as updateTask: a blank token throws before any JSON is built.
        checkToken(token);
        ObjectWriter writer = mapper.writer();
        String processDefinitionStr = writer.writeValueAsString(processDefinition.getProcessDefinitionJson());
        String locations = writer.writeValueAsString(processDefinition.getLocations());
        String connects = writer.writeValueAsString(processDefinition.getConnects());

        // Same fields and order as updateTask, without the id field.
        List<String> params = new LinkedList<>();
        params.add("name=" + URLEncoder.encode(String.valueOf(processDefinition.getName()), "UTF-8"));
        params.add("alias=" + URLEncoder.encode(String.valueOf(processDefinition.getAlias()), "UTF-8"));
        params.add("processDefinitionJson=" + URLEncoder.encode(processDefinitionStr, "UTF-8"));
        params.add("locations=" + locations);
        params.add("connects=" + connects);
        params.add("description=" + URLEncoder.encode(String.valueOf(processDefinition.getDescription()), "UTF-8"));

        String queryParam = StringUtils.join(params, "&");
        log.debug("addTask url[" + definitionSaveUrl + "] params[" + queryParam + "]");

        String result = HttpUtils.executePost(definitionSaveUrl, queryParam, new ResponseHandler<String>() {
            @Override
            public String handleResponse(HttpResponse response) throws ClientProtocolException, IOException {
                int statusCode = response.getStatusLine().getStatusCode();

                String result = EntityUtils.toString(response.getEntity());
                log.debug("statusCode[" + statusCode + "] result[" + result + "]");

                // Only 201 counts here. A 200 from this endpoint also makes the handler return
                // null, so it ends as the parse-failure result.
                if (statusCode == 201) {
                    return result;
                }
                return null;
            }
        }, new HttpRequestSetter() {
            @Override
            public void process(HttpRequestBase base) {
                base.setHeader("token", token);
                base.setHeader("content-type", "application/x-www-form-urlencoded;charset=UTF-8");
            }
        });

        log.debug("response result[" + result + "]");

        // Same success and failure mapping as the other calls: envelope code "0" gives success
        // with the data.
        ResponseResult responseResult = parseResponseResult(result);

        if (responseResult != null) {
            boolean isSuccess = isSuccess(responseResult);
            if (isSuccess) {
                return Result.success(responseResult.getData());
            } else {
                return Result.failed(ResultCode.ERROR_CODE, responseResult.getMsg());
            }
        } else {
            return Result.failed(ResultCode.ERROR_CODE, "response parse failed is null");
        }
    }


    /**
     * Blank means null, empty or whitespace-only. The IllegalArgumentException is not caught by
     * any caller in this class, so it reaches the user of TaskManager.
     */
    private void checkToken(String token) {
        if (StringUtils.isBlank(token)) {
            throw new IllegalArgumentException("token is blank");
        }
    }

    /**
     * Returns the run endpoint currently in use, including any value set through
     * setDefinitionRunUrl.
     */
    public String getDefinitionRunUrl() {
        return definitionRunUrl;
    }

    /**
     * Returns the execute endpoint currently in use, including any value set later through its
     * setter.
     */
    public String getExecutorsExecuteUrl() {
        return executorsExecuteUrl;
    }

    /**
     * Success is decided only by the envelope's code equalling the string "0". The null check
     * makes a null envelope count as failure.
     */
    private boolean isSuccess(ResponseResult responseResult) {
        return responseResult != null && "0".equals(responseResult.getCode());
    }

    /**
     * Returns null for a null or blank body without trying to parse it. Otherwise it reads the
     * whole body into a ResponseResult through the shared mapper.
     */
    private ResponseResult parseResponseResult(String result) {
        ResponseResult responseResult = null;
        if (!StringUtils.isBlank(result)) {
            try {
                // Malformed JSON raises a JsonProcessingException, which is an IOException and is
                // caught below.
                responseResult = mapper.readerFor(ResponseResult.class).readValue(result);
            } catch (IOException e) {
                // The stack trace goes to standard error instead of the logger. The caller gets
                // the same null as for an empty body.
                e.printStackTrace();
                return null;
            }
        }

        return responseResult;
    }

    /***
     *@Description: 查询日志
     *@Param: [taskId, pos, limit]
     *@return: com.torvarex.bigdata.dataplatform.taskmamager.result.Result<?>
     */
    public Result<?> queryLogDetail(Integer taskId, Integer pos, Integer limit) {
        // Stored-token form. It goes through checkToken in the overload it calls.
        return queryLogDetail(token, taskId, pos, limit);
    }

    public Result<?> queryLogDetail(String token, Integer taskId, Integer pos, Integer limit) {
        checkToken(token);

        // Each Integer is turned into text with String.valueOf, so a null taskId, pos or limit is
        // sent as the text "null". pos is sent under the skipLineNum name.
        Map<String, String> params = new HashMap<>();

        params.put("taskInstId", String.valueOf(taskId));
        params.put("skipLineNum", String.valueOf(pos));
        params.put("limit", String.valueOf(limit));

        log.debug("queryLogDetail url[" + queryLogDetailUrl + "] params[" + params + "]");
        // GET with the map as parameters. The handler keeps the body only on status 200.
        String result = HttpUtils.executeGet(queryLogDetailUrl, params, new ResponseHandler<String>() {
            @Override
            public String handleResponse(HttpResponse response) throws ClientProtocolException, IOException {
                int statusCode = response.getStatusLine().getStatusCode();

                String result = EntityUtils.toString(response.getEntity());
                log.debug("statusCode[" + statusCode + "] result[" + result + "]");
                if (statusCode == 200) {
                    return result;
                }
                return null;
            }
        }, new HttpRequestSetter() {
            @Override
            public void process(HttpRequestBase base) {
                base.setHeader("token", token);
                base.setHeader("content-type", "application/x-www-form-urlencoded;charset=UTF-8");
            }
        });

        ResponseResult responseResult = parseResponseResult(result);

        if (responseResult != null) {
            boolean isSuccess = isSuccess(responseResult);
            if (isSuccess) {
                return Result.success(responseResult.getData());
            } else {
                return Result.failed(ResultCode.ERROR_CODE, responseResult.getMsg());
            }
        } else {
            return Result.failed(ResultCode.ERROR_CODE, "response parse failed is null");
        }
    }

    /***
     *@Description: 查询流程实例
     *@Param: [definitionId, startTime, endTime, statType, pageNo, pageSize, name]
     *@return: com.torvarex.bigdata.dataplatform.taskmamager.result.Result<?>
     */
    public Result<?> queryProcessInstancePageList(Long definitionId, String startTime, String endTime, ExecutionStatus statType, Integer pageNo, Integer pageSize,String name) {
        // No checkToken here: the stored token field is sent as it is. A null definitionId becomes
        // the text "null".
        Map<String, String> params = new HashMap<>();
        params.put("processDefinitionId", String.valueOf(definitionId));
        // Dates use isBlank, so empty and whitespace-only strings are left out as well as null.
        // queryTaskStat leaves out only null.
        if (!StringUtils.isBlank(startTime)) {
            params.put("startDate", startTime);
        }
        if (!StringUtils.isBlank(endTime)) {
            params.put("endDate", endTime);
        }
        // pageNo and pageSize are always sent, and a null value becomes the text "null".
        params.put("pageNo", String.valueOf(pageNo));
        params.put("pageSize", String.valueOf(pageSize));
        // stateType carries the enum constant's name() text and is omitted when statType is null.
        if (statType != null) {
            params.put("stateType", statType.name());
        }
        // The search value is added only when name has non-whitespace text.
        if (StringUtils.isNotBlank(name)) {
            params.put("searchVal", name);
        }
        // The map is serialized only for the debug line. A failure there is printed, and the
        // request still goes out.
        try {
            log.debug("queryProcessInstancePageList url[" + processInstancePageUrl + "] params[" + mapper.writeValueAsString(params) + "]");
        } catch (JsonProcessingException e1) {
            e1.printStackTrace();
        }
        // No ResponseHandler is passed, so this class does not check the HTTP status. Only the
        // envelope code decides success.
        String result = HttpUtils.executeGet(processInstancePageUrl, params, new HttpRequestSetter() {
            @Override
            public void process(HttpRequestBase base) {
                base.setHeader("token", token);
                base.setHeader("content-type", "application/x-www-form-urlencoded;charset=UTF-8");
            }
        });
        ResponseResult responseResult = parseResponseResult(result);
        if (responseResult != null) {
            boolean isSuccess = isSuccess(responseResult);
            if (isSuccess) {
                // After parsing, data is a generic map. Writing it back to JSON and reading it
                // with a TypeReference rebuilds it as PageInfo<ProcessInstance> and keeps the
                // element type that a plain class literal would lose.
                try {
                    String data = mapper.writer().writeValueAsString(responseResult.getData());
                    log.debug("result[" + data + "]");
                    PageInfo<ProcessInstance> pageInfo = mapper.readerFor(new TypeReference<PageInfo<ProcessInstance>>(){}).readValue(data);
                    return Result.success(pageInfo);
                } catch (IOException e) {
                    // A failure in that round trip reports the same message as an unparseable
                    // body.
                    return Result.failed(ResultCode.ERROR_CODE, "response parse failed is null");
                }
            } else {
                return Result.failed(ResultCode.ERROR_CODE, responseResult.getMsg());
            }
        } else {
            return Result.failed(ResultCode.ERROR_CODE, "response parse failed is null");
        }

    }

    /***
     *@Description: 查询任务实例
     *@Param: [commandId, searchName, subId]
     *@return: com.torvarex.bigdata.dataplatform.taskmamager.result.Result<?>
     */
    public Result<?> queryTaskByCommandId(Integer commandId, String searchName, String subId) {
        // Stored-token form. It still passes through checkToken in the overload it calls.
        return queryTaskByCommandId(token, commandId, searchName, subId);
    }


    public Result<?> queryTaskByCommandId(String token, Integer commandId, String searchName, String subId) {
        checkToken(token);
        // taskName and subId are put even when null, and a null commandId becomes the text "null".
        Map<String, String> params = new HashMap<>();
        params.put("commandId", String.valueOf(commandId));
        params.put("taskName", searchName);
        params.put("subId", subId);

        String result = HttpUtils.executeGet(queryTaskByCommandIdUrl, params, new ResponseHandler<String>() {
            @Override
            public String handleResponse(HttpResponse response) throws ClientProtocolException, IOException {
                int statusCode = response.getStatusLine().getStatusCode();

                String result = EntityUtils.toString(response.getEntity());
                log.debug("statusCode[" + statusCode + "] result[" + result + "]");
                if (statusCode == 200) {
                    return result;
                }
                return null;
            }
        }, new HttpRequestSetter() {
            @Override
            public void process(HttpRequestBase base) {
                base.setHeader("token", token);
                // This header has no charset parameter, unlike the other requests in this class.
                base.setHeader("content-type", "application/x-www-form-urlencoded");
            }
        });

        // Same envelope mapping: code "0" gives success with the raw data map.
        ResponseResult responseResult = parseResponseResult(result);
        if (responseResult != null) {
            boolean isSuccess = isSuccess(responseResult);
            if (isSuccess) {
                return Result.success(responseResult.getData());
            } else {
                return Result.failed(ResultCode.ERROR_CODE, responseResult.getMsg());
            }
        } else {
            return Result.failed(ResultCode.ERROR_CODE, "response parse failed is null");
        }
    }

    /***
     *@Description: 查询任务节点实例
     *@Param: [processInstanceId]
     *@return: com.torvarex.bigdata.dataplatform.taskmamager.result.Result<?>
     */
    public Result<?> queryTaskInstancePageList(Integer processInstanceId) {
        // No checkToken here either. The stored token field is sent, and a null processInstanceId
        // becomes "null".
        Map<String, String> params = new HashMap<>();
        params.put("processInstanceId", String.valueOf(processInstanceId));

        // As in queryProcessInstancePageList, no ResponseHandler is given, so only the envelope
        // code is checked here.
        String result = HttpUtils.executeGet(taskInstanceUrl, params, new HttpRequestSetter() {
            @Override
            public void process(HttpRequestBase base) {
                base.setHeader("token", token);
                base.setHeader("content-type", "application/x-www-form-urlencoded;charset=UTF-8");
            }
        });
        log.debug("result[" + result + "]");
        ResponseResult responseResult = parseResponseResult(result);
        if (responseResult != null) {
            boolean isSuccess = isSuccess(responseResult);
            if (isSuccess) {
                try {
                    // Only the taskList entry of the data map is converted. If that key is absent,
                    // get returns null, Jackson writes "null" and reads it back as null, and the
                    // method returns success with a null list.
                    Map<String,Object> values = responseResult.getData();
                    String data = mapper.writer().writeValueAsString(values.get("taskList"));
                    // The same write-then-read round trip as for process instances gives a typed
                    // List<TaskInstance> instead of a list of maps.
                    List<TaskInstance> pageInfo = mapper.readerFor(new TypeReference<List<TaskInstance>>(){}).readValue(data);
                    return Result.success(pageInfo);
                } catch (IOException e) {
                    return Result.failed(ResultCode.ERROR_CODE, "response parse failed!because result is null");
                }
            } else {
                return Result.failed(ResultCode.ERROR_CODE, responseResult.getMsg());
            }
        } else {
            return Result.failed(ResultCode.ERROR_CODE, "response parse failed is null");
        }


    }

    /**
     * Runs a definition with the stored token by way of runTask.
     */
    public Result<?> runDefinition(RunDefinition runDefinition) throws UnsupportedEncodingException {
        return runTask(token, runDefinition);
    }

    /***
     *@Description: 启动工作流程定义
     *@Param: [token, runDefinition]
     *@return: com.torvarex.bigdata.dataplatform.taskmamager.result.Result<?>
     */
    public Result<?> runTask(String token, RunDefinition runDefinition) throws UnsupportedEncodingException {
        // A blank token throws before the body is built.
        checkToken(token);

        // Every field except content is appended through its string form without encoding, so a
        // null getter value is sent as the text "null".
        List<String> params = new LinkedList<>();
        params.add("processDefinitionId=" + runDefinition.getProcessDefinitionId());
        params.add("scheduleTime=" + runDefinition.getScheduleTime());
        params.add("failureStrategy=" + runDefinition.getFailureStrategy());
        params.add("warningType=" + runDefinition.getWarningType());
        params.add("warningGroupId=" + runDefinition.getWarningGroupId());
        params.add("execType=" + runDefinition.getExecType());
        params.add("startNodeList=" + runDefinition.getStartNodeList());
        params.add("taskDependType=" + runDefinition.getTaskDependType());
        params.add("runMode=" + runDefinition.getRunMode());
        params.add("processInstancePriority=" + runDefinition.getProcessInstancePriority());
        params.add("receivers=" + runDefinition.getReceivers());
        params.add("receiversCc=" + runDefinition.getReceiversCc());
        params.add("workerGroupId=" + runDefinition.getWorkerGroupId());
        //转义
        params.add("content=" + URLEncoder.encode(runDefinition.getContent(),"UTF-8"));

        String queryParam = StringUtils.join(params, "&");

        // No ResponseHandler: the HTTP status is not checked in this class, only the envelope
        // code.
        String result = HttpUtils.executePost(definitionRunUrl, queryParam, new HttpRequestSetter() {
            @Override
            public void process(HttpRequestBase base) {
                base.setHeader("token", token);
                base.setHeader("content-type", "application/x-www-form-urlencoded;charset=UTF-8");
            }
        });
        // Logs the raw body before parsing, which shows what the server returned even when parsing
        // fails.
        log.debug("runTask result=" + result);
        ResponseResult responseResult = parseResponseResult(result);
        if (responseResult != null) {
            boolean isSuccess = isSuccess(responseResult);
            if (isSuccess) {
                return Result.success(responseResult.getData());
            } else {
                return Result.failed(ResultCode.ERROR_CODE, responseResult.getMsg());
            }
        } else {
            return Result.failed(ResultCode.ERROR_CODE, "response parse failed!because result is null");
        }

    }

    /**
     * Stored-token form. executeType must still be non-null in the overload it calls.
     */
    public Result<?> executorExcute(String processInstanceId, ExecuteType executeType) {
        return executorExcute(token, processInstanceId, executeType);
    }

    /***
     *@Description: 执行流程实例的执行类型操作
     *@Param: [token, processInstanceId, executeType]
     *@return: com.torvarex.bigdata.dataplatform.taskmamager.result.Result<?>
     */
    public Result<?> executorExcute(String token, String processInstanceId, ExecuteType executeType) {
        checkToken(token);
        List<String> params = new LinkedList<>();
        // processInstanceId is appended as given. executeType must not be null because name() is
        // called on it, and its constant name is what the server receives.
        params.add("processInstanceId=" + processInstanceId);
        params.add("executeType=" + executeType.name());

        // The body is joined twice, once for the log and once for the request. Both joins give the
        // same text.
        log.debug("executorsExecuteUrl[" + executorsExecuteUrl+"] params["+StringUtils.join(params, "&")+"]");
        String result = HttpUtils.executePost(executorsExecuteUrl, StringUtils.join(params, "&"), new ResponseHandler<String>() {

            @Override
            public String handleResponse(HttpResponse response) throws ClientProtocolException, IOException {
                // The Integer is unboxed in the comparison below, so the check against 200 is
                // numeric.
                Integer statusCode = response.getStatusLine().getStatusCode();

                String result = EntityUtils.toString(response.getEntity());
                log.debug("statusCode[" + statusCode + "] result[" + result + "]");
                if (statusCode == 200) {
                    return result;
                }

                return null;
            }
        }, new HttpRequestSetter() {
            @Override
            public void process(HttpRequestBase base) {
                base.setHeader("token", token);
                base.setHeader("content-type", "application/x-www-form-urlencoded;charset=UTF-8");
            }
        });

        ResponseResult responseResult = parseResponseResult(result);
        if (responseResult != null) {
            // Besides code "0", a body whose code is the string "50006" is also reported as
            // success with its data. Any other code fails with the server's message.
            boolean isSuccess = isSuccess(responseResult) || (responseResult != null && "50006".equals(responseResult.getCode()));
            if (isSuccess) {
                return Result.success(responseResult.getData());
            } else {
                return Result.failed(ResultCode.ERROR_CODE, responseResult.getMsg());
            }
        } else {
            return Result.failed(ResultCode.ERROR_CODE, "response parse failed is null");
        }
    }


    /***
     *@Description: 创建一个定时调度任务
     *@Param: [token, processDefinitionId, schedule, warningType, warningGroupId, failureStrategy, receivers, receiversCc, workerGroupId, processInstancePriority]
     *@return: com.torvarex.bigdata.dataplatform.taskmamager.result.Result<?>
     */
    public Result<?> createSchedule(String token, Integer processDefinitionId, ScheduleParam schedule, WarningType warningType, int warningGroupId, FailureStrategy failureStrategy, String receivers, String receiversCc, String workerGroupId, Priority processInstancePriority) {
        // A blank token throws before any part of the body is built.
        checkToken(token);
        List<String> params = new LinkedList<>();
        params.add("processDefinitionId=" + String.valueOf(processDefinitionId));
        try {
            // If the schedule cannot be serialized, the trace is printed and the schedule field is
            // left out of the body. The request is still sent.
            params.add("schedule=" + mapper.writeValueAsString(schedule));
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
        // warningType, failureStrategy and processInstancePriority must be non-null: name() is
        // called on each while the body is built, so a null throws NullPointerException before the
        // request.
        params.add("warningType=" + warningType.name());
        params.add("warningGroupId=" + warningGroupId);
        params.add("failureStrategy=" + failureStrategy.name());
        // receivers, receiversCc and workerGroupId are appended as they are. A null one is sent as
        // the text "null".
        params.add("receivers=" + receivers);
        params.add("receiversCc=" + receiversCc);
        params.add("workerGroupId=" + workerGroupId);
        params.add("processInstancePriority=" + processInstancePriority.name());

        String result = HttpUtils.executePost(scheduleCreateUrl, StringUtils.join(params, "&"), new ResponseHandler<String>() {
            @Override
            public String handleResponse(HttpResponse response) throws ClientProtocolException, IOException {
                int statusCode = response.getStatusLine().getStatusCode();

                String result = EntityUtils.toString(response.getEntity());
                log.debug("statusCode[" + statusCode + "] result[" + result + "]");
                // A new schedule is accepted only with status 201. Any other status ends as the
                // parse-failure result.
                if (statusCode == 201) {
                    return result;
                }
                return null;
            }
        }, new HttpRequestSetter() {
            @Override
            public void process(HttpRequestBase base) {
                base.setHeader("token", token);
                base.setHeader("content-type", "application/x-www-form-urlencoded;charset=UTF-8");
            }
        });

        log.debug("createSchedule result[" + result + "]");

        ResponseResult responseResult = parseResponseResult(result);
        if (responseResult != null) {
            boolean isSuccess = isSuccess(responseResult);
            if (isSuccess) {
                return Result.success(responseResult.getData());
            } else {
                return Result.failed(ResultCode.ERROR_CODE, responseResult.getMsg());
            }
        } else {
            return Result.failed(ResultCode.ERROR_CODE, "response parse failed is null");
        }
    }

    /**
     * Stored-token form with the same argument order as the token-taking overload.
     */
    public Result<?> createSchedule(Integer processDefinitionId, ScheduleParam schedule, WarningType warningType, int warningGroupId, FailureStrategy failureStrategy, String receivers, String receiversCc, String workerGroupId, Priority processInstancePriority) {
        return createSchedule(token, processDefinitionId, schedule, warningType, warningGroupId, failureStrategy, receivers, receiversCc, workerGroupId, processInstancePriority);
    }


    /***
     *@Description: 更新定时任务
     *@Param: [token, id, schedule, warningType, warningGroupId, failureStrategy, receivers, receiversCc, workerGroupId, processInstancePriority]
     *@return: com.torvarex.bigdata.dataplatform.taskmamager.result.Result<?>
     */
    public Result<?> updateSchedule(String token, Integer id, ScheduleParam schedule, WarningType warningType, int warningGroupId, FailureStrategy failureStrategy, String receivers, String receiversCc, String workerGroupId, Priority processInstancePriority) {
        // Same body as createSchedule, except that id replaces processDefinitionId as the first
        // field.
        checkToken(token);
        List<String> params = new LinkedList<>();
        params.add("id=" + id);
        try {
            params.add("schedule=" + mapper.writeValueAsString(schedule));
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
        params.add("warningType=" + warningType.name());
        params.add("warningGroupId=" + warningGroupId);
        params.add("failureStrategy=" + failureStrategy.name());
        params.add("receivers=" + receivers);
        params.add("receiversCc=" + receiversCc);
        params.add("workerGroupId=" + workerGroupId);
        params.add("processInstancePriority=" + processInstancePriority.name());

        // Same rules as createSchedule: a schedule that fails to serialize is left out, and the
        // three enum arguments must be non-null.
        log.debug("updateSchedule url[" + scheduleUpdateUrl+"] params["+StringUtils.join(params, "&")+"]");
        String result = HttpUtils.executePost(scheduleUpdateUrl, StringUtils.join(params, "&"), new ResponseHandler<String>() {
            @Override
            public String handleResponse(HttpResponse response) throws ClientProtocolException, IOException {
                int statusCode = response.getStatusLine().getStatusCode();

                String result = EntityUtils.toString(response.getEntity());
                log.debug("statusCode[" + statusCode + "] result[" + result + "]");
                // Updates expect 200, not the 201 that createSchedule checks for.
                if (statusCode == 200) {
                    return result;
                }

                return null;
            }
        }, new HttpRequestSetter() {
            @Override
            public void process(HttpRequestBase base) {
                base.setHeader("token", token);
                base.setHeader("content-type", "application/x-www-form-urlencoded;charset=UTF-8");
            }
        });

        ResponseResult responseResult = parseResponseResult(result);
        if (responseResult != null) {
            boolean isSuccess = isSuccess(responseResult);
            if (isSuccess) {
                return Result.success(responseResult.getData());
            } else {
                return Result.failed(ResultCode.ERROR_CODE, responseResult.getMsg());
            }
        } else {
            return Result.failed(ResultCode.ERROR_CODE, "response parse failed is null");
        }
    }

    public Result<?> updateSchedule(Integer id, ScheduleParam schedule, WarningType warningType, int warningGroupId, FailureStrategy failureStrategy, String receivers, String receiversCc, String workerGroupId, Priority processInstancePriority) {
        // Stored-token form. The token is still checked by the overload it calls.
        return updateSchedule(token, id, schedule, warningType, warningGroupId, failureStrategy, receivers, receiversCc, workerGroupId, processInstancePriority);
    }

    /***
     *@Description: 该id对应的定时任务下线
     *@Param: [token, id]
     *@return: com.torvarex.bigdata.dataplatform.taskmamager.result.Result<?>
     */
    public Result<?> offlineSchedule(String token, Integer id) {
        // A blank token throws before the request is built.
        checkToken(token);
        List<String> params = new LinkedList<>();
        // The whole body is the single pair id=<id>, for example id=7. A null id is sent as
        // id=null.
        params.add("id=" + id);

        log.debug("offlineSchedule url[" + scheduleOfflineUrl+"] params["+StringUtils.join(params, "&")+"]");
        String result = HttpUtils.executePost(scheduleOfflineUrl, StringUtils.join(params, "&"), new ResponseHandler<String>() {
            @Override
            public String handleResponse(HttpResponse response) throws ClientProtocolException, IOException {
                int statusCode = response.getStatusLine().getStatusCode();

                String result = EntityUtils.toString(response.getEntity());
                log.debug("statusCode[" + statusCode + "] result[" + result + "]");
                // Only status 200 keeps the body. Anything else becomes the parse-failure result.
                if (statusCode == 200) {
                    return result;
                }

                return null;
            }
        }, new HttpRequestSetter() {
            @Override
            public void process(HttpRequestBase base) {
                base.setHeader("token", token);
                base.setHeader("content-type", "application/x-www-form-urlencoded;charset=UTF-8");
            }
        });

        log.debug("offlineSchedule result[" + result + "]");

        ResponseResult responseResult = parseResponseResult(result);
        if (responseResult != null) {
            boolean isSuccess = isSuccess(responseResult);
            if (isSuccess) {
                return Result.success(responseResult.getData());
            } else {
                return Result.failed(ResultCode.ERROR_CODE, responseResult.getMsg());
            }
        } else {
            return Result.failed(ResultCode.ERROR_CODE, "response parse failed is null");
        }
    }


    /***
     *@Description: 定时任务上线
     *@Param: [token, id]
     *@return: com.torvarex.bigdata.dataplatform.taskmamager.result.Result<?>
     */
    public Result<?> onlineSchedule(String token, Integer id) {
        // Mirrors offlineSchedule with the online URL: same single id field and same 200 check.
        checkToken(token);
        List<String> params = new LinkedList<>();
        params.add("id=" + id);

        log.debug("onlineSchedule url[" + scheduleOnlineUrl+"] params["+StringUtils.join(params, "&")+"]");
        String result = HttpUtils.executePost(scheduleOnlineUrl, StringUtils.join(params, "&"), new ResponseHandler<String>() {
            @Override
            public String handleResponse(HttpResponse response) throws ClientProtocolException, IOException {
                int statusCode = response.getStatusLine().getStatusCode();

                String result = EntityUtils.toString(response.getEntity());
                log.debug("statusCode[" + statusCode + "] result[" + result + "]");
                // A non-200 status returns null and so ends as "response parse failed is null".
                if (statusCode == 200) {
                    return result;
                }

                return null;
            }
        }, new HttpRequestSetter() {
            @Override
            public void process(HttpRequestBase base) {
                base.setHeader("token", token);
                base.setHeader("content-type", "application/x-www-form-urlencoded;charset=UTF-8");
            }
        });

        log.debug("onlineSchedule result[" + result+"]");

        ResponseResult responseResult = parseResponseResult(result);
        if (responseResult != null) {
            boolean isSuccess = isSuccess(responseResult);
            if (isSuccess) {
                return Result.success(responseResult.getData());
            } else {
                return Result.failed(ResultCode.ERROR_CODE, responseResult.getMsg());
            }
        } else {
            return Result.failed(ResultCode.ERROR_CODE, "response parse failed is null");
        }
    }

    /**
     * Brings the schedule online using the stored token.
     */
    public Result<?> onlineSchedule(Integer id) {
        return onlineSchedule(token, id);
    }

    /**
     * Takes the schedule offline using the stored token.
     */
    public Result<?> offlineSchedule(Integer id) {
        return offlineSchedule(token, id);
    }

    public Result<?> deleteProcessInstanceInstance(Integer processInstanceId){
        // Delegates with the stored token field, which is then checked by checkToken.
        return deleteProcessInstanceInstance(this.token,processInstanceId);
    }

    public Result<?> deleteProcessInstanceInstance(String token,Integer processInstanceId){
        checkToken(token);

        // Deletion is sent with executeGet and the id as a parameter, not as a POST body like the
        // schedule calls. A null id becomes "null".
        Map<String, String> params = new HashMap<>();
        params.put("processInstanceId",String.valueOf(processInstanceId));

        log.debug("deleteProcessInstanceInstance url[" + processInstanceDeleteUrl + "] params["+StringUtils.join(params, "&")+"]");
        String result = HttpUtils.executeGet(processInstanceDeleteUrl, params, new ResponseHandler<String>() {
            @Override
            public String handleResponse(HttpResponse response) throws ClientProtocolException, IOException {
                int statusCode = response.getStatusLine().getStatusCode();

                String result = EntityUtils.toString(response.getEntity());
                log.debug("statusCode[" + statusCode + "] result[" + result + "]");
                // Only status 200 is accepted, as in the schedule calls.
                if (statusCode == 200) {
                    return result;
                }

                return null;
            }
        }, new HttpRequestSetter() {
            @Override
            public void process(HttpRequestBase base) {
                base.setHeader("token", token);
                base.setHeader("content-type", "application/x-www-form-urlencoded;charset=UTF-8");
            }
        });

        log.debug("onlineSchedule result[" + result+"]");

        // Same envelope mapping: code "0" gives success with whatever data the server returned.
        ResponseResult responseResult = parseResponseResult(result);
        if (responseResult != null) {
            boolean isSuccess = isSuccess(responseResult);
            if (isSuccess) {
                return Result.success(responseResult.getData());
            } else {
                return Result.failed(ResultCode.ERROR_CODE, responseResult.getMsg());
            }
        } else {
            return Result.failed(ResultCode.ERROR_CODE, "response parse failed is null");
        }
    }

    /**
     * Replaces the run endpoint for later runTask and runDefinition calls. The new value is not
     * checked for null or blank.
     */
    public void setDefinitionRunUrl(String definitionRunUrl) {
        this.definitionRunUrl = definitionRunUrl;
    }

    /**
     * Replaces the endpoint used by later executorExcute calls, with no check on the new value.
     */
    public void setExecutorsExecuteUrl(String executorsExecuteUrl) {
        this.executorsExecuteUrl = executorsExecuteUrl;
    }
}
