/*
 * Keeps per-site article counts current. Every 5 minutes a daemon timer lists the sites needing
 * statistics and submits a RequestTask for each source id with no task in taskMap. Each
 * RequestTask runs two count queries on the ForkJoinPool, one over all time and one over a date
 * range, retries the failed ones, and queues the result. A single daemon UpdateStatisticThread
 * takes from that queue and writes each statistic through SiteStatisticService.
 */
package com.torvarex.bigdata.haiheservice;

import com.torvarex.bigdata.haiheservice.bean.HotNews;
import com.torvarex.bigdata.haiheservice.bean.Page;
import com.torvarex.bigdata.haiheservice.bean.SiteStatistic;
import com.torvarex.bigdata.haiheservice.pojo.HotParams;
import com.torvarex.bigdata.haiheservice.service.IQueryDataService;
import com.torvarex.bigdata.haiheservice.service.SiteStatisticService;
import com.torvarex.bigdata.haiheservice.util.DateUtils;

import java.util.Arrays;
import java.util.Date;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.ForkJoinTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RecursiveTask;
import java.util.concurrent.TimeUnit;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

@Deprecated
public class SiteStatisticManager {

	private static Logger logger = LogManager.getLogger(SiteStatisticManager.class);

	/**
	 * Holds at most 5000 pending results; a producer waits up to 5 seconds for room, and a result
	 * that finds none in that time is not saved.
	 */
	private BlockingQueue<SiteStatistic> queue = new LinkedBlockingQueue<>(5000);

	@Autowired
	private SiteStatisticService service;

	@Autowired
	@Qualifier("alidataservice")
	private IQueryDataService dataService;

	/**
	 * Parallelism is half the cores plus one, e.g. 8 cores give 5 workers.
	 */
	private ForkJoinPool pool = new ForkJoinPool(Runtime.getRuntime().availableProcessors() / 2 + 1);

	private UpdateStatisticThread thread;

	/**
	 * A source id stays here while its task is queued or running, and only the timer thread adds
	 * ids, so a site with a task in progress never gets a second one.
	 */
	private Map<Integer, RequestTask> taskMap = new ConcurrentHashMap<>();

	private Timer timer;

	class RequestTask implements Runnable {

		private int MAX_RETRY = 5;
		private final int sourceId;
		
		public int getSourceId() {
			return sourceId;
		}

		public RequestTask(int sourceId) {
			this.sourceId = sourceId;
		}

		private long startTime;

		public long getStartTime() {
			return startTime;
		}

		public void setStartTime(long startTime) {
			this.startTime = startTime;
		}

		/**
		 * Only a negative count is forked again, so a query that already succeeded is not
		 * repeated. Each failed round waits 500 ms times the retry number; after the fifth failure
		 * retry equals MAX_RETRY, the loop ends and nothing is queued.
		 */
		private void runBody() {
			ForkJoinTask<Long> totalTask = new StatisticTask(sourceId);
			Date[] date = DateUtils.computeDatesBackward(1, false);
			ForkJoinTask<Long> todayTask = new StatisticTask(sourceId, date[0], date[1]);
			long todayCount = -1;
			long totalCount = -1;
			int retry = 0;
			do {
				// 任务完成后须重置才能再次执行
				if(todayCount < 0){
					todayTask.reinitialize();
					todayTask.fork();
				}
				if(totalCount < 0){
					totalTask.reinitialize();
					totalTask.fork();
				}
				todayCount = todayTask.join();
				totalCount = totalTask.join();
				if (todayCount < 0 || totalCount < 0) {
					retry++;
					try {
						Thread.sleep(500 * retry);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			} while ((totalCount < 0 || todayCount < 0) && retry < MAX_RETRY);
			if (retry < MAX_RETRY) {
				SiteStatistic siteStatistic = new SiteStatistic();
				siteStatistic.setSourceId(sourceId);
				siteStatistic.setTotal(totalCount);
				siteStatistic.setTodayTotal(todayCount);
				try {
					queue.offer(siteStatistic, 5, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}else{
				logger.info("compute sourceId="+sourceId + " failed!");
			}
		}

		@Override
		public void run() {
			try {
				runBody();
			} finally {
				// Removing in finally frees the id even when runBody throws, e.g. a
				// ConfigMappingNoDataException rethrown through join, so a later timer round can
				// schedule the site again.
				taskMap.remove(getSourceId());
			}
		}
	}

	class StatisticTask extends RecursiveTask<Long> {

		private static final long serialVersionUID = 1L;

		private final int sourceId;
		private final Date startDate;
		private final Date endDate;

		public StatisticTask(int sourceId, Date startDate, Date endDate) {
			this.sourceId = sourceId;
			this.startDate = startDate;
			this.endDate = endDate;
		}

		public StatisticTask(int sourceId) {
			this(sourceId, null, null);
		}

		public int getSourceId() {
			return sourceId;
		}

		public Date getStartDate() {
			return startDate;
		}

		public Date getEndDate() {
			return endDate;
		}

		@Override
		protected Long compute() {
			return getSiteStatistic(sourceId, startDate, endDate);
		}
	}

	/**
	 * Size 0 asks only for the total. A negative return tells runBody's retry loop that the query
	 * failed, while ConfigMappingNoDataException reaches the caller instead of being retried. Null
	 * dates come from the one-argument StatisticTask constructor.
	 */
	private long getSiteStatistic(int sourceId, Date fromDt, Date toDt) {
		HotParams params = new HotParams();// 查询条件
		params.setFromDt(fromDt);
		params.setToDt(toDt);
		params.setProductId(53691);
		params.setClusterFlag(0);
		params.setSourceIds(Arrays.asList(String.valueOf(sourceId)));
		params.setSize(0);
		Page<HotNews> hotNews = null;
		try {
			hotNews = dataService.queryHotNews(params);
		} catch (ParamsFeedBackQueryProcessor.ConfigMappingNoDataException e) {
			throw e;
		} catch (Exception e) {
			logger.error(e);
			return -1;
		}
		if (hotNews != null) {
			return hotNews.getTotalCount();
		}
		return -1;
	}

	class UpdateStatisticThread extends Thread {

		private volatile boolean stop = false;

		public UpdateStatisticThread() {
			setDaemon(true);
		}

		private int MAX_SAVE_RETRY = 5;

		/**
		 * Each statistic is tried up to 5 times, with a wait of 500 ms times the failure number
		 * after each failure, then dropped. An interrupt during take or a wait ends the thread.
		 */
		public void run() {
			try {
				while (!stop) {
					SiteStatistic siteStatistic = queue.take();
					int retryCount = 0;
					boolean save = false;
					do {
						try {
							service.updateStatistic(siteStatistic);
							save = true;
						} catch (Exception e) {
							logger.error(e);
							retryCount++;
							Thread.sleep(500 * retryCount);
						}
					} while (!save && retryCount < MAX_SAVE_RETRY);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		public void stopTask() {
			stop = true;
			// The interrupt wakes the thread out of queue.take, which setting the flag alone would
			// not do.
			interrupt();
		}

	}

	@PostConstruct
	public void start() {
		logger.info("start sitestatistic manager...");
		timer = new Timer(true);
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				// Failures are logged inside run so the Timer thread survives for later rounds.
				try {
					// 找到需要数量统计的网站id
					service.findStatisticListByUserIds().stream()
							.filter(x -> !taskMap.containsKey(x.getSourceId()))
							.forEach(x -> {
								RequestTask task = new RequestTask(x.getSourceId());
								taskMap.put(x.getSourceId(), task);
								pool.submit(task);
							});
				} catch (Exception e) {
					logger.error(e);
				}
			}
		}, 0, 5 * 60 * 1000);
		thread = new UpdateStatisticThread();
		thread.start();
		logger.info("start sitestatistic manager success");
	}

	@PreDestroy
	public void stop() {
		timer.cancel();
		// shutdown accepts no new tasks but lets submitted ones finish.
		pool.shutdown();
		thread.stopTask();
	}
}
