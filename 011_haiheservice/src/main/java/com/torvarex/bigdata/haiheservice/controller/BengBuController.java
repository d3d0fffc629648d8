/*
 * Serves one POST endpoint that takes validated news-query parameters. It fixes the product id and
 * cluster flag, then fills in the source ids of the sites registered to the logged-in user.
 * Instead of returning data, it returns a ModelAndView named /background/news.do with the
 * parameters attached. A user with no site statistics gets params_error.
 */
package com.torvarex.bigdata.haiheservice.controller;

import com.torvarex.bigdata.haiheservice.CodeResult;
import com.torvarex.bigdata.haiheservice.annotation.LoginAuth;
import com.torvarex.bigdata.haiheservice.bean.SiteStatistic;
import com.torvarex.bigdata.haiheservice.bean.User;
import com.torvarex.bigdata.haiheservice.pojo.DirectSiteNewsParams;
import com.torvarex.bigdata.haiheservice.service.SiteStatisticService;

import java.util.List;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.validation.BindingResult;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.servlet.ModelAndView;

@RequestMapping("/bbtv")
@RestController
public class BengBuController {
    private static Logger logger = LogManager.getLogger(BengBuController.class);
    @Autowired
    private SiteStatisticService service;

    @RequestMapping(value = "/getNews",method = RequestMethod.POST,consumes = MediaType.APPLICATION_JSON_VALUE)
    @LoginAuth
    @ResponseBody()
    public Object hotNews(@RequestBody @Validated DirectSiteNewsParams params, BindingResult result, HttpServletRequest request){
        // Validation errors from @Validated land in BindingResult instead of throwing, so they are
        // answered with params_error here.
        if (result.hasErrors()){
            return CodeResult.failedResultByMsgSource("params_error");
        }
        User user = (User)request.getAttribute("user");
        // Product id 53691 and cluster flag 0 replace whatever the client sent.
        params.setProductId(53691);
        params.setClusterFlag(0);
        List<SiteStatistic> siteStatistics = service.findStatisticListByUserIds(user.getId());
        // Each statistic's numeric source id is turned into a string to fit the List<String> that
        // setSourceIds takes.
        List<String> sourceIds = siteStatistics.stream().map(x -> String.valueOf(x.getSourceId())).
                collect(Collectors.toList());
        if (sourceIds.size() == 0){
            return CodeResult.failedResultByMsgSource("params_error");
        }
        params.setSourceIds(sourceIds);
        // forward to the news endpoint with the user's site sources filled in
        ModelAndView view = new ModelAndView("/background/news.do");
        // The completed parameters, including the injected source ids, are stored under "params"
        // for the target to read.
        view.addObject("params",params);
        return view;
    }
}
