/*
 * Serves JSON query endpoints under /basic for emotion, hot words, facets, hot news and trends.
 * Each handler reads a parameter object from the request attribute "params" and fails with
 * params_error when it is absent. It then queries the injected data service and wraps the outcome
 * in a CodeResult. Several handlers walk every result page of queryHotNewsBase before analysing
 * the news. sentimentTrend runs 24 hourly count queries on a thread pool, and they write into one
 * shared TreeMap.
 */
package com.torvarex.bigdata.haiheservice.controller;

import com.alibaba.fastjson.JSONObject;
import com.torvarex.bigdata.haiheservice.CodeResult;
import com.torvarex.bigdata.haiheservice.FacetResult2Processor;
import com.torvarex.bigdata.haiheservice.ParamsFeedBackQueryProcessor;
import com.torvarex.bigdata.haiheservice.bean.Emotion;
import com.torvarex.bigdata.haiheservice.bean.Facet;
import com.torvarex.bigdata.haiheservice.bean.HotNews;
import com.torvarex.bigdata.haiheservice.bean.HotWords;
import com.torvarex.bigdata.haiheservice.bean.Page;
import com.torvarex.bigdata.haiheservice.bean.User;
import com.torvarex.bigdata.haiheservice.i18n.MessageSource;
import com.torvarex.bigdata.haiheservice.parser.TopicStateAnalyserParser;
import com.torvarex.bigdata.haiheservice.pojo.HotParams;
import com.torvarex.bigdata.haiheservice.pojo.MapParams;
import com.torvarex.bigdata.haiheservice.service.IQueryDataService;
import com.torvarex.bigdata.haiheservice.util.DateUtils;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.ConvertUtils;
import org.apache.commons.beanutils.converters.BigDecimalConverter;
import org.apache.commons.beanutils.converters.DoubleConverter;
import org.apache.commons.beanutils.converters.IntegerConverter;
import org.apache.commons.beanutils.converters.LongConverter;
import org.apache.commons.beanutils.converters.ShortConverter;
import org.apache.commons.lang3.time.FastDateFormat;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/basic")
public class BasicController {
	private static Logger logger = LogManager.getLogger(BasicController.class);
	/**
	 * The qualifier selects the "alidataservice" implementation among the IQueryDataService beans.
	 */
	@Autowired
	@Qualifier("alidataservice")
	private IQueryDataService dataService;

	static{
		// Registering converters with a null default makes BeanUtils yield null, not zero, for an
		// empty or unconvertible numeric property, so copyProperties in sentimentTrend keeps unset
		// numbers unset.
		ConvertUtils.register(new LongConverter(null), Long.class);
		ConvertUtils.register(new ShortConverter(null), Short.class);
		ConvertUtils.register(new IntegerConverter(null), Integer.class);
		ConvertUtils.register(new DoubleConverter(null), Double.class);
		ConvertUtils.register(new BigDecimalConverter(null), BigDecimal.class);
	}

	@RequestMapping("/emotionExp")
	public Object emotionExp(HttpServletRequest request) {
		MapParams params = (MapParams) request.getAttribute("params");
		if (params == null)
			return CodeResult.failedResultByMsgSource("params_error");

		List<Emotion> emotion = null;
		try {
			// A null result and a ConfigMappingNoDataException both end as a success with an empty
			// list. Only other exceptions report get_data_failed.
			emotion = dataService.queryEmotion(params);
			if (emotion != null) {
				return new CodeResult(CodeResult.Code.Success, emotion);
			}
			return new CodeResult(CodeResult.Code.Success, Collections.EMPTY_LIST);
		} catch (ParamsFeedBackQueryProcessor.ConfigMappingNoDataException e) {
			return new CodeResult(CodeResult.Code.Success, Collections.EMPTY_LIST);
		} catch (Exception e) {
			return new CodeResult(CodeResult.Code.Failed, MessageSource.getMsg("get_data_failed"));
		}
	}

	@RequestMapping("/aliyunHotWords")
	public Object aliyunHotWords(HttpServletRequest request) {
		MapParams params = (MapParams) request.getAttribute("params");
		if (params == null)
			return CodeResult.failedResultByMsgSource("params_error");

		List<HotWords> hotWords = null;
		try {
			// Same contract as emotionExp: null or no-data mapping gives an empty success, and any
			// other exception gives a failure.
			hotWords = dataService.queryHotWords(params);
			if (hotWords != null) {
				return new CodeResult(CodeResult.Code.Success, hotWords);
			}
			return new CodeResult(CodeResult.Code.Success, Collections.EMPTY_LIST);
		} catch (ParamsFeedBackQueryProcessor.ConfigMappingNoDataException e) {
			return new CodeResult(CodeResult.Code.Success, Collections.EMPTY_LIST);
		} catch (Exception e) {
			return new CodeResult(CodeResult.Code.Failed, MessageSource.getMsg("get_data_failed"));
		}
	}

	@RequestMapping("/xzHotWords")
	public Object xzHotWords(HttpServletRequest request) {
		MapParams params = (MapParams) request.getAttribute("params");
		if (params == null)
			return CodeResult.failedResultByMsgSource("params_error");

		List<HotWords> hotWords = null;
		try {
			hotWords = dataService.queryXZHotWords(params);
			if (hotWords != null) {
				// When the requested time has no hot words, the query is retried once for the
				// previous day.
				return new CodeResult(CodeResult.Code.Success, hotWords);
			} else {

				// Formatting to yyyyMMdd and parsing back truncates to midnight, so a 14:30 stamp
				// becomes the previous day at 00:00. This overwrites the time on the shared params
				// object before the second query.
				SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
				Calendar currentDate = Calendar.getInstance();
				currentDate.setTime(new Date());
				currentDate.add(Calendar.DAY_OF_YEAR, -1);
				params.setTime(formatter.parse(formatter.format(currentDate.getTime())));
				hotWords = dataService.queryXZHotWords(params);
				if (hotWords != null) {
					return new CodeResult(CodeResult.Code.Success, hotWords);
				} else {
					return new CodeResult(CodeResult.Code.Success, Collections.EMPTY_LIST);
				}
			}
		} catch (ParamsFeedBackQueryProcessor.ConfigMappingNoDataException e) {
			return new CodeResult(CodeResult.Code.Success, Collections.EMPTY_LIST);
		} catch (Exception e) {
			return new CodeResult(CodeResult.Code.Failed, MessageSource.getMsg("get_data_failed"));
		}
	}

	@RequestMapping("/facet")
	public Object facet(HttpServletRequest request) {
		HotParams params = (HotParams) request.getAttribute("params");
		// The user may be null; it is passed through to the processor unchecked.
		User user = (User) request.getAttribute("user");
		if (params == null)
			return CodeResult.failedResultByMsgSource("params_error");

		List<Facet> result = null;
		try {
			List<Facet> facets = dataService.facet(params);
			FacetResult2Processor processor = new FacetResult2Processor();
			// FacetResult2Processor post-processes the raw facets with the params and user before
			// they are returned.
			result = processor.processData(params, user, facets);
		} catch (NumberFormatException e) {
			// A NumberFormatException is reported as bad parameters. Unexpected exceptions return
			// their own message instead of a localized one.
			return new CodeResult(CodeResult.Code.Failed, MessageSource.getMsg("params_error"));
		} catch (ParamsFeedBackQueryProcessor.ConfigMappingNoDataException e) {
			return new CodeResult(CodeResult.Code.Success, Collections.EMPTY_LIST);
		} catch (Exception e) {
			return new CodeResult(CodeResult.Code.Failed, e.getMessage());
		}
		if (result != null) {
			return new CodeResult(CodeResult.Code.Success, result);
		}

		return new CodeResult(CodeResult.Code.Success, Collections.EMPTY_LIST);
	}


	/**
	 * 专题情绪趋势图
	 * @param request
	 * @return
	 */
	@RequestMapping("/topicEmotionTrend")
	public Object topicEmotionTrend(HttpServletRequest request) {
		HotParams params = (HotParams) request.getAttribute("params");
		if (params == null)
			return CodeResult.failedResultByMsgSource("params_error");
		try {
			Page<HotNews> hotNews = dataService.queryHotNewsBase(params);
			//总长度
			if (hotNews.getTotalCount() == 0) {
				return new CodeResult(CodeResult.Code.Failed, Collections.EMPTY_LIST);
			}
			List<HotNews> newsList = new ArrayList<>();
			newsList.addAll(hotNews.getRecords());
			//处理从其他页返回数据
			for (int i = 2; i <= hotNews.getTotalPages(); i++) {
				params.setPage(i);
				hotNews = dataService.queryHotNewsBase(params);
				newsList.addAll(hotNews.getRecords());
			}
			// The last record gives the start time and the first gives the end, which relies on
			// the records arriving newest first.
			String pubTimeStart = newsList.get(newsList.size() - 1).getPubTime();
			String pubTimeEnd = newsList.get(0).getPubTime();
			//调用封装的专题情绪分析
			TopicStateAnalyserParser parser = new TopicStateAnalyserParser();
			JSONObject object = parser.parserData(newsList, pubTimeStart, pubTimeEnd);
			if (object != null) {
				return new CodeResult(CodeResult.Code.Success, object);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return new CodeResult(CodeResult.Code.Failed, MessageSource.getMsg("get_data_failed"));
	}



	@RequestMapping("/newsDocIdByHotWords")
	public Object newsDocIdByHotWords(HttpServletRequest request) {
		HotParams params = (HotParams) request.getAttribute("params");
		if (params == null)
			return CodeResult.failedResultByMsgSource("params_error");

		Page<HotNews> hotNews = null;
		try {
			hotNews = dataService.queryHotNews(params);
		} catch (NumberFormatException e) {
			return new CodeResult(CodeResult.Code.Failed, MessageSource.getMsg("params_error"));
		} catch  (ParamsFeedBackQueryProcessor.ConfigMappingNoDataException e) {
			return new CodeResult(CodeResult.Code.Success, Collections.EMPTY_LIST);
		} catch  (Exception e) {

			return new CodeResult(CodeResult.Code.Failed, MessageSource.getMsg("server_error"));
		}

		// Only the first record of the page is returned. A null or empty page falls through to
		// get_data_failed.
		if (hotNews != null && !hotNews.getRecords().isEmpty()) {
			return new CodeResult(CodeResult.Code.Success, hotNews.getRecords().get(0));
		}

		return new CodeResult(CodeResult.Code.Failed, MessageSource.getMsg("get_data_failed"));
	}

	@RequestMapping("/sentimentTrend")
	public Object sentimentTrend(HttpServletRequest request) {
		HotParams params = (HotParams) request.getAttribute("params");
		if (params == null)
			return CodeResult.failedResultByMsgSource("params_error");

		// The TreeMap keys hours by epoch milliseconds, so the returned map iterates in ascending
		// time order.
		Map<Long, Integer> result = new TreeMap<>();
		ExecutorService pool = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());
		// The latch count of 24 must equal the number of tasks submitted, one per entry of time.
		// Otherwise await below never returns or returns early.
		CountDownLatch latch = new CountDownLatch(24);
		try {
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH");
			String[] time = DateUtils.compute24HoursTime();

			for (int i = 0; i < time.length; i++) {
				// Each hour string of the form "yyyy-MM-dd HH" is widened to the range HH:00:00 to
				// HH:59:59.
				String pubTimeBegin = time[i] + ":00:00";
				String pubTimeEnd = time[i] + ":59:59";
				FastDateFormat fastDateFormat = FastDateFormat.getInstance("yyyy-MM-dd HH:mm:ss");

				params.setFromDt(fastDateFormat.parse(pubTimeBegin));
				params.setToDt(fastDateFormat.parse(pubTimeEnd));
				// Size 0 is set because each task reads only getTotalCount from the page.
				params.setSize(0);

				HotParams hotParams = new HotParams();
				// Each task gets its own copy of the params, because the loop overwrites fromDt
				// and toDt on the shared params before earlier tasks may have run.
				BeanUtils.copyProperties(hotParams, params);
				// The map key is the start of the hour in milliseconds, parsed from the same hour
				// string.
				pool.execute(new RequestTask(latch, dateFormat.parse(time[i]).getTime(), hotParams, result));
			}

			// shutdown stops new submissions but lets queued tasks finish. await then blocks until
			// every task has counted down.
			pool.shutdown();
			latch.await();

			// An hour whose query failed or returned null is missing from the map rather than
			// stored as zero, so size can be below 24.
			logger.info("size=" + result.size() + ";result=" + result.toString());
			CodeResult codeResult = new CodeResult(CodeResult.Code.Success);
			codeResult.setResult(result);
			return codeResult;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return new CodeResult(CodeResult.Code.Failed, MessageSource.getMsg("get_data_failed"));
	}

	/**
	 * An inner class, so that run can reach the controller's dataService. Instances are created
	 * per hour by sentimentTrend.
	 */
	class RequestTask implements Runnable {
		private CountDownLatch latch;

		private Long time;

		private HotParams params;
        /**
         * The initial TreeMap is replaced by the shared map passed to the constructor.
         */
        private Map<Long, Integer> result = new TreeMap<>();
		public RequestTask(CountDownLatch latch, Long time, HotParams params, Map<Long, Integer> result) {
			super();
			this.latch = latch;
			this.time = time;
			this.params = params;
			this.result = result;
		}

		@Override
		public void run() {
			try {
				// The hourly count is stored under this task's hour key while holding the shared
				// map's lock.
				Page<HotNews> hotNews = dataService.queryHotNewsBase(params);
				if (hotNews != null) {
					// the result map is shared between the pool threads
					synchronized (result) {
						result.put(time, hotNews.getTotalCount());
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Counting down in finally releases the latch even when the query throws, so
				// sentimentTrend cannot wait forever on a failed hour.
				latch.countDown();
			}
		}
	}

	/**
	 * 趋势图
	 * @param request
	 * @return
	 */
	@RequestMapping("/sentimentTrendUpper")
	public Object sentimentTrendUpper(HttpServletRequest request) {
		HotParams params = (HotParams) request.getAttribute("params");
		if (params == null)
			return CodeResult.failedResultByMsgSource("params_error");
		try {
			Page<HotNews> hotNews = dataService.queryHotNewsBase(params);
			//总长度
			if (hotNews.getTotalCount() == 0) {
				return new CodeResult(CodeResult.Code.Failed, Collections.EMPTY_LIST);
			}
			List<HotNews> newsList = new ArrayList<>();
			newsList.addAll(hotNews.getRecords());
			//处理从其他页返回数据
			for (int i = 2; i <= hotNews.getTotalPages(); i++) {
				params.setPage(i);
				hotNews = dataService.queryHotNewsBase(params);
				newsList.addAll(hotNews.getRecords());
			}
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// A null fromDt or toDt makes format throw, which ends as get_data_failed.
			String pubTimeStart = dateFormat.format(params.getFromDt());
			String pubTimeEnd = dateFormat.format(params.getToDt());
			//调用封装的专题情绪分析
			TopicStateAnalyserParser parser = new TopicStateAnalyserParser();
			JSONObject object = parser.parserData(newsList, pubTimeStart, pubTimeEnd);
			if (object != null) {
				return new CodeResult(CodeResult.Code.Success, object);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return new CodeResult(CodeResult.Code.Failed, MessageSource.getMsg("get_data_failed"));
	}
	//舆情来源统计接口
	@RequestMapping("/sourceIdsYqStatic")
	public Object sourceIdsYqStatic(HttpServletRequest request) {
		HotParams params = (HotParams) request.getAttribute("params");
		if (params == null)
			return CodeResult.failedResultByMsgSource("params_error");
		List<Facet> facets = new ArrayList<>();
		try {
			List<String> sourceIds = params.getSourceIds();
			// The list is cleared and refilled on each pass, so every query is restricted to a
			// single source id.
			List<String> sourceId = new ArrayList<>();
			Map<String, String> sourceIdsMapping = params.getSourceIdsMapping();
			// For each source there is one query, and it yields one Facet. A null sourceIds list
			// throws and ends as get_data_failed.
			for (int i = 0; i < sourceIds.size(); i++) {
				sourceId.clear();
				String name = sourceIds.get(i);
				sourceId.add(name);
				params.setSourceIds(sourceId);
				Page<HotNews> hotNews = dataService.queryHotNewsBase(params);
				Facet facet = new Facet();
				// The facet name is the mapped display value. An id missing from sourceIdsMapping
				// gives a null name.
				facet.setName(sourceIdsMapping.get(name));
				facet.setCount((long)hotNews.getTotalCount());
				facets.add(facet);
			}

			if (facets != null) {
				return new CodeResult(CodeResult.Code.Success, facets);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return new CodeResult(CodeResult.Code.Failed, MessageSource.getMsg("get_data_failed"));
	}
}
