package com.torvarex.bigdata.haiheservice.controller;

import com.torvarex.bigdata.haiheservice.AliMappingConfig;
import com.torvarex.bigdata.haiheservice.CodeResult;
import com.torvarex.bigdata.haiheservice.FacetResult2Processor;
import com.torvarex.bigdata.haiheservice.annotation.LoginAuth;
import com.torvarex.bigdata.haiheservice.bean.Facet;
import com.torvarex.bigdata.haiheservice.bean.MonitorTopic;
import com.torvarex.bigdata.haiheservice.bean.ProvinceSentiment;
import com.torvarex.bigdata.haiheservice.bean.User;
import com.torvarex.bigdata.haiheservice.es.service.EsDataService;
import com.torvarex.bigdata.haiheservice.i18n.MessageSource;
import com.torvarex.bigdata.haiheservice.pojo.HotNewsDetailParams;
import com.torvarex.bigdata.haiheservice.pojo.HotParams;
import com.torvarex.bigdata.haiheservice.pojo.RegionHotEventParams;
import com.torvarex.bigdata.haiheservice.pojo.RegionHotNewsParams;
import com.torvarex.bigdata.haiheservice.pojo.RegionParams;
import com.torvarex.bigdata.haiheservice.pojo.RelatedNewsParams;
import com.torvarex.bigdata.haiheservice.service.KeyWordService;
import com.torvarex.bigdata.haiheservice.service.MonitorTopicService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.apache.commons.lang3.StringUtils;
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
@RequestMapping("/region")
@LoginAuth(privileges = "001001")
public class RegionController {
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
    /**
     * Fixed product id added by the facet, trend and hot-word handlers; hotEvent, hotNews,
     * relatedNew and newsDetail do not set it.
     */
    private static final int productId = 51644;
    @Autowired
    private KeyWordService keyWordService;
    @Autowired
    private EsDataService dataService;
    @Autowired
    private MonitorTopicService monitorService;

    /**
     * An empty topic skips the subscription lookup, so the params go on without a monitor topic
     * id, and a crawlerKey sent without a topic is ignored. With a topic, the user must have a
     * subscription to that province or the call ends with topic_not_sub.
     */
    @RequestMapping(value = "/hotEvent", method = RequestMethod.POST, consumes = MediaType.APPLICATION_JSON_VALUE)
    public Object hotEvent(@RequestBody @Validated RegionHotEventParams params, BindingResult result, HttpServletRequest request) {
        if (result.hasErrors()) {
            return CodeResult.failedResultByMsgSource("params_error");
        }
        User user = (User) request.getAttribute("user");
        String crawlerKey = params.getCrawlerKey();
        String province = params.getTopic();
        if(!StringUtils.isEmpty(province)){
            MonitorTopic topic = monitorService.selectRegionTopic(user.getId(),province);
            if(topic==null ){
                return CodeResult.failedResultByMsgSource("topic_not_sub");
            }
            // A monitor topic id of 2 is forwarded as null and every other id as it is. The same
            // mapping recurs in each subscription-checked handler below.
            params.setMonitorTopicId(topic.getMonitorTopicId()==2?null:topic.getMonitorTopicId());
            if(!StringUtils.isEmpty(crawlerKey)){
                // A non-empty crawlerKey becomes a one-element crawler keyword list.
                params.setCrawlerKeywordList(Collections.singletonList(crawlerKey));
            }
        }
        ModelAndView modelAndView = new ModelAndView("/es/basic/hotEvent.do");
        modelAndView.addObject("params", params);
        return modelAndView;
    }

    /**
     * Same subscription route as hotEvent, with crawlerKey read as the city. A city given without
     * a province is ignored here as well.
     */
    @RequestMapping(value = "/news", method = RequestMethod.POST, consumes = MediaType.APPLICATION_JSON_VALUE)
    public Object hotNews(@RequestBody @Validated RegionHotNewsParams params, BindingResult result, HttpServletRequest request) {
        if (result.hasErrors()) {
            return CodeResult.failedResultByMsgSource("params_error");
        }
        User user = (User) request.getAttribute("user");
        String city = params.getCrawlerKey();
        String province = params.getTopic();
        if(!StringUtils.isEmpty(province)){
            MonitorTopic topic = monitorService.selectRegionTopic(user.getId(),province);
            if(topic==null){
                return CodeResult.failedResultByMsgSource("topic_not_sub");
            }
            params.setMonitorTopicId(topic.getMonitorTopicId()==2?null:topic.getMonitorTopicId());
            if(!StringUtils.isEmpty(city)){
                params.setCrawlerKeywordList(Collections.singletonList(city));
            }
        }
        ModelAndView modelAndView = new ModelAndView("/es/basic/hotNews.do");
        modelAndView.addObject("params", params);
        return modelAndView;
    }

    @RequestMapping(value = "/relatedNews", method = RequestMethod.POST, consumes = MediaType.APPLICATION_JSON_VALUE)
    public Object relatedNew(@RequestBody @Validated RelatedNewsParams params, BindingResult result, HttpServletRequest request) {
        if (result.hasErrors()) {
            return CodeResult.failedResultByMsgSource("params_error");
        }
        HotParams hotParams = new HotParams();
        hotParams.setClusterId(params.getClusterId());
        hotParams.setPage(params.getPage());
        hotParams.setSize(params.getSize());
        // Unlike the other handlers, this one sets no productId.
        ModelAndView modelAndView = new ModelAndView("/es/basic/relatedNews.do");
        modelAndView.addObject("params", hotParams);
        return modelAndView;
    }

    /**
     * Allows cross-origin calls from any origin, and browsers may cache the preflight answer for
     * 3600 seconds. Like relatedNew, it sets no productId, although the /predict version of this
     * endpoint does.
     */
    @CrossOrigin(origins = "*", maxAge = 3600)
    @RequestMapping(value = "/newsDetail", method = RequestMethod.POST, consumes = MediaType.APPLICATION_JSON_VALUE)
    public Object newsDetail(@RequestBody @Validated HotNewsDetailParams params, BindingResult bindResult,HttpServletRequest request) {
        if (bindResult.hasErrors()) {
            return CodeResult.failedResultByMsgSource("params_error");
        }
        User user = (User) request.getAttribute("user");
        HotParams hotParams = new HotParams();
        try {
            // A null, non-numeric or out-of-range docId throws NumberFormatException here and
            // returns params_error.
            hotParams.setId(Long.valueOf(params.getDocId()));
        } catch (NumberFormatException e) {
            return CodeResult.failedResultByMsgSource("params_error");
        }
        ModelAndView view = new ModelAndView("/es/basic/newsDetail.do");
        view.addObject("params", hotParams);
        view.addObject("user", user);
        return view;
    }


    /**
     * 地图关键词云
     */
    @RequestMapping(value = "/getHotWords", method = RequestMethod.POST)
    public Object getHotWords(@Valid @RequestBody HotParams params, BindingResult bindResult,HttpServletRequest request) {
        if (bindResult.hasErrors()) {
            return CodeResult.failedResultByMsgSource("params_error");
        }
        User user = (User) request.getAttribute("user");
        String province = params.getTopic();
        if(!StringUtils.isEmpty(province)){
            MonitorTopic topic = monitorService.selectRegionTopic(user.getId(),province);
            if(topic==null){
                return CodeResult.failedResultByMsgSource("topic_not_sub");
            }
            params.setMonitorTopicId(topic.getMonitorTopicId()==2?null:topic.getMonitorTopicId());
        }
        params.setProductId(productId);
        params.setFacetField("summary_keywords");
        ModelAndView view = new ModelAndView("/es/basic/facet.do");
        view.addObject("params", params);
        return view;
    }

    /**
     * Same route as hotEvent, plus productId and an emotion_tendency facet field, so the facet
     * view counts by emotion_tendency for the province and optional city.
     */
    @RequestMapping(value = "/getEmotionTendency", method = RequestMethod.POST)
    public Object getEmotionTendency(@Valid @RequestBody HotParams params, BindingResult bindResult,HttpServletRequest request) {
        if (bindResult.hasErrors()) {
            return CodeResult.failedResultByMsgSource("params_error");
        }
        User user = (User) request.getAttribute("user");
        String crawlerKey = params.getCrawlerKey();
        String province = params.getTopic();
        if(!StringUtils.isEmpty(province)){
            MonitorTopic topic = monitorService.selectRegionTopic(user.getId(),province);
            if(topic==null ){
                return CodeResult.failedResultByMsgSource("topic_not_sub");
            }
            params.setMonitorTopicId(topic.getMonitorTopicId()==2?null:topic.getMonitorTopicId());
            if(!StringUtils.isEmpty(crawlerKey)){
                params.setCrawlerKeywordList(Collections.singletonList(crawlerKey));
            }
        }
        params.setProductId(productId);
        params.setFacetField("emotion_tendency");
        ModelAndView view = new ModelAndView("/es/basic/facet.do");
        view.addObject("params", params);
        return view;
    }

    @RequestMapping(value = "/getNewsDocIdByHotWords", method = RequestMethod.POST)
    public Object getNewsDocIdByHotWords(@Valid @RequestBody HotParams params, BindingResult bindResult,HttpServletRequest request) {
        if (bindResult.hasErrors()) {
            return CodeResult.failedResultByMsgSource("params_error");
        }
        User user = (User) request.getAttribute("user");
        String province = params.getTopic();
        if(!StringUtils.isEmpty(province)){
            MonitorTopic topic = monitorService.selectRegionTopic(user.getId(),province);
            if(topic==null){
                return CodeResult.failedResultByMsgSource("topic_not_sub");
            }
            params.setMonitorTopicId(topic.getMonitorTopicId()==2?null:topic.getMonitorTopicId());
        }
        params.setSummaryKeywordList(params.getSummaryKeywordList());
        params.setProductId(productId);
        List<String> sortFields = new ArrayList<>();
        sortFields.add("pubTime desc");
        params.setSortFields(sortFields);
        ModelAndView view = new ModelAndView("/es/basic/newsDocIdByHotWords.do");
        view.addObject("params", params);
        return view;
    }

    /**
     * 话题情感趋势
     */
    @RequestMapping(value = "/getTopicEmotionTrend", method = RequestMethod.POST, consumes = MediaType.APPLICATION_JSON_VALUE)
    public Object getTopicEmotionTrend( @Valid @RequestBody RelatedNewsParams params, BindingResult bindResult,HttpServletRequest request) {
        if (bindResult.hasErrors()) {
            return CodeResult.failedResultByMsgSource("params_error");
        }
        HotParams hotParams = new HotParams();
        hotParams.setProductId(productId);
        hotParams.setClusterId(params.getClusterId());
        ModelAndView view = new ModelAndView("/es/basic/topicEmotionTrend.do");
        view.addObject("params", hotParams);
        return view;
    }

    @RequestMapping(value = "/getSentimentTrend", method = RequestMethod.POST, consumes = MediaType.APPLICATION_JSON_VALUE)
    public Object getSentimentTrend(@RequestBody Map<String,String> params,HttpServletRequest request) {
        User user = (User) request.getAttribute("user");
        HotParams hotParams = new HotParams();
        String province = params.get("topic");
        String crawlerKey = params.get("crawlerKey");
        if(!StringUtils.isEmpty(province)){
            MonitorTopic topic = monitorService.selectRegionTopic(user.getId(),province);
            if(topic==null ){
                return CodeResult.failedResultByMsgSource("topic_not_sub");
            }
            hotParams.setMonitorTopicId(topic.getMonitorTopicId()==2?null:topic.getMonitorTopicId());
            if(!StringUtils.isEmpty(crawlerKey)){
                hotParams.setCrawlerKeywordList(Collections.singletonList(crawlerKey));
            }
        }
        hotParams.setProductId(productId);
        List<String> sortFields = new ArrayList<>();
        sortFields.add("pubTime desc");
        hotParams.setSortFields(sortFields);

        ModelAndView view = new ModelAndView("/es/basic/sentimentTrend.do");
        view.addObject("params", hotParams);
        return view;
    }

    @RequestMapping(value = "/getProvinceSentimentValue", method = RequestMethod.POST, consumes = MediaType.APPLICATION_JSON_VALUE)
    public Object getProvinceSentimentValue(@Valid @RequestBody RegionParams params, BindingResult bindResult, HttpServletRequest request) {
        if (bindResult.hasErrors()) {
            return CodeResult.failedResultByMsgSource("params_error");
        }
        // An empty topicId or the literal "中国" leaves monitorTopicId null. Any other name must be
        // known to AliMappingConfig or the call returns params_error.
        String topicId  =   params.getTopicId();
        Integer monitorTopicId = null;
        if(!StringUtils.isEmpty(topicId)&&!"中国".equals(topicId)){
            monitorTopicId = AliMappingConfig.getInstance().findMonitorTopicIdByName(topicId);
            if(monitorTopicId ==null){
                return CodeResult.failedResultByMsgSource("params_error");
            }else if(monitorTopicId ==2){
                monitorTopicId = null;
            }
        }
        params.setMonitorTopicId(monitorTopicId);
        params.setProductId(productId);
        // Faceting on monitor_topic_id groups the counts per monitor topic.
        params.setFacetField("monitor_topic_id");
        ModelAndView view = new ModelAndView("/es/basic/facet.do");
        view.addObject("params", params);
        return view;
    }

    @RequestMapping(value = "/getCitySentimentValue", method = RequestMethod.POST, consumes = MediaType.APPLICATION_JSON_VALUE)
    public Object getCitySentimentValue(@Valid @RequestBody RegionParams params,BindingResult bindResult, HttpServletRequest request) {
        if (bindResult.hasErrors()) {
            return CodeResult.failedResultByMsgSource("params_error");
        }
        String topicId  =   params.getTopicId();
        // Unlike getProvinceSentimentValue, this handler gives "中国" and empty names no special
        // case. Only a name known to AliMappingConfig with an id other than 2 gets through, so the
        // handler never forwards a null monitor topic id.
        Integer monitorTopicId =AliMappingConfig.getInstance().findMonitorTopicIdByName(topicId);

        if(monitorTopicId!=null && monitorTopicId !=2){
            params.setMonitorTopicId(monitorTopicId);
            params.setProductId(productId);
            // The crawler_keywords facet counts by city keyword inside that one monitor topic.
            params.setFacetField("crawler_keywords");
            ModelAndView view = new ModelAndView("/es/basic/facet.do");
            view.addObject("params", params);
            return view;
        }else {
            return CodeResult.failedResultByMsgSource("params_error");
        }
    }

    @RequestMapping(value = "/getCityNames", method = RequestMethod.POST, consumes = MediaType.APPLICATION_JSON_VALUE)
    public Object getProvinceAndCityName(HttpServletRequest request) {
        User user = (User) request.getAttribute("user");
        List<Facet> provinceSentiments = null;
        try {
            HotParams hotParams = new HotParams();
            hotParams.setFacetField("monitor_topic_id");
            List<Facet> facets = dataService.facet(hotParams);
            FacetResult2Processor processor = new FacetResult2Processor();
            provinceSentiments = processor.processData(hotParams, user, facets);
            Map<String, List<String>> map = new HashMap<>();
            // Builds a map from province name to city list for every province AliMappingConfig
            // returns; each keyword set is copied into a new ArrayList.
            AliMappingConfig.getInstance().findPrivinceNames().forEach(provinceName -> {
                Integer monitorTopicId = AliMappingConfig.getInstance().findMonitorTopicIdByName(provinceName);
                Set<String> cityNames = keyWordService.getKeyWord(monitorTopicId);
                map.put(provinceName, new ArrayList<>(cityNames));
            });
            // An entry whose name is not a key in the map gets a null city list rather than being
            // dropped.
            List<ProvinceSentiment> result =  provinceSentiments.stream().map(x -> new ProvinceSentiment(x.getName(), map.get(x.getName()), x.getCount(), x.getSubscribe())).collect(Collectors.toList());
            // An empty result falls through to the same get_data_failed failure as an exception,
            // so the response does not tell "no data" apart from an error.
            if (result.size() > 0) {
                return new CodeResult(CodeResult.Code.Success, result);
            }
        } catch (Exception e) {
            // Any exception from the facet query, the processor or a keyword lookup becomes this
            // failure response and is not rethrown.
            return new CodeResult(CodeResult.Code.Failed, MessageSource.getMsg("get_data_failed"));
        }
        return new CodeResult(CodeResult.Code.Failed, MessageSource.getMsg("get_data_failed"));
    }


}
