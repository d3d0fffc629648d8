package com.torvarex.bigdata.haiheservice.controller;

import com.torvarex.bigdata.haiheservice.CodeResult;
import com.torvarex.bigdata.haiheservice.annotation.LoginAuth;
import com.torvarex.bigdata.haiheservice.bean.SiteStatistic;
import com.torvarex.bigdata.haiheservice.bean.User;
import com.torvarex.bigdata.haiheservice.pojo.DirectSiteNewsParams;
import com.torvarex.bigdata.haiheservice.pojo.HotNewsDetailParams;
import com.torvarex.bigdata.haiheservice.pojo.HotParams;
import com.torvarex.bigdata.haiheservice.pojo.RelatedNewsParams;
import com.torvarex.bigdata.haiheservice.service.SiteStatisticService;
import com.torvarex.bigdata.haiheservice.util.ContainsUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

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
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.servlet.ModelAndView;

/**
 * The class-level LoginAuth privilege code applies to every endpoint here; getDayFacetBySite
 * repeats the same code on the method.
 */
@RestController
@RequestMapping("/directSite")
@LoginAuth(privileges="001005")
public class DirectSiteController {

    /**
     * Product id stamped onto every outgoing query, replacing whatever value the client sent.
     */
    private static final Integer product_id = 53691;
    private static Logger logger = LogManager.getLogger(DirectSiteController.class);

    @Autowired
    private SiteStatisticService service;

    @RequestMapping(value = "/getSitesByCatId", method = RequestMethod.POST, consumes = {MediaType.APPLICATION_JSON_VALUE})
    @ResponseBody
    public Object getSitesByCatId(@RequestBody Map<String, String> values, HttpServletRequest request) {
        String id = values.get("catId");
        if (StringUtils.isEmpty(id)) {
            return CodeResult.failedResultByMsgSource("params_error");
        }
        int intId = 0;
        try {
            intId = Integer.valueOf(id);
        } catch (Exception e) {
            return CodeResult.failedResultByMsgSource("params_error");
        }
        User user = (User) request.getAttribute("user");
        logger.info(user.getOrgName() + " " + user.getId() + " " + user.getUsername());
        List<SiteStatistic> list;
        try {
            list = service.findStatisticList(user.getId(), intId);
        } catch (Exception e) {
            logger.error(e);
            return CodeResult.failedResultByMsgSource("server_error");
        }
        return CodeResult.successResult(null, list);
    }

    /**
     * Takes one of two paths. If the client sent sourceIds, they are checked against the user's
     * sites and the request is refused with site_not_sub when ContainsUtils.isSubset returns
     * false. Otherwise the sources are the user's sites in catId, or all of the user's sites when
     * catId is empty.
     */
    @RequestMapping("/news")
    public Object hotNews(@RequestBody @Validated DirectSiteNewsParams params,
                          BindingResult result,
                          HttpServletRequest request) {
        if (result.hasErrors()) {
            return CodeResult.failedResultByMsgSource("params_error");
        }
        User user = (User) request.getAttribute("user");

        String catId = params.getCatId();
        params.setProductId(product_id);
        List<String> sourceIds = params.getSourceIds();
        if (sourceIds != null && sourceIds.size() != 0) {
            List<SiteStatistic> siteStatistics = service.findStatisticListByUserIds(user.getId());
            // Keys the user's sites by source id as text; a duplicate source id among them makes
            // Collectors.toMap throw IllegalStateException, which is not caught here.
            Map<String, Integer> values = siteStatistics.stream().collect(Collectors.toMap(
                    x -> String.valueOf(x.getSourceId()),
                    x -> x.getSourceType()
            ));
            if (!ContainsUtils.isSubset(values.keySet(), sourceIds)) {
                return CodeResult.failedResultByMsgSource("site_not_sub");
            }
            params.setSourceIds(sourceIds);
            ModelAndView view = new ModelAndView("/es/basic/hotNews.do");
            view.addObject("params", params);
            return view;
        }
        List<SiteStatistic> siteStatistics;
        try {
            if (StringUtils.isEmpty(catId)) {
                siteStatistics = service.findStatisticListByUserIds(user.getId());
            } else {
                // Integer.valueOf throws NumberFormatException for a non-numeric catId, which is
                // caught below as params_error; other service exceptions are not caught.
                siteStatistics = service.findStatisticList(user.getId(), Integer.valueOf(catId));
            }
        } catch (NumberFormatException e) {
            return CodeResult.failedResultByMsgSource("params_error");
        }
        // With no sites there are no sources to search, so an empty success list is returned
        // instead of forwarding the query.
        if (siteStatistics.size() == 0) {
            return CodeResult.successResult(null, Collections.emptyList());
        }
        //获取sourceId 和 sourceType
        Map<String, Integer> values = siteStatistics.stream()
                .collect(Collectors.toMap(x -> String.valueOf(x.getSourceId()), x -> x.getSourceType()));

        //只拿sourceId
        params.setSourceIds(new ArrayList<>(values.keySet()));
        // The forwarded sourceIds are the distinct map keys, in HashMap iteration order, so their
        // order is not fixed.
        ModelAndView view = new ModelAndView("/es/basic/hotNews.do");
        view.addObject("params", params);
        return view;

    }

    @RequestMapping("/relatedNews")
    public Object relatedNew(@RequestBody @Validated RelatedNewsParams params, BindingResult result, HttpServletRequest request) {
        if (result.hasErrors()) {
            return CodeResult.failedResultByMsgSource("params_error");
        }
        HotParams hotParams = new HotParams();
        hotParams.setClusterId(params.getClusterId());
        hotParams.setProductId(product_id);
        hotParams.setPage(params.getPage());
        hotParams.setSize(params.getSize());
        ModelAndView modelAndView = new ModelAndView("/es/basic/relatedNews.do");
        modelAndView.addObject("params", hotParams);
        return modelAndView;
    }

    /**
     * CrossOrigin lets any origin call this endpoint, and browsers may cache the preflight answer
     * for 3600 seconds.
     */
    @CrossOrigin(origins = "*",maxAge = 3600)
    @RequestMapping(value = "/newsDetail", method = RequestMethod.POST, consumes = {MediaType.APPLICATION_JSON_VALUE})
    public Object newsDetail(@RequestBody @Validated HotNewsDetailParams params, BindingResult bindResult, HttpServletRequest request) {
        if (bindResult.hasErrors()) {
            return CodeResult.failedResultByMsgSource("params_error");
        }

        User user = (User) request.getAttribute("user");

        HotParams hotParams = new HotParams();
        try {
            // docId must parse as a long; anything else, null included, makes Long.valueOf throw
            // and the method returns params_error.
            hotParams.setId(Long.valueOf(params.getDocId()));
        } catch (Exception e) {
            return CodeResult.failedResultByMsgSource("params_error");
        }
        hotParams.setProductId(product_id);

        ModelAndView view = new ModelAndView("/es/basic/newsDetail.do");
        view.addObject("params", hotParams);
        // The User is added to the model as well, so newsDetail.do receives both the query and the
        // requester.
        view.addObject("user", user);
        return view;
    }

    @LoginAuth(privileges="001005")
    @RequestMapping(value = "/getDayFacetBySite", method = RequestMethod.POST)
    public Object getDayFacetBySite(@Valid @RequestBody HotParams hotParams, BindingResult bindResult, HttpServletRequest request) {
        if (bindResult.hasErrors()) {
            return CodeResult.failedResultByMsgSource("params_error");
        }
        hotParams.setProductId(product_id);
        List<String> sortFields = new ArrayList<>();
        sortFields.add("pubTime desc");
        hotParams.setSortFields(sortFields);
        hotParams.setDay("1");
        ModelAndView view = new ModelAndView("/es/basic/sentimentTrend.do");
        view.addObject("params", hotParams);
        return view;
    }


    @RequestMapping(value = "/getWeekFacetBySite", method = RequestMethod.POST)
    public Object getWeekFacetBySite(@Valid @RequestBody HotParams hotParams, BindingResult bindResult) {
        if (bindResult.hasErrors()) {
            return CodeResult.failedResultByMsgSource("params_error");
        }
        hotParams.setProductId(product_id);
        List<String> sortFields = new ArrayList<>();
        sortFields.add("pubTime desc");
        hotParams.setSortFields(sortFields);
        hotParams.setDay("7");
        ModelAndView view = new ModelAndView("/es/basic/sentimentTrendByDay.do");
        view.addObject("params", hotParams);
        return view;
    }

    @RequestMapping(value = "/getEmotionTendency", method = RequestMethod.POST)
    public Object getEmotionTendency(@Valid @RequestBody HotParams params, BindingResult bindResult, HttpServletRequest request) {
        if (bindResult.hasErrors()) {
            return CodeResult.failedResultByMsgSource("params_error");
        }
        params.setProductId(product_id);
        params.setFacetField("emotion_tendency");
        params.setDay("1");
        ModelAndView view = new ModelAndView("/es/basic/facet.do");
        view.addObject("params", params);
        return view;
    }
}
