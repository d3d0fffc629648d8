/*
 * Three endpoints share one shape: read the params attribute, call one query on the injected data
 * service, then turn the outcome into a CodeResult. An IllegalArgumentException becomes
 * params_error, a ConfigMappingNoDataException becomes a success with an empty list, and any other
 * exception is logged and becomes server_error. A null result becomes get_data_failed, and only a
 * non-null result is wrapped as Success.
 */
package com.torvarex.bigdata.haiheservice.controller;

import com.torvarex.bigdata.haiheservice.CodeResult;
import com.torvarex.bigdata.haiheservice.IAfterProcessor;
import com.torvarex.bigdata.haiheservice.ParamsFeedBackQueryProcessor;
import com.torvarex.bigdata.haiheservice.bean.HotEvent;
import com.torvarex.bigdata.haiheservice.bean.HotNews;
import com.torvarex.bigdata.haiheservice.bean.Page;
import com.torvarex.bigdata.haiheservice.pojo.HotParams;
import com.torvarex.bigdata.haiheservice.service.IQueryDataService;

import java.util.Collections;

import javax.servlet.http.HttpServletRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * Forward targets /background/*.do of the remote-search-API jobs (SJDController, BengBuController,
 * CategorySiteController). Like BasicController, each reads its input from the request attribute
 * "params" (a HotParams) and answers with a CodeResult; a missing attribute gives params_error.
 */
@RestController
@RequestMapping("/background")
public class BackgroundController {
    private static Logger logger = LogManager.getLogger(BackgroundController.class);

    /**
     * The qualifier picks the bean named alidataservice among the IQueryDataService
     * implementations, so renaming that bean breaks injection at startup.
     */
    @Autowired
    @Qualifier("alidataservice")
    private IQueryDataService dataService;

    @RequestMapping("/hotEvent")
    public Object hotEvent(HttpServletRequest request) {
        // The cast sits outside the try block, so an attribute of another type throws
        // ClassCastException instead of becoming a CodeResult.
        HotParams params = (HotParams) request.getAttribute("params");
        if (params == null) {
            return CodeResult.failedResultByMsgSource("params_error");
        }
        Page<HotEvent> hotEvents = null;
        try {
            hotEvents = dataService.queryHotEvent(params);
        } catch (IllegalArgumentException e) {
            return CodeResult.failedResultByMsgSource("params_error");
        } catch (ParamsFeedBackQueryProcessor.ConfigMappingNoDataException e) {
            // Answered as Success with an empty list, so the data is then a list rather than a
            // Page.
            return CodeResult.successResult(null, Collections.emptyList());
        } catch (Exception e) {
            // Only the exception is logged, with no request details, and the caller sees just the
            // server_error key.
            logger.error(e);
            return CodeResult.failedResultByMsgSource("server_error");
        }
        if (hotEvents != null) {
            return new CodeResult(CodeResult.Code.Success, hotEvents);
        }
        return CodeResult.failedResultByMsgSource("get_data_failed");
    }

    /**
     * The params' after-processor, if any, is applied to every news of the page.
     */
    @RequestMapping("/news")
    public Object news(HttpServletRequest request) {
        HotParams params = (HotParams) request.getAttribute("params");
        if (params == null) {
            return CodeResult.failedResultByMsgSource("params_error");
        }
        Page<HotNews> hotNews = null;
        try {
            hotNews = dataService.queryHotNews(params);
        } catch (IllegalArgumentException e) {
            return CodeResult.failedResultByMsgSource("params_error");
        } catch (ParamsFeedBackQueryProcessor.ConfigMappingNoDataException e) {
            return CodeResult.successResult(null, Collections.emptyList());
        } catch (Exception e) {
            logger.error(e);
            return CodeResult.failedResultByMsgSource("server_error");
        }
        if (hotNews == null) {
            return CodeResult.failedResultByMsgSource("get_data_failed");
        }
        // The cast is unchecked, so a processor built for another record type fails only when
        // process runs on a HotNews.
        @SuppressWarnings("unchecked")
        IAfterProcessor<HotNews> afterProcessor = (IAfterProcessor<HotNews>) params.getAfterProcessor();
        if (afterProcessor != null) {
            // Records are changed in place after the query and before the reply, so the client
            // receives what the processor leaves.
            hotNews.getRecords().forEach(afterProcessor::process);
        }
        return new CodeResult(CodeResult.Code.Success, hotNews);
    }

    @RequestMapping("/newsDetail")
    public Object newsDetail(HttpServletRequest request) {
        HotParams params = (HotParams) request.getAttribute("params");
        if (params == null) {
            return CodeResult.failedResultByMsgSource("params_error");
        }
        HotNews hotNews = null;
        try {
            // Returns one HotNews rather than a page, and unlike news it applies no
            // after-processor.
            hotNews = dataService.queryNewsDetail(params);
        } catch (IllegalArgumentException e) {
            return CodeResult.failedResultByMsgSource("params_error");
        } catch (ParamsFeedBackQueryProcessor.ConfigMappingNoDataException e) {
            // Even for a single item, this case yields an empty list as data.
            return CodeResult.successResult(null, Collections.emptyList());
        } catch (Exception e) {
            logger.error(e);
            return CodeResult.failedResultByMsgSource("server_error");
        }
        if (hotNews != null) {
            return new CodeResult(CodeResult.Code.Success, hotNews);
        }
        return CodeResult.failedResultByMsgSource("get_data_failed");
    }
}
