/*
 * Exposes JSON POST endpoints under /topic to create, delete, list, edit, subscribe to and fetch
 * user-defined monitor topics, storing them through MonitorTopicService. Each handler reads the
 * current User from the request attribute "user". Creating, editing and subscribing first pick a
 * quota record: the user's own when the parent account is "admin", "admin001" or empty, otherwise
 * the parent account's. They reject the request when its allowance is used up, and after saving
 * call updateNum against that record's user id. Listing and lookup handlers set an owner flag of 1
 * or 0 on each returned topic.
 */
package com.torvarex.bigdata.haiheservice.controller;

import com.torvarex.bigdata.haiheservice.CodeResult;
import com.torvarex.bigdata.haiheservice.annotation.LoginAuth;
import com.torvarex.bigdata.haiheservice.bean.KeyWords;
import com.torvarex.bigdata.haiheservice.bean.MonitorTopic;
import com.torvarex.bigdata.haiheservice.bean.User;
import com.torvarex.bigdata.haiheservice.bean.UserTopicQuota;
import com.torvarex.bigdata.haiheservice.pojo.UserDefineTopic;
import com.torvarex.bigdata.haiheservice.service.IUserTopicQuotaService;
import com.torvarex.bigdata.haiheservice.service.MonitorTopicService;
import com.torvarex.bigdata.haiheservice.service.UserService;
import com.torvarex.bigdata.haiheservice.util.TopicKeywordUtils;

import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.validation.BindingResult;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/topic")
@LoginAuth(privileges = "001003")
public class TopicController {
    private static Logger logger = LogManager.getLogger(TopicController.class);

    @Autowired
    private MonitorTopicService monitorTopicService;

    /**
     * Injected by bean name, so the bean registered as "userTopicQuotaService" is the one used.
     */
    @Resource(name = "userTopicQuotaService")
    private IUserTopicQuotaService userTopicQuotaService;

    @Autowired
    private UserService userService;

    @RequestMapping(value = "/addTopic", method = RequestMethod.POST, consumes = MediaType.APPLICATION_JSON_VALUE)
    public Object addTopic(@Validated(UserDefineTopic.AddTopic.class) @RequestBody final UserDefineTopic userDefineTopic, BindingResult result, HttpServletRequest request) {
        if (result.hasErrors()) {
            return CodeResult.failedResultByMsgSource("params_error");
        }
        // 解析关键词
        List<String> keywords = userDefineTopic.getKeywords();
        // A keyword list that parses to no KeyWords entries is rejected as a parameter error.
        List<KeyWords> list = TopicKeywordUtils.parseTopicKeyWords(keywords);
        if (list.size() == 0) {
            return CodeResult.failedResultByMsgSource("params_error");
        }

        // 获取用户信息
        User user = (User) request.getAttribute("user");
        //查询用户的配额信息
        int remainTopicNum = 10;
        // These defaults of 10 remain when the parent-account lookup below throws before
        // assigning.
        int remainKeyWordNum = 10;
        // A placeholder record so that userTopicQuota stays non-null if the first lookup throws.
        UserTopicQuota userTopicQuota = new UserTopicQuota();
        try {
            userTopicQuota = userTopicQuotaService.getByUserId(user.getId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Top-level users, whose parent account is "admin", "admin001" or empty, spend their own
        // quota.
        if ("admin".equals(user.getParentAccount()) || "admin001".equals(user.getParentAccount()) || "".equals(user.getParentAccount())) {
            remainTopicNum = userTopicQuota.getRemainTopicNum();
            remainKeyWordNum = userTopicQuota.getRemainKeywordNum();
        }
        // Sub-accounts spend the parent's quota: the parent is looked up by account name and its
        // record replaces userTopicQuota, so the updates at the end charge the parent.
        if (!("admin".equals(user.getParentAccount()) || "admin001".equals(user.getParentAccount()) || "".equals(user.getParentAccount()))) {
            try {
                User pUser = userService.getUserByAccount(user.getParentAccount());
                userTopicQuota = userTopicQuotaService.getByUserId(pUser.getId());
                remainTopicNum = userTopicQuota.getRemainTopicNum();
                remainKeyWordNum = userTopicQuota.getRemainKeywordNum();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // One topic slot is needed, so zero or negative remaining slots block creation.
        if (remainTopicNum <= 0) {
            String msg = "专题配额不足";
            return new CodeResult(CodeResult.Code.Failed, msg);
        }

        //计算关键词配额
        String string = keywords.toString();
        // Keyword cost counts space-separated tokens of the list's toString form, e.g. ["a b",
        // "c"] becomes "[a b, c]", which splits into 3 tokens.
        String[] split = string.split(" ");
        int curKeyWordnum = split.length;
        // The token count is rounded up to blocks of six: 3 tokens cost 1, 6 cost 1, 7 cost 2.
        int yu = curKeyWordnum % 6;
        if (yu == 0) {
            curKeyWordnum = curKeyWordnum / 6;
        }
        if (yu != 0) {
            curKeyWordnum = curKeyWordnum / 6 + 1;
        }
        // The request is refused when the cost exceeds what remains; an exact match is allowed.
        if (remainKeyWordNum - curKeyWordnum < 0) {
            String msg = "关键词配额不足";
            return new CodeResult(CodeResult.Code.Failed, msg);
        }

        //保存专题
        MonitorTopic monitorTopic = new MonitorTopic();
        monitorTopic.setKeyWords(list);
        monitorTopic.setName(userDefineTopic.getName());
        monitorTopic.setType(MonitorTopic.Type.USER_DEFINE);
        monitorTopic.setProductId(53691);
        monitorTopic.setUid(user.getId());
        monitorTopic.setSubscribable(MonitorTopic.Subscribable.NO);
        monitorTopic.setRegisterTime(new Date());
        // The topic is saved as USER_DEFINE, not subscribable and owned by the caller, before any
        // quota is charged.
        monitorTopicService.saveUserDefineTopic(monitorTopic);

        //保存配额信息
        userTopicQuotaService.updateNum(userTopicQuota.getUserId(), 1, UserTopicQuota.QuotaType.TOPIC);
        userTopicQuotaService.updateNum(userTopicQuota.getUserId(), curKeyWordnum, UserTopicQuota.QuotaType.KEYWORD);
        return CodeResult.successResult();
    }

    @RequestMapping(value = "/delTopic", method = RequestMethod.POST, consumes = MediaType.APPLICATION_JSON_VALUE)
    public Object delTopic(@RequestBody Map<String, String> params, HttpServletRequest request) {


        Long id;
        try {
            // A missing topicId makes Long.valueOf throw NumberFormatException, so missing and
            // non-numeric ids both give params_error.
            id = Long.valueOf(params.get("topicId"));
        } catch (Exception e) {
            return CodeResult.failedResultByMsgSource("params_error");
        }
        User user = (User) request.getAttribute("user");
        monitorTopicService.delUserDefineTopic(id, user.getId());

        return CodeResult.successResult();
    }

    @RequestMapping(value = "/getDefineTopic", method = RequestMethod.POST, consumes = MediaType.APPLICATION_JSON_VALUE)
    public Object selectUserDefineTopic(HttpServletRequest request) {
        User user = (User) request.getAttribute("user");
        Long userId = user.getId();
        List<MonitorTopic> list = monitorTopicService.selectUserSubDefineTopics(user.getId());
        list.forEach((x) -> {
            Long uid = x.getUid();
            // Owner is 1 only when the topic's uid equals the caller's id; a null uid gives 0.
            x.setOwner(uid != null && userId.equals(uid) ? (byte) 1 : (byte) 0);
        });
        return CodeResult.successResult(null, list);
    }

    @RequestMapping(value = "/getDefineHotTopic", method = RequestMethod.POST, consumes = MediaType.APPLICATION_JSON_VALUE)
    public Object selectHotDefineTopic(@RequestBody Map<String, String> params, HttpServletRequest request) {
        String size = params.get("size");
        int intSize = 5;
        // An empty or unparsable size keeps the default 5, e.g. "abc" gives 5.
        if (!StringUtils.isEmpty(size)) {
            try {
                intSize = Integer.valueOf(size);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Requests above 50 are capped, e.g. "80" becomes 50.
        if (intSize > 50) {
            intSize = 50;
        }
        User user = (User) request.getAttribute("user");
        Long userId = user.getId();
        List<MonitorTopic> list = monitorTopicService.selectDefineHotTopics(userId, intSize);
        list.forEach((x) -> {
            Long uid = x.getUid();
            x.setOwner(uid != null && userId.equals(uid) ? (byte) 1 : (byte) 0);
        });
        return CodeResult.successResult(null, list);
    }

    /**
     * Updates a topic after the same quota checks as creation; unlike creation it charges only
     * keyword quota, never a topic slot.
     */
    @LoginAuth()
    @RequestMapping(value = "/updateDefineTopic", method = RequestMethod.POST, consumes = MediaType.APPLICATION_JSON_VALUE)
    public Object updateDefineTopic(@Validated(UserDefineTopic.UpdateTopic.class)
                                    @RequestBody UserDefineTopic topic, BindingResult result, HttpServletRequest request) {
        if (result.hasErrors()) {
            return CodeResult.failedResultByMsgSource("params_error");
        }
        // 解析关键词
        List<String> keywords = topic.getKeywords();
        List<KeyWords> list = TopicKeywordUtils.parseTopicKeyWords(keywords);
        if (list.size() == 0) {
            return CodeResult.failedResultByMsgSource("params_error");
        }
        User user = (User) request.getAttribute("user");
        //查询用户的配额信息
        int remainTopicNum = 10;
        int remainKeyWordNum = 10;
        UserTopicQuota userTopicQuota = new UserTopicQuota();
        try {
            userTopicQuota = userTopicQuotaService.getByUserId(user.getId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if ("admin".equals(user.getParentAccount()) || "admin001".equals(user.getParentAccount()) || "".equals(user.getParentAccount())) {
            remainTopicNum = userTopicQuota.getRemainTopicNum();
            remainKeyWordNum = userTopicQuota.getRemainKeywordNum();
        }
        if (!("admin".equals(user.getParentAccount()) || "admin001".equals(user.getParentAccount()) || "".equals(user.getParentAccount()))) {
            try {
                User pUser = userService.getUserByAccount(user.getParentAccount());
                userTopicQuota = userTopicQuotaService.getByUserId(pUser.getId());
                remainTopicNum = userTopicQuota.getRemainTopicNum();
                remainKeyWordNum = userTopicQuota.getRemainKeywordNum();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (remainTopicNum <= 0) {
            String msg = "专题配额不足";
            return new CodeResult(CodeResult.Code.Failed, msg);
        }
        //计算关键词配额
        String string = keywords.toString();
        String[] split = string.split(" ");
        int curKeyWordnum = split.length;
        int yu = curKeyWordnum % 6;
        if (yu == 0) {
            curKeyWordnum = curKeyWordnum / 6;
        }
        if (yu != 0) {
            curKeyWordnum = curKeyWordnum / 6 + 1;
        }
        if (remainKeyWordNum - curKeyWordnum < 0) {
            String msg = "关键词配额不足";
            return new CodeResult(CodeResult.Code.Failed, msg);
        }

        // The existence and ownership checks come after the quota checks, so a quota failure is
        // reported even for a missing topic.
        MonitorTopic dbTopic = monitorTopicService.selectDefineTopic(topic.getTopicId());
        if (dbTopic == null) {
            return CodeResult.failedResultByMsgSource("topic_not_exist");
        }
        // 只能自己才能编辑
        Long uid = dbTopic.getUid();
        // Only the creator may edit; topics with a null uid cannot be edited by anyone.
        if (uid == null || !user.getId().equals(uid)) {
            return CodeResult.failedResultByMsgSource("topic_only_edit_by_owner");
        }

        // 只能修改非生效中的专题
        if (dbTopic.getSubscribable() == MonitorTopic.Subscribable.YES) {
            // Topics marked subscribable YES count as in effect and cannot be edited.
            return CodeResult.failedResultByMsgSource("topic_only_edit_by_noteffect");
        }

        // A partial update: only the fields supplied in the request are set on this object.
        MonitorTopic updateTopic = new MonitorTopic();

        boolean edit = false;
        if (!StringUtils.isEmpty(topic.getSub())) {
            // sub arrives as a string and goes through Integer.valueOf, then valueOfInt, so a
            // non-numeric value throws here instead of returning params_error.
            updateTopic.setSubscribable(MonitorTopic.Subscribable.valueOfInt(Integer.valueOf(topic.getSub())));
            edit = true;
        }
        if (topic.getKeywords() != null && topic.getKeywords().size() > 0) {
            updateTopic.setKeyWords(TopicKeywordUtils.parseTopicKeyWords(topic.getKeywords()));
            edit = true;
        }
        if (!StringUtils.isEmpty(topic.getName())) {
            updateTopic.setName(topic.getName());
            edit = true;
        }
        // With nothing to change the handler reports success and skips both the update and the
        // keyword charge.
        if (!edit) {
            return CodeResult.successResult();
        }
        updateTopic.setId(topic.getTopicId());
        // The keyword cost is charged on every real update, including one that changes only the
        // name or sub, since the keyword list was required earlier.
        monitorTopicService.updateDefineTopic(updateTopic);

        //保存配额信息
        userTopicQuotaService.updateNum(userTopicQuota.getUserId(), curKeyWordnum, UserTopicQuota.QuotaType.KEYWORD);
        return CodeResult.successResult();

    }

    @RequestMapping(value = "/subDefineTopic", method = RequestMethod.POST, consumes = MediaType.APPLICATION_JSON_VALUE)
    public Object subDefineTopic(@RequestBody Map<String, String> params, HttpServletRequest request) {
        Long topicId = null;
        try {
            // As in delTopic, a missing or non-numeric topicId yields params_error.
            topicId = Long.valueOf(params.get("topicId"));
        } catch (Exception e) {
            return CodeResult.failedResultByMsgSource("params_error");
        }
        User user = (User) request.getAttribute("user");

        //查询用户配额信息
        int remainTopicNum = 10;
        UserTopicQuota userTopicQuota = new UserTopicQuota();
        try {
            userTopicQuota = userTopicQuotaService.getByUserId(user.getId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if ("admin".equals(user.getParentAccount()) || "admin001".equals(user.getParentAccount()) || "".equals(user.getParentAccount())) {
            remainTopicNum = userTopicQuota.getRemainTopicNum();
        }
        if (!("admin".equals(user.getParentAccount()) || "admin001".equals(user.getParentAccount()) || "".equals(user.getParentAccount()))) {
            try {
                User pUser = userService.getUserByAccount(user.getParentAccount());
                userTopicQuota = userTopicQuotaService.getByUserId(pUser.getId());
                remainTopicNum = userTopicQuota.getRemainTopicNum();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (remainTopicNum <= 0) {
            String msg = "专题配额不足";
            return new CodeResult(CodeResult.Code.Failed, msg);
        }

        // The subscription is recorded under the caller's own id, while the topic slot below is
        // charged to the quota record's user.
        monitorTopicService.subDefineTopic(user.getId(), topicId);

        int updateNum = userTopicQuotaService.updateNum(userTopicQuota.getUserId(), 1, UserTopicQuota.QuotaType.TOPIC);
        // An updateNum result of -1 is reported as server_error, even though the subscription was
        // already recorded.
        if (updateNum == -1) {
            return CodeResult.failedResultByMsgSource("server_error");
        }
        return CodeResult.successResult();
    }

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
            boolean isOwner = topic.getUid() != null && user.getId().equals(topic.getUid());
            // A topic that exists but is hidden from the caller gets the same topic_not_exist
            // reply as a missing one.
            if (isOwner || topic.getSubscribable() == MonitorTopic.Subscribable.YES) {
                topic.setOwner(isOwner ? (byte) 1 : (byte) 0);
                return CodeResult.successResult(null, topic);
            }
        }
        return CodeResult.failedResultByMsgSource("topic_not_exist");
    }
}
