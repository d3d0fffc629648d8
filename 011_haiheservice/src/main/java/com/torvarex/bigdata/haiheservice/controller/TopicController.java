/*
 * Serves the JSON POST endpoints under /topic that let a logged-in user create, delete, list,
 * update, subscribe to and read user-defined monitoring topics. Each handler takes the caller from
 * the 'user' request attribute, validates or parses the body, and hands persistence to
 * MonitorTopicService, wrapping the outcome in a CodeResult. The list and single-topic reads mark
 * each returned MonitorTopic with owner 1 when its uid equals the caller's id and 0 otherwise.
 * Update and single-topic read check ownership or subscribable state here; delete and subscribe
 * pass the caller's id to the service instead.
 */
package com.torvarex.bigdata.haiheservice.controller;

import com.torvarex.bigdata.haiheservice.CodeResult;
import com.torvarex.bigdata.haiheservice.annotation.LoginAuth;
import com.torvarex.bigdata.haiheservice.bean.KeyWords;
import com.torvarex.bigdata.haiheservice.bean.MonitorTopic;
import com.torvarex.bigdata.haiheservice.bean.User;
import com.torvarex.bigdata.haiheservice.pojo.UserDefineTopic;
import com.torvarex.bigdata.haiheservice.service.MonitorTopicService;
import com.torvarex.bigdata.haiheservice.util.TopicKeywordUtils;

import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.validation.BindingResult;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * 专题相关接口
 */
@RestController
@RequestMapping("/topic")
@LoginAuth(privileges = "001003")
public class TopicController {
    /**
     * Injected by Spring; every handler here reaches storage only through this service.
     */
    @Autowired
    private MonitorTopicService monitorTopicService;

    /**
     * 添加自定义专题
     *
     * @param userDefineTopic
     * @param result
     * @return
     */
    @RequestMapping(value = "/addTopic", method = RequestMethod.POST, consumes = MediaType.APPLICATION_JSON_VALUE)
    public Object addTopic(@RequestBody @Validated({UserDefineTopic.AddTopic.class}) UserDefineTopic userDefineTopic, BindingResult result, HttpServletRequest request) {
        // Only the AddTopic group of UserDefineTopic constraints is checked; any violation returns
        // params_error before a topic is built.
        if (result.hasErrors()) {
            return CodeResult.failedResultByMsgSource("params_error");
        }
        // The raw keyword input is turned into KeyWords objects by TopicKeywordUtils, and the new
        // topic stores that parsed list.
        List<KeyWords> list = TopicKeywordUtils.parseTopicKeyWords(userDefineTopic.getKeywords());
        // The 'user' attribute is assumed to be already set on the request; its id becomes the
        // topic's uid, making the caller its owner.
        User user = (User) request.getAttribute("user");
        MonitorTopic monitorTopic = new MonitorTopic();
        monitorTopic.setKeyWords(list);
        monitorTopic.setName(userDefineTopic.getName());
        // A new topic starts as USER_DEFINE with the fixed product id 53691, the caller as owner,
        // subscribable NO and the current server time as registration time.
        monitorTopic.setType(MonitorTopic.Type.USER_DEFINE);
        monitorTopic.setProductId(53691);
        monitorTopic.setUid(user.getId());
        monitorTopic.setSubscribable(MonitorTopic.Subscribable.NO);
        monitorTopic.setRegisterTime(new Date());

        monitorTopicService.saveUserDefineTopic(monitorTopic);
        return CodeResult.successResult();
    }

    /**
     * 删除自定义专题
     *
     * @param params
     * @return
     */
    @RequestMapping(value = "/delTopic", method = RequestMethod.POST, consumes = MediaType.APPLICATION_JSON_VALUE)
    public Object delTopic(@RequestBody Map<String, String> params, HttpServletRequest request) {
        Long id;
        try {
            // A missing topicId makes Long.valueOf throw NumberFormatException, as does text such
            // as "abc"; both return params_error, while "12" yields 12.
            id = Long.valueOf(params.get("topicId"));
        } catch (Exception e) {
            return CodeResult.failedResultByMsgSource("params_error");
        }
        User user = (User) request.getAttribute("user");
        // Arguments go in the order topic id, then user id; subDefineTopic uses the reverse order.
        monitorTopicService.delUserDefineTopic(id, user.getId());

        return CodeResult.successResult();
    }

    /**
     * 获取用户自定义专题的信息
     *
     * @param request
     * @return
     */
    @RequestMapping(value = "/getDefineTopic", method = RequestMethod.POST, consumes = MediaType.APPLICATION_JSON_VALUE)
    public Object selectUserDefineTopic(HttpServletRequest request) {
        User user = (User) request.getAttribute("user");
        Long userId = user.getId();
        // The owner flag is written onto the returned objects themselves, so entries whose uid
        // differs from the caller stay in the list with owner 0.
        List<MonitorTopic> monitorTopicList = monitorTopicService.selectUserSubDefineTopics(user.getId());
        monitorTopicList.forEach(monitorTopic -> {
            Long uid = monitorTopic.getUid();
            // A null uid counts as not owned; calling equals on userId keeps the uid from being
            // unboxed.
            monitorTopic.setOwner((byte) ((uid != null && userId.equals(uid)) ? 1 : 0));
        });
        return CodeResult.successResult(null, monitorTopicList);
    }

    /**
     * 获取热门自定义专题信息
     *
     * @param params
     * @return
     */
    @RequestMapping(value = "/getDefineHotTopic", method = RequestMethod.POST, consumes = MediaType.APPLICATION_JSON_VALUE)
    public Object selectHotDefineTopic(@RequestBody Map<String, String> params, HttpServletRequest request) {
        String size = params.get("size");

        // Default count is 5. Example: size "80" ends as 50 after the cap, "abc" prints a stack
        // trace and keeps 5, and an absent or empty size keeps 5.
        int intSize = 5;
        if (!StringUtils.isEmpty(size)) {
            try {
                intSize = Integer.valueOf(size);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Only the upper bound is enforced here: anything above 50 becomes 50.
        if (intSize > 50) {
            intSize = 50;
        }

        User user = (User) request.getAttribute("user");
        Long userId = user.getId();

        List<MonitorTopic> monitorTopicList = monitorTopicService.selectDefineHotTopics(userId, intSize);
        monitorTopicList.forEach(monitorTopic -> {
            Long uid = monitorTopic.getUid();
            monitorTopic.setOwner((byte) ((uid != null && userId.equals(uid)) ? 1 : 0));
        });
        return CodeResult.successResult(null, monitorTopicList);
    }

    /**
     * 更新自定义专题
     *
     * @param topic
     * @param result
     * @param request
     * @return
     */
    @LoginAuth
    @RequestMapping(value = "/updateDefineTopic", method = RequestMethod.POST, consumes = MediaType.APPLICATION_JSON_VALUE)
    public Object updateDefineTopic(@RequestBody @Validated({UserDefineTopic.UpdateTopic.class}) UserDefineTopic topic, BindingResult result, HttpServletRequest request) {
        // Only the UpdateTopic validation group is checked, so the required fields differ from
        // addTopic's.
        if (result.hasErrors()) {
            return CodeResult.failedResultByMsgSource("params_error");
        }

        User user = (User) request.getAttribute("user");

        // The stored topic is loaded first so existence, ownership and subscribable state are
        // judged on the saved data, not on the request.
        MonitorTopic dbTopic = monitorTopicService.selectDefineTopic(topic.getTopicId());
        if (dbTopic == null) {
            return CodeResult.failedResultByMsgSource("topic_not_exist");
        }

        Long uid = dbTopic.getUid();
        // Only the owner may edit; a stored topic without a uid cannot be edited by anyone.
        if (uid == null || !user.getId().equals(uid)) {
            return CodeResult.failedResultByMsgSource("topic_only_edit_by_owner");
        }

        // 如果是创建者则更新专题
        if (dbTopic.getSubscribable() == MonitorTopic.Subscribable.YES) {
            // A topic already marked Subscribable.YES is refused; only topics still at NO reach
            // the edit steps below.
            return CodeResult.failedResultByMsgSource("topic_only_edit_by_noteffect");
        }

        // updateTopic holds just the fields the request supplied; fields left empty in the request
        // stay unset on it.
        MonitorTopic updateTopic = new MonitorTopic();
        boolean edit = false;
        if (!StringUtils.isEmpty(topic.getSub())) {
            // sub arrives as text, is parsed to an int and mapped to a Subscribable constant
            // through valueOfInt.
            updateTopic.setSubscribable(MonitorTopic.Subscribable.valueOfInt(Integer.valueOf(topic.getSub())));
            edit = true;
        }
        // An empty keyword list counts as not supplied, so this call cannot clear a topic's
        // keywords.
        if (topic.getKeywords() != null && topic.getKeywords().size() > 0) {
            updateTopic.setKeyWords(TopicKeywordUtils.parseTopicKeyWords(topic.getKeywords()));
            edit = true;
        }
        if (!StringUtils.isEmpty(topic.getName())) {
            updateTopic.setName(topic.getName());
            edit = true;
        }
        // With nothing to change the request still reports success but never reaches the service.
        if (!edit) {
            return CodeResult.successResult();
        }

        // The id is set only after the edit check and tells the service which stored topic the
        // partial object applies to.
        updateTopic.setId(topic.getTopicId());
        monitorTopicService.updateDefineTopic(updateTopic);

        return CodeResult.successResult();
    }

    /**
     * 自定义专题订阅/屏蔽
     *
     * @param params
     * @return
     */
    @RequestMapping(value = "/subDefineTopic", method = RequestMethod.POST, consumes = MediaType.APPLICATION_JSON_VALUE)
    public Object subDefineTopic(@RequestBody Map<String, String> params, HttpServletRequest request) {

        Long topicId = null;
        try {
            topicId = Long.valueOf(params.get("topicId"));
        } catch (Exception e) {
            return CodeResult.failedResultByMsgSource("params_error");
        }

        User user = (User) request.getAttribute("user");

        // Arguments go in the order user id, then topic id.
        monitorTopicService.subDefineTopic(user.getId(), topicId);
        return CodeResult.successResult();
    }

    /**
     * 获取自定义专题信息
     *
     * @param params
     * @return
     */
    @RequestMapping(value = "/getDefineTopicById", method = RequestMethod.POST, consumes = MediaType.APPLICATION_JSON_VALUE)
    public Object getDefineTopicById(@RequestBody Map<String, String> params, HttpServletRequest request) {
        Long topicId = null;
        try {
            topicId = Long.valueOf(params.get("topicId"));
        } catch (Exception e) {
            return CodeResult.failedResultByMsgSource("params_error");
        }
        User user = (User) request.getAttribute("user");

        MonitorTopic topic = monitorTopicService.selectDefineTopic(topicId);
        if (topic != null) {
            // A topic is returned to its owner, or to anyone when it is subscribable; any other
            // topic gets topic_not_exist, the same answer as an unknown id.
            boolean isOwner = topic.getUid() != null && user.getId().equals(topic.getUid());
            if (isOwner || topic.getSubscribable() == MonitorTopic.Subscribable.YES) {
                topic.setOwner((byte) (isOwner ? 1 : 0));
                return CodeResult.successResult(null, topic);
            }
        }
        return CodeResult.failedResultByMsgSource("topic_not_exist");
    }
}
