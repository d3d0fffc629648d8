package com.torvarex.bigdata.haiheservice.controller;

import com.torvarex.bigdata.haiheservice.CodeResult;
import com.torvarex.bigdata.haiheservice.annotation.LoginAuth;
import com.torvarex.bigdata.haiheservice.bean.HotEvent;
import com.torvarex.bigdata.haiheservice.bean.Page;
import com.torvarex.bigdata.haiheservice.bean.User;
import com.torvarex.bigdata.haiheservice.pojo.HotNewsDetailParams;
import com.torvarex.bigdata.haiheservice.pojo.HotParams;
import com.torvarex.bigdata.haiheservice.pojo.PredictEventParams;
import com.torvarex.bigdata.haiheservice.pojo.PredictHotEventParams;
import com.torvarex.bigdata.haiheservice.pojo.RelatedNewsParams;
import com.torvarex.bigdata.haiheservice.pojo.TopicHotEventParams;
import com.torvarex.bigdata.haiheservice.service.IQueryDataService;
import com.torvarex.bigdata.haiheservice.service.PredictEventService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.http.MediaType;
import org.springframework.validation.BindingResult;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.servlet.ModelAndView;

@RestController
@RequestMapping("/predict")
@LoginAuth(privileges = "003001")
public class PredictEventController {
    /**
     * Fixed product id put on the params of every forwarding handler in this class; listHotEvent
     * does not use it.
     */
    private static final int productId = 53691;
    @Autowired
    private PredictEventService predictEventService;
    @Autowired
    @Qualifier("alidataservice")
    private IQueryDataService dataService;

    /**
     * Declares no BindingResult, so an invalid body fails during Spring's argument binding and
     * never reaches this method. Every call fetches the whole predicted-event list and then slices
     * one page from it.
     */
    @RequestMapping(value = "/listHotEvent", method = RequestMethod.POST, consumes = MediaType.APPLICATION_JSON_VALUE)
    public Object listHotEvent(@RequestBody @Validated PredictHotEventParams params, HttpServletRequest request){

        int page = params.getPage();
        int size = params.getSize();
        List<HotEvent> hotEvent  = predictEventService.selectPredictEvent();
        // A null or empty list returns Success with a bare empty list instead of a Page, so the
        // client gets a different shape with no total counts.
        if (hotEvent!=null && hotEvent.size() > 0) {
            // Pages are 1-based. With 25 events and size 10, page 2 takes subList(10, 20), and
            // Math.min caps page 3 at subList(20, 25). The page is a view backed by the service's
            // list. A page past the end is empty.
            List<HotEvent> subList = hotEvent.subList(Math.min((page-1)*size, hotEvent.size()),Math.min(page*size, hotEvent.size()));
            int totalCount = hotEvent.size();
            // With the same numbers, totalPages = (25 + 9) / 10 = 3; 20 events make 2 pages.
            int totalPages = (totalCount + size - 1) / size;
            // The Page wraps only the current slice, so the totals computed over the whole list
            // are set on it separately.
            Page<HotEvent> result = new Page<HotEvent>(subList);
            result.setTotalPages(totalPages);
            result.setTotalCount(totalCount);
            return new CodeResult(CodeResult.Code.Success, result);
        }else
            return new CodeResult(CodeResult.Code.Success, Collections.EMPTY_LIST);

    }

    /**
     * Copies topicId into clusterId so the hotNews view receives a cluster id. The incoming params
     * object is changed in place and forwarded itself.
     */
    @RequestMapping(value = "/news", method = RequestMethod.POST, consumes = MediaType.APPLICATION_JSON_VALUE)
    public Object hotNews(@RequestBody @Validated TopicHotEventParams params, BindingResult result, HttpServletRequest request){
        if (result.hasErrors()) {
            return CodeResult.failedResultByMsgSource("params_error");
        }
        params.setClusterId(params.getTopicId());
        params.setProductId(productId);
        ModelAndView modelAndView = new ModelAndView("/es/basic/hotNews.do");
        modelAndView.addObject("params", params);
        return modelAndView;
    }

    /**
     * Builds a fresh HotParams holding only the cluster, paging and product values, so any other
     * fields in the body are not passed on.
     */
    @RequestMapping(value = "/relatedNews", method = RequestMethod.POST, consumes = MediaType.APPLICATION_JSON_VALUE)
    public Object relatedNew(@RequestBody @Validated RelatedNewsParams params, BindingResult result, HttpServletRequest request){
        if (result.hasErrors()) {
            return CodeResult.failedResultByMsgSource("params_error");
        }
        HotParams hotParams = new HotParams();
        hotParams.setClusterId(params.getClusterId());
        hotParams.setProductId(productId);
        hotParams.setPage(params.getPage());
        hotParams.setSize(params.getSize());
        ModelAndView modelAndView = new ModelAndView("/es/basic/hotNews.do");
        modelAndView.addObject("params", hotParams);
        return modelAndView;
    }


    @RequestMapping(value = "/newsDetail", method = RequestMethod.POST, consumes = MediaType.APPLICATION_JSON_VALUE)
    public Object newsDetail(@RequestBody @Validated HotNewsDetailParams params, BindingResult bindResult,HttpServletRequest request) {
        if (bindResult.hasErrors()) {
            return CodeResult.failedResultByMsgSource("params_error");
        }
        // Whatever object sits in the "user" request attribute is cast to User and handed to the
        // view unchanged.
        User user = (User) request.getAttribute("user");
        HotParams hotParams = new HotParams();
        try {
            // Long.valueOf throws NumberFormatException for a null, blank, non-numeric or
            // out-of-range docId, and each of these becomes params_error.
            hotParams.setId(Long.valueOf(params.getDocId()));
        } catch (NumberFormatException e) {
            return CodeResult.failedResultByMsgSource("params_error");
        }
        ModelAndView view = new ModelAndView("/es/basic/newsDetail.do");
        hotParams.setProductId(productId);
        view.addObject("params", hotParams);
        view.addObject("user", user);
        return view;
    }

    /**
     * Unlike its siblings, this mapping has no consumes restriction. It asks the facet view to
     * count by emotion_tendency within a single cluster.
     */
    @RequestMapping(value = "/getEmotionTendency", method = RequestMethod.POST)
    public Object getEmotionTendency(@Valid @RequestBody PredictEventParams params, BindingResult bindResult,HttpServletRequest request) {
        if (bindResult.hasErrors()) {
            return CodeResult.failedResultByMsgSource("params_error");
        }
        HotParams hotParams = new HotParams();
        hotParams.setProductId(productId);
        hotParams.setClusterId(params.getClusterId());
        hotParams.setFacetField("emotion_tendency");
        ModelAndView view = new ModelAndView("/es/basic/facet.do");
        view.addObject("params", hotParams);
        return view;
    }


    @RequestMapping(value = "/getSentimentTrend", method = RequestMethod.POST, consumes = MediaType.APPLICATION_JSON_VALUE)
    public Object getSentimentTrend(@Valid @RequestBody PredictEventParams params,  BindingResult bindResult,HttpServletRequest request) {
        if (bindResult.hasErrors()) {
            return CodeResult.failedResultByMsgSource("params_error");
        }
        HotParams hotParams = new HotParams();
        hotParams.setProductId(productId);
        hotParams.setClusterId(params.getClusterId());
        // Sorts newest first by pubTime and sets day to the string "1" before handing off to the
        // sentimentTrendUpper view.
        List<String> sortFields = new ArrayList<>();
        sortFields.add("pubTime desc");
        hotParams.setSortFields(sortFields);
        hotParams.setDay("1");
        ModelAndView view = new ModelAndView("/es/basic/sentimentTrendUpper.do");
        view.addObject("params", hotParams);
        return view;
    }

}
