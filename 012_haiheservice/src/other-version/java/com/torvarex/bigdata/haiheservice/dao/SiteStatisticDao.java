/*
 * Reads and updates per-source crawl counts in `t_user_crawler` and lists source ids from
 * `t_user_sourceid`, mapping rows to SiteStatistic. Most queries use the injected JdbcTemplate
 * directly. The multi-user lookup wraps it in a NamedParameterJdbcTemplate so that a list of ids
 * can fill an IN clause.
 */
package com.torvarex.bigdata.haiheservice.dao;

import com.torvarex.bigdata.haiheservice.bean.SiteStatistic;
import com.torvarex.bigdata.haiheservice.db.mapper.SiteStatisticMapper;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class SiteStatisticDao {
    @Autowired
    private JdbcTemplate jdbcTemplate;

    public List<SiteStatistic> findStatisticListByUserIds(Long...userIds){
        // Called with no ids, it returns rows from every user, grouped so that each sourceId
        // appears once.
        if(userIds.length == 0){
            return jdbcTemplate.query("SELECT  sourceId,`sourceType`,`comment`,`total`,`todayTotal` FROM `t_user_crawler`  GROUP BY `sourceId`",new SiteStatisticMapper());
        }
        // The named template expands the list into one placeholder per id, so three ids become
        // in(?,?,?).
        NamedParameterJdbcTemplate namedParameterJdbcTemplate = new NamedParameterJdbcTemplate(jdbcTemplate);
        MapSqlParameterSource parameters = new MapSqlParameterSource();
        parameters.addValue("userIds",Arrays.asList(userIds));
        return namedParameterJdbcTemplate.query("SELECT  sourceId,`sourceType`,`comment`,`total`,`todayTotal` FROM `t_user_crawler`  WHERE `userId` in(:userIds)",parameters, new SiteStatisticMapper());
    }

    public List<SiteStatistic> findStatisticList(Long userId,Integer catId){
        // Restricts the rows to one user and one source type, ordered by the `index` column.
        return jdbcTemplate.query("SELECT `sourceType`,`comment`,`total`,`todayTotal`,`sourceId` FROM `t_user_crawler` WHERE `userId`=? and `sourceType`=? order by `index`",new Object[]{userId,catId},new SiteStatisticMapper());
    }

    public boolean updateStatistic(SiteStatistic siteStatistic){
        // Every row sharing this sourceId gets the same totals, across all users. Returns true
        // when at least one row changed.
        return jdbcTemplate.update("UPDATE `t_user_crawler` SET `total`=?,`todayTotal`=? WHERE `sourceId`=?",new Object[]{siteStatistic.getTotal(),siteStatistic.getTodayTotal(),siteStatistic.getSourceId()})>0;
    }

    public List<SiteStatistic> findSourceIdListByUserId(String provinceId){
        // Filters by provinceId, not by user. Only the name (taken from `comment`) and the
        // sourceId are filled in on each bean.
        return jdbcTemplate.query("SELECT `sourceId`,`comment` FROM `t_user_sourceid` WHERE `provinceId`= ?", new Object[]{provinceId},new RowMapper<SiteStatistic>(){
            @Override
            public SiteStatistic mapRow(ResultSet resultSet,int i) throws SQLException {
                SiteStatistic bean = new SiteStatistic();
                bean.setName(resultSet.getString("comment"));
                bean.setSourceId(resultSet.getInt("sourceId"));
                return bean;
            }
        });
    }


}
