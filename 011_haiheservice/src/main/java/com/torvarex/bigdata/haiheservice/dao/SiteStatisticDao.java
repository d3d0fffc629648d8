/*
 * Reads and writes per-user crawler source rows in t_user_crawler. It also writes per-user display
 * settings to t_site_config and reads per-province source lists from t_user_sourceid. Most lookups
 * build SiteStatistic beans with SiteStatisticMapper, while the province lookup maps only sourceId
 * and comment itself. Lists of user ids are bound through NamedParameterJdbcTemplate, which
 * expands a collection bound to :userIds into one placeholder per element. The statistic updates
 * match rows by sourceId alone, so one call changes the counts on every user's row for that
 * source.
 */
package com.torvarex.bigdata.haiheservice.dao;

import com.torvarex.bigdata.haiheservice.bean.SiteConfig;
import com.torvarex.bigdata.haiheservice.bean.SiteStatistic;
import com.torvarex.bigdata.haiheservice.db.mapper.SiteStatisticMapper;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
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

    /**
     * 查询所有相关用户能查看的站点统计
     *
     * @param userIds
     * @return
     */
    public List<SiteStatistic> findStatisticListByUserIds(Long... userIds) {
        // With no ids, every row is read and grouped by sourceId, giving one row per source across
        // all users rather than one per user.
        if (userIds.length == 0) {
            return jdbcTemplate.query("SELECT  sourceId,`sourceType`,`comment`,`total`,`todayTotal` FROM `t_user_crawler`  GROUP BY `sourceId`", new SiteStatisticMapper());
        }
        // Each call wraps the shared JdbcTemplate in a new named-parameter template, so the IN
        // list can be bound as a collection.
        NamedParameterJdbcTemplate namedParameterJdbcTemplate = new NamedParameterJdbcTemplate(jdbcTemplate);
        MapSqlParameterSource parameters = new MapSqlParameterSource();
        // The list is expanded by the named template. For example, ids 4 and 7 become "in(?, ?)"
        // with those two values bound.
        parameters.addValue("userIds", Arrays.asList(userIds));
        return namedParameterJdbcTemplate.query("SELECT  sourceId,`sourceType`,`comment`,`total`,`todayTotal` FROM `t_user_crawler`  WHERE `userId` in(:userIds)", parameters, new SiteStatisticMapper());
    }

    /**
     * Both userId and sourceType must match exactly; a user with no sources of that type gets an
     * empty list.
     */
    public List<SiteStatistic> findStatisticList(Long userId, Integer catId) {
        return jdbcTemplate.query("SELECT `sourceType`,`comment`,`total`,`todayTotal`,`sourceId` FROM `t_user_crawler` WHERE `userId`=? and `sourceType`=?", new Object[]{userId, catId}, new SiteStatisticMapper());
    }

    /**
     * Sources of type sourceType of the users listed in userIdsCsv ("1,2,3"). A non-numeric id throws
     * NumberFormatException.
     */
    public List<SiteStatistic> findStatisticList(String userIdsCsv, int sourceType) {
        List<Long> userIds = new ArrayList<>();
        // Each piece is trimmed before parsing, so " 1, 2 ,3" yields the ids 1, 2 and 3.
        for (String id : userIdsCsv.split(",")) {
            userIds.add(Long.valueOf(id.trim()));
        }
        MapSqlParameterSource parameters = new MapSqlParameterSource();
        parameters.addValue("userIds", userIds);
        parameters.addValue("sourceType", sourceType);
        return new NamedParameterJdbcTemplate(jdbcTemplate).query("SELECT `sourceType`,`comment`,`total`,`todayTotal`,`sourceId` FROM `t_user_crawler` WHERE `userId` in(:userIds) and `sourceType`=:sourceType", parameters, new SiteStatisticMapper());
    }

    public boolean add(String userId, String sourceId, String sourceType, String comment) {
        // All three ids are parsed before the insert runs, so a non-numeric argument throws
        // NumberFormatException and no row is written. The method returns true when at least one
        // row was inserted.
        return jdbcTemplate.update("INSERT INTO `t_user_crawler`(`userId`,`sourceId`,`sourceType`,`comment`) VALUES(?,?,?,?)",
                Long.valueOf(userId), Integer.valueOf(sourceId), Integer.valueOf(sourceType), comment) > 0;
    }

    /**
     * One row per user in t_site_config; saving again replaces it.
     */
    public boolean saveSiteConfig(long userId, SiteConfig config) {
        // REPLACE can report more than one affected row when it overwrites an existing row, so the
        // check is > 0 rather than == 1.
        return jdbcTemplate.update("REPLACE INTO `t_site_config`(`userId`,`wangzhanVisible`,`weiboVisible`,`weixinVisible`,`wangzhanSourcesIds`,`weiboSourcesIds`,`weixinSourcesIds`) VALUES(?,?,?,?,?,?,?)",
                userId, config.getWangzhanVisible(), config.getWeiboVisible(), config.getWeixinVisible(),
                config.getWangzhanSourcesIds(), config.getWeiboSourcesIds(), config.getWeixinSourcesIds()) > 0;
    }

    public boolean updateStatistic(SiteStatistic siteStatistic) {
        // Returns true when at least one row with that sourceId was changed, whichever users own
        // it.
        return jdbcTemplate.update("UPDATE `t_user_crawler` SET `total`=?,`todayTotal`=? WHERE `sourceId`=?", new Object[]{Long.valueOf(siteStatistic.getTotal()), Long.valueOf(siteStatistic.getTodayTotal()), Integer.valueOf(siteStatistic.getSourceId())}) > 0;
    }

    /**
     * 批量更新站点统计
     *
     * @param siteStatistics
     * @return
     */
    public boolean updateStatistic(List<SiteStatistic> siteStatistics) {
        List<Object[]> batchArgs = new ArrayList<>();
        String sql = "UPDATE `t_user_crawler` SET `total`=?,`todayTotal`=? WHERE `sourceId`=?";
        for (SiteStatistic bean : siteStatistics) {
            // Each bean yields one argument array, in the order total, todayTotal, sourceId, which
            // matches the placeholders in sql.
            batchArgs.add(new Object[]{Long.valueOf(bean.getTotal()), Long.valueOf(bean.getTodayTotal()), Integer.valueOf(bean.getSourceId())});
        }
        int[] batchUpdate = jdbcTemplate.batchUpdate(sql, batchArgs);
        // batchUpdate returns one count per statement, so the result is true for any non-empty
        // list, even if no row matched. An empty list gives an empty array and so false.
        return batchUpdate.length > 0;
    }

    public List<SiteStatistic> findSourceIdListByUserId(String provinceId) {

        // Despite the method name, rows are filtered by the provinceId column of t_user_sourceid.
        return jdbcTemplate.query("SELECT `sourceId`,`comment` FROM `t_user_sourceid` WHERE `provinceId`= ?", new Object[]{provinceId}, new RowMapper<SiteStatistic>() {
            @Override
            public SiteStatistic mapRow(ResultSet rs, int i) throws SQLException {
                // Only name (taken from comment) and sourceId are filled in; every other field of
                // the bean keeps its default.
                SiteStatistic bean = new SiteStatistic();
                bean.setName(rs.getString("comment"));
                bean.setSourceId(rs.getInt("sourceId"));
                return bean;
            }
        });
    }
}
