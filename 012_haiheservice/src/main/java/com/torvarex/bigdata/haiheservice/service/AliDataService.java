/*
 * Implements the query service by building a search query from each request's parameters and
 * sending it as JSON to an endpoint under ConfigureUtils.chinamcloudurl, then handing the reply to
 * a parser chosen per call. HotParams go through FeedbackQueryBuilderManager with
 * ParamsFeedBackQueryProcessor, and MapParams go through MapQueryBuilderManager with
 * ParamsMapQueryProcessor. The weibo calls build plain maps instead. The paged hot-event and
 * hot-news calls subclass PageRequestProcessor, overriding hooks that deduplicate by cluster and
 * filter records. The queryAll methods wrap those calls in a PageDataIterator that writes each
 * page number back into the same params object. The class keeps no state apart from its static
 * logger, but several methods write into the caller's params.
 */
package com.torvarex.bigdata.haiheservice.service;

import com.alibaba.fastjson.JSON;
import com.torvarex.bigdata.haiheservice.ConfigureUtils;
import com.torvarex.bigdata.haiheservice.FeedbackQueryBuilderManager;
import com.torvarex.bigdata.haiheservice.HttpRequestProcessor;
import com.torvarex.bigdata.haiheservice.HttpRequestSource;
import com.torvarex.bigdata.haiheservice.MapQueryBuilderManager;
import com.torvarex.bigdata.haiheservice.PageRequestProcessor;
import com.torvarex.bigdata.haiheservice.PageRequestSource;
import com.torvarex.bigdata.haiheservice.ParamsFeedBackQueryProcessor;
import com.torvarex.bigdata.haiheservice.ParamsMapQueryProcessor;
import com.torvarex.bigdata.haiheservice.bean.AliWeiboAnalysisResult;
import com.torvarex.bigdata.haiheservice.bean.AliWeiboSubmitResult;
import com.torvarex.bigdata.haiheservice.bean.Emotion;
import com.torvarex.bigdata.haiheservice.bean.Facet;
import com.torvarex.bigdata.haiheservice.bean.HotEvent;
import com.torvarex.bigdata.haiheservice.bean.HotNews;
import com.torvarex.bigdata.haiheservice.bean.HotWords;
import com.torvarex.bigdata.haiheservice.bean.Page;
import com.torvarex.bigdata.haiheservice.bean.PageDataIterator;
import com.torvarex.bigdata.haiheservice.bean.SenSourceFacet;
import com.torvarex.bigdata.haiheservice.parser.EmotionDataParser;
import com.torvarex.bigdata.haiheservice.parser.FacetDataParser;
import com.torvarex.bigdata.haiheservice.parser.HotEventDataParser;
import com.torvarex.bigdata.haiheservice.parser.HotNewsDataParser;
import com.torvarex.bigdata.haiheservice.parser.HotWordsDataParser;
import com.torvarex.bigdata.haiheservice.parser.NewsDetailParser;
import com.torvarex.bigdata.haiheservice.parser.SenSourceFacetParser;
import com.torvarex.bigdata.haiheservice.parser.WeiboResultParser;
import com.torvarex.bigdata.haiheservice.parser.WeiboSubmitParser;
import com.torvarex.bigdata.haiheservice.pojo.HotParams;
import com.torvarex.bigdata.haiheservice.pojo.MapParams;
import com.torvarex.bigdata.haiheservice.pojo.NewsDetailParams;
import com.taobao.kelude.aps.feedback.model.FeedbackQuery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.stereotype.Service;

@Service("alidataservice")
public class AliDataService implements IQueryDataService {
	private static Logger logger = LogManager.getLogger(AliDataService.class);

	@Override
	public Page<HotEvent> queryHotEvent(HotParams params) throws Exception {
		// A non-empty summary keyword list sets day to "2" on the caller's own params object, so
		// later pages and later calls that reuse the object keep it. A null or empty list leaves
		// day unchanged.
		List<String> summaryKeyWordList = params.getSummaryKeywordList();
		if(summaryKeyWordList!=null&&summaryKeyWordList.size()>0){
			params.setDay("2");
		}
		FeedbackQuery query = FeedbackQueryBuilderManager
				.processWithGlobalProceesor(new ParamsFeedBackQueryProcessor(params));

		PageRequestProcessor<HotEvent> processor = new PageRequestProcessor<HotEvent>(
				new PageRequestSource(ConfigureUtils.chinamcloudurl + "baseSearchFull.do", query),
				new HotEventDataParser()) {

			@Override
			public void mergeList(List<HotEvent> list) {
				// Keeps the first record seen for each cluster value and drops the later ones,
				// preserving first-seen order through LinkedHashMap. For clusters A, B, A, C the
				// result is A, B, C. The list is cleared and refilled in place because the caller
				// holds this same list object.
				List<HotEvent> newList = new ArrayList<>(list.stream()
						.collect(Collectors.toMap(x -> x.getCluster(), x -> x, (x, y) -> x, LinkedHashMap::new))
						.values());
				list.clear();
				list.addAll(newList);
			}

			@Override
			public boolean filter(HotEvent t) {
				// Returns true only when the title differs from the description and count is above
				// 1. A record with count 1, or one whose title equals its description, is
				// rejected.
				return !t.getTitle().equals(t.getDescription()) && t.getCount() > 1;
			}
		};
		return processor.processRequest();
	}

	@Override
	public Page<HotNews> queryHotNews(HotParams params) throws Exception {

		FeedbackQuery query = FeedbackQueryBuilderManager
				.processWithGlobalProceesor(new ParamsFeedBackQueryProcessor(params));
		// The processor built depends on clusterId. Both branches send the same query to the same
		// endpoint with the same parser and differ only in their overridden hooks.
		HttpRequestProcessor<String, Page<HotNews>> processor = null;
		// StringUtils.isEmpty is true for both null and "", so either one takes the deduplicating
		// branch.
		if (StringUtils.isEmpty(params.getClusterId())) {
			processor = new PageRequestProcessor<HotNews>(
					new PageRequestSource(ConfigureUtils.chinamcloudurl + "baseSearchFull.do", query),
					new HotNewsDataParser()) {

				@Override
				public void mergeList(List<HotNews> list) {
					// Uses the same keep-first-per-cluster deduplication as queryHotEvent,
					// refilling the caller's list in place.
					List<HotNews> newList = new ArrayList<>(list.stream()
							.collect(Collectors.toMap(x -> x.getCluster(), x -> x, (x, y) -> x, LinkedHashMap::new))
							.values());
					list.clear();
					list.addAll(newList);

				}

				@Override
				public boolean filter(HotNews t) {
					// Unlike the hot-event filter, there is no count check here. Only records
					// whose title equals their description are rejected.
					return !t.getTitle().equals(t.getDescription());

				}
				
			};
		} else {
			processor = new PageRequestProcessor<HotNews>(
					new PageRequestSource(ConfigureUtils.chinamcloudurl + "baseSearchFull.do", query),
					new HotNewsDataParser()) {

				@Override
				public void afterProcessor(Page<HotNews> pages) {
					List<HotNews> list = pages.getRecords();
					// A cluster query that returns exactly one record becomes an empty page with
					// total count 0. Two or more records pass through unchanged, and an empty list
					// stays empty.
					if (list.size() == 1) {
						list.clear();
						pages.setTotalCount(0);
					}
				}
			};
		}
		return processor.processRequest();
	}

	@Override
	public Page<HotNews> queryHotNewsBase(HotParams params) throws Exception {
		FeedbackQuery query = FeedbackQueryBuilderManager
				.processWithGlobalProceesor(new ParamsFeedBackQueryProcessor(params));
		// A plain processor with no paging subclass, so the results get no cluster deduplication
		// and no title filter.
		HttpRequestProcessor<String, Page<HotNews>> processor = new HttpRequestProcessor<>(
				new HttpRequestSource(ConfigureUtils.chinamcloudurl + "baseSearchFull.do", JSON.toJSONString(query)),
				new HotNewsDataParser());
		return processor.processRequest();
	}

	@Override
	public HotNews queryNewsDetail(HotParams params) throws Exception {
		// Word cut is set to 0 on the caller's params before the query is built. The request goes
		// to baseSearch.do rather than the baseSearchFull.do used by the list calls.
		params.setWordCut(0);
		FeedbackQuery query = FeedbackQueryBuilderManager
				.processWithGlobalProceesor(new ParamsFeedBackQueryProcessor(params));

		HttpRequestProcessor<String, HotNews> processor = new HttpRequestProcessor<>(
				new HttpRequestSource(ConfigureUtils.chinamcloudurl + "baseSearch.do", JSON.toJSONString(query)),
				new NewsDetailParser());
		return processor.processRequest();
	}

	@Override
	public HotNews queryHotNews(NewsDetailParams params) throws Exception {
		// Instead of a params processor, a lambda sets only the document id and a word cut of 0 on
		// the query the global processor produces.
		FeedbackQuery query = FeedbackQueryBuilderManager.processWithGlobalProceesor(x -> {
			Long docId = Long.valueOf(params.getDocId());
			x.setId(docId);
			x.setWordCut(0);
		});

		HttpRequestProcessor<String, HotNews> processor = new HttpRequestProcessor<>(
				new HttpRequestSource(ConfigureUtils.chinamcloudurl + "baseSearch.do", JSON.toJSONString(query)),
				new NewsDetailParser());
		return processor.processRequest();
	}

	@Override
	public List<HotWords> queryHotWords(MapParams params) throws Exception {
		Map<String, Object> query = MapQueryBuilderManager.processWithMapProceesor(new ParamsMapQueryProcessor(params));
		// The whole map query is logged before it is serialized to JSON for the hot-word endpoint.
		logger.info("queryHotWords=" + query.toString());
		HttpRequestProcessor<String, List<HotWords>> processor = new HttpRequestProcessor<>(
				new HttpRequestSource(ConfigureUtils.chinamcloudurl + "queryAliyunHotWord.do", JSON.toJSONString(query)),
				new HotWordsDataParser());
		return processor.processRequest();
	}

	@Override
	public List<HotWords> queryXZHotWords(MapParams params) throws Exception {
		Map<String, Object> query = MapQueryBuilderManager.processWithMapProceesor(new ParamsMapQueryProcessor(params));
		// Uses the same map query and parser as queryHotWords; only the endpoint differs.
		logger.info("queryXZHotWords=" + query.toString());
		HttpRequestProcessor<String, List<HotWords>> processor = new HttpRequestProcessor<>(
				new HttpRequestSource(ConfigureUtils.chinamcloudurl + "queryOuterHotWord.do", JSON.toJSONString(query)),
				new HotWordsDataParser());
		return processor.processRequest();
	}

	@Override
	public List<Facet> facet(HotParams params) throws Exception {
		FeedbackQuery query = FeedbackQueryBuilderManager
				.processWithGlobalProceesor(new ParamsFeedBackQueryProcessor(params));
		// Only the query-string part is logged, although the whole query object is sent.
		logger.info("facet=" + query.getTsearchQueryString());
		HttpRequestProcessor<String, List<Facet>> processor = new HttpRequestProcessor<>(
				new HttpRequestSource(ConfigureUtils.chinamcloudurl + "queryFacetSearch.do", JSON.toJSONString(query)),
				new FacetDataParser());
		return processor.processRequest();
	}

	@Override
	public AliWeiboSubmitResult submitWeiboAnalysis(String weiboUrl, Integer userId) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("weiboUrl", weiboUrl.replace("https", "http"));
		map.put("userId", userId);
		logger.info("submitWeiboAnalysisq=" + map.toString());
		HttpRequestProcessor<String, AliWeiboSubmitResult> processor = new HttpRequestProcessor<>(
				new HttpRequestSource(ConfigureUtils.chinamcloudurl + "weiboSubmitAnalysis.do", JSON.toJSONString(map)),
				new WeiboSubmitParser());
		return processor.processRequest();
	}

	@Override
	public AliWeiboSubmitResult submitWeiboAnalysis(String weiboUrl, Integer userId, Integer productId) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("weiboUrl", weiboUrl.replace("https", "http"));
		map.put("userId", userId);
		// Sends the same fields as the two-argument form plus productId, but to a separate
		// endpoint.
		map.put("productId", productId);
		logger.info("submitWeiboAnalysis=" + map.toString());
		HttpRequestProcessor<String, AliWeiboSubmitResult> processor = new HttpRequestProcessor<>(new HttpRequestSource(
				ConfigureUtils.chinamcloudurl + "weiboSubmitAnalysisWithProductId.do", JSON.toJSONString(map)),
				new WeiboSubmitParser());
		return processor.processRequest();
	}

	@Override
	public AliWeiboAnalysisResult getWeiboAnalysisResult(Integer id) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("id", id);
		logger.info("submitWeiboAnalysis=" + map.toString());
		HttpRequestProcessor<String, AliWeiboAnalysisResult> processor = new HttpRequestProcessor<>(
				new HttpRequestSource(ConfigureUtils.chinamcloudurl + "getWeiboAnalysisResult.do", JSON.toJSONString(map)),
				new WeiboResultParser());
		return processor.processRequest();
	}

	@Override
	public List<SenSourceFacet> queryOuterNumber(MapParams params) throws Exception {
		Map<String, Object> query = MapQueryBuilderManager.processWithMapProceesor(new ParamsMapQueryProcessor(params));
		logger.info("queryOuterNumber=" + query.toString());
		HttpRequestProcessor<String, List<SenSourceFacet>> processor = new HttpRequestProcessor<>(new HttpRequestSource(
				ConfigureUtils.chinamcloudurl + "queryOuterNumber.do", JSON.toJSONString(query)),
				new SenSourceFacetParser());
		return processor.processRequest();
	}

	@Override
	public List<Emotion> queryEmotion(MapParams params) throws Exception {
		Map<String, Object> query = MapQueryBuilderManager.processWithMapProceesor(new ParamsMapQueryProcessor(params));
		logger.info("queryEmotion=" + query.toString());
		HttpRequestProcessor<String, List<Emotion>> processor = new HttpRequestProcessor<>(new HttpRequestSource(
				ConfigureUtils.chinamcloudurl + "queryOuterEmotion.do", JSON.toJSONString(query)),
				new EmotionDataParser(params));
		return processor.processRequest();
	}

	@Override
	public Iterator<HotEvent> queryAllHotEvent(HotParams params) throws Exception {
		// Each page number is written into the same params object before queryHotEvent runs. A
		// failed page is logged and rethrown as an unchecked exception.
		PageDataIterator<HotEvent> iterator = new PageDataIterator<>(x -> {
			params.setPage(x);
			try {
				return queryHotEvent(params);
			} catch (Exception e) {
				logger.error(e);
				throw new RuntimeException(e);
			}
		});
		return iterator;
	}

	@Override
	public Iterator<HotNews> queryAllHotNews(HotParams params) throws Exception {
		// Works like queryAllHotEvent. Because each page number is written into the caller's
		// params, queryHotNews chooses its clusterId branch again for every page.
		PageDataIterator<HotNews> iterator = new PageDataIterator<>(x -> {
			params.setPage(x);
			try {
				return queryHotNews(params);
			} catch (Exception e) {
				logger.error(e);
				throw new RuntimeException(e);
			}
		});
		return iterator;
	}

}
