/*
 * Maps login-guarded endpoints under /predict for predicted hot events and for their news, detail,
 * emotion and sentiment views; the class-level LoginAuth carries privilege code "003001". Only
 * listHotEvent1 builds its response itself, paging the full list from PredictEventService in
 * memory. The other handlers validate their body, copy ids into a params object and stamp the
 * fixed productId onto it. Each then returns a ModelAndView that names another .do path and
 * carries that object under "params", so the querying and the response body are left to whatever
 * handles that view name.
 */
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
import com.torvarex.bigdata.haiheservice.util.DateUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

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

@RestController
@RequestMapping("/predict")
@LoginAuth(privileges = "003001")
public class PredictEventController {


	/**
	 * This fixed product id is written into every params object that a handler passes on.
	 */
	private final static  int productId = 53691 ;


	@Autowired
	private PredictEventService predictEventService;

	@Autowired
	@Qualifier("alidataservice")
	private IQueryDataService dataService;
	@RequestMapping(value = "/listHotEvent", method = RequestMethod.POST, consumes = "application/json")
	public Object listHotEvent1(@RequestBody @Validated PredictHotEventParams params ,
						HttpServletRequest request){
		int page = params.getPage();
		int size = params.getSize();
		List<HotEvent> hotEvent = predictEventService.selectPredictEvent();
		// A null or empty list from the service is returned as a successful empty list.
		if (hotEvent == null || hotEvent.size () <= 0) {
			return new CodeResult (CodeResult.Code.Success, Collections.EMPTY_LIST);
		}

		// Pages are 1-based. With 25 events and size 10, page 2 takes indexes 10 to 19, and page 3
		// takes 20 to 24 because the end is capped at the list size.
		List<HotEvent> subList = hotEvent.subList ((page - 1) * size, Math.min(page * size, hotEvent.size ()));
		// The totals describe the whole event list, not the returned slice.
		int totalCount = hotEvent.size ();
		int totalPages = totalCount / size + 1;
		Page<HotEvent> result = new Page<> (subList);
		result.setTotalPages (totalPages);
		result.setTotalCount (totalCount);
		return new CodeResult (CodeResult.Code.Success, result);
	}


	/**
	 * Serves topic-based news by reusing topicId as clusterId. The incoming TopicHotEventParams
	 * object itself, with productId set, is handed to /background/news.do.
	 */
	@RequestMapping(value = "/news", method = RequestMethod.POST, consumes = "application/json")
	public Object hotNews(@RequestBody @Validated TopicHotEventParams params, BindingResult result,
						  HttpServletRequest request) {
		if (result.hasErrors()) {
			return CodeResult.failedResultByMsgSource("params_error");
		}
		params.setClusterId (params.getTopicId ());
		params.setProductId (productId);
		ModelAndView modelAndView = new ModelAndView ("/background/news.do");
		modelAndView.addObject ("params", params);
		return modelAndView;
	}

	/**
	 * Copies only clusterId, page and size from RelatedNewsParams into a fresh HotParams, so any
	 * other request field does not reach the shared news view.
	 */
	@RequestMapping(value = "/relatedNews", method = RequestMethod.POST, consumes = "application/json")
	public Object relatedNew(@RequestBody @Validated RelatedNewsParams params , BindingResult result,
							  HttpServletRequest request){
		if (result.hasErrors()) {
			return CodeResult.failedResultByMsgSource("params_error");
		}
		HotParams hotParams = new HotParams ();
		hotParams.setClusterId (params.getClusterId ());
		hotParams.setProductId (productId);
		hotParams.setPage (params.getPage ());
		hotParams.setSize (params.getSize ());
		ModelAndView modelAndView = new ModelAndView ("/background/news.do");
		modelAndView.addObject ("params",hotParams);
		return modelAndView;
	}

	/**
	 * Allows cross-origin calls from any origin and lets browsers cache the preflight response for
	 * 3600 seconds.
	 */
	@CrossOrigin(origins = "*", maxAge = 3600)
	@RequestMapping(value = "/newsDetail", method = RequestMethod.POST, consumes = "application/json")
	public Object newsDetail(@RequestBody @Validated HotNewsDetailParams params, BindingResult bindResult,
							 HttpServletRequest request) {
		if (bindResult.hasErrors()) {
			return CodeResult.failedResultByMsgSource ("params_error");
		}
		User user = (User) request.getAttribute("user");
		HotParams hotParams = new HotParams ();
		// docId must parse as a long; a value such as "x1" becomes a params_error instead of
		// reaching the view.
		try {
			hotParams.setId(Long.valueOf (params.getDocId ()));
		} catch (NumberFormatException e) {
			return CodeResult.failedResultByMsgSource("params_error");
		}
		ModelAndView view = new ModelAndView ("/background/newsDetail.do");
		hotParams.setProductId (productId);
		view.addObject ("params", hotParams);
		// The user read from the request attribute goes to the detail view alongside params.
		view.addObject ("user", user);
		return view;
	}

	/**
	 * Sets facetField to emotion_tendency for the cluster and fixed product, then hands the params
	 * to /basic/facet.do. Unlike the other POST mappings here, it declares no consumes type.
	 */
	@RequestMapping(value = "/getEmotionTendency",method = RequestMethod.POST)
	public Object getEmotionTendency(@Valid @RequestBody PredictEventParams params,
									 BindingResult bindResult,
									 HttpServletRequest request){
		if(bindResult.hasErrors ()) {
			return CodeResult.failedResultByMsgSource ("params_error");
		}
		HotParams hotParams = new HotParams ();
		hotParams.setProductId (productId);
		hotParams.setClusterId (params.getClusterId ());
		hotParams.setFacetField ("emotion_tendency");
		ModelAndView view = new ModelAndView ("/basic/facet.do");
		view.addObject ("params", hotParams);
		return view;
	}

	@RequestMapping(value = "/getSentimentTrend", method = RequestMethod.POST, consumes = "application/json")
	public Object getSentimentTrend(@Valid @RequestBody PredictEventParams params,
									BindingResult bindResult,
									HttpServletRequest request) {
		if(bindResult.hasErrors ()) {
			return CodeResult.failedResultByMsgSource ("params_error");
		}
		HotParams hotParams = new HotParams();
		hotParams.setProductId (productId);
		hotParams.setClusterId (params.getClusterId ());
		// computeDatesBackward(1,false) supplies a two-element array: element 0 becomes fromDt and
		// element 1 becomes toDt.
		Date[] date = DateUtils.computeDatesBackward (1,false);
		List<String> sortFields = new ArrayList<>();
		// Results are sorted newest first by pubTime and limited to page 1 of size 500, so at most
		// 500 items reach the trend view.
		sortFields.add ("pubTime desc");
		hotParams.setSortFields (sortFields);
		hotParams.setFromDt (date[0]);
		hotParams.setToDt (date[1]);
		hotParams.setPage (1);
		hotParams.setSize (500);
		ModelAndView view = new ModelAndView("/basic/sentimentTrendUpper.do");
		view.addObject("params",hotParams);
		return  view;
	}

}
