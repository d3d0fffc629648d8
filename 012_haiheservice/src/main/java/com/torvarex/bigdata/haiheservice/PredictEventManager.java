/*
 * Every 30 minutes, starting 3 minutes after startup, gathers hot events from three queries and
 * saves them ranked by count. Each mode sets a time window: the last 4 hours, the range from
 * DateUtils.computeDatesBackward(1, false), or the last 2 hours limited to fixed source ids. It
 * pages through results with queryHotEvent and keeps records at or above its count threshold; mode
 * 2 also keeps only strongly emotional ones. The timer task merges the three lists, drops
 * duplicates, sorts by count descending and passes the result to
 * PredictEventService.savePredictEvent.
 */
package com.torvarex.bigdata.haiheservice;

import com.torvarex.bigdata.haiheservice.bean.HotEvent;
import com.torvarex.bigdata.haiheservice.bean.Page;
import com.torvarex.bigdata.haiheservice.pojo.HotParams;
import com.torvarex.bigdata.haiheservice.service.IQueryDataService;
import com.torvarex.bigdata.haiheservice.service.PredictEventService;
import com.torvarex.bigdata.haiheservice.util.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ScheduledExecutorService;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

@Deprecated
public class PredictEventManager {

	private static Logger logger = LogManager.getLogger(PredictEventManager.class);

	@Autowired
	@Qualifier("alidataservice")
	private IQueryDataService dataService;

	@Autowired
	private PredictEventService predictEventService;

	private ScheduledExecutorService pool = null;
	/**
	 * A Timer built this way is not a daemon, so its thread runs until stop() cancels it.
	 */
	private Timer timer = new Timer();
	
	private final int productId = 53691;

	private final long DELAY = 3 * 60 * 1000;

	private final long PEROID = 30 * 60 * 1000;

	/**
	 * Each MODE value is both the minimum count its mode keeps and the threshold queryHotEvent
	 * uses to stop paging; each INTERVAL is an hour offset back from now.
	 */
	private final int MODE1 = 10;

	private final int INTERVAL1 = -4;

	private final int MODE2 = 20;

	private final int INTERVAL2 = -24;

	private final float upperEmotionScore = 85.0f;

	private final float lowerEmotionScore = -85.0f;

	private final int MODE3 = 5;

	private final int INTERVAL3 = -2;

	/**
	 * Only the keys are used in this class, as the mode 3 source filter; two keys may share one
	 * name.
	 */
	private static Map<String, String> sourceIdMapping = new HashMap<>();

	static {
		sourceIdMapping.put("4438", "人民网");
		sourceIdMapping.put("2610", "新浪网");
		sourceIdMapping.put("18561", "东方网");
		sourceIdMapping.put("954", "东方网");
		sourceIdMapping.put("615", "央视新闻");
		sourceIdMapping.put("23866", "西部网");
		sourceIdMapping.put("39", "新华网");
		sourceIdMapping.put("67", "中青网");
		sourceIdMapping.put("62", "中国新闻");
		sourceIdMapping.put("919", "中国新闻");
		sourceIdMapping.put("2770", "手机凤凰");
		sourceIdMapping.put("713", "国际在线");
	}

	private static List<String> sourceIds = new ArrayList<>();

	static {
		// This block must stay after the one filling sourceIdMapping, because static initializers
		// run in text order and an earlier copy would see an empty map.
		sourceIds.addAll(sourceIdMapping.keySet());
	}

	@PostConstruct
	public void start(){
		logger.info("start predict event manager...");
		// A java.util.Timer runs every task on one thread; an exception thrown from run() would end
		// that thread and cancel all later runs, so PredictEventTask.run catches them.
		timer.schedule(new PredictEventTask(), DELAY, PEROID);
	}

	@PreDestroy
	public void stop() {
		timer.cancel();
		if (pool != null) {
			pool.shutdown();
		}
	}

	class PredictEventTask  extends TimerTask {

		/**
		 * A round that fails (queryHotEvent gives null while the search API is down) saves nothing
		 * and is logged, so the timer keeps its later runs.
		 */
		@Override
		public void run() {
			try {
				runRound();
			} catch (RuntimeException e) {
				logger.error("predict event round failed", e);
			}
		}

		private void runRound() {
			List<HotEvent> rawResult = new ArrayList<>();
			rawResult.addAll(queryHotEventMode1());
			rawResult.addAll(queryHotEventMode2());
			rawResult.addAll(queryHotEventMode3());
			// Events found by more than one mode collapse as HotEvent's equals and hashCode
			// decide; the set loses order, so sorting comes next.
			Set<HotEvent> megreResult = new HashSet<>(rawResult);
			List<HotEvent> sortResult = new ArrayList<>();
			sortResult.addAll(megreResult);
			Collections.sort(sortResult, new Comparator<HotEvent>() {
				@Override
				public int compare(HotEvent event1, HotEvent event2) {
					return Long.compare(event2.getCount(), event1.getCount());
				}
			});
			predictEventService.savePredictEvent(sortResult);
		}

	}
	
	/**
	 * 查询模式1下的热点数据
	 * 每次查询最近4个小时内的热点事件
	 * @return
	 */
	public List<HotEvent> queryHotEventMode1() {
		// A run at 10:00 queries 06:00 to 10:00; the two ends come from separate clock reads.
		Calendar date = Calendar.getInstance();
		date.setTime(new Date());
		Date fromDt = DateUtils.computeTimePoint(new Date(), INTERVAL1, "hour");
		Date toDt = date.getTime();
		HotParams params = new HotParams();
		params.setFromDt(fromDt);
		params.setToDt(toDt);
		List<HotEvent> records = queryHotEvent(params, MODE1);
		List<HotEvent> result = new ArrayList<>();
		// The break relies on records arriving sorted by count descending, as queryHotEvent
		// requests, so every record after the first one under 10 is also under 10.
		for(HotEvent record : records){
			long  count = record.getCount();
			if(count < MODE1){
				break;
			}
			result.add(record);
		}
		return result;
	}
	/**
	 * 查询模式2下的热点数据
	 * 每次查找昨天一天内的热点数据
	 * 对模式2来说，只取其中情绪化的数据
	 * @return
	 */
	public List<HotEvent> queryHotEventMode2(){
		//昨天
		HotParams params = new HotParams();
		Date[] date = DateUtils.computeDatesBackward(1, false);
		params.setFromDt(date[0]);
		params.setToDt(date[1]);
		List<HotEvent> records = queryHotEvent(params, MODE2);
		List<HotEvent> result = new ArrayList<>();
		for(HotEvent record : records){
			long count = record.getCount();
			float emotionScore = record.getEmotionScore();
			if(count < MODE2){
				break;
			}
			
			// A score of 90 or -86 is kept, while 85, 0 and -85 are skipped, since both bounds
			// count as inside the range.
			if(new Float(emotionScore).compareTo(upperEmotionScore) <= 0 && new Float(emotionScore).compareTo(lowerEmotionScore) >= 0){
				continue;
			}
			result.add(record);
		}
		return result;
	}

	/**
	 * 模式3下的热点数据
	 * 每次查找2个小时内的数据
	 * 对数据加入sourceId的限定，只取限定内的listMap
	 * @return
	 */
	public List<HotEvent> queryHotEventMode3() {
		Calendar date = Calendar.getInstance();
		date.setTime(new Date());
		Date fromDt = DateUtils.computeTimePoint(new Date(), INTERVAL3, "hour");
		Date toDt = date.getTime();
		HotParams params = new HotParams();
		params.setFromDt(fromDt);
		params.setToDt(toDt);
		// Only mode 3 narrows the query to these source ids.
		params.setSourceIds(sourceIds);
		List<HotEvent> records = queryHotEvent(params, MODE3);
		List<HotEvent> result = new ArrayList<>();
		for (HotEvent record : records) {
			long count = record.getCount();
			if (count < MODE3) {
				break;
			}
			result.add(record);
		}
		return result;
	}

	/**
	 * Overwrites productId, cluster flag, page, size and sort fields on the given params, then
	 * reads 500 records per page by points_count descending. If page 1 ends at or below mode, it
	 * alone is returned. Otherwise later pages follow: a page starting under mode is dropped and
	 * stops paging, a page ending under mode is added and stops paging. With mode 10: page 1 ends
	 * at 12, page 2 runs 11 to 7 and is appended, then paging stops. Any exception is logged and
	 * gives null.
	 */
	public List<HotEvent> queryHotEvent(HotParams params, int mode) {
		Page<HotEvent> hotEvent = null;
		try {
			params.setProductId(productId);
			params.setClusterFlag(0);
			params.setPage(1);
			params.setSize(500);
			List<String> sortFields = new ArrayList<>();
			sortFields.add("points_count desc");
			params.setSortFields(sortFields);
			hotEvent = dataService.queryHotEvent(params);
			List<HotEvent> records = hotEvent.getRecords();
			if(records == null || records.size() <= 0){
				return records;
			}
			HotEvent firstEvent = records.get(0);
			HotEvent lastEvent = records.get(records.size() - 1);
			if (lastEvent.getCount() <= mode) {
				return records;
			} else {
				int size = hotEvent.getTotalPages();
				for (int i = 2; i <= size; i++) {
					params.setPage(i);
					hotEvent = dataService.queryHotEvent(params);
					List<HotEvent> tmp = hotEvent.getRecords();
					if(tmp == null || tmp.size() <= 0){
						continue;
					}
					firstEvent = tmp.get(0);
					lastEvent = tmp.get(tmp.size() - 1);
					if (firstEvent.getCount() < mode) {
						return records;
					}
					records.addAll(tmp);
					if (lastEvent.getCount() < mode) {
						return records;
					}
				}
			}
			return records;
		} catch (Exception e) {
			logger.error("query hot event failed, mode " + mode, e);
			return null;
		}
	}
}
