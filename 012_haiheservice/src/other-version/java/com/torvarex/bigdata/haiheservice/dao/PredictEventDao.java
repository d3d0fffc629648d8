/*
 * Keeps a snapshot of predicted hot events in t_topic_predict. savePredictEvent empties the table
 * and inserts the given list in batches of 15, and the two readers return every row or one page.
 * Cluster id, count and document id are written as strings and parsed back to Long when read,
 * while the emotion score is stored as an int.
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

    public void savePredictEvent(List<HotEvent> hotEvent) {
        // All existing rows are deleted first, so each call replaces the whole snapshot with the
        // new list.
        jdbcTemplate.update("DELETE FROM `t_topic_predict`");

        // Number of events sent in each batchUpdate call.
        final int cur = 15;

        // Runs size/15 + 1 chunks: 31 events give [0,15), [15,30) and [30,31). When the size is a
        // multiple of 15, such as 30, the last chunk is subList(30,30) and its batch is empty; an
        // empty list runs one empty batch.
        for(int i=0;i<hotEvent.size() / cur +1;i++){
            int formIndex = cur*i;
            int toIndex = Math.min(cur*(i+1), hotEvent.size());
            // Final so the anonymous setter can read it; subList gives a view of the caller's list
            // rather than a copy.
            final List<HotEvent> subHotEvent = hotEvent.subList(formIndex, toIndex);

            jdbcTemplate.batchUpdate("INSERT INTO `t_topic_predict`(`clusterId`,`cluster`,`count`,`country`,`description`,`docId`,`emotionScore`,`emotionTendency`,`province`,`pubTime`,`title`)" +
                    " VALUES(?,?,?,?,?,?,?,?,?,?,?)", new BatchPreparedStatementSetter() {
                @Override
                public int getBatchSize() {
                    return subHotEvent.size();
                }

                @Override
                public void setValues(PreparedStatement ps, int i)throws SQLException {
                    // Here i is the index within the current chunk, shadowing the outer loop
                    // counter of the same name.
                    HotEvent bean = subHotEvent.get(i);
                    ps.setString(1, bean.getId().toString());
                    ps.setString(2, bean.getCluster());
                    ps.setString(3, String.valueOf(bean.getCount()));
                    ps.setString(4, bean.getCountry());
                    ps.setString(5, bean.getDescription());
                    ps.setString(6, String.valueOf(bean.getDocId()));
                    // The emotion score is narrowed to int by the cast before it is stored.
                    ps.setInt(7, (int)bean.getEmotionScore());
                    ps.setInt(8, bean.getEmotionTendency());
                    ps.setString(9, bean.getProvince());
                    ps.setString(10, bean.getPubTime());
                    ps.setString(11, bean.getTitle());
                }
            });
        }
    }

    public List<HotEvent> selectPredictEvent(){
        List<HotEvent> result = jdbcTemplate.query("SELECT * FROM `t_topic_predict`",  new RowMapper<HotEvent>() {
            @Override
            public HotEvent mapRow(ResultSet rs, int rowNum) throws SQLException {
                HotEvent bean = new HotEvent();
                // Long.valueOf throws NumberFormatException when clusterId, count or docId is NULL
                // or not numeric, which fails the whole query.
                bean.setId(Long.valueOf(rs.getString("clusterId")));
                bean.setCluster(rs.getString("cluster"));
                bean.setCount(Long.valueOf(rs.getString("count")));
                bean.setCountry(rs.getString("country"));
                bean.setDescription(rs.getString("description"));
                bean.setDocId(Long.valueOf(rs.getString("docId")));
                bean.setEmotionScore(rs.getInt("emotionScore"));
                bean.setEmotionTendency(rs.getInt("emotionTendency"));
                bean.setProvince(rs.getString("province"));
                bean.setPubTime(rs.getString("pubTime"));
                bean.setTitle(rs.getString("title"));
                return bean;
            }
        });
        return result;
    }

    public List<HotEvent> selectPredictEvent(int page,int size){
        // Pages start at 1: page 3 with size 10 gives LIMIT 20 , 10. There is no ORDER BY, so
        // which rows land on a page is left to the database.
        List<HotEvent> result = jdbcTemplate.query("SELECT * FROM `t_topic_predict` LIMIT "+ (page-1)*size+" , "+ size,  new RowMapper<HotEvent>() {
            @Override
            public HotEvent mapRow(ResultSet rs, int rowNum) throws SQLException {
                HotEvent bean = new HotEvent();
                bean.setId(Long.valueOf(rs.getString("clusterId")));
                bean.setCluster(rs.getString("cluster"));
                bean.setCount(Long.valueOf(rs.getString("count")));
                bean.setCountry(rs.getString("country"));
                bean.setDescription(rs.getString("description"));
                bean.setDocId(Long.valueOf(rs.getString("docId")));
                bean.setEmotionScore(rs.getInt("emotionScore"));
                bean.setEmotionTendency(rs.getInt("emotionTendency"));
                bean.setProvince(rs.getString("province"));
                bean.setPubTime(rs.getString("pubTime"));
                bean.setTitle(rs.getString("title"));
                return bean;
            }
        });
        return result;
    }



}
