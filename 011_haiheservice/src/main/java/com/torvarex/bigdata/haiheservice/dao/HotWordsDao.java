/*
 * Reads hot word rows from t_hotwords through JdbcTemplate, either every row or only those of one
 * type, and maps each row into a HotWords bean with an anonymous RowMapper. The two queries map
 * different column sets, so beans returned by getHotWordsByType carry no media_cat value, and
 * callers that need it must use getHotWords.
 */
package com.torvarex.bigdata.haiheservice.dao;

import com.torvarex.bigdata.haiheservice.bean.HotWords;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

@Repository
public class HotWordsDao {

    @Autowired
    private JdbcTemplate jdbcTemplate;
    private static Logger logger = LogManager.getLogger(HotWordsDao.class);


    public List<HotWords> getHotWords() {
        // No filter: every row is returned, and an empty table gives an empty list.
        return jdbcTemplate.query("SELECT * from t_hotwords ", new RowMapper<HotWords>() {
            @Override

            public HotWords mapRow(ResultSet rs, int rowNum) throws SQLException {
                final HotWords bean = new HotWords();
                bean.setName(rs.getString("name"));
                bean.setCount(rs.getInt("count"));
                bean.setType(rs.getInt("type"));
                bean.setUserId(rs.getInt("userId"));
                // Only this mapper copies media_cat.
                bean.setMedia_cat(rs.getInt("media_cat"));
                return bean;
            }
        });

    }

    public List<HotWords> getHotWordsByType(int type) {
        // type is bound as a query parameter; a type with no rows gives an empty list.
        return jdbcTemplate.query("SELECT * from t_hotwords WHERE type = ?", new Object[] {type}, new RowMapper<HotWords>() {
            @Override

            public HotWords mapRow(ResultSet rs, int rowNum) throws SQLException {
                final HotWords bean = new HotWords();
                bean.setName(rs.getString("name"));
                bean.setCount(rs.getInt("count"));
                bean.setType(rs.getInt("type"));
                bean.setUserId(rs.getInt("userId"));
                // media_cat is not read here, so it is left unset on these beans.
                return bean;
            }
        });

    }

}
