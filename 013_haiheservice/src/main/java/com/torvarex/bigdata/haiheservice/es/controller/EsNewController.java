/*
 * Serves the /es/new/facetType endpoint, which returns facet counts for news data wrapped in a
 * CodeResult. The query params, the cache flag and the containsTheTotal flag are read from request
 * attributes, not from request parameters. A request first tries the Redis-backed cache, then runs
 * the facet query and an optional after-processor. It can then attach article-level totals from a
 * second count query that runs with the day filter temporarily cleared. Non-empty results are
 * cached under the same params object, and the handled exception types are mapped to failure or
 * empty-success responses.
 */
package com.torvarex.bigdata.haiheservice.es.controller;

import com.torvarex.bigdata.haiheservice.CodeResult;
import com.torvarex.bigdata.haiheservice.ParamsFeedBackQueryProcessor;
import com.torvarex.bigdata.haiheservice.afterprocessor.EmotionTendencyGroupAfterProcessor;
import com.torvarex.bigdata.haiheservice.afterprocessor.IAfterProcessor;
import com.torvarex.bigdata.haiheservice.bean.FacetResult;
import com.torvarex.bigdata.haiheservice.cache.CacheUtil;
import com.torvarex.bigdata.haiheservice.es.service.EsDataService;
import com.torvarex.bigdata.haiheservice.i18n.MessageSource;
import com.torvarex.bigdata.haiheservice.pojo.HotParams;

import java.util.Collections;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 舆情新闻资讯类 请求控制层
 *
 */
@RestController
@RequestMapping("/es/new")
public class EsNewController {

    @Autowired
    private EsDataService dataService;

    private static Logger logger = LogManager.getLogger(EsNewController.class);

    @RequestMapping("/facetType")
    public Object facetType(HttpServletRequest request) {
        // A missing params attribute fails at once with the params_error message, before any cache
        // or query work.
        HotParams params = (HotParams) request.getAttribute("params");
        Boolean useCache = (Boolean) request.getAttribute("cache");
        /**是否需要文章级总数*/
        Boolean containsTheTotal = (Boolean) request.getAttribute("containsTheTotal");
        if (params == null) {
            return CodeResult.failedResultByMsgSource("params_error");
        }
        try {
            if (useCache != null && useCache) {
                Object object = CacheUtil.Ctable(params, "redisCacheManager#60*10", "facet");
                if (object != null) {
                    return object;
                }
            }
            IAfterProcessor afterProcessor = params.getAfterProcessor();
            String type = params.getType();
            // A non-blank type overrides whatever after-processor the params carried with the
            // emotion-tendency grouping processor.
            if (StringUtils.isNotBlank(type)) {
                afterProcessor = new EmotionTendencyGroupAfterProcessor();
            }
            List<FacetResult> resultList = dataService.facet(params);
            // The processor runs only when a facet field is set, so an override without a facet
            // field has no effect.
            if (afterProcessor != null && StringUtils.isNotBlank(params.getFacetField())) {
                afterProcessor.process(resultList);
            }
            if (containsTheTotal != null && containsTheTotal) {
                /**清除 day 参数后再查询一次总数*/
                String day = params.getDay();
                params.setDay("");
                Integer counts = dataService.statisticNews(params);
                // Totals are applied only when the overall count is at least the sum of facet
                // values. Each facet gets the count still remaining, which then drops by that
                // facet's value: with count 100 and values 30 then 50, the article values become
                // 100 and 70.
                if (counts != null && counts >= resultList.stream().mapToDouble(p -> p.getValue()).sum()) {
                    for (FacetResult facetResult : resultList) {
                        Long value = facetResult.getValue();
                        facetResult.setArticleValue(counts.longValue());
                        counts = counts - value.intValue();
                    }
                }
                // Restores the day so that the later cache write receives the same params the
                // cache lookup used.
                params.setDay(day);
            }
            if (resultList != null) {
                // Wrapping and unwrapping yields resultList itself.
                List<FacetResult> result = Collections.singletonList(resultList).get(0);
                if (useCache != null && useCache) {
                    // Empty results are not cached, so the next identical request queries again.
                    if(!resultList.isEmpty()){
                        CacheUtil.Cput(params, "redisCacheManager#60*10", "facet", new CodeResult(CodeResult.Code.Success, result));
                    }
                }
                return new CodeResult(CodeResult.Code.Success, result);
            } else {
                return new CodeResult(CodeResult.Code.Success, Collections.EMPTY_LIST);
            }
        } catch (NumberFormatException e) {
            // Non-numeric input raising NumberFormatException is reported as a params error rather
            // than its raw message.
            return new CodeResult(CodeResult.Code.Failed, MessageSource.getMsg("params_error"));
        } catch (ParamsFeedBackQueryProcessor.ConfigMappingNoDataException e) {
            // A configuration mapping with no data counts as an empty success, not a failure.
            return new CodeResult(CodeResult.Code.Success, Collections.EMPTY_LIST);
        } catch (Exception e) {
            return new CodeResult(CodeResult.Code.Failed, e.getMessage());
        }
    }

}
