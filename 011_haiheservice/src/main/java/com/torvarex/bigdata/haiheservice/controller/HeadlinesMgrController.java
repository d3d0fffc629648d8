/*
 * Manages the logged-in user's headline topic tasks through HeadlinesService: listing, adding,
 * updating, deleting, predicting hot spots and fetching the documents behind them. The user is
 * read from the request attribute "user". Every handler that takes a task id first calls
 * existsTask with the user id and that task id, and answers topic_not_sub when it returns null,
 * before doing any other work. Add and update normalize the keywords, fix the subject type, and
 * take the source sites from the shared static set; task 1337 is refused for update and delete.
 * Most failures come back as a Failed CodeResult, but update catches only IOException.
 */
package com.torvarex.bigdata.haiheservice.controller;

import com.alibaba.fastjson.JSONObject;
import com.torvarex.bigdata.haiheservice.CodeResult;
import com.torvarex.bigdata.haiheservice.annotation.LoginAuth;
import com.torvarex.bigdata.haiheservice.bean.DocsResult;
import com.torvarex.bigdata.haiheservice.bean.User;
import com.torvarex.bigdata.haiheservice.bean.headlines.SourceSite;
import com.torvarex.bigdata.haiheservice.bean.headlines.SubjectType;
import com.torvarex.bigdata.haiheservice.bean.headlines.Topic;
import com.torvarex.bigdata.haiheservice.pojo.RealPredictParams;
import com.torvarex.bigdata.haiheservice.service.HeadlinesService;
import com.torvarex.bigdata.haiheservice.util.DateUtils;

import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.BindingResult;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * @desc: 头条数据获取 .
 */
@RestController
@RequestMapping("/headlines")
public class HeadlinesMgrController {

	/**
	 * Instance logger, used by predict and the two real-time handlers to log caught exceptions.
	 */
	private final Log logger = LogFactory.getLog(HeadlinesMgrController.class);

    /**
     * Double-brace initialization creates an anonymous HashSet subclass holding all eight listed
     * SourceSite values. Add and update pass this same set instance to every topic as its source
     * sites.
     */
    private static final HashSet<SourceSite> sourceSite = new HashSet<SourceSite>() {{
        // TODO 暂时默认全选这些
        add(SourceSite.BBS);
        add(SourceSite.GOV);
        add(SourceSite.NEWS);
        add(SourceSite.OTHER);
        add(SourceSite.TIEBA);
        add(SourceSite.VIDEO);
        add(SourceSite.WEIBO);
        add(SourceSite.WEIXIN);
    }};

    @Autowired
    private HeadlinesService headlinesService;

    /**
     * 列表。
     *
     * @return
     */
    @LoginAuth(privileges = "003005")
    @RequestMapping(value = "/list", method = RequestMethod.POST, consumes = "application/json")
    public Object list(HttpServletRequest request) {
        User user = (User) request.getAttribute("user");

        // Topics are looked up by the caller's user id alone; list takes no request body values.
        List<Topic> list = headlinesService.list(user.getId());

        // A null list and an empty list from the service both come back as a success with an empty
        // list, so the data returned here is never null.
        if (list != null && list.size() > 0) {
            return CodeResult.successResult(null, list);
        }
        // 没数据
        return CodeResult.successResult(null, Collections.EMPTY_LIST);
    }

    /**
     * 添加新的头条类型订阅.
     *
     * @param params
     * @param bindResult
     * @return
     */
    @LoginAuth
    @RequestMapping(value = "/add", method = RequestMethod.POST, consumes = "application/json")
    public Object add(@RequestBody @Validated RealPredictParams params, BindingResult bindResult, HttpServletRequest request) {

        if(bindResult.hasErrors()){
            // 校验错误
            return CodeResult.failedResultByMsgSource("params_error");
        }

        // 获得当前用户信息
        User user = (User)request.getAttribute("user");

        Topic topic = new Topic();
        // 所有的全角空格替换成半角空格
        List<String> keywords = params.getKeywords();
        // Example: a keyword with a full-width space (U+3000) between two words comes out with an
        // ASCII space there instead. Every occurrence is replaced, and the result is a new list,
        // so the request's list is left as it was.
        List<String> keywordsVal = keywords.stream().map(x -> x.replace("\u3000", " ")).collect(Collectors.toList());

        topic.setTopicName(params.getTopicName()); // 标签的名字
        topic.setKeywords(keywordsVal);
        // The owner comes from the logged-in user, not from the body, so the caller cannot create
        // a task for someone else.
        topic.setOwnerId(user.getId());
        topic.setSubjectType(SubjectType.ENTERTAINMENT); // 先写死
        topic.setSourceSite(sourceSite); // 给默认值

        // Any exception from addTask is printed and turned into a Failed result with null data; no
        // message reaches the caller.
        try {
            headlinesService.addTask(topic);
            return new CodeResult(CodeResult.Code.Success, null);
        } catch (Exception e) {
            e.printStackTrace();
            // 其它未知异常
            return new CodeResult(CodeResult.Code.Failed, null);
        }
    }

    /**
     * 删除任务
     * @param params
     * @param request
     * @return
     */
    @LoginAuth
    @RequestMapping(value = "/delete", method = RequestMethod.POST, consumes = "application/json")
    public Object delete(@RequestBody Map<String, String> params, HttpServletRequest request) {

        // The body is an untyped map, so nothing is validated by binding and each value is checked
        // by hand below.
        String taskIdStr = params.get("taskId"); // 任务id

        if (StringUtils.isEmpty(taskIdStr)) {
            return CodeResult.failedResultByMsgSource("params_error");
        }

        try {
            // A non-numeric taskId such as "abc" throws NumberFormatException here and ends in the
            // catch as a plain Failed result.
            Long taskId = Long.valueOf(taskIdStr);
            User user = (User)request.getAttribute("user");
            // The ownership check runs before the fixed-task check. A user who does not own task
            // 1337 therefore gets topic_not_sub, not topic_can_not_edit.
            if (headlinesService.existsTask(user.getId(), taskId) == null) {
                // 用户权限 & 任务存在判断
                return CodeResult.failedResultByMsgSource("topic_not_sub");
            }
            if (taskId == 1337) {
                // 固定的任务不允许修改
                return CodeResult.failedResultByMsgSource("topic_can_not_edit");
            }

            // Only the owner id and task id are set, so deleteTask receives a topic with no name,
            // keywords or source sites.
            Topic topic = new Topic();
            topic.setOwnerId(user.getId());
            topic.setTaskId(taskId);

            headlinesService.deleteTask(topic);
            return new CodeResult(CodeResult.Code.Success, null);
        } catch (Exception e) {
            // 异常，包括数字格式化异常
            return new CodeResult(CodeResult.Code.Failed);
        }

    }

    /**
     * 修改订阅任务
     */
    @LoginAuth
    @RequestMapping(value = "/update", method = RequestMethod.POST, consumes = "application/json")
    public Object update(@RequestBody @Validated RealPredictParams params, BindingResult bindResult, HttpServletRequest request) {

        if(bindResult.hasErrors()){
            // 校验错误
            return CodeResult.failedResultByMsgSource("params_error");
        }

        // 获得当前用户信息
        User user = (User)request.getAttribute("user");

        try {
            // The stored topic returned by existsTask is edited in place and sent to update. Its
            // owner and task id stay as stored, while the name, keywords, subject type and source
            // sites are replaced.
            Topic topic = headlinesService.existsTask(user.getId(), params.getTaskId());
            if (topic == null) {
                // 用户权限 & 任务存在判断
                return CodeResult.failedResultByMsgSource("topic_not_sub");
            }

            if (params.getTaskId() == 1337) {
                // 固定的任务不允许修改
                return CodeResult.failedResultByMsgSource("topic_can_not_edit");
            }

            // 所有的全角空格替换成半角空格
            List<String> keywords = params.getKeywords();
            List<String> keywordsVal = keywords.stream().map(x -> x.replace("\u3000", " ")).collect(Collectors.toList());

            topic.setTopicName(params.getTopicName()); // 标签的名字
            topic.setKeywords(keywordsVal);
            topic.setSubjectType(SubjectType.ENTERTAINMENT); // 先写死
            topic.setSourceSite(sourceSite); // 给默认值

            headlinesService.update(topic);

            return CodeResult.successResult();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return CodeResult.failedResult(null);

    }

    /**
     * 任务热点预测
     */
    @LoginAuth
    @RequestMapping(value = "/predict", method = RequestMethod.POST, consumes = "application/json")
    public Object predict(@RequestBody @Valid RealPredictParams params, BindingResult bindResult, HttpServletRequest request) {

        if (bindResult.hasErrors()) {
            return CodeResult.failedResultByMsgSource("params_error");
        }

        User user = (User)request.getAttribute("user");

        // The task id comes from the validated body, unlike delete and topicDocList, which parse
        // it from a string map.
        Long taskId = params.getTaskId(); // 任务id

        try {
            // 判断是否有这个权限
            Topic topic = headlinesService.existsTask(user.getId(), params.getTaskId());
            if (topic == null) {
                // 用户权限 & 任务存在判断
                return CodeResult.failedResultByMsgSource("topic_not_sub");
            }

            Integer maxHotWordsCounts = params.getMaxHotWordsCounts(); // 热词个数
            // Example: a missing count, 0 or -5 becomes 100, while a count of 20 is kept.
            if (maxHotWordsCounts == null || maxHotWordsCounts <= 0) {
                maxHotWordsCounts = 100;
            }

            String dtRange = params.getDtRange(); // 时间范围
            // A missing or empty dtRange becomes "1" before DateUtils.calFormDtInMs converts it
            // into the value passed to the prediction.
            if (StringUtils.isEmpty(dtRange)) {
                dtRange = "1";
            }

            JSONObject result = headlinesService.taskHotsPredict(taskId.toString(), DateUtils.calFormDtInMs(dtRange), maxHotWordsCounts);
            return new CodeResult(CodeResult.Code.Success, result);

        } catch (Exception e) {
            // The exception is logged, and its message goes back to the client in the failure text
            // after the prefix "error - ".
            logger.error(e);
            return CodeResult.failedResult("error - " + e.getMessage());
        }
    }

    /**
     * 各个热点对应的各个具体的文档内容，默认取7条文章
     */
    @LoginAuth
    @RequestMapping(value = "/topicDocList", method = RequestMethod.POST, consumes = "application/json")
    public Object topicDocList(@RequestBody Map<String, String> params, HttpServletRequest request) {

        String taskIdStr = params.get("taskId"); // 任务id
        String uuid = params.get("uuid"); // 热点id
        String maxCountStr = params.get("maxCount"); // 取多少个文档

        if (StringUtils.isEmpty(taskIdStr) || StringUtils.isEmpty(uuid)) {
            return CodeResult.failedResultByMsgSource("params_error");
        }

        // 参数校验
        if(StringUtils.isEmpty(maxCountStr)) {
            // Integer.valueOf parses this later inside the try, so a value like "x" becomes a
            // plain Failed result rather than params_error.
            maxCountStr = "7";
        }

        try {
            Long taskId = Long.valueOf(taskIdStr);
            User user = (User)request.getAttribute("user");

            if (headlinesService.existsTask(user.getId(), taskId) == null) {
                // 用户权限 & 任务存在判断
                return CodeResult.failedResultByMsgSource("topic_not_sub");
            }

            // taskIdStr is passed exactly as received; the parsed taskId was used only for the
            // ownership check. For example, "007" parses to 7 for the check but reaches
            // topicDocList as "007".
            JSONObject result =headlinesService.topicDocList(taskIdStr, uuid, Integer.valueOf(maxCountStr));
            return new CodeResult(CodeResult.Code.Success, result);

        } catch (Exception e) {
            // 异常，包括数字格式化异常
            return new CodeResult(CodeResult.Code.Failed);
        }
    }

    /**
     * 批量获取某个话题中多条文档的详情
     */
    @LoginAuth
    @RequestMapping(value = "/docs", method = RequestMethod.POST, consumes = "application/json")
    public Object docs(@RequestBody Map<String, String> params, HttpServletRequest request) {
        String taskIdStr = params.get("taskId"); // 任务id
        String docIdsStr = params.get("docIds"); // 文档id

        if (StringUtils.isEmpty(taskIdStr) || StringUtils.isEmpty(docIdsStr)) {
            return CodeResult.failedResultByMsgSource("params_error");
        }

        try {
            // Parsing happens inside the try, so a bad taskId returns a plain Failed result, the
            // same as any service error.
            Long taskId = Long.valueOf(taskIdStr);
            User user = (User)request.getAttribute("user");

            // 判断是否有这个权限
            if (headlinesService.existsTask(user.getId(), taskId) == null) {
                // 用户权限 & 任务存在判断
                return CodeResult.failedResultByMsgSource("topic_not_sub");
            }

            // docIdsStr goes on as the raw string from the body, without splitting or parsing.
            List<DocsResult> result = headlinesService.taskDocs(taskId, docIdsStr);
            return new CodeResult(CodeResult.Code.Success, result);
        } catch (Exception e) {
            // 异常，包括数字格式化异常
            return new CodeResult(CodeResult.Code.Failed);
        }
    }



    /*
     * 实时监控模块
     */
    @LoginAuth
    @RequestMapping(value = "/realPredict", method = RequestMethod.POST, consumes = "application/json")
    public Object realPredict(@RequestBody Map<String, String> params) {
        // Calls the no-argument taskHotTopicsBrief overload; the three-argument overload serves
        // realContentById below.
        try {
            // 热点话题简要信息
            JSONObject result = headlinesService.taskHotTopicsBrief();
            return new CodeResult(CodeResult.Code.Success, result);
        } catch (Exception e) {
            logger.error(e);
            return CodeResult.failedResult("error - " + e.getMessage());
        }
    }

    @LoginAuth
    @RequestMapping(value = "/realContent", method = RequestMethod.POST, consumes = "application/json")
    public Object realContentById(@RequestBody Map<String, String> params) {
        // All three values are read as strings and handed to the service unparsed, in the order
        // id, news, topics.
        String id = params.get("id");//热点UUID
        String news = params.get("news");//分案ID
        String topics = params.get("topics");//话题ID
        if (StringUtils.isEmpty(id) || StringUtils.isEmpty(news) || StringUtils.isEmpty(topics)) {
            return CodeResult.failedResultByMsgSource("params_error");
        }
        // All three values must be present and non-empty before they are passed on.
        try {
            // 按id获取热点话题简要信息
            JSONObject result = headlinesService.taskHotTopicsBrief(id, news, topics);
            return new CodeResult(CodeResult.Code.Success, result);
        } catch (Exception e) {
            // Errors are logged and returned with the "error - " prefix, the same way as in
            // predict and realPredict.
            logger.error(e);
            return CodeResult.failedResult("error - " + e.getMessage());
        }
    }

}
