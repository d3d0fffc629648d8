/*
 * Prepares search parameters for region, global and topic hot-event, hot-news and facet requests,
 * then hands each request to a shared /es/basic handler instead of querying itself. Each endpoint
 * rejects binding errors, reads the logged-in User from the request attribute "user", checks the
 * user's region subscription or defined topic through MonitorTopicService, and rewrites the
 * SJDParams before attaching it as the "params" model object. Region endpoints look a topic up by
 * the value in topicId and may pin one crawler keyword; topic endpoints parse a numeric topic id
 * and merge the topic's keyword query into the content filter. Source-id lists and content
 * switches are read from a properties file when the class loads, and only the static block writes
 * them.
 */
package com.torvarex.bigdata.haiheservice.es.controller;

import com.torvarex.bigdata.haiheservice.CodeResult;
import com.torvarex.bigdata.haiheservice.ConfigureUtils;
import com.torvarex.bigdata.haiheservice.annotation.LoginAuth;
import com.torvarex.bigdata.haiheservice.bean.KeyWords;
import com.torvarex.bigdata.haiheservice.bean.MonitorTopic;
import com.torvarex.bigdata.haiheservice.bean.SiteStatistic;
import com.torvarex.bigdata.haiheservice.bean.User;
import com.torvarex.bigdata.haiheservice.pojo.SJDParams;
import com.torvarex.bigdata.haiheservice.service.MonitorTopicService;
import com.torvarex.bigdata.haiheservice.service.SiteStatisticService;
import com.torvarex.bigdata.haiheservice.util.TopicKeywordUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.BindingResult;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.servlet.ModelAndView;

/**
 * 舆论场景相关接口
 *
 */
@RestController
@RequestMapping("/es/sjd")
@LoginAuth
public class EsSJDController {
    private static Logger logger = LogManager.getLogger(EsSJDController.class);

    /**
     * Maps each of the four source names accepted in globalHotNews to a comma-separated string of
     * source ids from the properties file; a name whose property is absent maps to null, which
     * globalHotNews treats like an unknown name.
     */
    private static Map<String, String> sourceIdsMaping = new HashMap<>();

    /**
     * Per-source switches: only the exact string "on" enables the shared content filter for that
     * source, so a missing property (null) or any other text leaves the filter off.
     */
    private static String xhs_content = "";
    private static String rmw_content = "";
    private static String ygw_content = "";
    private static String fhw_content = "";
    /**
     * Content filter applied in globalHotNews when the chosen source's switch is "on".
     */
    private static String content = "";

    @Autowired
    private MonitorTopicService monitorTopicService;

    @Autowired
    private SiteStatisticService siteStatisticService;


    static {
        Properties properties = new Properties();
        // The resource is resolved from the classpath root because the path starts with "/", so
        // the class used for the lookup does not change which file is read.
        try (InputStream in = ConfigureUtils.class.getResourceAsStream("/config/cralwer.properties")) {
            properties.load(in);
        } catch (IOException e) {
            // Throwing from a static initializer makes class loading fail, so the controller
            // cannot be created without this file.
            throw new RuntimeException("load config.properties failed");
        }
        sourceIdsMaping.put("人民日报", properties.getProperty("人民日报"));
        sourceIdsMaping.put("新华社", properties.getProperty("新华社"));
        sourceIdsMaping.put("央广网", properties.getProperty("央广网"));
        sourceIdsMaping.put("凤凰网", properties.getProperty("凤凰网"));

        xhs_content = properties.getProperty("xhs_content");
        rmw_content = properties.getProperty("rmw_content");
        ygw_content = properties.getProperty("ygw_content");
        fhw_content = properties.getProperty("fhw_content");
        content = properties.getProperty("content");
    }



    /**
     * 地域大事件(专题id:姜堰区，id=2 时不传递topic_id,根据爬虫关键字进行过滤)
     *
     * @param params
     * @param request
     * @return
     */
    @RequestMapping(value = "/region/hotEvent", method = RequestMethod.POST, consumes = "application/json")
    public Object regionHotEvent(@RequestBody @Validated SJDParams params, BindingResult result, HttpServletRequest request) {
        if (result.hasErrors()) {
            return CodeResult.failedResultByMsgSource("params_error");
        }
        // Endpoints here assume the attribute is present; a missing user fails on user.getId()
        // once a topic lookup is reached.
        User user = (User) request.getAttribute("user");
        String crawlerKey = params.getCrawlerKey();
        // For region endpoints topicId carries a region value passed to selectRegionTopic, not a
        // numeric id; an empty value skips the subscription check and leaves the topic and keyword
        // filters as sent.
        String province = params.getTopicId();
        if (!StringUtils.isEmpty(province)) {
            // A null result means the user has no subscription for this region, so the request
            // stops with topic_not_sub.
            MonitorTopic monitorTopic = monitorTopicService.selectRegionTopic(user.getId(), province);
            if (monitorTopic == null) {
                return CodeResult.failedResultByMsgSource("topic_not_sub");
            }
            // Topic id 2 is sent on as null, so no topic filter is applied and the crawler keyword
            // below narrows the results instead; any other id is passed through unchanged.
            params.setMonitorTopicId(monitorTopic.getMonitorTopicId() == 2 ? null : monitorTopic.getMonitorTopicId());

            if (!StringUtils.isEmpty(crawlerKey)) {
                // Replaces any keyword list from the client with just this one key; an empty key
                // keeps whatever list the client sent.
                params.setCrawlerKeywordList(Collections.singletonList(crawlerKey));
            }
        }

        // Null clusterFlag here versus 0 in the hot-news endpoints is the only flag difference
        // between the hot-event and hot-news requests built by this controller.
        params.setClusterFlag(null);

        ModelAndView modelAndView = new ModelAndView("/es/basic/hotEvent.do");
        modelAndView.addObject("params", params);
        return modelAndView;

    }


    /**
     * 地域热点新闻(专题id:姜堰区，id=2 时不传递topic_id,根据爬虫关键字进行过滤)
     *
     * @param params
     * @param request
     * @return
     */
    @RequestMapping(value = "/region/hotNews", method = RequestMethod.POST, consumes = "application/json")
    public Object regionHotNews(@RequestBody @Validated SJDParams params, BindingResult result, HttpServletRequest request) {
        if (result.hasErrors()) {
            return CodeResult.failedResultByMsgSource("params_error");
        }
        User user = (User) request.getAttribute("user");
        // Same flow as regionHotEvent; only the clusterFlag and the target view differ.
        String city = params.getCrawlerKey();
        String province = params.getTopicId();
        if (!StringUtils.isEmpty(province)) {
            MonitorTopic monitorTopic = monitorTopicService.selectRegionTopic(user.getId(), province);
            if (monitorTopic == null) {
                return CodeResult.failedResultByMsgSource("topic_not_sub");
            }
            params.setMonitorTopicId(monitorTopic.getMonitorTopicId() == 2 ? null : monitorTopic.getMonitorTopicId());

            if (!StringUtils.isEmpty(city)) {
                params.setCrawlerKeywordList(Collections.singletonList(city));
            }

        }

        // Forces clustering mode 0 regardless of what the client sent.
        params.setClusterFlag(0);

        ModelAndView modelAndView = new ModelAndView("/es/basic/hotNews.do");
        modelAndView.addObject("params", params);
        return modelAndView;
    }


       /**
        * Global hot news: applies the region checks of regionHotNews, then turns the client's
        * source name into a source-id list and a fixed productId before forwarding to the hot-news
        * handler.
        */
       @RequestMapping(value = "/global/hotNews", method = RequestMethod.POST,
                consumes = "application/json")
        public Object globalHotNews(@RequestBody @Validated SJDParams params, BindingResult result, HttpServletRequest request) {
            if (result.hasErrors()) {
                return CodeResult.failedResultByMsgSource("params_error");
            }
            User user = (User) request.getAttribute("user");

            String city = params.getCrawlerKey();
            String province = params.getTopicId();
            if (!StringUtils.isEmpty(province)) {
                MonitorTopic monitorTopic = monitorTopicService.selectRegionTopic(user.getId(), province);
                if (monitorTopic == null) {
                    return CodeResult.failedResultByMsgSource("topic_not_sub");
                }
                params.setMonitorTopicId(monitorTopic.getMonitorTopicId() == 2 ? null : monitorTopic.getMonitorTopicId());


                if (!StringUtils.isEmpty(city)) {
                    params.setCrawlerKeywordList(Collections.singletonList(city));
                }

            }

            // The client sends a source name, not ids; for example a property value "11,12"
            // becomes sourceIds ["11","12"], while an unknown name yields null and keeps the
            // client's own sourceIds.
            String sourceId = sourceIdsMaping.get(params.getSourceId());
            if (!StringUtils.isEmpty(sourceId)) {
                String[] split = sourceId.split(",");
                // Arrays.asList gives a fixed-size list backed by the split array.
                List<String> sourceIds = Arrays.asList(split);
                params.setSourceIds(sourceIds);
            }

            // Any content from the client is discarded, so the only content filter this endpoint
            // can send is the configured one.
            params.setContent(null);
            // The switch needs a non-null sourceId, because switching on a null String throws
            // NullPointerException before any case is tried. A null sourceId is switched on as an
            // empty string, which falls to the default case.
            switch (StringUtils.defaultString(params.getSourceId())) {
                case "新华社":
                    // For example with sourceId "新华社" and xhs_content "on", content becomes the
                    // configured content; with the switch off, content stays null.
                    if ("on".equals(xhs_content)) {
                        params.setContent(content);
                    }
                    break;
                case "人民日报":
                    if ("on".equals(rmw_content)) {
                        params.setContent(content);
                    }
                    break;
                case "央广网":
                    if ("on".equals(ygw_content)) {
                        params.setContent(content);
                    }
                    break;
                case "凤凰网":
                    if ("on".equals(fhw_content)) {
                        params.setContent(content);
                    }
                    break;
                default:
                    break;
            }

            // Overrides any client productId for every global hot-news request.
            params.setProductId(2762);
            params.setClusterFlag(0);

            ModelAndView modelAndView = new ModelAndView("/es/basic/hotNews.do");
            modelAndView.addObject("params", params);
            return modelAndView;

        }

    /**
     * 专题大事件(专题id由前端传递)
     *
     * @param params
     * @param request
     * @return
     */
    @RequestMapping(value = "/topic/hotEvent", method = RequestMethod.POST, consumes = "application/json")
    public Object topicHotEvent(@RequestBody @Validated SJDParams params, BindingResult result, HttpServletRequest request) {
        if (result.hasErrors()) {
            return CodeResult.failedResultByMsgSource("params_error");
        }
        Long topicId;
        try {
            // Long.valueOf throws for null, empty or non-numeric text such as "12a", which is
            // reported as params_error instead of a server error.
            topicId = Long.valueOf(params.getTopicId());
        } catch (Exception e) {
            e.printStackTrace();
            return CodeResult.failedResultByMsgSource("params_error");
        }

        User user = (User) request.getAttribute("user");
        // Only a topic found for this user id and topic id is used; otherwise the request ends
        // with topic_not_exist.
        MonitorTopic monitorTopic = monitorTopicService.selectUserSubDefineTopic(user.getId(), topicId);
        if (monitorTopic == null) {
            return CodeResult.failedResultByMsgSource("topic_not_exist");
        }
        List<KeyWords> keyWords = monitorTopic.getKeyWords();

        // 在keywords的query基础上再拼content
        String content = params.getContent();
        if (!StringUtils.isEmpty(content)) {
            // When the client sends its own content, it is combined with the query built from the
            // topic's keywords; otherwise the keyword query alone becomes the content.
            String keywords = TopicKeywordUtils.buildQueryByObject(keyWords);
            content = TopicKeywordUtils.appendQuery(keywords, content, true);
        } else {
            content = TopicKeywordUtils.buildQueryByObject(keyWords);
        }
        params.setContent(content);

        params.setClusterFlag(null);

        // Topic endpoints share this fixed productId, different from the one used by
        // globalHotNews.
        params.setProductId(Integer.valueOf(53691));

        ModelAndView modelAndView = new ModelAndView("/es/basic/hotEvent.do");
        modelAndView.addObject("params", params);
        return modelAndView;

    }


    /**
     * 专题热点新闻(专题id由前端传递)
     *
     * @param params
     * @param request
     * @return
     */
    @RequestMapping(value = "/topic/hotNews", method = RequestMethod.POST, consumes = "application/json")
    public Object topicHotNews(@RequestBody @Validated SJDParams params, BindingResult result, HttpServletRequest request) {
        if (result.hasErrors()) {
            return CodeResult.failedResultByMsgSource("params_error");
        }
        Long topicId;
        try {
            // Same topic validation and content merge as topicHotEvent; this endpoint adds
            // clusterFlag 0 and a source-id list.
            topicId = Long.valueOf(params.getTopicId());
        } catch (Exception e) {
            e.printStackTrace();
            return CodeResult.failedResultByMsgSource("params_error");
        }
        User user = (User) request.getAttribute("user");
        MonitorTopic monitorTopic = monitorTopicService.selectUserSubDefineTopic(user.getId(), topicId);
        if (monitorTopic == null) {
            return CodeResult.failedResultByMsgSource("topic_not_exist");
        }
        List<KeyWords> keyWords = monitorTopic.getKeyWords();
        // 拼接组合查询条件
        String content = params.getContent();
        if (!StringUtils.isEmpty(content)) {
            String keywords = TopicKeywordUtils.buildQueryByObject(keyWords);
            content = TopicKeywordUtils.appendQuery(keywords, content, true);
        } else {
            content = TopicKeywordUtils.buildQueryByObject(keyWords);
        }
        params.setContent(content);
        logger.info("content="+content);
        params.setClusterFlag(0);
        params.setProductId(Integer.valueOf(53691));

        // 根据provinceId获取来源列表
        List<SiteStatistic> siteStatistics = siteStatisticService.findSourceIdListByUserId(params.getProvinceId());
        Map<String, String> sourceIdsMapping = new HashMap<>();
        // Keying by the id string drops duplicate source ids, a later row's name overwriting an
        // earlier one; for example rows (5,"A") and (5,"B") leave one key "5" mapped to "B". An
        // empty result yields an empty sourceIds list.
        for (SiteStatistic bean : siteStatistics) {
            sourceIdsMapping.put(String.valueOf(bean.getSourceId()), bean.getName());
        }
        params.setSourceIds(new ArrayList<>(sourceIdsMapping.keySet()));

        ModelAndView modelAndView = new ModelAndView("/es/basic/hotNews.do");
        modelAndView.addObject("params", params);
        return modelAndView;
    }

    /***
     * 获取指定专题下的所有地市舆情分析
     * @param params
     * @return
     */
    @RequestMapping(value = "/region/getCitySentimentValue", method = RequestMethod.POST, consumes = "application/json")
    public Object getCitySentimentValue(@RequestBody @Validated SJDParams params,
                                        BindingResult result,
                                        HttpServletRequest request){
        if (result.hasErrors()) {
            return CodeResult.failedResultByMsgSource("params_error");
        }
        User user = (User) request.getAttribute("user");
        String province = params.getTopicId();
        if (!StringUtils.isEmpty(province)) {
            MonitorTopic monitorTopic = monitorTopicService.selectRegionTopic(user.getId(), province);
            if (monitorTopic == null) {
                return CodeResult.failedResultByMsgSource("topic_not_sub");
            }
            // Same id-2 rule as the other region endpoints: topic 2 sends no topic filter.
            params.setMonitorTopicId(monitorTopic.getMonitorTopicId() == 2 ? null : monitorTopic.getMonitorTopicId());

        }
        // Asks the facet handler to group results by the crawler_keywords field.
        params.setFacetField("crawler_keywords");
        ModelAndView modelAndView = new ModelAndView("/es/basic/facet.do");
        modelAndView.addObject("params", params);
        return modelAndView;
    }

    /***
     * 根据专题id获取来源分布Facet
     * @param params
     * @param result
     * @param request
     * @return
     */
    @RequestMapping(value = "/topic/getSenSource", method = RequestMethod.POST)
    public  Object getSentimentSourceFacet(@RequestBody @Validated SJDParams params,
                                           BindingResult result,
                                           HttpServletRequest request){
        if (result.hasErrors()) {
            return CodeResult.failedResultByMsgSource("params_error");
        }
        Long topicId;
        try {
            topicId = Long.valueOf(params.getTopicId());
        } catch (Exception e) {
            e.printStackTrace();
            return CodeResult.failedResultByMsgSource("params_error");
        }
        User user = (User) request.getAttribute("user");
        MonitorTopic monitorTopic = monitorTopicService.selectUserSubDefineTopic(user.getId(), topicId);
        if (monitorTopic == null) {
            return CodeResult.failedResultByMsgSource("topic_not_exist");
        }
        List<KeyWords> keyWords = monitorTopic.getKeyWords();
        String content = params.getContent();
        if (!StringUtils.isEmpty(content)) {
            String keywords = TopicKeywordUtils.buildQueryByObject(keyWords);
            content = TopicKeywordUtils.appendQuery(keywords, content, true);
        } else {
            content = TopicKeywordUtils.buildQueryByObject(keyWords);
        }
        params.setContent(content);
        logger.info("content="+content);
        // Uses the same productId as the topic hot-event and hot-news endpoints.
        params.setProductId(Integer.valueOf(53691));
        params.setFacetField("source_id");
        // 根据provinceId获取来源列表
        List<SiteStatistic> siteStatistics = siteStatisticService.findSourceIdListByUserId(params.getProvinceId());
        Map<String, String> sourceIdsMapping = new HashMap<>();
        for (SiteStatistic bean : siteStatistics) {
            sourceIdsMapping.put(String.valueOf(bean.getSourceId()), bean.getName());
        }
        params.setSourceIds(new ArrayList<>(sourceIdsMapping.keySet()));
        // The id-to-name map travels with the params, so the facet handler receives the site names
        // of the same ids used as the source filter.
        params.setSourceIdsMapping(sourceIdsMapping);
        ModelAndView modelAndView = new ModelAndView("/es/basic/facet.do");
        modelAndView.addObject("params", params);
        return modelAndView;
    }


}
