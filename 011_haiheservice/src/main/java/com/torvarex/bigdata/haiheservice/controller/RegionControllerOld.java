/*
 * Region-level REST endpoints for hot words, hot-word document IDs, topic emotion trends, facet
 * counts, province and city names, and sentiment trends. Four handlers fill a HotParams with the
 * fixed product id and their query settings, then return it in a ModelAndView that names an
 * internal /es/basic path, so the search runs there rather than here. The facet and city-name
 * handlers instead call EsDataService.facet directly, pass the raw facets through
 * FacetResult2Processor and wrap the outcome in a CodeResult. Handlers that need the caller read
 * it from the "user" request attribute and resolve region topics against that user's
 * subscriptions.
 */
package com.torvarex.bigdata.haiheservice.controller;

import com.torvarex.bigdata.haiheservice.AliMappingConfig;
import com.torvarex.bigdata.haiheservice.CodeResult;
import com.torvarex.bigdata.haiheservice.FacetResult2Processor;
import com.torvarex.bigdata.haiheservice.ParamsFeedBackQueryProcessor;
import com.torvarex.bigdata.haiheservice.annotation.LoginAuth;
import com.torvarex.bigdata.haiheservice.bean.Facet;
import com.torvarex.bigdata.haiheservice.bean.MonitorTopic;
import com.torvarex.bigdata.haiheservice.bean.ProvinceSentiment;
import com.torvarex.bigdata.haiheservice.bean.User;
import com.torvarex.bigdata.haiheservice.es.service.EsDataService;
import com.torvarex.bigdata.haiheservice.i18n.MessageSource;
import com.torvarex.bigdata.haiheservice.pojo.HotParams;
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
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.servlet.ModelAndView;

@RestController
@LoginAuth(privileges = "001001")
public class RegionControllerOld {
    /**
     * Only facet and getProvinceAndCityName query this service directly; the other handlers
     * forward their parameters instead.
     */
    @Autowired
    private EsDataService dataService;
    /**
     * Resolves a region name to the caller's subscribed MonitorTopic, or null when the caller has
     * no such subscription.
     */
    @Autowired
    private MonitorTopicService monitorService;
    /**
     * Supplies the keyword set for a monitor topic id, used as the city list of each province.
     */
    @Autowired
    private KeyWordService keyWordService;
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
    /**
     * Set on the params of all four forwarding handlers; facet and getProvinceAndCityName leave
     * productId as the body or a new HotParams has it.
     */
    private static final int productId = 51644;

    /**
     * Forwards a summary_keywords facet request to facet.do, optionally narrowed to the caller's
     * region topic.
     */
    @RequestMapping(value = "/hotWords", method = RequestMethod.POST)
    public Object queryHotWords(@Valid @RequestBody HotParams params, BindingResult bindResult, HttpServletRequest request) {
        // Bean-validation failures on HotParams stop here with params_error before any lookup
        // runs.
        if(bindResult.hasErrors()) {
            return CodeResult.failedResultByMsgSource("params_error");
        }
        User user = (User) request.getAttribute("user");
        String province = params.getTopic();
        // An empty topic skips the subscription check, leaving whatever monitorTopicId the body
        // carried.
        if(!StringUtils.isEmpty(province)) {
            MonitorTopic topic = monitorService.selectRegionTopic(user.getId(),province);

            // A region the user has not subscribed to is rejected instead of falling back to an
            // unfiltered query.
            if(topic == null) {
                return CodeResult.failedResultByMsgSource("topic_not_sub");
            }

            // Topic id 2 is sent on as null while any other id passes through, e.g. 5 stays 5.
            params.setMonitorTopicId(topic.getMonitorTopicId()==2?null:topic.getMonitorTopicId());
        }

        params.setProductId(productId);
        params.setFacetField("summary_keywords");

        ModelAndView view = new ModelAndView("/es/basic/facet.do");
        view.addObject("params", params);

        return view;
    }

    /**
     * Same topic resolution as queryHotWords, but forwards to newsDocIdByHotWords.do with the
     * body's summary keyword list and newest-first ordering.
     */
    @RequestMapping(value = "/getDocIdByHotWords", method = RequestMethod.POST)
    public Object getDocIdByHotWords(@Valid @RequestBody HotParams params, BindingResult bindResult, HttpServletRequest request) {
        if(bindResult.hasErrors()) {
            return CodeResult.failedResultByMsgSource("params_error");
        }
        User user = (User) request.getAttribute("user");
        String province = params.getTopic();
        if(!StringUtils.isEmpty(province)) {
            MonitorTopic topic = monitorService.selectRegionTopic(user.getId(),province );

            if(topic == null) {
                return CodeResult.failedResultByMsgSource("topic_not_sub");
            }

            params.setMonitorTopicId(topic.getMonitorTopicId()==2?null:topic.getMonitorTopicId());
        }

        params.setSummaryKeywordList(params.getSummaryKeywordList());
        params.setProductId(productId);
        // A new list replaces any sort fields from the body, so ordering is always by pubTime
        // descending.
        List<String> sortFields = new ArrayList<>();
        sortFields.add("pubTime desc");
        params.setSortFields(sortFields);

        ModelAndView view = new ModelAndView("/es/basic/newsDocIdByHotWords.do");
        view.addObject("params", params);

        return view;
    }

    /**
     * Copies only clusterId from the body into a fresh HotParams; no topic or subscription check
     * is made here.
     */
    @RequestMapping(value = "/trends", method = RequestMethod.POST, consumes = MediaType.APPLICATION_JSON_VALUE)
    public Object getTopicEmotionTrend(@Valid @RequestBody RelatedNewsParams params, BindingResult bindResult, HttpServletRequest request) {
        if(bindResult.hasErrors()) {
            return CodeResult.failedResultByMsgSource("params_error");
        }
        HotParams hotParams = new HotParams();
        hotParams.setProductId(productId);
        hotParams.setClusterId(params.getClusterId());

        ModelAndView view = new ModelAndView("/es/basic/topicEmotionTrend.do");
        view.addObject("params", hotParams);

        return view;
    }

    /**
     * Answers facet counts directly; the day window is chosen from the facet field before
     * querying.
     */
    @RequestMapping(value = "/facet", method = RequestMethod.POST)
    @LoginAuth
    public Object facet(@Valid @RequestBody HotParams params, BindingResult bindResult, HttpServletRequest request) {
        if(bindResult.getErrorCount() > 0) {
            return new CodeResult(CodeResult.Code.Failed,MessageSource.getMsg("params_error"));
        }

        User user = (User) request.getAttribute("user");

        List<Facet> result = null;

        //监控主题
        try{
            // Maps the topic name through AliMappingConfig rather than the user's subscriptions; a
            // null id leaves monitorTopicId as the body sent it.
            Integer monitorTopicId = AliMappingConfig.getInstance().findMonitorTopicIdByName(params.getTopic());
            if(monitorTopicId!=null){
                params.setMonitorTopicId(monitorTopicId==2?null:monitorTopicId);
            }

            // monitor_topic_id and crawler_keywords use a 7-day window, emotion_tendency 1 day;
            // any other field keeps the body's day value. A null facetField makes the switch
            // throw, which the generic catch turns into a failure.
            switch (params.getFacetField()) {
                case "monitor_topic_id":
                case "crawler_keywords":
                    params.setDay("7");
                    break;
                case "emotion_tendency":
                    params.setDay("1");
                    break;

            }
            List<Facet> facets = dataService.facet(params);

            FacetResult2Processor processor = new FacetResult2Processor();
            result = processor.processData(params, user, facets);
        }catch (NumberFormatException e){
            return new CodeResult(CodeResult.Code.Failed,MessageSource.getMsg("params_error"));
        }catch (ParamsFeedBackQueryProcessor.ConfigMappingNoDataException e){
            return new CodeResult(CodeResult.Code.Success,Collections.EMPTY_LIST);
        }catch (Exception e){
            return new CodeResult(CodeResult.Code.Failed,e.getMessage());
        }

        // A null processor result is reported as success with an empty list, not as an error.
        if (result != null) {
            return  new CodeResult(CodeResult.Code.Success,result);
        } else {
            return  new CodeResult(CodeResult.Code.Success, Collections.emptyList());
        }
    }


    /**
     * Facets on monitor_topic_id with an otherwise empty HotParams, then attaches each province's
     * city names from keyWordService.
     */
    @RequestMapping(value = "/getCityNames", method = RequestMethod.POST, consumes = MediaType.APPLICATION_JSON_VALUE)
    public Object getProvinceAndCityName( HttpServletRequest request) {
        User user = (User) request.getAttribute("user");

        List<Facet> provinceSentiments = null;
        try {
            HotParams hotParams = new HotParams();
            hotParams.setFacetField("monitor_topic_id");
            List<Facet> facets = dataService.facet(hotParams);
            FacetResult2Processor processor = new FacetResult2Processor();
            provinceSentiments = processor.processData(hotParams, user, facets);
            Map<String,List<String>> map = new HashMap<>();
            // Builds province name to city list by looking up each configured province's topic id
            // and that topic's keyword set.
            AliMappingConfig.getInstance().findPrivinceNames().forEach(provinceName-> {
                Integer  monitorTopicId = AliMappingConfig.getInstance().findMonitorTopicIdByName(provinceName);
                Set<String> cityNames = keyWordService.getKeyWord(monitorTopicId);
                map.put(provinceName,new ArrayList<>(cityNames));

            });
            // Joins facet entries to the map by name; a facet name with no configured province
            // gets a null city list.
            List<ProvinceSentiment> result = provinceSentiments.stream().map(x -> {
                return new ProvinceSentiment(x.getName(), map.get(x.getName()), x.getCount(), x.getSubscribe());
            }).collect(Collectors.toList());

            // An empty joined list falls through to the same get_data_failed failure as an
            // exception.
            if(result.size()>0) {
                return  new CodeResult(CodeResult.Code.Success,result);
            }
        } catch (Exception e) {
            return  new CodeResult(CodeResult.Code.Failed,MessageSource.getMsg("get_data_failed"));
        }

        return new CodeResult(CodeResult.Code.Failed,MessageSource.getMsg("get_data_failed"));
    }

    /**
     * Reads a plain map instead of a validated bean; only the keys "topic" and "crawlerKey" are
     * used, and bindResult is never checked.
     */
    @LoginAuth(privileges = "001005")
    @RequestMapping(value = "/getSentimentTrend", method = RequestMethod.POST)
    public Object getSentimentTrend(@RequestBody Map<String,String> params, BindingResult bindResult, HttpServletRequest request) {
        User user = (User) request.getAttribute("user");

        HotParams hotParams = new HotParams();

        String province = params.get("topic");

        String crawlerKey = params.get("crawlerKey");

        // crawlerKey is applied only inside this branch, so it is ignored when no topic is given.
        if(!StringUtils.isEmpty(province)) {
            MonitorTopic topic = monitorService.selectRegionTopic(user.getId(),province);

            if(topic == null) {
                return CodeResult.failedResultByMsgSource("topic_not_sub");
            }

            hotParams.setMonitorTopicId(topic.getMonitorTopicId()==2?null:topic.getMonitorTopicId());

            // A non-empty crawler key becomes a one-element keyword list.
            if(!StringUtils.isEmpty(crawlerKey)) {
                hotParams.setCrawlerKeywordList(Collections.singletonList(crawlerKey));
            }

        }

        // Product id and newest-first ordering are set whether or not a topic was resolved, before
        // forwarding to sentimentTrend.do.
        hotParams.setProductId(productId);
        List<String> sortFields = new ArrayList<>();
        sortFields.add("pubTime desc");
        hotParams.setSortFields(sortFields);

        ModelAndView view = new ModelAndView("/es/basic/sentimentTrend.do");
        view.addObject("params", hotParams);

        return view;
    }




}
