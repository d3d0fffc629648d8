/*
 * Exposes category-site endpoints under /catSite, guarded by the LoginAuth privilege annotation.
 * getCatHot returns the category site list directly. The other handlers validate a JSON body and
 * build a HotParams or enriched params object stamped with a fixed product id. They then forward
 * it, as the "params" model attribute, to /background/news.do or /background/newsDetail.do through
 * a ModelAndView.
 */
package com.torvarex.bigdata.haiheservice.controller;

import com.torvarex.bigdata.haiheservice.CatSiteAfterProcessor;
import com.torvarex.bigdata.haiheservice.CodeResult;
import com.torvarex.bigdata.haiheservice.IAfterProcessor;
import com.torvarex.bigdata.haiheservice.annotation.LoginAuth;
import com.torvarex.bigdata.haiheservice.bean.CatSite;
import com.torvarex.bigdata.haiheservice.bean.HotNews;
import com.torvarex.bigdata.haiheservice.bean.User;
import com.torvarex.bigdata.haiheservice.pojo.CatSiteNewsParams;
import com.torvarex.bigdata.haiheservice.pojo.HotNewsDetailParams;
import com.torvarex.bigdata.haiheservice.pojo.HotParams;
import com.torvarex.bigdata.haiheservice.pojo.RelatedNewsParams;
import com.torvarex.bigdata.haiheservice.service.CatSiteService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.BindingResult;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.servlet.ModelAndView;

@RestController
@RequestMapping(("/catSite"))
@LoginAuth(privileges = "001004")
public class CategorySiteController {
  private static Logger logger = LogManager.getLogger(CategorySiteController.class);
  /**
   * A fixed product id set on every query built by this controller.
   */
  private static final Integer productId = 53691;

  @Autowired
  private CatSiteService catSiteService;

  @RequestMapping(value = "/getCatHot", method = RequestMethod.POST, consumes = "application/json")
  public Object getCatHot(HttpServletRequest request) {

    List<CatSite> list = new ArrayList<>();
    try {
      list = catSiteService.findCatSiteList();
    } catch (Exception e) {
      // Any failure loading the list is logged and reported as server_error instead of
      // propagating.
      logger.error(e);
      return CodeResult.failedResultByMsgSource("server_error");
    }
    return CodeResult.successResult(null, list);
  }

  @RequestMapping("/news")
  public Object hotNews(@RequestBody @Validated CatSiteNewsParams params,
                        BindingResult result, HttpServletRequest request) {
    if (result.hasErrors()) {
      return CodeResult.failedResultByMsgSource("params_error");
    }

    //值为-1时查询所有的专题，否则只查询该专题
    Integer spiderTopicId = params.getSpiderTopicId();
    params.setProductId(productId);
    params.setClusterFlag(0);

    List<CatSite> list = catSiteService.findCatSiteList();
    // An empty site list returns early with an empty success, before any map or forward is built.
    if (list.size() == 0) {
      return CodeResult.successResult(null, Collections.emptyList());
    }
    // Maps each spiderTopicId to its category. Collectors.toMap throws IllegalStateException on a
    // duplicate id and NullPointerException on a null category.
    Map<Integer, String> values = list.stream().collect(
        Collectors.toMap(x-> x.getSpiderTopicId(), x-> x.getCategory())
    );

    //自定义后处理
    IAfterProcessor<HotNews> afterProcessor = new CatSiteAfterProcessor(values);

    params.setAfterProcessor(afterProcessor);

    List<Integer> spiderTopicIds = new ArrayList<>();
    // Unboxing means a null spiderTopicId throws here. With site ids 3 and 7, a value of -1 yields
    // the id list [3, 7].
    if (spiderTopicId == -1) {
      spiderTopicIds = new ArrayList<>(values.keySet());
    } else {
      spiderTopicIds.add(spiderTopicId);
    }

    params.setSpiderTopicIds(spiderTopicIds);

    //设置跳转位置
    ModelAndView view = new ModelAndView("/background/news.do");
    view.addObject("params", params);

    return view;
  }

  @RequestMapping("/relatedNews")
  public Object relatedNew(@RequestBody @Validated RelatedNewsParams params,
                           BindingResult result, HttpServletRequest request) {
    if (result.hasErrors()) {
      return CodeResult.failedResultByMsgSource("params_error");
    }
    HotParams hotParams = new HotParams();
    // Only cluster id, page and size are copied onto a fresh HotParams for the forwarded news
    // query.
    hotParams.setClusterId(params.getClusterId());
    hotParams.setProductId(productId);
    hotParams.setPage(params.getPage());
    hotParams.setSize(params.getSize());

    ModelAndView modelAndView = new ModelAndView("/background/news.do");
    modelAndView.addObject("params",hotParams);
    return modelAndView;
  }

  /**
   * Allows cross-origin calls from any origin and lets browsers cache the preflight response for
   * 3600 seconds.
   */
  @CrossOrigin(origins = "*",maxAge = 3600)
  @RequestMapping(value = "/newsDetail",method = RequestMethod.POST,consumes = "application/json")
  public Object newsDetail(@RequestBody @Validated HotNewsDetailParams params,BindingResult bindResult, HttpServletRequest request) {
    if (bindResult.hasErrors()) {
      return CodeResult.failedResultByMsgSource("params_error");
    }
    // The user attribute may be null; it is forwarded with the params unchecked.
    User user = (User) request.getAttribute("user");


    HotParams hotParams = new HotParams();
    try {
      // A docId that is not a valid long, such as "abc" or null, is rejected as params_error
      // before forwarding.
      hotParams.setId(Long.valueOf(params.getDocId()));
    } catch (Exception e) {
      return CodeResult.failedResultByMsgSource("params_error");
    }
    hotParams.setProductId(productId);

    ModelAndView view = new ModelAndView("/background/newsDetail.do");
    view.addObject("params",hotParams);
    view.addObject("user", user);
    return view;
  }

}
