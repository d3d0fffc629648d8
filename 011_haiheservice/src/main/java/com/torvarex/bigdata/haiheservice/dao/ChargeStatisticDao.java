package com.torvarex.bigdata.haiheservice.dao;

import com.torvarex.bigdata.haiheservice.bean.ChargeAnalysisStatistic;
import com.torvarex.bigdata.haiheservice.bean.ChargeTopicSubStatistic;
import com.torvarex.bigdata.haiheservice.bean.MonitorTopic;
import com.torvarex.bigdata.haiheservice.bean.Trend;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.time.DateUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

/**
 * Charge figures of a user, read from the tables the other jobs write: t_topic_statistic (news of
 * the topics, filled by TopicStatisticManager) with t_user_topic, t_article_action (export and
 * publish), t_topic and t_analysis_req.
 */
@Repository
public class ChargeStatisticDao {

    @Autowired
    private JdbcTemplate jdbcTemplate;

    /**
     * Daily news counts summed over the topics the user subscribes, one point per day (ts = the day at
     * 00:00) from the day of fromDt to toDt.
     */
    public List<Trend> selectTopicNewsCounts(long userId, Date fromDt, Date toDt) {
        return jdbcTemplate.query("SELECT s.`time`, SUM(s.`count`) AS `count` FROM `t_topic_statistic` s INNER JOIN `t_user_topic` ut ON ut.`topicId`=s.`topicId` " +
                        "WHERE ut.`userId`=? AND s.`time` BETWEEN ? AND ? GROUP BY s.`time`",
                new Object[]{userId, new java.sql.Date(DateUtils.truncate(fromDt, Calendar.DAY_OF_MONTH).getTime()), new java.sql.Date(toDt.getTime())},
                (rs, i) -> trend(rs.getDate("time"), rs.getLong("count")));
    }

    /**
     * One point per export or publish of the user between fromDt and toDt (ts = its time).
     */
    public List<Trend> selectArticleActions(long userId, Date fromDt, Date toDt) {
        return jdbcTemplate.query("SELECT `createTime` FROM `t_article_action` WHERE `ownerId`=? AND `createTime` BETWEEN ? AND ?",
                new Object[]{userId, new Timestamp(fromDt.getTime()), new Timestamp(toDt.getTime())},
                (rs, i) -> trend(rs.getTimestamp("createTime"), 1));
    }

    public ChargeTopicSubStatistic selectTopicSubStatistic(long userId) {
        String subscribed = "SELECT COUNT(*) FROM `t_user_topic` ut INNER JOIN `t_topic` t ON t.`id`=ut.`topicId` " +
                "WHERE ut.`userId`=? AND t.`type`=? AND (ut.`subEndTime` IS NULL OR ut.`subEndTime`>NOW())";
        ChargeTopicSubStatistic statistic = new ChargeTopicSubStatistic();
        statistic.setRegionSubCount(jdbcTemplate.queryForObject(subscribed, Long.class, userId, MonitorTopic.Type.REGION.intValue()));
        statistic.setDefineSubCount(jdbcTemplate.queryForObject(subscribed, Long.class, userId, MonitorTopic.Type.USER_DEFINE.intValue()));
        statistic.setDefineCreatedCount(jdbcTemplate.queryForObject("SELECT COUNT(*) FROM `t_topic` WHERE `uid`=? AND `type`=?",
                Long.class, userId, MonitorTopic.Type.USER_DEFINE.intValue()));
        return statistic;
    }

    /**
     * Requests by type (0 original article, 1 weibo) and status (1 success, 0 failed, 2 running);
     * deleted (-1) and superseded (-2) requests are left out.
     */
    public ChargeAnalysisStatistic selectAnalysisStatistic(long userId) {
        ChargeAnalysisStatistic statistic = new ChargeAnalysisStatistic();
        jdbcTemplate.query("SELECT `type`, `status`, COUNT(*) AS `count` FROM `t_analysis_req` WHERE `ownerId`=? AND `status`>=0 GROUP BY `type`, `status`",
                new Object[]{userId}, rs -> {
                    long count = rs.getLong("count");
                    statistic.setTotal(statistic.getTotal() + count);
                    if (rs.getInt("type") == 1) {
                        statistic.setWeiboCount(statistic.getWeiboCount() + count);
                    } else {
                        statistic.setYcCount(statistic.getYcCount() + count);
                    }
                    switch (rs.getInt("status")) {
                        case 1:
                            statistic.setSuccessCount(statistic.getSuccessCount() + count);
                            break;
                        case 0:
                            statistic.setFailedCount(statistic.getFailedCount() + count);
                            break;
                        default:
                            statistic.setRunningCount(statistic.getRunningCount() + count);
                    }
                });
        return statistic;
    }

    private static Trend trend(Date ts, long count) {
        Trend trend = new Trend();
        trend.setTs(ts);
        trend.getValue().setCount(count);
        return trend;
    }
}
