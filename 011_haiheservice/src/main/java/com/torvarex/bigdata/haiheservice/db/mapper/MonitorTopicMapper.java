/*
 * Maps one JDBC result row into a MonitorTopic bean for Spring's RowMapper contract, reading fixed
 * column names and converting the integer type and subscribable columns through the bean's
 * valueOfInt lookups. Two settings shape each row. hasSubEndTime decides whether the subEndTime
 * column is read at all, so queries without that column can use the mapper with false. An optional
 * consumer is handed each finished object just before mapRow returns it.
 */
package com.torvarex.bigdata.haiheservice.db.mapper;

import com.torvarex.bigdata.haiheservice.bean.MonitorTopic;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.function.Consumer;

import org.springframework.jdbc.core.RowMapper;

public class MonitorTopicMapper implements RowMapper<MonitorTopic> {

    private Consumer<MonitorTopic> consumer;

    /**
     * Defaults to true, so the no-argument and consumer-only constructors expect a subEndTime
     * column in the result set.
     */
    private boolean hasSubEndTime = true;

    public boolean isHasSubEndTime() {
        return hasSubEndTime;
    }

    public void setHasSubEndTime(boolean hasSubEndTime) {
        this.hasSubEndTime = hasSubEndTime;
    }

    public MonitorTopicMapper(Consumer<MonitorTopic> consumer) {
        this.consumer = consumer;
    }

    public MonitorTopicMapper(Consumer<MonitorTopic> consumer, boolean hasSubEndTime) {
        this.consumer = consumer;
        this.hasSubEndTime = hasSubEndTime;
    }

    public MonitorTopicMapper(){}

    public MonitorTopicMapper(boolean hasSubEndTime) {
        this.hasSubEndTime = hasSubEndTime;
    }

    @Override
    public MonitorTopic mapRow(ResultSet rs, int rowNum) throws SQLException {

        MonitorTopic monitorTopic = new MonitorTopic();
        monitorTopic.setId(rs.getLong("id"));
        monitorTopic.setMonitorTopicId(rs.getInt("monitorTopicId"));
        monitorTopic.setProductId(rs.getInt("productId"));
        monitorTopic.setUid(rs.getLong("uid"));
        monitorTopic.setType(MonitorTopic.Type.valueOfInt(rs.getInt("type")));
        monitorTopic.setName(rs.getString("name"));
        monitorTopic.setRegisterTime(rs.getTimestamp("registerTime"));

        // When false the column is never read, and subEndTime keeps whatever MonitorTopic starts
        // with; asking the ResultSet for a column the query did not select throws SQLException.
        if (hasSubEndTime)
        monitorTopic.setSubEndTime(rs.getTimestamp("subEndTime"));

        monitorTopic.setSubscribable(MonitorTopic.Subscribable.valueOfInt(rs.getInt("subscribable")));

        // The consumer runs inside mapRow for every row, so a runtime exception it throws aborts
        // the mapping of the whole query.
        if (consumer != null)
            consumer.accept(monitorTopic);

        return monitorTopic;
    }
}
