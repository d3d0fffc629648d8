/*
 * Exposes three login-guarded JSON POST endpoints that turn validated HotParams or
 * NewsDetailParams into queries on the IQueryDataService bean named "alidataservice" and wrap each
 * outcome in a CodeResult. Each handler first rejects binding errors with the localized
 * "params_error" message. It then adjusts the params, calls the data service and maps its
 * exceptions to results. A ConfigMappingNoDataException becomes a successful empty list rather
 * than an error. The news listing also consults SiteStatisticService to narrow the query to the
 * caller's sources for a category before querying.
 */
package com.torvarex.bigdata.haiheservice.controller;

import com.torvarex.bigdata.haiheservice.CodeResult;
import com.torvarex.bigdata.haiheservice.ParamsFeedBackQueryProcessor;
import com.torvarex.bigdata.haiheservice.annotation.LoginAuth;
import com.torvarex.bigdata.haiheservice.bean.HotEvent;
import com.torvarex.bigdata.haiheservice.bean.HotNews;
import com.torvarex.bigdata.haiheservice.bean.Page;
import com.torvarex.bigdata.haiheservice.bean.SiteStatistic;
import com.torvarex.bigdata.haiheservice.bean.User;
import com.torvarex.bigdata.haiheservice.i18n.MessageSource;
import com.torvarex.bigdata.haiheservice.pojo.HotParams;
import com.torvarex.bigdata.haiheservice.pojo.NewsDetailParams;
import com.torvarex.bigdata.haiheservice.service.IQueryDataService;
import com.torvarex.bigdata.haiheservice.service.SiteStatisticService;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class HotController {
    /**
     * The specific IQueryDataService implementation is chosen by bean name, and all three handlers
     * query through it.
     */
    @Autowired
    @Qualifier("alidataservice")
    private IQueryDataService dataService;

    @Autowired
    private SiteStatisticService siteService;

    /**
     * Lists hot events after overwriting clusterFlag with 0, whatever value the request body
     * carried.
     */
    @LoginAuth
    @RequestMapping(value = "/hotEvent", method = RequestMethod.POST, consumes = "application/json")
    public Object hotEvent(@RequestBody @Valid HotParams params,
                           BindingResult bindResult,
                           HttpServletRequest request){
        if(bindResult.getErrorCount()>0){
            return new CodeResult(CodeResult.Code.Failed, MessageSource.getMsg("params_error"));
        }
        params.setClusterFlag(0);
        Page<HotEvent> hotEvents ;
        try{
            hotEvents = dataService.queryHotEvent(params);
        }catch (ParamsFeedBackQueryProcessor.ConfigMappingNoDataException e){
            return new CodeResult(CodeResult.Code.Success, Collections.EMPTY_LIST);
        }catch (Exception e){
            return new CodeResult(CodeResult.Code.Failed, e.getMessage());
        }
        return CodeResult.successResult(null, hotEvents);
    }

    @LoginAuth
    @RequestMapping(value = "/news", method = RequestMethod.POST, consumes = "application/json")
    public Object hotNews(@RequestBody @Valid HotParams params, BindingResult bindResult,
                          HttpServletRequest request){
        if(bindResult.getErrorCount()>0){
            return new CodeResult(CodeResult.Code.Failed, MessageSource.getMsg("params_error"));
        }
        String catId = params.getCatId();
        // The category filter is optional. When catId is present, it is parsed as an int and
        // resolved, for the user stored in the "user" request attribute, to that user's site
        // statistics. For example, catId "12" looks up the rows for (user id, 12).
        if(!StringUtils.isEmpty(catId)){
            User user = (User) request.getAttribute("user");
            List<SiteStatistic> siteStatistics;
            try{
                siteStatistics = siteService.findStatisticList(user.getId(),Integer.valueOf(catId));
            }catch (NumberFormatException e){
                return new CodeResult(CodeResult.Code.Failed, MessageSource.getMsg("params_error"));
            }catch(Exception e){
                return new CodeResult(CodeResult.Code.Failed, MessageSource.getMsg("server_error"));
            }
            // A category with no configured sources yields an empty success instead of running an
            // unfiltered query.
            if(siteStatistics.size()<=0){
                return new CodeResult(CodeResult.Code.Success, Collections.emptyList());
            }
            // Sets sourceIds to the category's source ids as strings, so statistics with source
            // ids 3 and 7 give ["3","7"].
            params.setSourceIds(siteStatistics.stream().map(x -> String.valueOf(x.getSourceId())).collect(Collectors.toList()));
        }
        // Without a clusterId the flag is reset to 0. With one, the clusterFlag sent in the
        // request is kept.
        if(StringUtils.isEmpty(params.getClusterId())){
            params.setClusterFlag(0);
        }
        Page<HotNews> hotNews ;
        try {
            hotNews = dataService.queryHotNews(params);
        }catch (NumberFormatException e){
            return new CodeResult(CodeResult.Code.Failed,MessageSource.getMsg("params_error"));
        }catch (ParamsFeedBackQueryProcessor.ConfigMappingNoDataException e){
            return new CodeResult(CodeResult.Code.Success, Collections.emptyList());
        }catch (Exception e){
            return new CodeResult(CodeResult.Code.Failed, MessageSource.getMsg("server_error"));
        }
        // successResult receives a null message together with the page of news.
        return CodeResult.successResult(null, hotNews);
    }

    /**
     * Fetches a single news item through the queryHotNews overload that takes NewsDetailParams and
     * returns one HotNews.
     */
    @LoginAuth
    @RequestMapping(value = "/newsDetail", method = RequestMethod.POST, consumes = "application/json")
    public Object newsDetail(@RequestBody @Valid NewsDetailParams params, BindingResult bindResult,
                             HttpServletRequest request){
        if(bindResult.getErrorCount()>0){
            return new CodeResult(CodeResult.Code.Failed, MessageSource.getMsg("params_error"));
        }
        HotNews hotNews = null ;
        try {
            hotNews = dataService.queryHotNews(params);
        }catch (NumberFormatException e){
            return new CodeResult(CodeResult.Code.Failed, MessageSource.getMsg("params_error"));
        }catch (ParamsFeedBackQueryProcessor.ConfigMappingNoDataException e){
            return new CodeResult(CodeResult.Code.Success, Collections.EMPTY_LIST);
        }catch(Exception e){
            return new CodeResult(CodeResult.Code.Failed,e.getMessage());
        }
        // When the service returns null without throwing, the handler reports a failure with the
        // get_data_failed message.
        if(hotNews!=null){
            return new CodeResult(CodeResult.Code.Success, hotNews);
        }
        return new CodeResult(CodeResult.Code.Failed,MessageSource.getMsg("get_data_failed"));

    }
}
