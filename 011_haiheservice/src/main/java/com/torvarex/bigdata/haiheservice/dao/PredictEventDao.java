/*
 * Keeps the t_topic_predict table holding only the latest set of predicted hot events, and reads
 * those events back as HotEvent beans. A save first copies the current rows into
 * t_topic_predict_history, skipping any clusterId that is already there. It then empties the table
 * and batch-inserts the new list. Each of these steps is a separate JdbcTemplate call, so their
 * order matters: archiving must run before the delete, or the old rows would be gone before they
 * were copied. The two reads map rows back to beans the same way, one returning every row and one
 * returning a single page.
 */
package com.torvarex.bigdata.haiheservice.dao;

import com.torvarex.bigdata.haiheservice.bean.HotEvent;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

@Repository
public class PredictEventDao {

    @Autowired
    private JdbcTemplate jdbcTemplate;

    //保存到默认预测表
    public void savePredictEvent(final List<HotEvent> hotEvent) {
        //插入历史数据
        jdbcTemplate.update("INSERT INTO `t_topic_predict_history`(cluster,count,country,description,docId,emotionScore,emotionTendency,province,pubTime,title,clusterId,updateTime)" +
                " SELECT cluster,count,country,description,docId,emotionScore,emotionTendency,province,pubTime,title,clusterId,updateTime FROM `t_topic_predict` as now WHERE NOT EXISTS(SELECT 1 FROM `t_topic_predict_history` as history WHERE history.clusterId = now.clusterId)");
        //删除当前数据
        jdbcTemplate.update("DELETE FROM `t_topic_predict`");
        // The batch holds one insert per list element because getBatchSize returns the list size.
        // An empty list inserts nothing, but the table stays empty after the delete above.
        // updateTime is not in this column list, so this statement gives it no value.
        jdbcTemplate.batchUpdate("INSERT INTO `t_topic_predict`(`clusterId`,`cluster`,`count`,`country`,`description`,`docId`,`emotionScore`,`emotionTendency`,`province`,`pubTime`,`title`) VALUES(?,?,?,?,?,?,?,?,?,?,?)", new BatchPreparedStatementSetter() {
            @Override
            public void setValues(PreparedStatement ps, int i) throws SQLException {
                HotEvent bean = hotEvent.get(i);
                // The bean id becomes clusterId, which is the key the archive step checks with NOT
                // EXISTS. getId() must not be null here, or toString throws.
                ps.setString(1, bean.getId().toString());
                ps.setString(2, bean.getCluster());
                // count and docId are bound as strings; both reads turn them back into numbers
                // with Long.valueOf.
                ps.setString(3, String.valueOf(bean.getCount()));
                ps.setString(4, bean.getCountry());
                ps.setString(5, bean.getDescription());
                ps.setString(6, String.valueOf(bean.getDocId()));
                // The score is bound with setInt, so the cast narrows whatever the getter returns
                // to an int before it is stored.
                ps.setInt(7, (int)bean.getEmotionScore());
                ps.setInt(8, bean.getEmotionTendency());
                ps.setString(9, bean.getProvince());
                ps.setString(10, bean.getPubTime());
                ps.setString(11, bean.getTitle());
            }

            @Override
            public int getBatchSize() {
                return hotEvent.size();
            }
        });
    }

    //返回预测事件列表
    public List<HotEvent> selectPredictEvent() {
        // clusterId, count and docId are read as strings and parsed with Long.valueOf. A NULL or
        // non-numeric value in any of them makes Long.valueOf throw NumberFormatException, which
        // fails the whole query.
        List<HotEvent> list = jdbcTemplate.query("SELECT * FROM `t_topic_predict`", new RowMapper<HotEvent>() {
            @Override
            public HotEvent mapRow(ResultSet resultSet, int i) throws SQLException {
                HotEvent bean = new HotEvent();
                bean.setId(Long.valueOf(resultSet.getString("clusterId")));
                bean.setCluster(resultSet.getString("cluster"));
                bean.setCount(Long.valueOf(resultSet.getString("count")));
                bean.setCountry(resultSet.getString("country"));
                bean.setDescription(resultSet.getString("description"));
                bean.setDocId(Long.valueOf(resultSet.getString("docId")));
                bean.setEmotionScore(resultSet.getInt("emotionScore"));
                bean.setEmotionTendency(resultSet.getInt("emotionTendency"));
                bean.setProvince(resultSet.getString("province"));
                bean.setPubTime(resultSet.getString("pubTime"));
                bean.setTitle(resultSet.getString("title"));
                return bean;
            }
        });
        return list;
    }
    //分页
    public List<HotEvent> selectPredictEvent(int page, int size) {
        // Pages are 1-based and the offset is (page-1)*size. For example, page 3 with size 10
        // builds "LIMIT 20 , 10", which returns rows 21 to 30. page must be at least 1 to keep the
        // offset from going negative.
        List<HotEvent> list = jdbcTemplate.query("SELECT * FROM `t_topic_predict` LIMIT "+(page-1) * size + " , "+ size, new RowMapper<HotEvent>() {
            @Override
            public HotEvent mapRow(ResultSet resultSet, int i) throws SQLException {
                // The mapping is the same as in the unpaged read, so the same parsing rules apply
                // to clusterId, count and docId.
                HotEvent bean = new HotEvent();
                bean.setId(Long.valueOf(resultSet.getString("clusterId")));
                bean.setCluster(resultSet.getString("cluster"));
                bean.setCount(Long.valueOf(resultSet.getString("count")));
                bean.setCountry(resultSet.getString("country"));
                bean.setDescription(resultSet.getString("description"));
                bean.setDocId(Long.valueOf(resultSet.getString("docId")));
                bean.setEmotionScore(resultSet.getInt("emotionScore"));
                bean.setEmotionTendency(resultSet.getInt("emotionTendency"));
                bean.setProvince(resultSet.getString("province"));
                bean.setPubTime(resultSet.getString("pubTime"));
                bean.setTitle(resultSet.getString("title"));
                return bean;
            }
        });
        return list;
    }
}
