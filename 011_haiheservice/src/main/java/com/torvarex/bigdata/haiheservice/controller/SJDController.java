/*
 * Spring REST controller under /sjd that checks a JSON SJDParams body, scopes it to the calling
 * user's region topic or self-defined topic, fills in query fields and then either returns a
 * ModelAndView naming another .do path with the params in its model, or computes a hot-event index
 * directly. Region handlers resolve topicId as a province through selectRegionTopic, while topic
 * handlers parse topicId as a number and build a search query from that topic's keywords. A static
 * block reads a properties file once at class load into static fields that the news handlers
 * consult on each request. Every handler reads the User from the "user" request attribute and
 * answers failures with a CodeResult built from a message-source key.
 */
package com.torvarex.bigdata.haiheservice.controller;

import static org.springframework.http.MediaType.APPLICATION_JSON_VALUE;

import com.torvarex.bigdata.haiheservice.CodeResult;
import com.torvarex.bigdata.haiheservice.ConfigureUtils;
import com.torvarex.bigdata.haiheservice.annotation.LoginAuth;
import com.torvarex.bigdata.haiheservice.bean.HotEvent;
import com.torvarex.bigdata.haiheservice.bean.KeyWords;
import com.torvarex.bigdata.haiheservice.bean.MonitorTopic;
import com.torvarex.bigdata.haiheservice.bean.Page;
import com.torvarex.bigdata.haiheservice.bean.SiteStatistic;
import com.torvarex.bigdata.haiheservice.bean.User;
import com.torvarex.bigdata.haiheservice.jnsjd.bean.JNSJDIndex;
import com.torvarex.bigdata.haiheservice.jnsjd.service.JNSJDService;
import com.torvarex.bigdata.haiheservice.pojo.HotParams;
import com.torvarex.bigdata.haiheservice.pojo.SJDParams;
import com.torvarex.bigdata.haiheservice.service.IQueryDataService;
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
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.validation.BindingResult;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.servlet.ModelAndView;

/**
 * Every handler here is mapped below /sjd and carries the class-level LoginAuth annotation; those
 * returning a ModelAndView put the mutated params object into the model under "params" with a .do
 * path as the view name.
 */
@RestController
@RequestMapping("/sjd")
@LoginAuth
public class SJDController {

    private static Logger logger = LogManager.getLogger(SJDController.class);
    /**
     * Maps each of the four source names that clients send in sourceId to the comma-separated id
     * list stored under the same key in the properties file; a missing property maps to null,
     * which the handlers treat like an unknown name because StringUtils.isEmpty(null) is true.
     */
    private static Map<String, String> sourceIdsMaping = new HashMap<>();
    /**
     * The four per-source *_content values are switches: only the exact string "on" enables one,
     * so any other value, or null when the property is absent, leaves the switch off.
     */
    private static String xhs_content = "";
    private static String rmw_content = "";
    private static String ygw_content = "";
    private static String fhw_content = "";
    /**
     * Query text that globalHotNews copies into params.content when the requested source's switch
     * is on; the static block overwrites the initial empty string, with null if the property is
     * missing.
     */
    private static String content = "";

    static {
        // Runs once when the class is initialised, before any handler can be called, so the static
        // fields are already filled when requests arrive.
        Properties properties = new Properties();
        // The path is resolved from the classpath root via ConfigureUtils, and try-with-resources
        // closes the stream whether or not loading succeeds.
        try (InputStream in = ConfigureUtils.class.getResourceAsStream("/config/cralwer.properties")) {
            properties.load(in);
        } catch (IOException e) {
            // Thrown from a static initializer, this surfaces as ExceptionInInitializerError and
            // leaves the controller class unusable, so a broken properties file stops the
            // controller from working rather than leaving it with empty mappings.
            throw new RuntimeException("load config.properties failed");
        }
        // Each value is stored as read, unsplit; the handlers split it on commas per request.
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

    @Autowired
    private SiteStatisticService siteStatisticService;

    @Autowired
    private MonitorTopicService monitorTopicService;

    @Autowired
    private JNSJDService jnsjdService;

    /**
     * The qualifier picks the IQueryDataService bean named "alidataservice"; only the two stat
     * handlers call it, and only to obtain a total count.
     */
    @Autowired
    @Qualifier("alidataservice")
    private IQueryDataService dataService;

    /**
     * Region facet endpoint: when topicId holds a province, the user's region topic for it scopes
     * the query, and facetField crawler_keywords makes the facet.do handler group by crawler
     * keyword. An empty topicId skips the lookup and leaves monitorTopicId as the client sent it.
     */
    @RequestMapping(value = "/region/getCitySentimentValue", method = RequestMethod.POST, consumes = APPLICATION_JSON_VALUE)
    public Object getCitySentimentValue(@RequestBody @Validated SJDParams params, BindingResult result, HttpServletRequest request) {
        // BindingResult must directly follow the validated parameter so that constraint failures
        // land here instead of being thrown before the method runs.
        if (result.hasErrors()) {
            return CodeResult.failedResultByMsgSource("params_error");
        }
        User user = (User) request.getAttribute("user");
        String province = params.getTopicId();
        if (!StringUtils.isEmpty(province)) {
            MonitorTopic topic = monitorTopicService.selectRegionTopic(user.getId(), province);
            // A province the user has no region topic for is rejected before any query is built.
            if (topic == null) {
                return CodeResult.failedResultByMsgSource("topic_not_sub");

            }
            // A topic id equal to 2 is sent on as null, so the downstream query is not limited to
            // a monitor topic; for example, id 2 becomes null, while id 7 stays 7.
            params.setMonitorTopicId(topic.getMonitorTopicId() == 2 ? null : topic.getMonitorTopicId());
        }
        params.setFacetField("crawler_keywords");
        ModelAndView view = new ModelAndView("/basic/facet.do");
        view.addObject("params", params);
        return view;
    }

    /**
     * Combines two results: a size-0 query through dataService supplies the total number of
     * matching hot events, and jnsjdService builds the index from a separate one-day query whose
     * total is then replaced by that count.
     */
    @RequestMapping(value = "/region/hotEvent/stat", method = RequestMethod.POST, consumes = APPLICATION_JSON_VALUE)
    @ResponseBody
    public Object regionHotEventStat(@RequestBody @Validated SJDParams params, BindingResult result, HttpServletRequest request) {
        if (result.hasErrors()) {
            return CodeResult.failedResultByMsgSource("params_error");
        }
        User user = (User) request.getAttribute("user");
        String crawlerKey = params.getCrawlerKey();
        String province = params.getTopicId();
        if (!StringUtils.isEmpty(province)) {
            MonitorTopic topic = monitorTopicService.selectRegionTopic(user.getId(), province);
            if (topic == null) {
                return CodeResult.failedResultByMsgSource("topic_not_sub");
            }
            params.setMonitorTopicId(topic.getMonitorTopicId() == 2 ? null : topic.getMonitorTopicId());
            // The crawler key narrows the list only when a province was given as well; without a
            // province, any crawlerKeywordList sent by the client is left untouched.
            if (!StringUtils.isEmpty(crawlerKey)) {
                params.setCrawlerKeywordList(Collections.singletonList(crawlerKey));
            }
        }
        params.setClusterFlag(0);
        // Size 0 asks for no rows, only the page's total count.
        params.setSize(0);
        Page<HotEvent> totalPage = null;
        try {
            totalPage = dataService.queryHotEvent(params);
        } catch (Exception e) {
            logger.error("region hot event count query failed", e);
            return CodeResult.failedResultByMsgSource("get_data_failed");
        }
        int totalCount = 0;
        // A null page counts as zero hot events rather than failing the request.
        if (totalPage != null) {
            totalCount = totalPage.getTotalCount();
        }
        // The index query is built from scratch, so it carries over only the topic, keyword list
        // and cluster flag, and adds its own size of 500, wordCut 1 and day "1".
        HotParams todayParams = new HotParams();
        todayParams.setMonitorTopicId(params.getMonitorTopicId());
        todayParams.setCrawlerKeywordList(params.getCrawlerKeywordList());
        todayParams.setClusterFlag(params.getClusterFlag());
        todayParams.setSize(500);
        todayParams.setWordCut(1);
        todayParams.setDay("1");
        JNSJDIndex jnsjdIndex = jnsjdService.getJNSJDHotEventIndex(todayParams);
        // Whatever total the index held is overwritten: if the size-0 query counted 1234 events,
        // the response reports 1234 whatever the one-day query found.
        jnsjdIndex.setTotal(totalCount);
        return jnsjdIndex;
    }

    /**
     * Applies the same region scoping as regionHotEventStat but, rather than counting, returns the
     * params in a ModelAndView named /background/hotEvent.do.
     */
    @RequestMapping(value = "/region/hotEvent", method = RequestMethod.POST, consumes = APPLICATION_JSON_VALUE)
    public Object regionHotEvent(@RequestBody @Validated SJDParams params, BindingResult result, HttpServletRequest request) {
        if (result.hasErrors()) {
            return CodeResult.failedResultByMsgSource("params_error");
        }
        User user = (User) request.getAttribute("user");
        String crawlerKey = params.getCrawlerKey();
        String province = params.getTopicId();
        if (!StringUtils.isEmpty(province)) {
            MonitorTopic topic = monitorTopicService.selectRegionTopic(user.getId(), province);
            if (topic == null) {
                return CodeResult.failedResultByMsgSource("topic_not_sub");
            }
            params.setMonitorTopicId(topic.getMonitorTopicId() == 2 ? null : topic.getMonitorTopicId());
            if (!StringUtils.isEmpty(crawlerKey)) {
                params.setCrawlerKeywordList(Collections.singletonList(crawlerKey));
            }
        }
        params.setClusterFlag(0);
        ModelAndView modelAndView = new ModelAndView("/background/hotEvent.do");
        modelAndView.addObject("params", params);
        return modelAndView;
    }


    @RequestMapping(value = "/region/hotNews", method = RequestMethod.POST, consumes = APPLICATION_JSON_VALUE)
    public Object regionHotNews(@RequestBody @Validated SJDParams params, BindingResult result, HttpServletRequest request) {
        if (result.hasErrors()) {
            return CodeResult.failedResultByMsgSource("params_error");
        }
        User user = (User) request.getAttribute("user");
        String city = params.getCrawlerKey();
        String province = params.getTopicId();
        if (!StringUtils.isEmpty(province)) {
            MonitorTopic topic = monitorTopicService.selectRegionTopic(user.getId(), province);
            if (topic == null) {
                return CodeResult.failedResultByMsgSource("topic_not_sub");
            }
            params.setMonitorTopicId(topic.getMonitorTopicId() == 2 ? null : topic.getMonitorTopicId());
            if (!StringUtils.isEmpty(city)) {
                params.setCrawlerKeywordList(Collections.singletonList(city));
            }
        }
        // The client sends a source name, which is turned into ids here; a mapped value "11,12"
        // becomes the list ["11","12"], while an unknown name or unmapped source leaves sourceIds
        // as the client sent it.
        String sourceId = sourceIdsMaping.get(params.getSourceId());
        if (!StringUtils.isEmpty(sourceId)) {
            String[] splits = sourceId.split(",");
            // Arrays.asList returns a fixed-size list backed by the split array, so code that
            // later tries to add to or remove from sourceIds would throw.
            List<String> sourceIds = Arrays.asList(splits);
            params.setSourceIds(sourceIds);
        }
        params.setClusterFlag(0);
        ModelAndView modelAndView = new ModelAndView("/background/news.do");
        modelAndView.addObject("params", params);
        return modelAndView;
    }

    /**
     * Like regionHotNews, but it also applies the configured content query for the chosen source
     * and fixes productId to 2762 before returning the news.do ModelAndView.
     */
    @RequestMapping(value = "/global/hotNews", method = RequestMethod.POST, consumes = APPLICATION_JSON_VALUE)
    public Object globalHotNews(@RequestBody @Validated SJDParams params, BindingResult result, HttpServletRequest request) {
        if (result.hasErrors()) {
            return CodeResult.failedResultByMsgSource("params_error");
        }
        User user = (User) request.getAttribute("user");
        String city = params.getCrawlerKey();
        String province = params.getTopicId();
        if (!StringUtils.isEmpty(province)) {
            MonitorTopic topic = monitorTopicService.selectRegionTopic(user.getId(), province);
            if (topic == null) {
                return CodeResult.failedResultByMsgSource("topic_not_sub");
            }
            params.setMonitorTopicId(topic.getMonitorTopicId() == 2 ? null : topic.getMonitorTopicId());
            if (!StringUtils.isEmpty(city)) {
                params.setCrawlerKeywordList(Collections.singletonList(city));
            }
        }
        String sourceId = sourceIdsMaping.get(params.getSourceId());
        if (!StringUtils.isEmpty(sourceId)) {
            String[] splits = sourceId.split(",");
            List<String> sourceIds = Arrays.asList(splits);
            params.setSourceIds(sourceIds);
        }
        // Any content the client sent is dropped, so params.content ends up either as the
        // configured query or as null.
        params.setContent(null);
        // A null sourceId is switched on as an empty string, as a switch on a null String throws
        // NullPointerException. Names outside the four cases leave content null.
        switch (StringUtils.defaultString(params.getSourceId())) {
            case "新华社":
                // Comparing the literal first keeps a null switch value from throwing; for
                // example, xhs_content "on" copies content, while "off" or null leaves
                // params.content null.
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
        }
        // Set after the client's body is bound, so any productId in the request is overridden.
        params.setProductId(2762);
        params.setClusterFlag(0);
        ModelAndView modelAndView = new ModelAndView("/background/news.do");
        modelAndView.addObject("params", params);
        return modelAndView;
    }


    /**
     * Topic hot-event list: the user's self-defined topic supplies keywords that become the
     * content query, and the params go on to /background/hotEvent.do with productId 53691.
     */
    @RequestMapping(value = "/topic/hotEvent", method = RequestMethod.POST, consumes = APPLICATION_JSON_VALUE)
    public Object topicHotEvent(@RequestBody @Validated SJDParams params, BindingResult result, HttpServletRequest request) {
        if (result.hasErrors()) {
            return CodeResult.failedResultByMsgSource("params_error");
        }
        Long topicId = null;
        try {
            // Long.valueOf throws NumberFormatException for null, blank or non-numeric text, so
            // all of these come back as params_error.
            topicId = Long.valueOf(params.getTopicId());
        } catch (Exception e) {
            e.printStackTrace();
            return CodeResult.failedResultByMsgSource("params_error");
        }
        User user = (User) request.getAttribute("user");
        // The lookup is keyed on the user as well as the id, so a topic id the user has not
        // subscribed to is reported as not existing.
        MonitorTopic topic = monitorTopicService.selectUserSubDefineTopic(user.getId(), topicId);
        if (topic == null) {
            return CodeResult.failedResultByMsgSource("topic_not_exist");
        }
        List<KeyWords> keyWords = topic.getKeyWords();
        String content = params.getContent();
        // A client query is merged with the topic's keyword query via appendQuery with true; with
        // no client query, the keyword query alone is used.
        if (!StringUtils.isEmpty(content)) {
            String keywords = TopicKeywordUtils.buildQueryByObject(keyWords);
            content = TopicKeywordUtils.appendQuery(keywords, content, true);
        } else {
            content = TopicKeywordUtils.buildQueryByObject(keyWords);
        }
        params.setContent(content);
        params.setClusterFlag(0);
        params.setProductId(53691);
        ModelAndView modelAndView = new ModelAndView("/background/hotEvent.do");
        modelAndView.addObject("params", params);
        return modelAndView;
    }

    /**
     * Topic counterpart of regionHotEventStat: it builds the same keyword content and source-id
     * filter, counts matches with a size-0 query, then asks jnsjdService for the one-day index and
     * puts the count into it.
     */
    @RequestMapping(value = "/topic/hotEvent/stat", method = RequestMethod.POST, consumes = APPLICATION_JSON_VALUE)
    public Object topicHotEventStat(@RequestBody @Validated SJDParams params, BindingResult result, HttpServletRequest request) {
        if (result.hasErrors()) {
            return CodeResult.failedResultByMsgSource("params_error");
        }
        Long topicId = null;
        try {
            topicId = Long.valueOf(params.getTopicId());
        } catch (Exception e) {
            e.printStackTrace();
            return CodeResult.failedResultByMsgSource("params_error");
        }
        User user = (User) request.getAttribute("user");
        MonitorTopic topic = monitorTopicService.selectUserSubDefineTopic(user.getId(), topicId);
        if (topic == null) {
            return CodeResult.failedResultByMsgSource("topic_not_exist");
        }
        List<KeyWords> keyWords = topic.getKeyWords();
        String content = params.getContent();
        if (!StringUtils.isEmpty(content)) {
            String keywords = TopicKeywordUtils.buildQueryByObject(keyWords);
            content = TopicKeywordUtils.appendQuery(keywords, content, true);
        } else {
            content = TopicKeywordUtils.buildQueryByObject(keyWords);
        }
        // Source names are mapped to ids here just as in regionHotNews; topicHotNews and
        // getSentimentSourceFacet take their ids from site statistics instead.
        String sourceId = sourceIdsMaping.get(params.getSourceId());
        if (!StringUtils.isEmpty(sourceId)) {
            String[] splits = sourceId.split(",");
            List<String> sourceIds = Arrays.asList(splits);
            params.setSourceIds(sourceIds);
        }
        params.setContent(content);
        params.setClusterFlag(0);
        params.setProductId(53691);
        params.setSize(0);
        Page<HotEvent> totalPage = null;
        try {
            totalPage = dataService.queryHotEvent(params);
        } catch (Exception e) {
            logger.error("topic hot event count query failed", e);
            return CodeResult.failedResultByMsgSource("get_data_failed");
        }
        int totalCount = 0;
        if (totalPage != null) {
            totalCount = totalPage.getTotalCount();
        }
        // Unlike the region variant, the index query is scoped by productId, content and sourceIds
        // rather than by monitor topic and crawler keywords.
        HotParams todayParams = new HotParams();
        todayParams.setProductId(params.getProductId());
        todayParams.setContent(params.getContent());
        todayParams.setSourceIds(params.getSourceIds());
        todayParams.setClusterFlag(params.getClusterFlag());
        todayParams.setSize(500);
        todayParams.setWordCut(1);
        todayParams.setDay("1");
        JNSJDIndex jnsjdIndex = jnsjdService.getJNSJDHotEventIndex(todayParams);
        // The count from the size-0 query replaces the index's own total, just as in
        // regionHotEventStat.
        jnsjdIndex.setTotal(totalCount);
        return jnsjdIndex;
    }

    /**
     * Topic news list: builds the keyword query, fixes productId 53691 and replaces any client
     * sourceIds with the source ids recorded in site statistics for params.provinceId.
     */
    @RequestMapping(value = "/topic/hotNews", method = RequestMethod.POST, consumes = APPLICATION_JSON_VALUE)
    public Object topicHotNews(@RequestBody @Validated SJDParams params, BindingResult result, HttpServletRequest request) {
        if (result.hasErrors()) {
            return CodeResult.failedResultByMsgSource("params_error");
        }
        Long topicId = null;
        try {
            topicId = Long.valueOf(params.getTopicId());
        } catch (Exception e) {
            e.printStackTrace();
            return CodeResult.failedResultByMsgSource("params_error");
        }
        User user = (User) request.getAttribute("user");
        MonitorTopic topic = monitorTopicService.selectUserSubDefineTopic(user.getId(), topicId);
        if (topic == null) {
            return CodeResult.failedResultByMsgSource("topic_not_exist");
        }
        List<KeyWords> keyWords = topic.getKeyWords();
        String content = params.getContent();
        if (!StringUtils.isEmpty(content)) {
            String keywords = TopicKeywordUtils.buildQueryByObject(keyWords);
            content = TopicKeywordUtils.appendQuery(keywords, content, true);
        } else {
            content = TopicKeywordUtils.buildQueryByObject(keyWords);
        }
        params.setContent(content);
        logger.info("content=" + content);
        params.setClusterFlag(0);
        params.setProductId(53691);
        // The statistics are selected by provinceId from the request body, even though the service
        // method name speaks of a user id.
        List<SiteStatistic> siteStatistics = siteStatisticService.findSourceIdListByUserId(params.getProvinceId());
        Map<String, String> sourceIdsMapping = new HashMap<>();
        // Keying the map by source id as a string collapses duplicate ids into one entry, with the
        // name from the later entry winning.
        for (SiteStatistic bean : siteStatistics) {
            sourceIdsMapping.put(String.valueOf(bean.getSourceId()), bean.getName());
        }
        // The ids come from a HashMap key set, so their order is not defined; with no statistics
        // the filter becomes an empty list rather than staying unset.
        params.setSourceIds(new ArrayList<>(sourceIdsMapping.keySet()));
        ModelAndView modelAndView = new ModelAndView("/background/news.do");
        modelAndView.addObject("params", params);
        return modelAndView;
    }

    /**
     * Source facet for a topic: unlike the other handlers, this mapping sets no consumes type. The
     * handler builds the keyword query, uses size 0, and sends both the province's source ids and
     * an id-to-name map to /basic/sourceIdsYqStatic.do.
     */
    @RequestMapping(value = "/topic/getSenSource", method = RequestMethod.POST)
    public Object getSentimentSourceFacet(@RequestBody @Validated SJDParams params, BindingResult result, HttpServletRequest request) {
        if (result.hasErrors()) {
            return CodeResult.failedResultByMsgSource("params_error");
        }
        Long topicId = null;
        try {
            topicId = Long.valueOf(params.getTopicId());
        } catch (Exception e) {
            e.printStackTrace();
            return CodeResult.failedResultByMsgSource("params_error");
        }
        User user = (User) request.getAttribute("user");
        MonitorTopic topic = monitorTopicService.selectUserSubDefineTopic(user.getId(), topicId);
        if (topic == null) {
            return CodeResult.failedResultByMsgSource("topic_not_exist");
        }
        List<KeyWords> keyWords = topic.getKeyWords();
        String content = params.getContent();
        if (!StringUtils.isEmpty(content)) {
            String keywords = TopicKeywordUtils.buildQueryByObject(keyWords);
            content = TopicKeywordUtils.appendQuery(keywords, content, true);
        } else {
            content = TopicKeywordUtils.buildQueryByObject(keyWords);
        }
        params.setContent(content);
        logger.info("content=" + content);
        params.setProductId(53691);
        params.setSize(0);

        List<SiteStatistic> siteStatistics = siteStatisticService.findSourceIdListByUserId(params.getProvinceId());
        Map<String, String> sourceIdsMapping = new HashMap<>();
        for (SiteStatistic bean : siteStatistics) {
            sourceIdsMapping.put(String.valueOf(bean.getSourceId()), bean.getName());
        }
        params.setSourceIds(new ArrayList<>(sourceIdsMapping.keySet()));
        // The id-to-name map goes along with the ids, so the receiving handler can label each
        // source id with its site name.
        params.setSourceIdsMapping(sourceIdsMapping);
        ModelAndView view = new ModelAndView("/basic/sourceIdsYqStatic.do");
        view.addObject("params", params);
        return view;
    }
}
