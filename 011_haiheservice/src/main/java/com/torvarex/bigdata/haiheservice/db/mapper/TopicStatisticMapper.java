/*
 * Turns a topic statistic row into a TopicStatistic, reusing MonitorTopicWithStatMapper's nullable
 * number readers.
 */
package com.torvarex.bigdata.haiheservice.db.mapper;

import com.torvarex.bigdata.haiheservice.bean.TopicStatistic;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.jdbc.core.RowMapper;

/**
 * Maps one t_topic_statistic row. NULL figures stay null.
 */
public class TopicStatisticMapper implements RowMapper<TopicStatistic> {

    @Override
    public TopicStatistic mapRow(ResultSet rs, int rowNum) throws SQLException {
        TopicStatistic statistic = new TopicStatistic();
        // getLong gives 0 for a NULL topicId.
        statistic.setTopicId(rs.getLong("topicId"));
        // getDate yields a java.sql.Date, a day value without time of day.
        statistic.setTime(rs.getDate("time"));
        // Unlike topicId, the four figures keep NULL as null through the shared getLong and
        // getDouble helpers.
        statistic.setCount(MonitorTopicWithStatMapper.getLong(rs, "count"));
        statistic.setEmotion(MonitorTopicWithStatMapper.getDouble(rs, "emotion"));
        statistic.setTotalCount(MonitorTopicWithStatMapper.getLong(rs, "totalCount"));
        statistic.setTotalEmotion(MonitorTopicWithStatMapper.getDouble(rs, "totalEmotion"));
        return statistic;
    }
}
