/*
 * Serves the directed-site endpoints under /directSite. Each handler validates its body and reads
 * the User stored in the "user" request attribute. Most handlers do not query data themselves:
 * they fill a params object with the fixed product id and return a ModelAndView naming an internal
 * .do path, with the params as its "params" model attribute. Site selections are checked against
 * the user's subscribed sites from SiteStatisticService before that hand-off. The two facet
 * handlers count news per time window directly: they split the last day into 24 one-hour windows
 * or the last week into 7 days, run one RequestTask per window on a per-request thread pool, and
 * collect total counts into a shared synchronized TreeMap keyed by window start in epoch
 * milliseconds.
 */
package com.torvarex.bigdata.haiheservice.controller;

import com.torvarex.bigdata.haiheservice.CodeResult;
import com.torvarex.bigdata.haiheservice.DirectAfterProcessor;
import com.torvarex.bigdata.haiheservice.IAfterProcessor;
import com.torvarex.bigdata.haiheservice.annotation.LoginAuth;
import com.torvarex.bigdata.haiheservice.bean.HotNews;
import com.torvarex.bigdata.haiheservice.bean.Page;
import com.torvarex.bigdata.haiheservice.bean.SiteStatistic;
import com.torvarex.bigdata.haiheservice.bean.User;
import com.torvarex.bigdata.haiheservice.i18n.MessageSource;
import com.torvarex.bigdata.haiheservice.pojo.DirectSiteNewsParams;
import com.torvarex.bigdata.haiheservice.pojo.HotNewsDetailParams;
import com.torvarex.bigdata.haiheservice.pojo.HotParams;
import com.torvarex.bigdata.haiheservice.pojo.RelatedNewsParams;
import com.torvarex.bigdata.haiheservice.service.IQueryDataService;
import com.torvarex.bigdata.haiheservice.service.SiteStatisticService;
import com.torvarex.bigdata.haiheservice.util.ContainsUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.FastDateFormat;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.http.MediaType;
import org.springframework.validation.BindingResult;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;
import org.springframework.web.servlet.ModelAndView;

/**
 * 定向站点
 */
@RestController
@RequestMapping("/directSite")
@LoginAuth(privileges = "001005")
public class DirectSiteController {

    private static Logger logger = LogManager.getLogger(DirectSiteController.class);

    /**
     * Fixed product id written into every params object this controller builds, including the
     * string project id that RequestTask sends.
     */
    private static final Integer product_id = 53691;

    /**
     * Source of each user's subscribed sites; its lists decide which source ids a request may use
     * and which ids are filled in when none are given.
     */
    @Autowired
    private SiteStatisticService service;

    /**
     * Query backend qualified as alidataservice; in this controller only RequestTask calls it,
     * once per time window.
     */
    @Autowired
    @Qualifier("alidataservice")
    private IQueryDataService dataService;

    /**
     * 根据主题获取站点
     *
     * @param values
     * @param request
     * @return
     */
    @RequestMapping(value = "/getSitesByCatId", method = RequestMethod.POST, consumes = MediaType.APPLICATION_JSON_VALUE)
    @ResponseBody
    public Object getSitesByCatId(@RequestBody Map<String, String> values, HttpServletRequest request) {
        // A missing, empty or non-numeric catId ends in params_error before any lookup; for
        // example "12" becomes 12, while "12a" fails Integer.valueOf and is caught below.
        String id = values.get("catId");
        if (StringUtils.isEmpty(id))
            return CodeResult.failedResultByMsgSource("params_error");
        int intId;
        try {
            intId = Integer.valueOf(id);
        } catch (Exception e) {
            return CodeResult.failedResultByMsgSource("params_error");
        }

        // The User is taken from the request attribute and dereferenced without a null check, so
        // this handler relies on that attribute being set.
        User user = (User) request.getAttribute("user");
        logger.info(user.getOrgName() + " " + user.getId() + " " + user.getUsername());
        List<SiteStatistic> list;
        try {
            // Any exception from the statistics lookup is logged and reported as server_error
            // instead of propagating.
            list = service.findStatisticList(user.getId(), intId);
        } catch (Exception e) {
            logger.error(e);
            return CodeResult.failedResultByMsgSource("server_error");
        }
        return CodeResult.successResult(null, list);
    }

    /**
     * 获取定向站点
     *
     * @param params
     * @param result
     * @param request
     * @return
     */
    @RequestMapping("/news")
    public Object hotNews(@RequestBody @Validated DirectSiteNewsParams params, BindingResult result, HttpServletRequest request) {
        if (result.hasErrors()) return CodeResult.failedResultByMsgSource("params_error");

        User user = (User) request.getAttribute("user");
        String catId = params.getCatId();
        List<String> sourceIds = params.getSourceIds();
        // The product id is forced onto the params whatever the client sent.
        params.setProductId(product_id);
        // A non-empty sourceIds list means the client picked sites; otherwise the sites come from
        // the subscription, optionally narrowed by catId.
        if (sourceIds != null && sourceIds.size() != 0) { //选择站点进行查询
            //判断用户是否有站点信息
            List<SiteStatistic> siteStatistics = service.findStatisticListByUserIds(user.getId());
            // Maps each subscribed source id, as a string, to its source type; Collectors.toMap
            // throws IllegalStateException if the same source id appears twice.
            Map<String, Integer> values = siteStatistics.stream().collect(Collectors.toMap(x -> String.valueOf(x.getSourceId()), x -> x.getSourceType()));
            //判断用户选取的站点信息有没有超出订阅页定制的站点
            if (!ContainsUtils.isSubset(values.keySet(), sourceIds))
                return CodeResult.failedResultByMsgSource("site_not_sub");
            // The after-processor receives the id-to-type map and travels with the params, so the
            // news query is not run in this method.
            IAfterProcessor<HotNews> afterProcessor = new DirectAfterProcessor(values);
            params.setAfterProcessor(afterProcessor);

            // The view name /background/news.do is returned with params as the "params" model
            // attribute instead of writing a result body here.
            ModelAndView view = new ModelAndView("/background/news.do");
            view.addObject("params", params);
            return view;
        } else {
            List<SiteStatistic> siteStatistics;
            try {
                // An empty catId selects every subscribed site, otherwise only the sites under
                // that category; a non-numeric catId raises NumberFormatException and returns
                // params_error.
                if (StringUtils.isEmpty(catId))
                    siteStatistics = service.findStatisticListByUserIds(user.getId());
                else
                    siteStatistics = service.findStatisticList(user.getId(), Integer.valueOf(catId));
            } catch (NumberFormatException e) {
                return CodeResult.failedResultByMsgSource("params_error");
            }

            // With no subscribed sites there is nothing to query, so an empty success list is
            // returned without building a view.
            if (siteStatistics.size() == 0)
                return CodeResult.successResult(null, Collections.emptyList());
            Map<String, Integer> values = siteStatistics.stream().collect(Collectors.toMap(x -> String.valueOf(x.getSourceId()), x -> x.getSourceType()));
            IAfterProcessor<HotNews> afterProcessor = new DirectAfterProcessor(values);
            params.setAfterProcessor(afterProcessor);
            // Fills sourceIds with every subscribed id, in the map's key order, so the handed-on
            // query is limited to the user's sites.
            params.setSourceIds(new ArrayList<>(values.keySet()));

            ModelAndView view = new ModelAndView("/background/news.do");
            view.addObject("params", params);
            return view;
        }
    }

    /**
     * 获取相关新闻
     * @param params
     * @param result
     * @param request
     * @return
     */
    @RequestMapping("/relatedNews")
    public Object relatedNew(@RequestBody @Validated RelatedNewsParams params, BindingResult result, HttpServletRequest request) {

        if (result.hasErrors()) return CodeResult.failedResultByMsgSource("params_error");

        // Only the cluster id, paging values and fixed product id are copied; no subscription
        // lookup happens for this endpoint.
        HotParams hotParams = new HotParams();
        hotParams.setClusterId(params.getClusterId());
        hotParams.setProductId(product_id);
        hotParams.setPage(params.getPage());
        hotParams.setSize(params.getSize());
        ModelAndView modelAndView = new ModelAndView("/background/news.do");
        modelAndView.addObject("params", hotParams);
        return modelAndView;
    }

    /**
     * 获取情感分布
     * @param params
     * @param request
     * @return
     */
    @RequestMapping(value = "/getEmotionTendency", method = RequestMethod.POST)
    public Object getEmotionTendency(@RequestBody @Validated DirectSiteNewsParams params, HttpServletRequest request) {

        // No BindingResult follows the validated body, so an invalid body makes Spring reject the
        // request with MethodArgumentNotValidException before this method runs.
        User user = (User) request.getAttribute("user");
        params.setProductId(product_id);
        // Only the facet field emotion_tendency and the product id are set; the client's other
        // fields pass unchanged to /basic/facet.do.
        params.setFacetField("emotion_tendency");
        ModelAndView view = new ModelAndView("/basic/facet.do");
        view.addObject("params", params);
        return view;
    }

    /**
     * 获取新闻详情
     * @param params
     * @param bindResult
     * @param request
     * @return
     */
    @CrossOrigin(origins = "*", maxAge = 3600)
    @RequestMapping(value = "/newsDetail", method = RequestMethod.POST, consumes = MediaType.APPLICATION_JSON_VALUE)
    public Object newsDetail(@RequestBody @Validated HotNewsDetailParams params, BindingResult bindResult, HttpServletRequest request) {

        if (bindResult.hasErrors()) {
            return CodeResult.failedResultByMsgSource("params_error");
        }
        User user = (User) request.getAttribute("user");
        HotParams hotParams = new HotParams();
        try {
            // docId must parse as a long; any parse failure, including a null docId, returns
            // params_error.
            hotParams.setId(Long.valueOf(params.getDocId()));
        } catch (Exception e) {
            return CodeResult.failedResultByMsgSource("params_error");
        }
        hotParams.setProductId(product_id);
        ModelAndView view = new ModelAndView("/background/newsDetail.do");

        view.addObject("params", hotParams);
        // The user object is put into the same model beside the params.
        view.addObject("user", user);

        return view;
    }

    /**
     * 按天进行统计
     *
     * @param params
     * @return
     */
    @RequestMapping(value = "/getDayFacetBySite", method = RequestMethod.POST)
    public Object getDayFacetBySite(@Valid @RequestBody HotParams params, BindingResult bindResult, HttpServletRequest request) {

        // Using @Valid with a BindingResult lets this method answer params_error itself instead of
        // Spring rejecting the request.
        if (bindResult.getErrorCount() > 0) {
            return new CodeResult(CodeResult.Code.Failed, MessageSource.getMsg("params_error"));
        }
        User user = (User) request.getAttribute("user");
        //判断用户选取的站点信息有没有超出订阅页定制的站点
        if (!isSubscribedSites(user, params.getSourceIds()))
            return CodeResult.failedResultByMsgSource("site_not_sub");
        // TreeMap keeps window starts ascending, so the response lists hours in time order; the
        // synchronized wrapper guards the puts made concurrently by pool threads.
        Map<Long, Integer> result = Collections.synchronizedMap(new TreeMap<>());
        //获取多线程对象
        ExecutorService pool = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());

        // The pool above is new for each call, sized to the processor count, and shut down after
        // all 24 tasks are submitted.
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Calendar calendar = Calendar.getInstance();
            int index = 24;
            calendar.setTime(new Date());
            // Starting one day and one hour back lets the loop's first +1 hour land exactly 24
            // hours before now. Example: at 10:30:15 the first window runs 10:30:15 to 11:30:15
            // the previous day, and the last runs 09:30:15 to 10:30:15 today.
            calendar.add(Calendar.DAY_OF_YEAR, -1);
            calendar.add(Calendar.HOUR_OF_DAY, -1);

            //循环遍历近24小时
            for (int i = 0; i < index; i++) {
                //时间每次+1
                calendar.add(Calendar.HOUR_OF_DAY, 1);
                String pubTimeBegin = dateFormat.format(calendar.getTime());
                calendar.add(Calendar.HOUR_OF_DAY, 1);
                String pubTimeEnd = dateFormat.format(calendar.getTime());
                // Moving back one hour returns the calendar to the window start, which the next
                // iteration advances by one hour. The task key is that start formatted and parsed
                // back, dropping milliseconds: 10:30:15.500 becomes the epoch value of
                // 10:30:15.000.
                calendar.add(Calendar.HOUR_OF_DAY, -1);
                //提交多线程任务
                pool.execute(new RequestTask(dateFormat.parse(dateFormat.format(calendar.getTime())).getTime(), params.getSourceIds(), pubTimeBegin, pubTimeEnd, result));
            }
            // shutdown stops new submissions and awaitTermination waits at most two seconds, so
            // counts from tasks still running after that may be missing from the returned map.
            pool.shutdown();
            pool.awaitTermination(2, TimeUnit.SECONDS);

            CodeResult codeResult = new CodeResult(CodeResult.Code.Success);
            codeResult.setResult(result);
            return codeResult;

        } catch (Exception e) {
            // Failures here, such as a non-numeric first source id rejected in the RequestTask
            // constructor, a parse error or an interrupted wait, are printed and answered with
            // get_data_failed.
            e.printStackTrace();
            return new CodeResult(CodeResult.Code.Failed, MessageSource.getMsg("get_data_failed"));
        }
    }

    /**
     * 按周进行统计
     *
     * @param params
     * @return
     */
    @RequestMapping(value = "/getWeekFacetBySite", method = RequestMethod.POST)
    public Object getWeekFacetBySite(@Valid @RequestBody HotParams params, BindingResult bindResult) {

        if (bindResult.getErrorCount() > 0) {
            return new CodeResult(CodeResult.Code.Failed, MessageSource.getMsg("params_error"));
        }

        // There is no request parameter, so the current request comes from RequestContextHolder,
        // which only works on a thread bound to a request.
        HttpServletRequest request = ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getRequest();
        User user = (User) request.getAttribute("user");
        //判断用户选取的站点信息有没有超出订阅页定制的站点
        if (!isSubscribedSites(user, params.getSourceIds()))
            return CodeResult.failedResultByMsgSource("site_not_sub");

        // Same sorted, synchronized result map as the daily version, here keyed by the local
        // midnight of each day.
        Map<Long, Integer> result = Collections.synchronizedMap(new TreeMap<>());
        //获取多线程对象
        ExecutorService pool = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date());
            int index = 7;
            // Going back seven days first means the loop's +1 day yields the six previous days and
            // then today. Example: on day D the windows are D-6 through D, each from 00:00:00 to
            // 23:59:59.
            calendar.add(Calendar.DAY_OF_YEAR, -index);
            //循环遍历近一周的数据
            for (int i = 0; i < index; i++) {
                //日期每次+1
                calendar.add(Calendar.DAY_OF_YEAR, 1);
                // The task key is that day's local midnight in epoch milliseconds, since the
                // yyyy-MM-dd pattern drops the time when the date is formatted and parsed back.
                String pubTimeBegin = dateFormat.format(calendar.getTime()) + " 00:00:00";
                String pubTimeEnd = dateFormat.format(calendar.getTime()) + " 23:59:59";

                //提交多线程任务
                pool.execute(new RequestTask(dateFormat.parse(dateFormat.format(calendar.getTime())).getTime(), params.getSourceIds(), pubTimeBegin, pubTimeEnd, result));
            }
            // Same two-second wait as the daily version; the map is logged before it is returned.
            pool.shutdown();
            pool.awaitTermination(2, TimeUnit.SECONDS);
            logger.info("result2=" + result.toString());

            CodeResult codeResult = new CodeResult(CodeResult.Code.Success);
            codeResult.setResult(result);
            return codeResult;

        } catch (Exception e) {
            e.printStackTrace();
            return new CodeResult(CodeResult.Code.Failed, MessageSource.getMsg("get_data_failed"));
        }
    }

    /**
     * Returns true when no sites are named, so an empty selection is never refused; otherwise
     * ContainsUtils.isSubset compares the requested ids with every site subscribed by the user.
     */
    private boolean isSubscribedSites(User user, List<String> sourceIds) {
        if (sourceIds == null || sourceIds.isEmpty())
            return true;
        List<SiteStatistic> siteStatistics = service.findStatisticListByUserIds(user.getId());
        Map<String, Integer> values = siteStatistics.stream().collect(Collectors.toMap(x -> String.valueOf(x.getSourceId()), x -> x.getSourceType()));
        return ContainsUtils.isSubset(values.keySet(), sourceIds);
    }

    //新建多线程
    class RequestTask implements Runnable {

        /**
         * Result key: the window start in epoch milliseconds.
         */
        private Long index;
        /**
         * First requested source id, or null when the query is not filtered by source.
         */
        private Integer sourceId;
        /**
         * Window bounds as yyyy-MM-dd HH:mm:ss strings, parsed only when the task runs.
         */
        private String startDate;
        private String endDate;
        /**
         * Replaced in the constructor by the caller's shared map, so every task of one request
         * writes into the same map.
         */
        private Map<Long, Integer> result = new TreeMap<>();

        public RequestTask(Long index, List<String> sourceIds, String startDate, String endDate, Map<Long, Integer> result) {
            this.index = index;
            // Only the first source id is queried, so a non-empty list needs a numeric first entry
            // or this constructor throws. A null or empty list leaves the query unrestricted by source.
            this.sourceId = (sourceIds == null || sourceIds.isEmpty()) ? null : Integer.valueOf(sourceIds.get(0));
            this.startDate = startDate;
            this.endDate = endDate;
            this.result = result;
        }

        /**
         * Runs on a pool thread; as an inner class it reaches the controller's dataService and
         * product_id.
         */
        @Override
        public void run() {
            try {
                // FastDateFormat can be shared across threads, unlike SimpleDateFormat, so
                // concurrent tasks can parse with it.
                FastDateFormat fastDateFormat = FastDateFormat.getInstance("yyyy-MM-dd HH:mm:ss");
                HotParams params = new HotParams();
                // The product id is sent as a string project id here, not through setProductId as
                // in the handlers.
                params.setProjectId(String.valueOf(product_id));
                if (sourceId != null)
                    params.setSourceIds(Arrays.asList(sourceId.toString()));
                params.setFromDt(fastDateFormat.parse(startDate));
                params.setToDt(fastDateFormat.parse(endDate));
                // Only the page's total count is kept; the records themselves are dropped.
                Page<HotNews> hotNews = dataService.queryHotNews(params);

                // A null page or any exception leaves no entry for this window, so the response
                // lacks that key.
                if (hotNews != null)
                    result.put(index, hotNews.getTotalCount());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
