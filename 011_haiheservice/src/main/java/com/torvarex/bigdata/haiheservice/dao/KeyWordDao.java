/*
 * Looks up the keywords attached to one monitored topic by joining the t_topic_keyword link table
 * to t_keyword, mapping each row into a KeyWordBean of id and keyword text.
 */
package com.torvarex.bigdata.haiheservice.dao;

import com.torvarex.bigdata.haiheservice.bean.KeyWordBean;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

@Repository
public class KeyWordDao {

    @Autowired
    private JdbcTemplate jdbcTemplate;

    public List<KeyWordBean> getKeyWord(int monitorTopicId) {
        // The int is appended directly to the SQL, e.g. 7 ends the query with `topicId` = 7;
        // topicId is selected but never mapped.
        String sql = "SELECT t_topic_keyword.`topicId`, t_keyword.* FROM t_topic_keyword INNER JOIN t_keyword ON t_keyword.`id` = t_topic_keyword.`keywordId` WHERE t_topic_keyword.`topicId` = " +
                monitorTopicId;
        return jdbcTemplate.query(sql, new RowMapper<KeyWordBean>() {
            @Override
            public KeyWordBean mapRow(ResultSet rs, int rowNum) throws SQLException {
                // id comes from t_keyword.*, and the join condition makes it equal to the link
                // row's keywordId.
                return new KeyWordBean(rs.getInt("id"), rs.getString("keyword"));
            }
        });
    }
}
