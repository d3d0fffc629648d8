/*
 * Turns JSON requests under /topic about a user's monitor topic or a news cluster into
 * ModelAndView objects. Each one names an internal .do view under /background or /basic and
 * carries a params object in the model under the key "params". Most handlers follow the same path:
 * check the BindingResult, parse topicId as a Long, read the "user" request attribute, and load
 * the topic through MonitorTopicService using the user's id. They then turn the topic's keyword
 * list into a query string with TopicKeywordUtils, stamp the fixed productId, and return the view.
 * A failure at any step returns a CodeResult built from a message-source key ("params_error" or
 * "topic_not_exist") instead of a view.
 */
package com.torvarex.bigdata.haiheservice.controller;

import com.torvarex.bigdata.haiheservice.CodeResult;
import com.torvarex.bigdata.haiheservice.annotation.LoginAuth;
import com.torvarex.bigdata.haiheservice.bean.KeyWords;
import com.torvarex.bigdata.haiheservice.bean.MonitorTopic;
import com.torvarex.bigdata.haiheservice.bean.User;
import com.torvarex.bigdata.haiheservice.es.EsConfig;
import com.torvarex.bigdata.haiheservice.pojo.HotNewsDetailParams;
import com.torvarex.bigdata.haiheservice.pojo.HotParams;
import com.torvarex.bigdata.haiheservice.pojo.RelatedNewsParams;
import com.torvarex.bigdata.haiheservice.pojo.TopicHotEventParams;
import com.torvarex.bigdata.haiheservice.service.MonitorTopicService;
import com.torvarex.bigdata.haiheservice.util.TopicKeywordUtils;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.BindingResult;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.servlet.ModelAndView;

/**
 * Handlers are declared to return Object so that one method can give back either a CodeResult
 * failure or a ModelAndView.
 */
@RestController
@RequestMapping(value = "/topic")
@LoginAuth(privileges = "001003")

public class TopicHotController {


    private static Logger logger = LogManager.getLogger(com.torvarex.bigdata.haiheservice.controller.TopicHotController.class);
    /**
     * Every handler below sets this value as the productId of the params it passes on, so every
     * target view receives the same product id whatever the client sent.
     */
    private static final int productId = 53691;
    @Autowired
    private MonitorTopicService monitorTopicService;

    /**
     * Computed once when the class is loaded: "/es" when the EsConfig flag equals "on", otherwise
     * an empty string. Writing "on".equals(...) means a null flag gives the empty string rather
     * than throwing.
     */
    private static String es_on = "on".equals(EsConfig.getConf().getFlag()) ? "/es" : "";

    @RequestMapping(value = "/hotEvent", method = RequestMethod.POST, consumes = {"application/json"})
    public Object hotEvent(@RequestBody @Validated TopicHotEventParams params, BindingResult result, HttpServletRequest request){
        // The BindingResult parameter directly follows the validated body, so validation errors
        // are collected here instead of being thrown; any error ends the request with
        // params_error.
        if (result.hasErrors()) {
            return CodeResult.failedResultByMsgSource("params_error");
        }

        Long topicId;
        // Any exception while converting topicId (a null, empty or non-numeric value, or one
        // outside the long range) becomes params_error; for example, "12" parses to 12L and
        // continues.
        try {
            topicId = Long.valueOf(params.getTopicId());
        } catch (Exception e) {
            e.printStackTrace();
            return CodeResult.failedResultByMsgSource("params_error");
        }
        // The "user" attribute is cast without a null check and its id is used together with the
        // topic id for the lookup; a null topic ends the request with topic_not_exist.
        User user = (User)request.getAttribute("user");
        MonitorTopic topic = monitorTopicService.selectUserSubDefineTopic(user.getId(), topicId);
        if(topic==null){
            return CodeResult.failedResultByMsgSource("topic_not_exist");
        }
        List<KeyWords> keyWords = topic.getKeyWords();
        String content = params.getContent();
        // When the client sent content, the topic's keyword query and that content are combined by
        // appendQuery with its flag set to true; when content is null or "", the keyword query
        // alone is used. The result is written back into params so the forwarded object carries
        // it.
        if(!StringUtils.isEmpty(content)){
            String keywords = TopicKeywordUtils.buildQueryByObject(keyWords);
            content = TopicKeywordUtils.appendQuery(keywords, content, true);
        }else{
            content = TopicKeywordUtils.buildQueryByObject(keyWords);
        }
        params.setContent(content);

        logger.info("content=" + content);
        // clusterFlag and productId are overwritten after the content step, so the forwarded
        // params always carry 0 and the fixed productId regardless of the request body.
        params.setClusterFlag(0);
        params.setProductId(productId);
        ModelAndView modelAndView = new ModelAndView("/background/hotEvent.do");
        modelAndView.addObject("params",params);
        return modelAndView;
    }

    @RequestMapping(value = "/news", method = RequestMethod.POST, consumes = {"application/json"})
    public Object hotNews(@RequestBody @Validated TopicHotEventParams params, BindingResult result, HttpServletRequest request){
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

        User user = (User)request.getAttribute("user");
        MonitorTopic topic = monitorTopicService.selectUserSubDefineTopic(user.getId(), topicId);
        if(topic==null){
            return CodeResult.failedResultByMsgSource("topic_not_exist");
        }

        List<KeyWords> keyWords = topic.getKeyWords();
        String content = params.getContent();
        // Unlike hotEvent, non-empty client content is passed through unchanged and the topic
        // keywords are not added; the keyword query is used only when content is null or "". The
        // topic lookup above still runs, so an unknown topic fails even when content is given.
        if(StringUtils.isEmpty(content)){
            content = TopicKeywordUtils.buildQueryByObject(keyWords);
        }
        params.setContent(content);
        logger.info("content=" + content);
        params.setClusterFlag(0);
        params.setProductId(productId);
        ModelAndView modelAndView = new ModelAndView("/background/news.do");
        modelAndView.addObject("params",params);
        return modelAndView;
    }

    @RequestMapping(value = "/relatedNews", method = RequestMethod.POST, consumes = {"application/json"})
    public Object relatedNew(@RequestBody @Validated RelatedNewsParams params, BindingResult result, HttpServletRequest request){
        if (result.hasErrors()) {
            return CodeResult.failedResultByMsgSource("params_error");
        }
        // Needs no topic or user: the clusterId, page and size from the request are copied into a
        // fresh HotParams, which is sent to the same news.do view that hotNews uses.
        HotParams hotParams = new HotParams();
        hotParams.setClusterId(params.getClusterId());
        hotParams.setProductId(productId);
        hotParams.setPage(params.getPage());
        hotParams.setSize(params.getSize());
        ModelAndView modelAndView = new ModelAndView("/background/news.do");
        modelAndView.addObject("params",hotParams);
        return modelAndView;
    }

    /**
     * Allows cross-origin calls from any origin, and lets browsers cache the preflight response
     * for 3600 seconds.
     */
    @CrossOrigin(origins = "*", maxAge = 3600)
    @RequestMapping(value = "/newsDetail", method = RequestMethod.POST, consumes = {"application/json"})
    public Object newsDetail(@RequestBody @Validated HotNewsDetailParams params, BindingResult bindResult, HttpServletRequest request) {
        if (bindResult.hasErrors()) {
            return CodeResult.failedResultByMsgSource("params_error");
        }
        User user = (User)request.getAttribute("user");
        HotParams hotParams = new HotParams();
        // docId must parse as a long; a NumberFormatException becomes params_error. The user
        // object is added to the model next to the params.
        try{
            hotParams.setId(Long.valueOf(params.getDocId()));
        }catch (NumberFormatException e){
            return CodeResult.failedResultByMsgSource("params_error");
        }
        ModelAndView view = new ModelAndView("/background/newsDetail.do");
        hotParams.setProductId(productId);
        view.addObject("params", hotParams);
        view.addObject("user",user);
        return view;
    }

    @RequestMapping(value = "/getHotWords", method = RequestMethod.POST)
    public Object getHotWords(@Valid  @RequestBody TopicHotEventParams params, BindingResult bindResult, HttpServletRequest request){
        if (bindResult.hasErrors()) {
            return CodeResult.failedResultByMsgSource("params_error");
        }
        Long topicId;
        try {
            topicId = Long.valueOf(params.getTopicId());
        } catch (Exception e) {
            e.printStackTrace();
            return CodeResult.failedResultByMsgSource("params_error");
        }
        User user = (User)request.getAttribute("user");
        MonitorTopic topic = monitorTopicService.selectUserSubDefineTopic(user.getId(), topicId);
        if(topic==null){
            return CodeResult.failedResultByMsgSource("topic_not_exist");
        }
        List<KeyWords> keyWords = topic.getKeyWords();
        HotParams hotParams = new HotParams();
        // The facet request is made from the topic's keyword query alone. facetField names the
        // field that facet.do facets on: summary_keywords here and emotion_tendency in
        // getEmotionTendency. Any content in the request body is not copied.
        hotParams.setContent(TopicKeywordUtils.buildQueryByObject(keyWords));
        hotParams.setProductId(productId);
        hotParams.setFacetField("summary_keywords");
        ModelAndView view = new ModelAndView("/basic/facet.do");
        view.addObject("params", hotParams);
        return view;
    }

    @RequestMapping(value = "/getEmotionTendency", method = RequestMethod.POST)
    public Object getEmotionTendency(@Valid  @RequestBody TopicHotEventParams params, BindingResult bindResult, HttpServletRequest request){
        if (bindResult.hasErrors()) {
            return CodeResult.failedResultByMsgSource("params_error");
        }
        Long topicId;
        try {
            topicId = Long.valueOf(params.getTopicId());
        } catch (Exception e) {
            e.printStackTrace();
            return CodeResult.failedResultByMsgSource("params_error");
        }
        User user = (User)request.getAttribute("user");
        MonitorTopic topic = monitorTopicService.selectUserSubDefineTopic(user.getId(), topicId);
        if(topic==null){
            return CodeResult.failedResultByMsgSource("topic_not_exist");
        }
        List<KeyWords> keyWords = topic.getKeyWords();
        // Same as getHotWords except for the facetField value, so both views receive identical
        // content and productId for a given topic.
        HotParams hotParams = new HotParams();
        hotParams.setContent(TopicKeywordUtils.buildQueryByObject(keyWords));
        hotParams.setProductId(productId);
        hotParams.setFacetField("emotion_tendency");
        ModelAndView view = new ModelAndView("/basic/facet.do");
        view.addObject("params", hotParams);
        return view;
    }

    @RequestMapping(value = "/getTopicEmotionTrend", method = RequestMethod.POST, consumes = {"application/json"})
    public Object getTopicEmotionTrend(@Valid  @RequestBody RelatedNewsParams params, BindingResult bindResult, HttpServletRequest request){
        if (bindResult.hasErrors()) {
            return CodeResult.failedResultByMsgSource("params_error");
        }
        // Builds a query by clusterId only, without looking up a topic or user.
        HotParams hotParams = new HotParams();
        hotParams.setProductId(productId);
        hotParams.setClusterId(params.getClusterId());
        // Results are sorted newest first by pubTime, and the window is fixed at page 1 with size
        // 500; any page or size in the request is not used here, unlike in relatedNew.
        List<String> sortFields = new ArrayList<>();
        sortFields.add("pubTime desc");
        hotParams.setSortFields(sortFields);
        hotParams.setPage(1);
        hotParams.setSize(500);
        ModelAndView view = new ModelAndView("/basic/topicEmotionTrend.do");
        view.addObject("params", hotParams);
        return view;
    }

    @RequestMapping(value = "/getSentimentTrend", method = RequestMethod.POST, consumes = {"application/json"})
    public Object getSentimentTrend(@Valid @RequestBody TopicHotEventParams params, BindingResult bindResult, HttpServletRequest request){
        if (bindResult.hasErrors()) {
            return CodeResult.failedResultByMsgSource("params_error");
        }
        Long topicId;
        try {
            topicId = Long.valueOf(params.getTopicId());
        } catch (Exception e) {
            e.printStackTrace();
            return CodeResult.failedResultByMsgSource("params_error");
        }
        User user = (User)request.getAttribute("user");
        MonitorTopic topic = monitorTopicService.selectUserSubDefineTopic(user.getId(), topicId);
        if(topic==null){
            return CodeResult.failedResultByMsgSource("topic_not_exist");
        }
        List<KeyWords> keyWords = topic.getKeyWords();
        HotParams hotParams = new HotParams();
        // Sends only the topic's keyword query and productId, plus a day value set to the string
        // "1"; content from the request body is ignored.
        hotParams.setContent(TopicKeywordUtils.buildQueryByObject(keyWords));
        hotParams.setProductId(productId);
        hotParams.setDay("1");
        ModelAndView view = new ModelAndView("/basic/sentimentTrend.do");
        view.addObject("params", hotParams);
        return view;
    }

    @RequestMapping(value = "/getNewsDocIdByHotWords", method = RequestMethod.POST)
    public Object getNewsDocIdByHotWords(@Valid @RequestBody TopicHotEventParams params, BindingResult bindResult, HttpServletRequest request){
        if (bindResult.hasErrors()) {
            return CodeResult.failedResultByMsgSource("params_error");
        }
        Long topicId;
        try {
            topicId = Long.valueOf(params.getTopicId());
        } catch (Exception e) {
            e.printStackTrace();
            return CodeResult.failedResultByMsgSource("params_error");
        }
        User user = (User)request.getAttribute("user");
        MonitorTopic topic = monitorTopicService.selectUserSubDefineTopic(user.getId(), topicId);
        if(topic==null){
            return CodeResult.failedResultByMsgSource("topic_not_exist");
        }
        List<KeyWords> keyWords = topic.getKeyWords();
        HotParams hotParams = new HotParams();
        // The summaryKeywordList from the client is combined with the topic's keyword query, and
        // results are ordered by pubTime descending, so newsDocIdByHotWords.do receives both
        // filters together.
        hotParams.setSummaryKeywordList(params.getSummaryKeywordList());
        hotParams.setContent(TopicKeywordUtils.buildQueryByObject(keyWords));
        hotParams.setProductId(productId);
        List<String> sortFields = new ArrayList<>();
        sortFields.add("pubTime desc");
        hotParams.setSortFields(sortFields);
        ModelAndView view = new ModelAndView("/basic/newsDocIdByHotWords.do");
        view.addObject("params", hotParams);
        return view;
    }
}
