package com.torvarex.bigdata.haiheservice.service;

import com.torvarex.bigdata.haiheservice.bean.ChargeAnalysisStatistic;
import com.torvarex.bigdata.haiheservice.bean.ChargeTopicSubStatistic;
import com.torvarex.bigdata.haiheservice.bean.Trend;
import com.torvarex.bigdata.haiheservice.dao.ChargeStatisticDao;
import com.torvarex.bigdata.common.web.core.Interval;
import com.torvarex.bigdata.common.web.utils.TimeTrendStatUtils;

import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 计费统计 (/charge). Curves have one point per day (type 1) or hour (type 0) from fromDt to toDt,
 * empty slots as 0, oldest first:
 * - news: news of the topics the user subscribes (t_topic_statistic, written daily by
 *   TopicStatisticManager); per hour, each day's figure sits in its 00:00 slot;
 * - data: articles the user exported or published (t_article_action).
 */
@Service
public class ChargeStatisticService {

    private static final int STATISTIC_DAY = 1;

    @Autowired
    private ChargeStatisticDao dao;

    public List<Trend> getNewsStatistic(Long uid, Date fromDt, Date toDt, int type) throws Exception {
        return fill(dao.selectTopicNewsCounts(uid, fromDt, toDt), fromDt, toDt, type);
    }

    public List<Trend> getDataStatistic(Long uid, Date fromDt, Date toDt, int type) throws Exception {
        return fill(dao.selectArticleActions(uid, fromDt, toDt), fromDt, toDt, type);
    }

    public ChargeTopicSubStatistic getTopicStatistic(Long uid) {
        return dao.selectTopicSubStatistic(uid);
    }

    public ChargeAnalysisStatistic getAnalysisStatistic(Long uid) {
        return dao.selectAnalysisStatistic(uid);
    }

    private List<Trend> fill(List<Trend> points, Date fromDt, Date toDt, int type) throws Exception {
        Interval interval = type == STATISTIC_DAY ? Interval.DAY : Interval.HOUR;
        return TimeTrendStatUtils.fillTimeTrendStats(points, interval, 1, TimeTrendStatUtils.Sort.ASC, fromDt, toDt,
                interval.getPattern(), null, Trend.class);
    }
}
