/*
 * Builds search parameter objects for the global hot-topic endpoints and hands each one to a
 * ModelAndView whose view name lies under /es/basic/, so the response comes from whatever serves
 * that view path. Every handler stamps the same fixed productId and the same single-entry
 * spiderTopicIds list onto its params. It then adds one request-specific setting, such as a facet
 * field, cluster id, doc id, keyword list or sort order. Handlers that bind a validated JSON body
 * check the BindingResult first and return a failed CodeResult with the params_error message
 * instead of a view.
 */
package com.torvarex.bigdata.haiheservice.controller;

import com.torvarex.bigdata.haiheservice.CodeResult;
import com.torvarex.bigdata.haiheservice.annotation.LoginAuth;
import com.torvarex.bigdata.haiheservice.bean.User;
import com.torvarex.bigdata.haiheservice.i18n.MessageSource;
import com.torvarex.bigdata.haiheservice.pojo.GlobalHotEventParams;
import com.torvarex.bigdata.haiheservice.pojo.HotNewsDetailParams;
import com.torvarex.bigdata.haiheservice.pojo.HotParams;
import com.torvarex.bigdata.haiheservice.pojo.RelatedNewsDocIdParams;
import com.torvarex.bigdata.haiheservice.pojo.RelatedNewsParams;
import com.torvarex.bigdata.haiheservice.service.IQueryDataService;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.validation.BindingResult;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.servlet.ModelAndView;

/**
 * All handlers are mapped under /global and accept only POST; the class-level LoginAuth carries
 * privilege code 001002.
 */
@RequestMapping("/global")
@RestController
@LoginAuth(privileges = "001002")
public class GlobalHotController {

    private static Logger logger = LogManager.getLogger(GlobalHotController.class);

    /**
     * 链上线上的固定productId
     */
    private static final int productId = 53691;

    /**
     * 链上数据源
     */
    private static final List<Integer> spiderTopicIds;

    /**
     * The Qualifier selects the bean named alidataservice, which decides the implementation when
     * more than one IQueryDataService bean exists.
     */
    @Autowired
    @Qualifier("alidataservice")
    private IQueryDataService dataService;

    static {
        // Built once at class load; every handler passes this same list reference to its params
        // setter rather than a new list per request.
        spiderTopicIds = new ArrayList<>();
        spiderTopicIds.add(28932);
    }

    /**
     * 热点声音
     *
     * @param request
     * @return
     */
    @RequestMapping(value = "/getSenSourceFacet", method = RequestMethod.POST)
    public Object getSentimentSourceFacet(HttpServletRequest request) {
        // Selects tb_nickname as the facet field for the shared facet.do view; unlike getHotWords,
        // no day value is set here.
        HotParams hotParams = new HotParams();
        User user = (User)request.getAttribute("user");//用户信息
        hotParams.setFacetField("tb_nickname");
        hotParams.setProductId(productId);
        hotParams.setSpiderTopicIds(spiderTopicIds);
        // Every handler in this class puts its params into the model under the key "params", and
        // the view path chooses which query is run.
        ModelAndView view = new ModelAndView("/es/basic/facet.do");
        view.addObject("params", hotParams);
        return view;
    }

    /**
     * 热词接口
     *
     * @return
     */
    @RequestMapping(value = "/getHotWords", method = RequestMethod.POST)
    public Object getHotWords() {
        HotParams hotParams = new HotParams();
        // Day is given as the string "1". The three facet handlers differ only in their facet
        // field and in whether this day value is set.
        hotParams.setDay("1");
        hotParams.setProductId(productId);
        hotParams.setSpiderTopicIds(spiderTopicIds);
        hotParams.setFacetField("summary_keywords");
        ModelAndView modelAndView = new ModelAndView("/es/basic/facet.do");
        modelAndView.addObject("params",hotParams);
        return modelAndView;
    }

    /**
     * 获取关注话题的情感倾向
     *
     * @return
     */
    @RequestMapping(value = "/getEmotionTendency", method = RequestMethod.POST)
    public Object getEmotionTendency(HttpServletRequest request) {
        User user = (User)request.getAttribute("user");//用户信息
        HotParams params = new HotParams();
        params.setProductId(productId);
        params.setSpiderTopicIds(spiderTopicIds);
        // Same facet.do view as the two handlers above, this time with emotion_tendency as the
        // facet field and no day value.
        params.setFacetField("emotion_tendency");
        ModelAndView view = new ModelAndView("/es/basic/facet.do");
        view.addObject("params",params);
        return view;
    }

    /**
     * 获取热点库
     *
     * @param params
     * @param bindResult
     * @param request
     * @return
     */
    @RequestMapping(value = "/getHotEvent", method = RequestMethod.POST, consumes = "application/json")
    public Object getHotEvent(@Valid @RequestBody GlobalHotEventParams params, BindingResult bindResult, HttpServletRequest request) {
        // A failed @Valid check ends the request here with a Failed CodeResult carrying the
        // params_error message, so no view is built.
        if(bindResult.getErrorCount()>0){
            return new CodeResult(CodeResult.Code.Failed, MessageSource.getMsg("params_error"));
        }
        User user = (User)request.getAttribute("user");//用户信息
        // The client's own body object is modified and forwarded. Its productId, spiderTopicIds
        // and day are overwritten with the fixed values, so the client cannot choose them.
        params.setProductId(productId);
        params.setSpiderTopicIds(spiderTopicIds);
        params.setDay("1");
        params.setProductId(productId);
        ModelAndView modelAndView = new ModelAndView("/es/basic/hotEvent.do");
        modelAndView.addObject("params", params);
        return modelAndView;
    }

    /**
     * 根据关注的频道查询热点信息
     *
     * @param params
     * @param bindResult
     * @param request
     * @return
     */
    @RequestMapping(value = "/getHotNews", method = RequestMethod.POST, consumes = "application/json")
    public Object gethotNews(@Valid @RequestBody GlobalHotEventParams params, BindingResult bindResult, HttpServletRequest request) {
        if (bindResult.getErrorCount() > 0) {
            return new CodeResult(CodeResult.Code.Failed, MessageSource.getMsg("params_error"));
        }
        User user = (User) request.getAttribute("user");//用户信息
        params.setProductId(productId);
        params.setSpiderTopicIds(spiderTopicIds);
        // Copies the single tbNickname sent in the body into the tbNickNames field, so the hotNews
        // view receives it through that field.
        params.setTbNickNames(params.getTbNickname());
        ModelAndView view = new ModelAndView("/es/basic/hotNews.do");
        view.addObject("params", params);
        return view;
    }

    /**
     * 热点库热点详情
     *
     * @param params
     * @param bindResult
     * @param request
     * @return
     */
    @CrossOrigin(origins = "*", maxAge = 3600)
    @RequestMapping(value = "/getNewsDetail", method = RequestMethod.POST, consumes = "application/json")
    public Object getNewsDetail(@Valid @RequestBody HotNewsDetailParams params,
                                BindingResult bindResult,
                                HttpServletRequest request) {
        if (bindResult.hasErrors()) {
            return new CodeResult(CodeResult.Code.Failed, MessageSource.getMsg("params_error"));
        }
        User user = (User) request.getAttribute("user");//用户信息
        // A fresh HotParams is built instead of forwarding the body, so the doc id is the only
        // value from the request that reaches the view.
        HotParams hotParams = new HotParams();
        hotParams.setProductId(productId);
        hotParams.setSpiderTopicIds(spiderTopicIds);
        try{
            // docId arrives as a string. Long.valueOf turns "123" into 123, while "12a", an empty
            // string or null throws NumberFormatException and returns params_error.
            hotParams.setId(Long.valueOf(params.getDocId())); // str 2 long
        }catch(NumberFormatException e){
            return CodeResult.failedResultByMsgSource("params_error");
        }
        ModelAndView view = new ModelAndView("/es/basic/newsDetail.do");
        hotParams.setProductId(productId);
        view.addObject("params",hotParams);
        // Unlike the other handlers here, the user from the request attribute is also put into the
        // model, under the key "user".
        view.addObject("user", user);
        return view;
    }


    /**
     * 按聚类id获取相关新闻
     */
    @RequestMapping(value = "/relatedNews", method = RequestMethod.POST, consumes = "application/json")
    public Object relatedNew(@RequestBody @Validated RelatedNewsParams params, BindingResult result, HttpServletRequest request){
        if(result.hasErrors()){
            return CodeResult.failedResultByMsgSource("params_error");
        }
        HotParams hotParams = new HotParams();
        // Only the cluster id, page and size come from the body. They go to the same hotNews.do
        // view that gethotNews uses, but in a new HotParams rather than the body object.
        hotParams.setClusterId(params.getClusterId());
        hotParams.setProductId(productId);
        hotParams.setSpiderTopicIds(spiderTopicIds);
        hotParams.setPage(params.getPage());
        hotParams.setSize(params.getSize());
        ModelAndView view = new ModelAndView("/es/basic/hotNews.do");
        view.addObject("params", hotParams);
        return view;
    }

    /**
     * 热点库话题情感走势
     * @param params
     * @param bindResult
     * @param request
     * @return
     */
    @RequestMapping(value = "/getTopicEmotionTrend",method = RequestMethod.POST,consumes = "application/json")
    public Object getTopicEmotionTrend(@Valid @RequestBody RelatedNewsParams params,BindingResult bindResult, HttpServletRequest request){
        if(bindResult.getErrorCount()>0){
            return new CodeResult(CodeResult.Code.Failed, MessageSource.getMsg("params_error"));
        }
        User user = (User) request.getAttribute("user");//用户信息
        HotParams hotParams = new HotParams();
        hotParams.setProductId(productId);
        hotParams.setSpiderTopicIds(spiderTopicIds);
        hotParams.setClusterId(params.getClusterId());
        // Sorting is fixed to pubTime descending, given as a "field direction" string; the client
        // cannot change it.
        List<String> sortFields = new ArrayList<>();
        sortFields.add("pubTime desc");
        hotParams.setSortFields(sortFields);
        ModelAndView view = new ModelAndView("/es/basic/topicEmotionTrend.do");
        view.addObject("params", hotParams);
        return view;
    }

    /**
     * 通过热词获取新闻的docId
     * @param params keywordList(array)
     * @param bindResult
     * @return
     */
    @RequestMapping(value = "/getNewsDocIdByHotWords",method = RequestMethod.POST)
    public Object getNewsDocIdByHotWords(@Valid @RequestBody RelatedNewsDocIdParams params, BindingResult bindResult){
        // Unlike the other JSON handlers here, this mapping declares no consumes type, although
        // the body is still read with @RequestBody.
        if(bindResult.hasErrors()){
            return CodeResult.failedResultByMsgSource("params_error");
        }
        HotParams hotParams = new HotParams();
        // Only the summary keyword list is taken from the body. The fixed product and topic ids
        // and the pubTime sort are added before forwarding to newsDocIdByHotWords.do.
        hotParams.setSummaryKeywordList(params.getSummaryKeywordList());
        hotParams.setProductId(productId);
        hotParams.setSpiderTopicIds(spiderTopicIds);
        List<String> sortFields = new ArrayList<>();
        sortFields.add("pubTime desc");
        hotParams.setSortFields(sortFields);
        ModelAndView view = new ModelAndView("/es/basic/newsDocIdByHotWords.do");
        view.addObject("params", hotParams);
        return view;
    }

}
