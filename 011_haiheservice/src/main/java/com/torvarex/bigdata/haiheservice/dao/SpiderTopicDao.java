/*
 * Reads media library entries from t_medialib into SpiderTopic beans: every row, or only rows with
 * visible=1 when visible is true.
 */
package com.torvarex.bigdata.haiheservice.dao;

import com.torvarex.bigdata.haiheservice.bean.SpiderTopic;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

@Repository
public class SpiderTopicDao {
    @Autowired
    JdbcTemplate jdbcTemplate;

    public List<SpiderTopic> getSpiderTopic(boolean visible){
        String sql ="SELECT * FROM `t_medialib`";
        if(visible){
            sql+=" where visible=1";
        }
        return jdbcTemplate.query(sql, new RowMapper<SpiderTopic>() {
            @Override
            public SpiderTopic mapRow(ResultSet resultSet, int i) throws SQLException {
                // Each row's name, spidertopicid and type columns are passed to the constructor in
                // that order.
                return new SpiderTopic(
                        resultSet.getString("name"),
                        resultSet.getInt("spidertopicid"),
                        resultSet.getString("type"));
            }
        });
    }
}
