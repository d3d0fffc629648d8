package com.torvarex.bigdata.haiheservice.controller;

import com.torvarex.bigdata.haiheservice.CodeResult;
import com.torvarex.bigdata.haiheservice.annotation.LoginAuth;
import com.torvarex.bigdata.haiheservice.bean.KeyWords;
import com.torvarex.bigdata.haiheservice.bean.MonitorTopic;
import com.torvarex.bigdata.haiheservice.bean.User;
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
import org.springframework.http.MediaType;
import org.springframework.validation.BindingResult;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.servlet.ModelAndView;

@RestController
@RequestMapping("/topic")
@LoginAuth(privileges = "001003")
public class TopicHotController {
    /**
     * Used only by hotEvent and hotNews, to record the query content they forward.
     */
    private static Logger logger = LogManager.getLogger(TopicHotController.class);

    /**
     * Fixed product id copied into the parameter object of every handler in this class.
     */
    private static final int productId = 53691;

    @Autowired
    private MonitorTopicService monitorTopicService;

    /**
     * 获取热点事件
     *
     * @param params
     * @param result
     * @return
     */
    @RequestMapping(value = "/hotEvent", method = RequestMethod.POST, consumes = MediaType.APPLICATION_JSON_VALUE)
    public Object hotEvent(@RequestBody @Validated TopicHotEventParams params, BindingResult result, HttpServletRequest request) {
        // Default validation group of TopicHotEventParams; a failure returns params_error before
        // the topic id is converted.
        if (result.hasErrors()) {
            return CodeResult.failedResultByMsgSource("params_error");
        }

        Long topicId;
        try {
            // Any exception thrown while converting the topic id is printed and answered with
            // params_error.
            topicId = Long.valueOf(params.getTopicId());
        } catch (Exception e) {
            e.printStackTrace();
            return CodeResult.failedResultByMsgSource("params_error");
        }

        User user = (User) request.getAttribute("user");
        // The service is given both the caller's id and the topic id; a null result becomes
        // topic_not_exist and nothing is forwarded.
        MonitorTopic topic = monitorTopicService.selectUserSubDefineTopic(user.getId(), topicId);
        if (topic == null) {
            return CodeResult.failedResultByMsgSource("topic_not_exist");
        }

        List<KeyWords> keyWords = topic.getKeyWords();
        String content = params.getContent();
        // Text supplied by the client wins; the topic's keyword query is built only when content
        // is null or empty, so the search uses one source or the other, never both.
        if (StringUtils.isEmpty(content)) {
            content = TopicKeywordUtils.buildQueryByObject(keyWords);
        }

        // The request's own params bean is filled in and forwarded, so the downstream handler
        // receives the resolved content and the product id on it.
        params.setContent(content);
        logger.info("content=" + content);

        params.setProductId(productId);

        // The view name is resolved by Spring's view handling; the params bean travels as the
        // model attribute 'params'.
        ModelAndView modelAndView = new ModelAndView("/es/basic/hotEvent.do");
        modelAndView.addObject("params", params);

        return modelAndView;
    }

    /**
     * 获取热点新闻
     *
     * @param params
     * @param result
     * @param request
     * @return
     */
    @RequestMapping(value = "/news", method = RequestMethod.POST, consumes = MediaType.APPLICATION_JSON_VALUE)
    public Object hotNews(@RequestBody @Validated TopicHotEventParams params, BindingResult result, HttpServletRequest request) {
        // Same validation, id conversion and topic lookup as hotEvent.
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
        MonitorTopic topic = monitorTopicService.selectUserSubDefineTopic(user.getId(), topicId);
        if (topic == null) {
            return CodeResult.failedResultByMsgSource("topic_not_exist");
        }

        List<KeyWords> keyWords = topic.getKeyWords();
        String content = params.getContent();
        // Same content fallback as hotEvent: non-empty client text, otherwise the topic's keyword
        // query.
        if (StringUtils.isEmpty(content)) {
            content = TopicKeywordUtils.buildQueryByObject(keyWords);
        }

        params.setContent(content);
        logger.info("content=" + content);

        params.setProductId(productId);

        // The code differs from hotEvent only in this view name, hotNews.do.
        ModelAndView modelAndView = new ModelAndView("/es/basic/hotNews.do");
        modelAndView.addObject("params", params);

        return modelAndView;
    }

    /**
     * 获取相关新闻
     *
     * @param params
     * @return
     */
    @RequestMapping(value = "/relatedNews", method = RequestMethod.POST, consumes = MediaType.APPLICATION_JSON_VALUE)
    public Object relatedNew(@RequestBody @Validated RelatedNewsParams params, BindingResult result, HttpServletRequest request) {
        // Any validation error on RelatedNewsParams returns params_error.
        if (result.hasErrors()) {
            return CodeResult.failedResultByMsgSource("params_error");
        }

        if (result.hasErrors()) {
            return CodeResult.failedResultByMsgSource("params_error");
        }

        Long topicId;
        try {
            // The topic id is cast to long; any exception raised while reading or casting it
            // returns params_error.
            topicId = (long) params.getTopicId();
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
        // A fresh HotParams is built, and its content is always the topic's keyword query.
        HotParams hotParams = new HotParams();
        hotParams.setContent(TopicKeywordUtils.buildQueryByObject(keyWords));
        // Cluster id, page and size are copied straight from the request for the downstream
        // handler.
        hotParams.setClusterId(params.getClusterId());
        hotParams.setProductId(productId);

        hotParams.setPage(params.getPage());
        hotParams.setSize(params.getSize());


        ModelAndView modelAndView = new ModelAndView("/es/basic/relatedNews.do");
        modelAndView.addObject("params", hotParams);

        return modelAndView;
    }

    /**
     * 获取新闻详情
     *
     * @param params
     * @return
     */
    @CrossOrigin(origins = "*", maxAge = 3600)
    @RequestMapping(value = "/newsDetail", method = RequestMethod.POST, consumes = MediaType.APPLICATION_JSON_VALUE)
    public Object newsDetail(@RequestBody @Validated HotNewsDetailParams params, BindingResult bindResult, HttpServletRequest request) {
        // Cross-origin calls from any origin are allowed here, with browsers caching the preflight
        // answer for 3600 seconds; no topic lookup happens in this handler.
        if (bindResult.hasErrors()) {
            return CodeResult.failedResultByMsgSource("params_error");
        }

        User user = (User) request.getAttribute("user");

        HotParams hotParams = new HotParams();
        try {
            // The document id must parse as a long: "123" gives 123, and a NumberFormatException
            // returns params_error; only that exception type is caught here.
            hotParams.setId(Long.valueOf(params.getDocId()));
        } catch (NumberFormatException e) {
            return CodeResult.failedResultByMsgSource("params_error");
        }

        ModelAndView view = new ModelAndView("/es/basic/newsDetail.do");
        hotParams.setProductId(productId);
        view.addObject("params", hotParams);
        // The caller's User object goes along as a second model attribute, 'user', next to
        // 'params'.
        view.addObject("user", user);

        return view;
    }

    /**
     * 获取热词
     *
     * @param params
     * @return
     */
    @RequestMapping(value = "/getHotWords", method = RequestMethod.POST)
    public Object getHotWords(@Valid @RequestBody TopicHotEventParams params, BindingResult bindResult, HttpServletRequest request) {
        // @Valid runs the default validation group, as @Validated without groups does; no consumes
        // type is declared, but the body must still convert to TopicHotEventParams.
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

        User user = (User) request.getAttribute("user");
        // Lookup and not-found handling match hotEvent.
        MonitorTopic topic = monitorTopicService.selectUserSubDefineTopic(user.getId(), topicId);
        if (topic == null) {
            return CodeResult.failedResultByMsgSource("topic_not_exist");
        }

        List<KeyWords> keyWords = topic.getKeyWords();
        HotParams hotParams = new HotParams();
        // Any content in the request is not read; the query always comes from the topic's
        // keywords.
        hotParams.setContent(TopicKeywordUtils.buildQueryByObject(keyWords));

        hotParams.setProductId(productId);
        // The facet field summary_keywords is what separates this request from getEmotionTendency;
        // both target facet.do.
        hotParams.setFacetField("summary_keywords");

        ModelAndView view = new ModelAndView("/es/basic/facet.do");
        view.addObject("params", hotParams);

        return view;
    }

    /**
     * 获取情感倾向
     *
     * @param params
     * @return
     */
    @RequestMapping(value = "/getEmotionTendency", method = RequestMethod.POST)
    public Object getEmotionTendency(@Valid @RequestBody TopicHotEventParams params, BindingResult bindResult, HttpServletRequest request) {
        // Same validation, id conversion and topic lookup as getHotWords.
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

        User user = (User) request.getAttribute("user");
        MonitorTopic topic = monitorTopicService.selectUserSubDefineTopic(user.getId(), topicId);
        if (topic == null) {
            return CodeResult.failedResultByMsgSource("topic_not_exist");
        }

        List<KeyWords> keyWords = topic.getKeyWords();
        HotParams hotParams = new HotParams();
        hotParams.setContent(TopicKeywordUtils.buildQueryByObject(keyWords));

        hotParams.setProductId(productId);
        // Faceting on emotion_tendency instead of summary_keywords is the only difference from
        // getHotWords.
        hotParams.setFacetField("emotion_tendency");

        ModelAndView view = new ModelAndView("/es/basic/facet.do");
        view.addObject("params", hotParams);

        return view;
    }

    /**
     * 专题事件情感分析趋势统计
     *
     * @param params
     * @return
     */
    @RequestMapping(value = "/getTopicEmotionTrend", method = RequestMethod.POST, consumes = MediaType.APPLICATION_JSON_VALUE)
    public Object getTopicEmotionTrend(@Valid @RequestBody RelatedNewsParams params, BindingResult bindResult, HttpServletRequest request) {
        // Only the cluster id and product id are set here; the topic's keywords play no part in
        // this request.
        if (bindResult.hasErrors()) {
            return CodeResult.failedResultByMsgSource("params_error");
        }

        HotParams hotParams = new HotParams();
        hotParams.setProductId(productId);
        hotParams.setClusterId(params.getClusterId());

        // Results are requested newest first; each sort entry is a field name followed by a
        // direction.
        List<String> sortFields = new ArrayList<>();
        sortFields.add("pubTime desc");

        hotParams.setSortFields(sortFields);

        ModelAndView view = new ModelAndView("/es/basic/topicEmotionTrend.do");
        view.addObject("params", hotParams);

        return view;
    }

    /**
     * 专题事件情感分析趋势统计(单个)
     *
     * @param params
     * @param bindResult
     * @param request
     * @return
     */
    @RequestMapping(value = "/getSentimentTrend", method = RequestMethod.POST, consumes = MediaType.APPLICATION_JSON_VALUE)
    public Object getSentimentTrend(@Valid @RequestBody TopicHotEventParams params, BindingResult bindResult, HttpServletRequest request) {
        // Validation, id conversion and topic lookup follow the same steps as hotEvent.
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

        User user = (User) request.getAttribute("user");
        MonitorTopic topic = monitorTopicService.selectUserSubDefineTopic(user.getId(), topicId);
        if (topic == null) {
            return CodeResult.failedResultByMsgSource("topic_not_exist");
        }

        List<KeyWords> keyWords = topic.getKeyWords();
        HotParams hotParams = new HotParams();
        // The query comes from the topic's keywords even when the request carries content.
        hotParams.setContent(TopicKeywordUtils.buildQueryByObject(keyWords));

        hotParams.setProductId(productId);
        // The day value is fixed at the string "1" and is not taken from the request.
        hotParams.setDay("1");

        ModelAndView view = new ModelAndView("/es/basic/sentimentTrend.do");
        view.addObject("params", hotParams);

        return view;
    }

    /**
     * 根据热词获取新闻
     *
     * @param params
     * @param bindResult
     * @param request
     * @return
     */
    @RequestMapping(value = "/getNewsDocIdByHotWords", method = {RequestMethod.POST})
    public Object getNewsDocIdByHotWords(@Valid @RequestBody TopicHotEventParams params, BindingResult bindResult, HttpServletRequest request) {
        // Same validation, id conversion and topic lookup as hotEvent, without the consumes
        // restriction.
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

        User user = (User) request.getAttribute("user");
        MonitorTopic topic = monitorTopicService.selectUserSubDefineTopic(user.getId(), topicId);
        if (topic == null) {
            return CodeResult.failedResultByMsgSource("topic_not_exist");
        }

        List<KeyWords> keyWords = topic.getKeyWords();
        HotParams hotParams = new HotParams();
        // The client's summary keyword list is passed through unchanged next to the topic's
        // keyword query.
        hotParams.setSummaryKeywordList(params.getSummaryKeywordList());
        hotParams.setContent(TopicKeywordUtils.buildQueryByObject(keyWords));
        hotParams.setProductId(productId);

        List<String> sortFields = new ArrayList<>();
        // Newest-first ordering by pubTime, in the same form as getTopicEmotionTrend.
        sortFields.add("pubTime desc");
        hotParams.setSortFields(sortFields);

        ModelAndView view = new ModelAndView("/es/basic/newsDocIdByHotWords.do");
        view.addObject("params", hotParams);

        return view;
    }
}
