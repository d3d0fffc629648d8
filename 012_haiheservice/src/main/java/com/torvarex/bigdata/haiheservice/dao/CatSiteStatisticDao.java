/*
 * Reads every row of t_category_site and turns each into a CatSite bean, taking its name from the
 * comment column along with the spider topic id and category, in the order the database returns
 * the rows.
 */
package com.torvarex.bigdata.haiheservice.dao;

import com.torvarex.bigdata.haiheservice.bean.CatSite;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

@Repository
public class CatSiteStatisticDao {

    @Autowired
    private JdbcTemplate jdbcTemplate;

    public List<CatSite> findCatSiteList() {
        List<CatSite> result = jdbcTemplate.query("SELECT `sourceId`,`comment`,`spiderTopicId`,`category` FROM `t_category_site`",
                new RowMapper<CatSite>() {
            @Override
            public CatSite mapRow(ResultSet rs, int rowNum) throws SQLException {
                CatSite bean = new CatSite();
                bean.setName(rs.getString("comment"));
                // getInt yields 0 when spiderTopicId is SQL NULL, so a missing id and a stored 0
                // map to the same value.
                bean.setSpiderTopicId(rs.getInt("spiderTopicId"));
                bean.setCategory(rs.getString("category"));
                return bean;
            }
        });
        return result;
    }

}
