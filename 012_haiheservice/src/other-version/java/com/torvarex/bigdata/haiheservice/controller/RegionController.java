/*
 * Serves the map pages' region queries: each POST endpoint validates its JSON body, fills in scope
 * values and returns a ModelAndView that names a .do path, with the prepared object under the
 * "params" key. The query behind each endpoint is not run here, except for the city-name listing,
 * which queries the data service directly and returns a CodeResult. Province scope comes from one
 * of two places. Most endpoints check the user's subscription through the monitor topic service.
 * The sentiment endpoints instead map a topic name to an id through the AliMappingConfig
 * singleton. In both paths a monitor topic id of 2 is passed on as null or rejected.
 */
package com.torvarex.bigdata.haiheservice.controller;

import com.torvarex.bigdata.haiheservice.AliMappingConfig;
import com.torvarex.bigdata.haiheservice.CodeResult;
import com.torvarex.bigdata.haiheservice.FacetResult2Processor;
import com.torvarex.bigdata.haiheservice.annotation.LoginAuth;
import com.torvarex.bigdata.haiheservice.bean.Facet;
import com.torvarex.bigdata.haiheservice.bean.MonitorTopic;
import com.torvarex.bigdata.haiheservice.bean.ProvinceSentiment;
import com.torvarex.bigdata.haiheservice.bean.User;
import com.torvarex.bigdata.haiheservice.i18n.MessageSource;
import com.torvarex.bigdata.haiheservice.pojo.HotNewsDetailParams;
import com.torvarex.bigdata.haiheservice.pojo.HotParams;
import com.torvarex.bigdata.haiheservice.pojo.MapParams;
import com.torvarex.bigdata.haiheservice.pojo.RegionHotEventParams;
import com.torvarex.bigdata.haiheservice.pojo.RegionHotNewsParams;
import com.torvarex.bigdata.haiheservice.pojo.RegionParams;
import com.torvarex.bigdata.haiheservice.pojo.RelatedNewsParams;
import com.torvarex.bigdata.haiheservice.service.IQueryDataService;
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
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.http.MediaType;
import org.springframework.validation.BindingResult;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.servlet.ModelAndView;

/**
 * 地图的数据查询接口
 * @PackageName:com.torvarex.bigdata.haiheservice.controller
 */
@RestController
@RequestMapping("/region")
@LoginAuth(privileges = "001002")
public class RegionController {

    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");

    /**
     * Fixed product id stamped into the params of the aggregate endpoints (hot words, emotion,
     * sentiment, doc ids, topic trend).
     */
    private static final int productId=51644;

    /**
     * Used only by getProvinceAndCityName, to fetch the city names kept for each province's
     * monitor topic id.
     */
    @Autowired
    private KeyWordService keyWordService;

    /**
     * The "alidataservice" bean; only getProvinceAndCityName calls it directly, while the other
     * endpoints leave querying to the view they name.
     */
    @Autowired
    @Qualifier("alidataservice")
    private IQueryDataService dataService;


    /**
     * Subscription lookup: selectRegionTopic(user id, province) returns null when the user has not
     * subscribed that province.
     */
    @Autowired
    private MonitorTopicService monitorService;


    /**
     * 地图热点事件接口（分页接口）
     * @param params
     * @param result
     * @param request
     * @return
     */
    @RequestMapping(value="/hotEvent", method= RequestMethod.POST, consumes = MediaType.APPLICATION_JSON_VALUE)
    public Object hotEvent(@RequestBody @Validated RegionHotEventParams params, BindingResult result, HttpServletRequest request){
        // BindingResult directly follows the validated body, so validation errors arrive here and
        // become a params_error result instead of an exception.
        if (result.hasErrors()) {
            return CodeResult.failedResultByMsgSource("params_error");
        }
        // The "user" request attribute is dereferenced only inside the province branch, so a
        // topic-less request never touches it.
        User user=(User)request.getAttribute("user");
        String crawlerKey = params.getCrawlerKey();
        String province = params.getTopic();
        // With an empty topic the subscription check is skipped, and neither monitorTopicId nor
        // the keyword list is set here; they keep whatever the client sent.
        if(!StringUtils.isEmpty(province))
        {
            //判断是否订阅
            MonitorTopic topic=monitorService.selectRegionTopic(user.getId(),province);
            if(topic==null)
            {
                return CodeResult.failedResultByMsgSource("topic_not_sub");
            }
            // A subscribed topic whose id is 2 is sent on as null; any other id is copied, e.g. 7
            // stays 7.
            params.setMonitorTopicId(topic.getMonitorTopicId()==2?null:topic.getMonitorTopicId());
            if(!StringUtils.isEmpty(crawlerKey))
            {
                // The single crawler key becomes a one-element immutable list, and only when a
                // province is also given.
                params.setCrawlerKeywordList(Collections.singletonList(crawlerKey));
            }
        }
        // Forced to 0 whatever the client sent.
        params.setClusterFlag(0);
        // The view name is the .do path that receives the prepared params under the "params" key.
        ModelAndView modelAndView=new ModelAndView("/background/hotEvent.do");
        modelAndView.addObject("params",params);
        return modelAndView;
    }


    /**
     * 地图热点新闻接口（分页接口）
     * @param params
     * @param result
     * @param request
     * @return
     */
    @RequestMapping(value="/news", method= RequestMethod.POST, consumes = MediaType.APPLICATION_JSON_VALUE)
    public Object hotNews(@RequestBody @Validated RegionHotNewsParams params, BindingResult result, HttpServletRequest request){
        if (result.hasErrors()) {
            return CodeResult.failedResultByMsgSource("params_error");
        }
        User user=(User)request.getAttribute("user");
        // The crawler key holds the city here and is handled exactly like in hotEvent.
        String city = params.getCrawlerKey();
        String province = params.getTopic();
        if(!StringUtils.isEmpty(province))
        {
            //判断是否订阅
            MonitorTopic topic=monitorService.selectRegionTopic(user.getId(),province);
            if(topic==null)
            {
                return CodeResult.failedResultByMsgSource("topic_not_sub");
            }
            params.setMonitorTopicId(topic.getMonitorTopicId()==2?null:topic.getMonitorTopicId());
            if(!StringUtils.isEmpty(city))
            {
                params.setCrawlerKeywordList(Collections.singletonList(city));
            }
        }
        params.setClusterFlag(0);
        // Same view as relatedNew, but reached only after the subscription check.
        ModelAndView modelAndView=new ModelAndView("/background/news.do");
        modelAndView.addObject("params",params);
        return modelAndView;
    }

    /**
     * 地图上相关新闻
     * @param params
     * @param bindResult
     * @param request
     * @return
     */
    @RequestMapping(value="/relatedNews", method= RequestMethod.POST, consumes = MediaType.APPLICATION_JSON_VALUE)
    public Object relatedNew(@RequestBody @Validated RelatedNewsParams params, BindingResult bindResult, HttpServletRequest request)
    {
        if (bindResult.hasErrors()) {
            return CodeResult.failedResultByMsgSource("params_error");
        }
        // A fresh HotParams carries only cluster id, page and size; there is no subscription check
        // and no user lookup.
        HotParams hotParams=new HotParams();
        hotParams.setClusterId(params.getClusterId());
        hotParams.setPage(params.getPage());
        hotParams.setSize(params.getSize());
        ModelAndView modelAndView=new ModelAndView("/background/news.do");
        modelAndView.addObject("params",hotParams);
        return modelAndView;
    }

    /**
     * 获取新闻详情
     * @param bindResult
     * @param request
     * @return
     */
    @CrossOrigin(origins = "*",maxAge = 3600)
    @RequestMapping(value = "/newsDetail", method = RequestMethod.POST, consumes = MediaType
            .APPLICATION_JSON_VALUE)
    public Object newsDetail(@RequestBody @Validated HotNewsDetailParams params, BindingResult bindResult,
                             HttpServletRequest request) {
        if (bindResult.hasErrors()) {
            return CodeResult.failedResultByMsgSource("params_error");
        }
        User user=(User)request.getAttribute("user");
        HotParams hotParams=new HotParams();
        try {
            // docId must parse as a long; a value such as "12a", or a null docId, throws
            // NumberFormatException and returns params_error.
            hotParams.setId(Long.valueOf(params.getDocId()));
        }catch (NumberFormatException e) {
            return CodeResult.failedResultByMsgSource("params_error");
        }
        ModelAndView view = new ModelAndView("/background/newsDetail.do");

        view.addObject("params", hotParams);
        // The user object goes into the model next to the params.
        view.addObject("user", user);

        return view;
    }

    /**
     * 基于阿里云热点词分析(热点词云树图)
     * @param params
     * @return
     */
    @RequestMapping(value = "/getHotWords", method = RequestMethod.POST)
    public Object getHotWords(@Valid @RequestBody MapParams params, BindingResult bindResult, HttpServletRequest request){
        if (bindResult.hasErrors()) {
            return CodeResult.failedResultByMsgSource("params_error");
        }
        User user=(User)request.getAttribute("user");
        String province = params.getTopic();
        if(!StringUtils.isEmpty(province))
        {
            //判断是否订阅
            MonitorTopic topic=monitorService.selectRegionTopic(user.getId(),province);
            if(topic==null)
            {
                return CodeResult.failedResultByMsgSource("topic_not_sub");
            }
            params.setMonitorTopicId(topic.getMonitorTopicId()==2?null:topic.getMonitorTopicId());
        }
        // Set after the topic step; unlike the emotion endpoint, no crawler keyword list is built.
        params.setProductId(productId);
        ModelAndView view = new ModelAndView("/basic/aliyunHotWords.do");
        view.addObject("params", params);
        return view;
    }

    /***
     * 基于阿里云情感趋势图
     * @param params
     * @param bindResult
     * @return
     */
    @RequestMapping(value = "/getEmotionTendency", method = RequestMethod.POST)
    public Object getEmotionTendency(@Valid @RequestBody HotParams params, BindingResult bindResult, HttpServletRequest request){
        if (bindResult.hasErrors()) {
            return CodeResult.failedResultByMsgSource("params_error");
        }
        User user=(User)request.getAttribute("user");
        String crawlerKey = params.getCrawlerKey();
        String province = params.getTopic();
        if(!StringUtils.isEmpty(province))
        {
            //判断是否订阅
            MonitorTopic topic=monitorService.selectRegionTopic(user.getId(),province);
            if(topic==null)
            {
                return CodeResult.failedResultByMsgSource("topic_not_sub");
            }
            // Same subscription and id-2 rule as hotEvent; the crawler key again only applies with
            // a province.
            params.setMonitorTopicId(topic.getMonitorTopicId()==2?null:topic.getMonitorTopicId());
            if(!StringUtils.isEmpty(crawlerKey))
            {
                params.setCrawlerKeywordList(Collections.singletonList(crawlerKey));
            }
        }
        params.setProductId(productId);
        // This facet field is what separates the request from the province and city sentiment
        // calls, which name the same facet.do view.
        params.setFacetField("emotion_tendency");
        ModelAndView view = new ModelAndView("/basic/facet.do");
        view.addObject("params", params);
        return view;
    }

    /**
     * 通过词条获取ID
     * @param params
     * @return
     */
    @RequestMapping(value = "/getNewsDocIdByHotWords", method = RequestMethod.POST)
    public Object getNewsDocIdByHotWords(@Valid @RequestBody HotParams params, BindingResult bindResult, HttpServletRequest request){
        if (bindResult.hasErrors()) {
            return CodeResult.failedResultByMsgSource("params_error");
        }
        User user=(User)request.getAttribute("user");
        String province = params.getTopic();
        if(!StringUtils.isEmpty(province))
        {
            //判断是否订阅
            MonitorTopic topic=monitorService.selectRegionTopic(user.getId(),province);
            if(topic==null)
            {
                return CodeResult.failedResultByMsgSource("topic_not_sub");
            }
            params.setMonitorTopicId(topic.getMonitorTopicId()==2?null:topic.getMonitorTopicId());
        }


        params.setSummaryKeywordList(params.getSummaryKeywordList());
        params.setProductId(productId);
        List<String> sortFields = new ArrayList<>();
        // Newest documents first by publish time.
        sortFields.add("pubTime desc");
        params.setSortFields(sortFields);
        ModelAndView view = new ModelAndView("/basic/newsDocIdByHotWords.do");
        view.addObject("params", params);
        return view;
    }

    /**
     * 主题情感趋势分析
     * 根据ClusterId获取情感走势图
     * @param params
     * @return
     */
    @RequestMapping(value = "/getTopicEmotionTrend", method = RequestMethod.POST ,consumes = MediaType
            .APPLICATION_JSON_VALUE)
    public Object getTopicEmotionTrend(@Valid @RequestBody RelatedNewsParams params, BindingResult bindResult, HttpServletRequest request){
        // Read before validation; the value is not used further in this method.
        User user = (User) request.getAttribute("user");
        if (bindResult.hasErrors()) {
            return CodeResult.failedResultByMsgSource("params_error");
        }
        // Built fresh from the cluster id; the client's own page and size are not carried over.
        HotParams hotParams = new HotParams();
        hotParams.setProductId(productId);
        hotParams.setClusterId(params.getClusterId());
        List<String> sortFields = new ArrayList<>();
        sortFields.add("pubTime desc");
        hotParams.setSortFields(sortFields);
        // Always the first page of 500 documents, whatever the request asked for.
        hotParams.setPage(1);
        hotParams.setSize(500);
        ModelAndView view = new ModelAndView("/basic/topicEmotionTrend.do");
        view.addObject("params", hotParams);
        return view;
    }

    @RequestMapping(value = "/getSentimentTrend", method = RequestMethod.POST, consumes = MediaType
            .APPLICATION_JSON_VALUE)
    public Object getSentimentTrend(@RequestBody Map<String, String> params, HttpServletRequest request) {
        // A raw map with no validation; a missing "topicId" key gives null, which is treated like
        // an empty topic.
        String topicId = params.get("topicId");
        Integer monitorTopicId = null;
        // An empty topic or "中国" skips the lookup and leaves monitorTopicId null. Any other name
        // must resolve through AliMappingConfig.
        if(!StringUtils.isEmpty(topicId) && !"中国".equals(topicId)) {
            monitorTopicId = AliMappingConfig.getInstance().findMonitorTopicIdByName(topicId);
            if(monitorTopicId == null) {
                // An unknown topic name is rejected rather than queried without a topic.
                return CodeResult.failedResultByMsgSource("params_error");
            }

            else if(monitorTopicId == 2){
                // A resolved id of 2 is treated like the "中国" case and sent as null.
                monitorTopicId = null;
            }
        }



        User user=(User) request.getAttribute("user");
        HotParams hotParams = new HotParams();
        hotParams.setProductId(productId);
        // Only product and topic id are set, so the view gets no paging, sort or facet field from
        // this request.
        hotParams.setMonitorTopicId(monitorTopicId);
        ModelAndView view = new ModelAndView("/basic/sentimentTrend.do");
        view.addObject("params", hotParams);
        return view;
    }
    /**
     * 获取所有省份的情感结果
     * @param params
     * @param bindResult
     * @return
     */
    @RequestMapping(value = "/getProvinceSentimentValue", method = RequestMethod.POST, consumes = MediaType
            .APPLICATION_JSON_VALUE)
    public Object getProvinceSentimentValue(@Valid @RequestBody  RegionParams params, BindingResult bindResult, HttpServletRequest request) {
        if (bindResult.hasErrors()) {
            return CodeResult.failedResultByMsgSource("params_error");
        }
        String topicId = params.getTopicId();
        Integer monitorTopicId = null;
        // Same name-to-id rules as getSentimentTrend: empty or "中国" gives null, an unknown name is
        // rejected and 2 becomes null.
        if(!StringUtils.isEmpty(topicId) && !"中国".equals(topicId)){
            monitorTopicId = AliMappingConfig.getInstance().findMonitorTopicIdByName(topicId);
            if(monitorTopicId == null) {
                return CodeResult.failedResultByMsgSource("params_error");
            }

            else if (monitorTopicId == 2) {
                monitorTopicId = null;
            }
        }



        params.setMonitorTopicId(monitorTopicId);
        params.setProductId(productId);
        // Faceting on monitor_topic_id groups the counts per province topic.
        params.setFacetField("monitor_topic_id");
        ModelAndView view = new ModelAndView("/basic/facet.do");
        view.addObject("params", params);
        return view;
    }

    @RequestMapping(value = "/getCitySentimentValue", method = RequestMethod.POST, consumes = MediaType
            .APPLICATION_JSON_VALUE)
    public Object getCitySentimentValue(@Valid @RequestBody RegionParams params, BindingResult bindResult, HttpServletRequest request) {
        if (bindResult.hasErrors()) {
            return CodeResult.failedResultByMsgSource("params_error");
        }
        String topicId = params.getTopicId();
        // There is no shortcut for an empty topic or "中国" here; the lookup result alone decides.
        Integer monitorTopicId = AliMappingConfig.getInstance().findMonitorTopicIdByName(topicId);
        // City values need a specific province, so a null or 2 id is rejected instead of being
        // turned into null.
        if (monitorTopicId == null || monitorTopicId == 2) {
            return CodeResult.failedResultByMsgSource("params_error");
        }

        params.setMonitorTopicId(monitorTopicId);
        params.setProductId(productId);
        // Faceting on crawler_keywords within one province topic gives counts per city keyword.
        params.setFacetField("crawler_keywords");
        ModelAndView view = new ModelAndView("/basic/facet.do");
        view.addObject("params", params);
        return view;
    }

    /**
     * 获取全部城市名称
     * @param request
     * @return
     */
    @RequestMapping(value = "/getCityNames", method = RequestMethod.POST, consumes = MediaType.APPLICATION_JSON_VALUE)
    public Object getProvinceAndCityName(HttpServletRequest request) {
        // Passed to the facet processor together with the facets.
        User user = (User) request.getAttribute("user");
        List<Facet> provinceSentiments = null;
        try{
            // Only the facet field is set, with no product id or topic, and the facet call is made
            // directly here.
            HotParams hotParams = new HotParams();
            hotParams.setFacetField("monitor_topic_id");
            List<Facet> facets = dataService.facet(hotParams);
            FacetResult2Processor processor = new FacetResult2Processor();
            // The processor turns raw facets into per-province entries that carry name, count and
            // subscribe values.
            provinceSentiments = processor.processData(hotParams, user, facets);
            Map<String, List<String>> map = new HashMap<>();

            // Builds a map from each configured province name to its city list, keyed by the same
            // names the processed facets use.
            AliMappingConfig.getInstance().findPrivinceNames().forEach(provinceName -> {
                Integer monitorTopicId = AliMappingConfig.getInstance().findMonitorTopicIdByName(provinceName);
                Set<String> cityNames = keyWordService.getKeyWord(monitorTopicId);
                // Copies the keyword set into a list; if getKeyWord returns null the constructor
                // throws, and the catch below turns that into get_data_failed.
                map.put(provinceName, new ArrayList<String>(cityNames));
            });

            // Joins processed facets to cities by name; a facet name missing from the province map
            // gets a null city list.
            List<ProvinceSentiment> result = provinceSentiments.stream().map(x -> new ProvinceSentiment(x.getName(),
                    map.get(x.getName()), x.getCount(), x.getSubscribe())).collect(Collectors.toList());

            // An empty result falls through to the same get_data_failed response used for errors.
            if (result.size() > 0) {
                return new CodeResult(CodeResult.Code.Success, result);
            }
        }catch (Exception e) {
            // Any exception from the facet query, the processor or the keyword lookup ends in this
            // failure message; the exception itself is not returned.
            return new CodeResult(CodeResult.Code.Failed, MessageSource.getMsg("get_data_failed"));
        }
        return new CodeResult(CodeResult.Code.Failed, MessageSource.getMsg("get_data_failed"));
    }


}
