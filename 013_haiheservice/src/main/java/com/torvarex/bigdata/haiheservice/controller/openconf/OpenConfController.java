/*
 * Handles POST /openconf, which sets up default data for a user. It requires service_key,
 * group_info.group_id and user_info.user_token. The user is looked up through UserManager by
 * token, then subscription adds default news sources and special creates a default topic. The
 * reply map carries code 10000 on success, or 99999 with a "data" message on failure, and echoes
 * service_key and group_id once they are read. subscription adds sources only if no group member
 * has statistics for any of the types 1 to 3. special adds the topic only if the user has no
 * user-defined topic, so repeated calls do not add duplicates.
 */
package com.torvarex.bigdata.haiheservice.controller.openconf;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torvarex.bigdata.haiheservice.UserManager;
import com.torvarex.bigdata.haiheservice.bean.KeyWords;
import com.torvarex.bigdata.haiheservice.bean.MonitorTopic;
import com.torvarex.bigdata.haiheservice.bean.SiteConfig;
import com.torvarex.bigdata.haiheservice.bean.SiteStatistic;
import com.torvarex.bigdata.haiheservice.bean.User;
import com.torvarex.bigdata.haiheservice.i18n.MessageSource;
import com.torvarex.bigdata.haiheservice.service.MonitorTopicService;
import com.torvarex.bigdata.haiheservice.service.SiteStatisticService;
import com.torvarex.bigdata.haiheservice.service.UserService;
import com.torvarex.bigdata.haiheservice.util.TopicKeywordUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping
public class OpenConfController {

    @Autowired
    private UserManager userManager;
    @Autowired
    private UserService userService;
    @Autowired
    private MonitorTopicService monitorTopicService;
    @Autowired
    private SiteStatisticService siteStatisticService;

    @RequestMapping(value = "/openconf", method = {RequestMethod.POST})
    public Object openconf(@RequestBody Map<String,Object> params){
        // Starts as success; every failure branch overwrites code with 99999 and returns at once.
        Map result = new HashMap<>();
        result.put("code",10000);
        String group_id = null;
        String user_token = null;
        Object type_obj = params.get("type");
        // A "check" request returns {code:10000} without needing service_key or any other field.
        if(type_obj != null && type_obj.toString().equals("check")){
            return result;
        }
        Object service_key_obj = params.get("service_key");
        if (service_key_obj == null) {
            result.put("code",99999);
            result.put("data","参数有误 service_key 获取失败！");
            return result;
        }
        result.put("service_key",service_key_obj.toString());
        //直接传递过来了json
        Object group_info_obj = params.get("group_info");
        if(group_info_obj != null && StringUtils.isNotBlank(group_info_obj.toString())){
            // Round-tripping through a JSON string turns the nested map from the request body into
            // a JSONObject whose fields can be read.
            JSONObject jsonObject = JSON.parseObject(JSON.toJSONString(group_info_obj));
            Object group_id_obj = jsonObject.get("group_id");
            if(group_id_obj != null) {
                group_id = group_id_obj.toString();
                result.put("group_id", group_id);
            }
        }
        Object user_info_obj = params.get("user_info");
        if(user_info_obj != null && StringUtils.isNotBlank(user_info_obj.toString())){
            JSONObject jsonObject = JSON.parseObject(JSON.toJSONString(user_info_obj));
            Object user_token_obj = jsonObject.get("user_token");
            if(user_token_obj != null)
                user_token = user_token_obj.toString();
        }
        // Both values must be non-blank; a missing group_info or user_info ends up here.
        if (StringUtils.isBlank(user_token) || StringUtils.isBlank(group_id))  {
            result.put("code",99999);
            result.put("data","参数有误 user_token或group_id 获取失败！");
            return result;
        }
        User user = userManager.gerUserInfo(user_token);
        if (user == null) {
            result.put("code",99999);
            result.put("data","参数user_token有误!");
            return result;
        }
        // Any exception from either step returns 99999 with "添加失败！".
        try {
            this.subscription(group_id,user.getId().toString());
            this.special(user);
        } catch (Exception e) {
            result.put("code",99999);
            result.put("data","添加失败！");
            return result;
        }
        return result;
    }

    /**
     * 新媒体订阅
     * @param groupId
     * @param user_id
     */
    public void subscription(String groupId,String user_id) {
        // Collects the ids of every user in the group as "1,2,3,", with a trailing comma.
        StringBuffer userIds=new StringBuffer();
        if (StringUtils.isNotBlank(groupId)) {
            List<User> users = userService.getUserInfoByGroupId(groupId);
            if (users!=null) {
                for(User u:users){
                    userIds.append(u.getId()+",");
                }
            }
        }
        //判断是否存在 如果不存在则直接添加
        Boolean bool=true;
        // Types are tried from 1 to 3, and the first non-empty list for the group's ids stops the
        // loop and blocks the defaults.
        for (int i = 1; i <= 3; i++) {
            // subSequence drops the trailing comma, so the query gets "1,2,3".
            List<SiteStatistic> statisticList = this.siteStatisticService.findStatisticList(String.valueOf(userIds.subSequence(0, userIds.length() - 1)), i);
            if(statisticList!=null&&!statisticList.isEmpty()){
                bool=false;
                break;
            }
        }
        if(bool){
            // Rows are added only for user_id, even though the check above covers the whole group.
            // Each block adds six sources: type "1", then "3", then "2".
            siteStatisticService.add(user_id,"816885516","1","新浪网_新闻_国内");
            siteStatisticService.add(user_id,"816867916","1","新浪网_新闻_国际");
            siteStatisticService.add(user_id,"1974811144","1","新华网_新闻");
            siteStatisticService.add(user_id,"1168906568","1","新华网_时政");
            siteStatisticService.add(user_id,"627926352","1","人民网_新闻");
            siteStatisticService.add(user_id,"627809773","1","人民网_国际");

            siteStatisticService.add(user_id,"27198446","3","新华社");
            siteStatisticService.add(user_id,"27200001","3","新华网");
            siteStatisticService.add(user_id,"761044437","3","央视新闻");
            siteStatisticService.add(user_id,"24555143","3","央视网");
            siteStatisticService.add(user_id,"674003817","3","人民日报");
            siteStatisticService.add(user_id,"21747752","3","人民网");

            siteStatisticService.add(user_id,"27228237","2","新华社");
            siteStatisticService.add(user_id,"27229792","2","新华网");
            siteStatisticService.add(user_id,"761967958","2","央视新闻");
            siteStatisticService.add(user_id,"24584934","2","央视网");
            siteStatisticService.add(user_id,"674927338","2","人民日报");
            siteStatisticService.add(user_id,"21777543","2","人民网");

            // Each channel's source list is three of the ids just added. The wangzhan ids come
            // from the type "1" block, weixin from type "3", and weibo from type "2".
            SiteConfig config = new SiteConfig();
            config.setWangzhanVisible("ON");
            config.setWeiboVisible("ON");
            config.setWeixinVisible("ON");
            config.setWangzhanSourcesIds("816885516,1974811144,627926352");
            config.setWeixinSourcesIds("27198446,761044437,674003817");
            config.setWeiboSourcesIds("27228237,761967958,674927338");
            // user_id came from user.getId().toString(), so it parses back to the same long.
            siteStatisticService.saveSiteConfig(Long.parseLong(user_id), config);
        }
    }

    /**
     * 专题订阅
     * @param user
     * @return
     */
    public String special(User user) {
        // Only one keyword is used, and it is also the topic name.
        List<String> keywords = new ArrayList<String>(){{
            add("疫情");
        }};
        String name = "疫情";

        List<MonitorTopic> monitorTopics = monitorTopicService.selectUserSubDefineTopics(user.getId());
        Integer validFlag = TopicKeywordUtils.clcTopicKeyWords(keywords);
        Integer totalSubQuota = 1;
        // If any user-defined topic already exists, the call returns success without creating or
        // changing anything.
        if(monitorTopics != null && !monitorTopics.isEmpty()){
            return "成功！";
        }
        List<KeyWords> list = TopicKeywordUtils.parseTopicKeyWords(keywords);
        // openconf ignores this return value, so an empty parse still reports code 10000.
        if (list.size() == 0) {
            return MessageSource.getMsg("params_error");
        }
        MonitorTopic monitorTopic = new MonitorTopic();
        monitorTopic.setKeyWords(list);
        monitorTopic.setName(name);
        monitorTopic.setType(MonitorTopic.Type.USER_DEFINE);
        monitorTopic.setProductId(53691);
        monitorTopic.setUid(user.getId());
        // The topic is created as user-defined, not subscribable, included in search, and owned by
        // the given user.
        monitorTopic.setSubscribable(MonitorTopic.Subscribable.NO);
        monitorTopic.setRegisterTime(new Date());
        monitorTopic.setCreatedAtTime(new Date());
        monitorTopic.setIncludeSearch(1);
        monitorTopicService.saveUserDefineTopic(monitorTopic);
        return "成功！";
    }
}
