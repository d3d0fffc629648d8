package com.torvarex.bigdata.haiheservice;

import com.torvarex.bigdata.haiheservice.bean.MonitorTopic;
import com.torvarex.bigdata.haiheservice.bean.TopicStatistic;
import com.torvarex.bigdata.haiheservice.pojo.HotParams;
import com.torvarex.bigdata.haiheservice.service.MonitorTopicService;
import com.torvarex.bigdata.haiheservice.util.TopicKeywordUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Fills t_topic_statistic: every PERIOD (first run DELAY after start) each user-defined topic gets
 * today's row (today 00:00 to now: count, emotion) and its totals (all time: totalCount,
 * totalEmotion), queried with the topic's keywords (product 53691), and the rows are saved together
 * through MonitorTopicService.saveOrUpdateDefineTopicStatistic. The statistics return 0 when the
 * query fails, so a round while the search API is down writes 0s, which the next good round
 * replaces; an exception ends only that round.
 */
public class TopicStatisticManager {

    private static Logger logger = LogManager.getLogger(TopicStatisticManager.class);

    /**
     * Number of news matching the params.
     */
    public interface ITopicNewsCountStatistic<T> {
        T execute(HotParams params);
    }

    /**
     * Average emotion score of the news matching the params.
     */
    public interface ITopicEmotionStatistic<T> {
        T execute(HotParams params);
    }

    private static final int productId = 53691;

    private static final long DELAY = 3 * 60 * 1000;

    private static final long PERIOD = 30 * 60 * 1000;

    private final ITopicNewsCountStatistic<Integer> countStatistic;

    private final ITopicEmotionStatistic<Integer> emotionStatistic;

    @Autowired
    private MonitorTopicService monitorTopicService;

    private Timer timer;

    public TopicStatisticManager(ITopicNewsCountStatistic<Integer> countStatistic, ITopicEmotionStatistic<Integer> emotionStatistic) {
        this.countStatistic = countStatistic;
        this.emotionStatistic = emotionStatistic;
    }

    @PostConstruct
    public void start() {
        timer = new Timer("topic-statistic", true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    statistic();
                } catch (Exception e) {
                    logger.error("topic statistic failed", e);
                }
            }
        }, DELAY, PERIOD);
    }

    @PreDestroy
    public void stop() {
        timer.cancel();
    }

    /**
     * One round over all user-defined topics; topics without keywords are skipped.
     */
    public void statistic() {
        Date now = new Date();
        Date today = DateUtils.truncate(now, Calendar.DAY_OF_MONTH);
        List<TopicStatistic> statistics = new ArrayList<>();
        for (MonitorTopic topic : monitorTopicService.selectDefineTopics()) {
            String content = TopicKeywordUtils.buildQueryByObject(topic.getKeyWords());
            if (StringUtils.isEmpty(content)) {
                continue;
            }
            TopicStatistic statistic = new TopicStatistic();
            statistic.setTopicId(topic.getId());
            statistic.setTime(today);
            statistic.setCount(Long.valueOf(countStatistic.execute(params(content, today, now))));
            statistic.setEmotion(Double.valueOf(emotionStatistic.execute(params(content, today, now))));
            statistic.setTotalCount(Long.valueOf(countStatistic.execute(params(content, null, null))));
            statistic.setTotalEmotion(Double.valueOf(emotionStatistic.execute(params(content, null, null))));
            statistics.add(statistic);
        }
        monitorTopicService.saveOrUpdateDefineTopicStatistic(statistics);
        logger.info("topic statistic saved, topics=" + statistics.size());
    }

    private HotParams params(String content, Date fromDt, Date toDt) {
        HotParams params = new HotParams();
        params.setContent(content);
        params.setProductId(productId);
        params.setFromDt(fromDt);
        params.setToDt(toDt);
        return params;
    }
}
