/*
 * Adds statistic columns to the fields MonitorTopicMapper already maps. Both constructors pass
 * false on to the parent. mapRow first lets the parent build the topic, then reads subEndTime only
 * if the query selected it, then reads six nullable numbers.
 */
package com.torvarex.bigdata.haiheservice.db.mapper;

import com.torvarex.bigdata.haiheservice.bean.MonitorTopic;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.function.Consumer;

/**
 * Maps a t_topic row joined with its statistics of today (emotion, count, totalCount,
 * totalEmotion) and of yesterday (yesterdayCount, yesterdayEmotion). subEndTime is read only when
 * the query selects it. Missing statistics stay null.
 */
public class MonitorTopicWithStatMapper extends MonitorTopicMapper {

    public MonitorTopicWithStatMapper() {
        super(false);
    }

    public MonitorTopicWithStatMapper(Consumer<MonitorTopic> consumer) {
        super(consumer, false);
    }

    @Override
    public MonitorTopic mapRow(ResultSet rs, int rowNum) throws SQLException {
        // The parent fills the topic fields first; this method only adds to that object.
        MonitorTopic monitorTopic = super.mapRow(rs, rowNum);

        // The metadata check lets one mapper serve queries with and without subEndTime, where
        // getTimestamp on an absent label would throw SQLException.
        if (hasColumn(rs, "subEndTime")) {
            monitorTopic.setSubEndTime(rs.getTimestamp("subEndTime"));
        }
        // These six labels are read on every row, so each query using this mapper must select all
        // of them, even as NULL.
        monitorTopic.setEmotion(getDouble(rs, "emotion"));
        monitorTopic.setCount(getLong(rs, "count"));
        monitorTopic.setTotalCount(getLong(rs, "totalCount"));
        monitorTopic.setTotalEmotion(getDouble(rs, "totalEmotion"));
        monitorTopic.setYesterdayCount(getLong(rs, "yesterdayCount"));
        monitorTopic.setYesterdayEmotion(getDouble(rs, "yesterdayEmotion"));
        return monitorTopic;
    }

    private static boolean hasColumn(ResultSet rs, String label) throws SQLException {
        ResultSetMetaData metaData = rs.getMetaData();
        // JDBC columns are 1-based, and matching is by label, case-insensitive, so an alias such
        // as ut.subEndTime AS subendtime counts. The scan repeats for every row.
        for (int i = 1; i <= metaData.getColumnCount(); i++) {
            if (label.equalsIgnoreCase(metaData.getColumnLabel(i))) {
                return true;
            }
        }
        return false;
    }

    static Long getLong(ResultSet rs, String label) throws SQLException {
        // getObject keeps NULL as null where getLong would give 0. Any numeric type works: a
        // BigDecimal 12.7 becomes 12 because longValue truncates. A non-numeric column throws
        // ClassCastException.
        Number value = (Number) rs.getObject(label);
        return value == null ? null : value.longValue();
    }

    static Double getDouble(ResultSet rs, String label) throws SQLException {
        // doubleValue keeps fractions, so a DECIMAL 0.35 stays 0.35, and NULL stays null.
        Number value = (Number) rs.getObject(label);
        return value == null ? null : value.doubleValue();
    }
}
