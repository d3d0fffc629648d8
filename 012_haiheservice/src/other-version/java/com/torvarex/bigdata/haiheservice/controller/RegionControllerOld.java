/*
 * Serves the region endpoints: hot words, document ids for hot words, trend and sentiment-trend
 * queries, facet counts, and the province list with city names. Hot words, facet counts and city
 * names are fetched from the injected data service, and each reply is wrapped in a CodeResult
 * whose code tells success from failure. The document-id and trend endpoints only fill a
 * HotParams, usually with product id 51644 and a pubTime-descending sort. They then return a
 * ModelAndView that hands the params to a /basic/...do path. A region topic name becomes a monitor
 * topic id, and an id of 2 is passed on as null.
 */
package com.torvarex.bigdata.haiheservice.controller;

import com.torvarex.bigdata.haiheservice.AliMappingConfig;
import com.torvarex.bigdata.haiheservice.CodeResult;
import com.torvarex.bigdata.haiheservice.FacetResult2Processor;
import com.torvarex.bigdata.haiheservice.ParamsFeedBackQueryProcessor;
import com.torvarex.bigdata.haiheservice.annotation.LoginAuth;
import com.torvarex.bigdata.haiheservice.bean.Facet;
import com.torvarex.bigdata.haiheservice.bean.HotWords;
import com.torvarex.bigdata.haiheservice.bean.MonitorTopic;
import com.torvarex.bigdata.haiheservice.bean.ProvinceSentiment;
import com.torvarex.bigdata.haiheservice.bean.User;
import com.torvarex.bigdata.haiheservice.i18n.MessageSource;
import com.torvarex.bigdata.haiheservice.pojo.HotParams;
import com.torvarex.bigdata.haiheservice.pojo.MapParams;
import com.torvarex.bigdata.haiheservice.pojo.RelatedNewsParams;
import com.torvarex.bigdata.haiheservice.service.IQueryDataService;
import com.torvarex.bigdata.haiheservice.service.KeyWordService;
import com.torvarex.bigdata.haiheservice.service.MonitorTopicService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.servlet.ModelAndView;

@RestController
public class RegionControllerOld {

    /**
     * Data source for hot words and facet counts, chosen by the "alidataservice" bean name.
     */
    @Autowired
    @Qualifier("alidataservice")
    private IQueryDataService dataService;

    @Autowired
    private MonitorTopicService monitorService;

    @Autowired
    private KeyWordService keyWordService;

    private static Logger logger = LogManager.getLogger(RegionControllerOld.class);

    /**
     * Hot words for a region. It falls back once to the previous day, and never returns a null
     * list to the client.
     */
    @RequestMapping(value = "/hotWords", method = RequestMethod.POST)
    public Object queryHotWords(@Valid @RequestBody MapParams params, BindingResult bindResult) {
        // Any validation error on MapParams stops the request before the data service is called.
        if (bindResult.getErrorCount() > 0) {
            return new CodeResult(CodeResult.Code.Failed, MessageSource.getMsg("params_error"));
        }

        List<HotWords> hotWords = null;
        try {
            hotWords = dataService.queryHotWords(params);
            //如果当天热词未统计,取前一天热词
            if (hotWords != null) {
                return new CodeResult(CodeResult.Code.Success, hotWords);
            } else {
                // Non-null hot words for the requested time return at once. Otherwise the time is
                // reset to yesterday. Formatting to yyyyMMdd and parsing back drops the clock
                // part, so a call at 15:30 retries with yesterday at 00:00 local time.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
                Calendar currentDate = Calendar.getInstance();

                currentDate.setTime(new Date());
                currentDate.add(Calendar.DAY_OF_YEAR, -1);
                params.setTime(formatter.parse(formatter.format(currentDate.getTime())));
                hotWords = dataService.queryHotWords(params);
                if (hotWords != null) {
                    return new CodeResult(CodeResult.Code.Success, hotWords);
                } else {
                    // A null result on the retry is reported as success with an empty list, not as
                    // a failure.
                    return new CodeResult(CodeResult.Code.Success, Collections.emptyList());
                }
            }

        } catch (ParamsFeedBackQueryProcessor.ConfigMappingNoDataException e) {
            return new CodeResult(CodeResult.Code.Success, Collections.emptyList());
        } catch (Exception e) {
            return new CodeResult(CodeResult.Code.Failed, MessageSource.getMsg("get_data_failed"));
        }

    }


    /**
     * Needs a logged-in user read from the "user" request attribute. It resolves the region topic
     * against that user's subscriptions, then forwards the filled params to the
     * newsDocIdByHotWords handler.
     */
    @RequestMapping(value = "/getDocIdByHotWords", method = RequestMethod.POST)
    @LoginAuth
    public Object getDocIdByHotWords(@Valid @RequestBody HotParams params, BindingResult bindResult, HttpServletRequest request) {
        if (bindResult.hasErrors()) {
            return CodeResult.failedResultByMsgSource("params_error");
        }
        User user = (User) request.getAttribute("user");

        //region-topic 即主题名称
        String province = params.getTopic();
        // An empty topic skips the subscription check and keeps any monitorTopicId the client
        // sent.
        if (!StringUtils.isEmpty(province)) {
            MonitorTopic topic = monitorService.selectRegionTopic(user.getId(), province);
            // The user must be subscribed to the named region topic, or the call fails with
            // topic_not_sub.
            if (topic == null) {
               return CodeResult.failedResultByMsgSource("topic_not_sub");
            } else {
                params.setMonitorTopicId(topic.getMonitorTopicId() == 2 ? null : topic.getMonitorTopicId());
            }
        }

        //固定产品id
        params.setProductId(51644);
        params.setSummaryKeywordList(params.getSummaryKeywordList());
        //根据时间降序排序
        List<String> sortFields = new ArrayList<String>();
        // Newest documents first. The same sort string is used by the trends endpoint.
        sortFields.add("pubTime desc");
        params.setSortFields(sortFields);

        // The params object travels to the target under the model key "params".
        ModelAndView view = new ModelAndView("/basic/newsDocIdByHotWords.do");
        view.addObject("params", params);
        return view;
    }

    /**
     * 区域热点热度 趋势分析接口
     */
    @RequestMapping(value = "/trends", method = RequestMethod.POST, consumes = "application/json")
    public Object getTopicEmotionTrend(@Valid @RequestBody RelatedNewsParams params, BindingResult bindResult, HttpServletRequest request) {
        if (bindResult.hasErrors()) {
            return CodeResult.failedResultByMsgSource("params_error");
        }
        // Only the cluster id is taken from the request. The forwarded query always asks for page
        // 1 with up to 500 documents, newest first, and clears the cluster flag.
        HotParams hotParams = new HotParams();
        hotParams.setProductId(51644);
        hotParams.setClusterId(params.getClusterId());
        //根据时间降序排序
        List<String> sortFields = new ArrayList<String>();
        sortFields.add("pubTime desc");
        hotParams.setSortFields(sortFields);
        hotParams.setPage(1);
        hotParams.setSize(500);
        hotParams.setClusterFlag(null);

        ModelAndView view = new ModelAndView("/basic/topicEmotionTrend.do");
        view.addObject("params", hotParams);
        return view;
    }

    /**
     * Facet counts for one field. The raw facets are turned into the client format by
     * FacetResult2Processor, using the current user.
     */
    @RequestMapping(value = "/facet", method = RequestMethod.POST)
    @LoginAuth
    public Object facet(@Valid @RequestBody HotParams params, BindingResult bindResult, HttpServletRequest request) {
        if (bindResult.getErrorCount() > 0) {
            return new CodeResult(CodeResult.Code.Failed, MessageSource.getMsg("params_error"));
        }
        User user = (User) request.getAttribute("user");

        List<Facet> result = null;
        try {
            // Here the topic name is looked up in AliMappingConfig, not in the user's
            // subscriptions. An unknown name leaves monitorTopicId as the client sent it.
            Integer monitorTopicId = AliMappingConfig.getInstance().findMonitorTopicIdByName(params.getTopic());
            if (monitorTopicId != null) {
                params.setMonitorTopicId(monitorTopicId == 2 ? null : monitorTopicId);
            }

            // The emotion_tendency facet is always narrowed by setting day to "1". A null facet
            // field makes this switch throw, and the generic catch then returns Failed with the
            // exception message.
            switch (params.getFacetField()) {
                case "emotion_tendency":
                    params.setDay("1");
            }

            List<Facet> facets = dataService.facet(params);

            //结果转换
            FacetResult2Processor processor = new FacetResult2Processor();
            result = processor.processData(params, user, facets);
        } catch (NumberFormatException e) {
            // A NumberFormatException raised anywhere in the try is reported as a parameter error.
            return new CodeResult(CodeResult.Code.Failed, MessageSource.getMsg("params_error"));
        } catch (ParamsFeedBackQueryProcessor.ConfigMappingNoDataException e) {
            return new CodeResult(CodeResult.Code.Success, Collections.emptyList());
        } catch (Exception e) {
            return new CodeResult(CodeResult.Code.Failed, e.getMessage());
        }

        // A null processor result is sent as an empty success list.
        if (result != null) {
            return new CodeResult(CodeResult.Code.Success, result);
        } else {
            return new CodeResult(CodeResult.Code.Success, Collections.emptyList());
        }
    }


    /**
     * Lists every province facet with its count and subscribe flag, each paired with its city
     * names from KeyWordService. The request body is never read.
     */
    @RequestMapping(value = "/getCityNames", method = RequestMethod.POST, consumes = "application/json")
    @LoginAuth
    public Object getCityNames(HttpServletRequest request) {
        User user = (User) request.getAttribute("user");

        List<Facet> provinceSentiments = null;
        try {
            HotParams hotParams = new HotParams();
            // A facet on monitor_topic_id with no other filters gives one entry per monitored
            // topic.
            hotParams.setFacetField("monitor_topic_id");
            List<Facet> facets = dataService.facet(hotParams);
            //结果转换
            FacetResult2Processor processor = new FacetResult2Processor();
            provinceSentiments = processor.processData(hotParams, user, facets);

            // Each province name from AliMappingConfig is mapped to its id, and that id's keyword
            // set becomes the city list. The map is keyed by province name, so facet names that
            // match no province get a null city list.
            final Map<String, List<String>> map = new HashMap<>();
            AliMappingConfig.getInstance().findPrivinceNames().forEach(provinceName -> {
                Integer monitorTopicId = AliMappingConfig.getInstance().findMonitorTopicIdByName(provinceName);
                Set<String> cityNames = keyWordService.getKeyWord(monitorTopicId);
                map.put(provinceName, new ArrayList<>(cityNames));
            });

            List<ProvinceSentiment> result = provinceSentiments.stream().map(x -> new ProvinceSentiment(x.getName(), map.get(x.getName()), x.getCount(), x.getSubscribe())).collect(Collectors.toList());
            // An empty result is reported as get_data_failed, the same as an exception.
            if (result.size() > 0) {
                return new CodeResult(CodeResult.Code.Success, result);
            }
        } catch (Exception e) {
            return new CodeResult(CodeResult.Code.Failed, MessageSource.getMsg("get_data_failed"));
        }
        return new CodeResult(CodeResult.Code.Failed, MessageSource.getMsg("get_data_failed"));
    }

    /**
     * The sentiment-trend query for one subscribed region topic. The body is a plain map, and only
     * its "topic" key is read.
     */
    @RequestMapping(value = "/getSentimentTrend", method = RequestMethod.POST, consumes = "application/json")
    @LoginAuth
    public Object getSentimentTrend(@RequestBody Map<String, String> map, HttpServletRequest request) {
        // A missing or empty topic is rejected here, so the code below always has a province name.
        String province = map.get("topic");
        if (StringUtils.isEmpty(province)) {
            return new CodeResult(CodeResult.Code.Failed, MessageSource.getMsg("params_error"));
        }
        HotParams params = new HotParams();
        User user = (User) request.getAttribute("user");

        if (!StringUtils.isEmpty(province)) {
            MonitorTopic topic = monitorService.selectRegionTopic(user.getId(), province);
            if (topic == null) {
                return CodeResult.failedResultByMsgSource("topic_not_sub");
            } else {
                params.setMonitorTopicId(topic.getMonitorTopicId() == 2 ? null : topic.getMonitorTopicId());
            }
        }

        //固定产品id
        params.setProductId(51644);


        // Unlike the document-id endpoint, no sort fields are set before forwarding.
        ModelAndView view = new ModelAndView("/basic/sentimentTrend.do");
        view.addObject("params", params);
        return view;
    }


}
