/*
 * Turns one crawler row into a SiteStatistic.
 */
package com.torvarex.bigdata.haiheservice.db.mapper;

import com.torvarex.bigdata.haiheservice.bean.SiteStatistic;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.jdbc.core.RowMapper;

/**
 * Maps sourceId, sourceType, comment (as name), total and todayTotal of t_user_crawler.
 */
public class SiteStatisticMapper implements RowMapper<SiteStatistic> {

    @Override
    public SiteStatistic mapRow(ResultSet rs, int rowNum) throws SQLException {
        SiteStatistic bean = new SiteStatistic();
        // getInt gives 0 for a NULL sourceId, unlike sourceType just below.
        bean.setSourceId(rs.getInt("sourceId"));
        // NULL stays null.
        bean.setSourceType(rs.getObject("sourceType", Integer.class));
        // The comment column becomes the site name.
        bean.setName(rs.getString("comment"));
        // getLong reads NULL totals as 0, so "no figure" and zero cannot be told apart.
        bean.setTotal(rs.getLong("total"));
        bean.setTodayTotal(rs.getLong("todayTotal"));
        return bean;
    }
}
