/*
 * Reads and decrements per-user quotas in `t_user_quota` (regions, self-built topics and keywords)
 * through the injected JdbcTemplate. getByUserId copies a row into one bean, and updateNum lowers
 * one remaining counter chosen by quota type.
 */
package com.torvarex.bigdata.haiheservice.dao;

import com.torvarex.bigdata.haiheservice.bean.UserTopicQuota;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowCallbackHandler;
import org.springframework.stereotype.Service;

@Service("userQuotaDao")
public class UserQuotaDao implements IUserQuotaDao {

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Override
    public UserTopicQuota getByUserId(Long userId) throws Exception {
        String sql = "SELECT * FROM t_user_quota WHERE userId = ?";
        final UserTopicQuota userTopicQuota = new UserTopicQuota();
        // The handler runs once per row and writes into the same bean. With several rows the last
        // one wins; with none, an unpopulated bean is returned rather than null.
        jdbcTemplate.query(sql, new Object[]{userId}, new RowCallbackHandler() {
            @Override
            public void processRow(ResultSet resultSet) throws SQLException {
                userTopicQuota.setId(resultSet.getInt("id"));
                // The id column is read as an int and widened to long for the bean.
                userTopicQuota.setUserId((long) resultSet.getInt("userId"));
                userTopicQuota.setUserName(resultSet.getString("username"));
                userTopicQuota.setOrgName(resultSet.getString("orgName"));
                userTopicQuota.setRegionNum(resultSet.getInt("region_topic_num"));
                userTopicQuota.setRemainRegionNum(resultSet.getInt("region_remain"));
                userTopicQuota.setTopicNum(resultSet.getInt("self_build_topic_num"));
                userTopicQuota.setRemainTopicNum(resultSet.getInt("self_build_remain"));
                userTopicQuota.setKeywordNum(resultSet.getInt("keyword_num"));
                userTopicQuota.setRemainKeywordNum(resultSet.getInt("keyword_remain_num"));
            }
        });
        return userTopicQuota;
    }

    @Override
    public int updateNum(Long userId, int num, UserTopicQuota.QuotaType type) throws Exception {
        // The three checks test distinct constants, so at most one sets the condition. REGION and
        // TOPIC always subtract 1 regardless of num; only KEYWORD subtracts num, so num 3 gives
        // keyword_remain_num - 3.
        String condition = null;
        if (type.equals(UserTopicQuota.QuotaType.REGION)) {
            condition = "region_remain = (region_remain - 1)";
        }
        if (type.equals(UserTopicQuota.QuotaType.KEYWORD)) {
            condition = "keyword_remain_num = (keyword_remain_num - "+num+")";
        }
        if (type.equals(UserTopicQuota.QuotaType.TOPIC)) {
            condition = "self_build_remain = (self_build_remain - 1)";
        }
        String sql = "UPDATE t_user_quota SET "+condition+" WHERE userId = ?";
        // Returns the affected row count, which is 0 when the user has no quota row.
        return jdbcTemplate.update(sql, new Object[]{userId});
    }

}
