/*
 * Exposes region-level sentiment endpoints under /es/region. Most of them do no querying
 * themselves. Each checks the bound request body and turns a province topic name into a monitor
 * topic id through AliMappingConfig. It then stamps the fixed productId and a facet or sort setup
 * onto a params object and forwards it as the "params" model attribute to an internal .do handler.
 * An empty name or "中国" leaves the id null, so the forwarded query has no region filter. Only
 * getProvinceAndCityName answers directly, joining per-province facet counts from EsDataService
 * with city keyword sets from KeyWordService.
 */
package com.torvarex.bigdata.haiheservice.es.controller;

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
import com.torvarex.bigdata.haiheservice.pojo.HotParams;
import com.torvarex.bigdata.haiheservice.pojo.MapParams;
import com.torvarex.bigdata.haiheservice.pojo.RegionParams;
import com.torvarex.bigdata.haiheservice.pojo.RelatedNewsParams;
import com.torvarex.bigdata.haiheservice.service.KeyWordService;
import com.torvarex.bigdata.haiheservice.service.MonitorTopicService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.servlet.ModelAndView;

@RestController
@RequestMapping("/es/region")
public class EsRegionController {
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
    /**
     * Fixed product id written into every params object this controller forwards, so each
     * forwarded query carries the same product.
     */
    private static final int productId = 51644;


    @Autowired
    private KeyWordService keyWordService;

    @Autowired
    private EsDataService dataService;

    @Autowired
    private MonitorTopicService monitorService;

    //获取热词
    @RequestMapping(value = "/getHotWords", method = RequestMethod.POST)
    @LoginAuth
    public Object getHotWords(@Valid @RequestBody MapParams params, BindingResult bindResult,
                              HttpServletRequest request){

        // A validation failure on MapParams returns the generic params_error message before any
        // topic lookup.
        if(bindResult.hasErrors()){
            return CodeResult.failedResultByMsgSource("params_error");
        }

        User user = (User)request.getAttribute("user");

        Integer monitorTopicId = null;
        // An empty topic or "中国" leaves monitorTopicId null, meaning no region filter. Any other
        // name must map to an id or the request fails. Unlike the other handlers, id 2 is passed
        // through here unchanged.
        if(!StringUtils.isEmpty(params.getTopic()) && !"中国".equals(params.getTopic())){
            monitorTopicId = AliMappingConfig.getInstance().findMonitorTopicIdByName(params.getTopic());
            if(monitorTopicId == null){
                return CodeResult.failedResultByMsgSource("params_error");
            }
        }

        params.setMonitorTopicId(monitorTopicId);
        params.setProductId(productId);

        // Forwards to /es/basic/facet.do, while the other facet endpoints forward to
        // /basic/facet.do.
        ModelAndView view = new ModelAndView("/es/basic/facet.do");
        view.addObject("params", params);
        return view;
    }

    //根据热词获取新闻Id列表
    @RequestMapping(value = "/getNewsDocIdByHotWords", method = RequestMethod.POST)
    @LoginAuth
    public Object getNewsDocIdByHotWords(@Valid @RequestBody HotParams params,
                                                BindingResult bindResult,HttpServletRequest request){
        if(bindResult.hasErrors()){
            return CodeResult.failedResultByMsgSource("params_error");
        }
        User user = (User) request.getAttribute("user");

        // The topic is a province name checked against the user's own region topics through
        // MonitorTopicService, not through AliMappingConfig, so a province the user has no topic
        // for yields topic_not_sub.
        String province = params.getTopic();

        if(!StringUtils.isEmpty(province)) {
            MonitorTopic topic = monitorService.selectRegionTopic(user.getId(),province);
            if (topic == null) {
                return CodeResult.failedResultByMsgSource("topic_not_sub");
            }
            // A monitor topic id of 2 is cleared to null, which sends the query with no region
            // filter.
            params.setMonitorTopicId(topic.getMonitorTopicId() == 2 ? null : topic.getMonitorTopicId());
        }

        params.setSummaryKeywordList(params.getSummaryKeywordList());
        params.setProductId(productId);

        // Results are ordered newest first by publication time.
        List<String> sortFields = new ArrayList<>();
        sortFields.add("pubTime desc");
        params.setSortFields(sortFields);

        ModelAndView view = new ModelAndView("/basic/newsDocIdByHotWords.do");
        view.addObject("params", params);
        return view;
    }

    //展示情感倾向
    @RequestMapping(value = "/getEmotionTendency", method = RequestMethod.POST)
    @LoginAuth
    public Object getEmotionTendency(@Valid @RequestBody RegionParams params, BindingResult bindResult,
                                     HttpServletRequest request){
        if(bindResult.hasErrors()){
            return CodeResult.failedResultByMsgSource("params_error");
        }

        // The name is resolved the same way as in getSentimentTrend and getProvinceSentimentValue.
        // Empty or "中国" stays null, a name mapping to 2 is folded to null, and an unknown name
        // fails with params_error. For example, a name mapping to 7 filters on 7, while one
        // mapping to 2 queries the whole country.
        String topicId = params.getTopicId();
        Integer monitorTopicId = null;
        if(!StringUtils.isEmpty(topicId) && !"中国".equals(topicId)) {
            monitorTopicId = AliMappingConfig.getInstance().findMonitorTopicIdByName(topicId);
            if(monitorTopicId!=null && monitorTopicId==2){
                monitorTopicId = null;
            }else if(monitorTopicId == null){
                return CodeResult.failedResultByMsgSource("params_error");
            }
        }

        User user = (User) request.getAttribute("user");
        params.setProductId(productId);
        params.setMonitorTopicId(monitorTopicId);
        // The forwarded facet call groups the matching documents by their emotion_tendency value.
        params.setFacetField("emotion_tendency");

        ModelAndView view = new ModelAndView("/basic/facet.do");
        view.addObject("params", params);
        return view;
    }

    //展示热点事件走势
    @RequestMapping(value = "/getTopicEmotionTrend", method = RequestMethod.POST, consumes = "application/json")
    @LoginAuth
    public Object getTopicEmotionTrend(@Valid @RequestBody RelatedNewsParams params, BindingResult bindResult,
                                       HttpServletRequest request){
        // Of the RelatedNewsParams only clusterId is used; the rest of the query is built fresh
        // here.
        User user = (User) request.getAttribute("user");
        if(bindResult.hasErrors()){
            return CodeResult.failedResultByMsgSource("params_error");
        }
        HotParams hotParams = new HotParams();
        hotParams.setProductId(productId);
        hotParams.setClusterId(params.getClusterId());

        List<String> sortFields = new ArrayList<>();
        sortFields.add("pubTime desc");
        hotParams.setSortFields(sortFields);
        // Fixed to the first page of at most 500 documents, newest first, so a cluster with more
        // documents has its oldest ones left out of the trend.
        hotParams.setPage(1);
        hotParams.setSize(500);

        ModelAndView view = new ModelAndView("/basic/topicEmotionTrend.do");
        view.addObject("params", hotParams);
        return view;
    }

    //展示情感走势
    @RequestMapping(value = "/getSentimentTrend", method = RequestMethod.POST, consumes = "application/json")
    @LoginAuth
    public Object getSentimentTrend(@RequestBody Map<String, String> params,HttpServletRequest request){
        // The body is a plain map with no validation. A missing topicId reads as null and is
        // treated the same as "中国".
        String topicId = params.get("topicId");
        Integer monitorTopicId = null;
        if(!StringUtils.isEmpty(topicId) && !"中国".equals(topicId)) {
            monitorTopicId = AliMappingConfig.getInstance().findMonitorTopicIdByName(topicId);
            if(monitorTopicId!=null && monitorTopicId==2){
                monitorTopicId = null;
            }else if(monitorTopicId == null){
                return CodeResult.failedResultByMsgSource("params_error");
            }
        }

        User user = (User)request.getAttribute("user");

        // Only productId and the region filter are set; any other entries in the map are ignored.
        HotParams hotParams = new HotParams();
        hotParams.setProductId(productId);
        hotParams.setMonitorTopicId(monitorTopicId);

        ModelAndView view = new ModelAndView("/basic/sentimentTrend.do");
        view.addObject("params", hotParams);
        return view;

    }

    //展示各省情感值
    @RequestMapping(value = "/getProvinceSentimentValue", method = RequestMethod.POST, consumes = "application/json")
    @LoginAuth
    public Object getProvinceSentimentValue(@Valid @RequestBody RegionParams params,BindingResult bindResult,
                                            HttpServletRequest request){
        if(bindResult.hasErrors()){
            return CodeResult.failedResultByMsgSource("params_error");
        }
        String topicId = params.getTopicId();
        Integer monitorTopicId = null;
        // Same resolution as in getEmotionTendency: empty or "中国" gives no filter, and id 2 is
        // folded to null.
        if(!StringUtils.isEmpty(topicId) && !"中国".equals(topicId)) {
            monitorTopicId = AliMappingConfig.getInstance().findMonitorTopicIdByName(topicId);
            if(monitorTopicId!=null && monitorTopicId==2){
                monitorTopicId = null;
            }else if(monitorTopicId == null){
                return CodeResult.failedResultByMsgSource("params_error");
            }
        }

        params.setMonitorTopicId(monitorTopicId);
        params.setProductId(productId);
        // Grouping on monitor_topic_id returns one count per monitor topic id among the matching
        // documents.
        params.setFacetField("monitor_topic_id");

        ModelAndView view = new ModelAndView("/basic/facet.do");
        view.addObject("params", params);
        return view;
    }

    //展示市情感值
    @RequestMapping(value = "/getCitySentimentValue", method = RequestMethod.POST, consumes = "application/json")
    @LoginAuth
    public Object getCitySentimentValue(@Valid @RequestBody RegionParams params,BindingResult bindResult,
                                        HttpServletRequest request){
        if(bindResult.hasErrors()){
            return CodeResult.failedResultByMsgSource("params_error");
        }
        // City values need a concrete province. A name with no mapping and a name mapping to id 2
        // are both rejected, instead of being widened to the whole country as in the handlers
        // above.
        String topicId = params.getTopicId();
        Integer monitorTopicId = AliMappingConfig.getInstance().findMonitorTopicIdByName(topicId);
        if(monitorTopicId==null || monitorTopicId==2){
            return CodeResult.failedResultByMsgSource("params_error");
        }
        params.setMonitorTopicId(monitorTopicId);
        params.setProductId(productId);
        // Counts within the chosen province are grouped by crawler_keywords.
        params.setFacetField("crawler_keywords");

        ModelAndView view = new ModelAndView("/basic/facet.do");
        view.addObject("params", params);
        return view;
    }

    //获取所有的省和它对应的城市名称
    @RequestMapping(value = "/getProvinceAndCityName", method = RequestMethod.POST, consumes = "application/json")
    @LoginAuth
    public Object getProvinceAndCityName(HttpServletRequest request){
        User user = (User)request.getAttribute("user");

        // Unlike the other handlers, this one queries directly and returns a CodeResult itself
        // instead of forwarding.
        List<Facet> provinceSentiments = null;
        try {
            //拿到按省分的情感分组
            HotParams hotParams = new HotParams();
            hotParams.setFacetField("monitor_topic_id");
            // Facets monitor_topic_id with no region filter. FacetResult2Processor then turns the
            // raw buckets into named facets for this user, each carrying count and subscribe
            // values.
            List<Facet> facets = dataService.facet(hotParams);
            FacetResult2Processor processor = new FacetResult2Processor();
            provinceSentiments = processor.processData(hotParams, user, facets);

            // Maps each province name known to AliMappingConfig to the city names KeyWordService
            // holds for its monitor topic id.
            Map<String, List<String>> map = new HashMap<>();
            //先获取所有省名称，再拿到对应的城市名
            AliMappingConfig.getInstance().findPrivinceNames().forEach(provinceName -> {
                Integer monitorTopicId = AliMappingConfig.getInstance().findMonitorTopicIdByName(provinceName);
                Set<String> cityNames = keyWordService.getKeyWord(monitorTopicId);
                map.put(provinceName, new ArrayList<String>(cityNames));
            });

            List<ProvinceSentiment> result = new ArrayList<>();
            // The two are joined by name, so a facet whose name is not among the province names
            // gets a null city list.
            provinceSentiments.forEach(x -> result.add(new ProvinceSentiment(x.getName(), map.get(x.getName()),
                    x.getCount(),x.getSubscribe())));
            // An empty result falls through to the same get_data_failed response that an exception
            // produces.
            if (result.size() > 0) {
                return new CodeResult(CodeResult.Code.Success, result);
            }
        }catch(Exception e) {
            // Any exception from the facet query, the processing or the keyword lookups is reduced
            // to get_data_failed; the cause is neither returned nor logged here.
            return new CodeResult(CodeResult.Code.Failed,MessageSource.getMsg("get_data_failed"));
        }
        return new CodeResult(CodeResult.Code.Failed, MessageSource.getMsg("get_data_failed"));

    }
}
