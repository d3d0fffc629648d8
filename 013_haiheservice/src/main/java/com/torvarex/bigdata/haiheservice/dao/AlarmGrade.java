/*
 * Stores and reads alarm-grade settings in the t_alarm_grade table through the injected
 * JdbcTemplate. Inserts and updates take their SQL text and parameter values from DBUtils, which
 * builds them from an AlarmGradeBean. The two lookups use fixed select statements and map each row
 * to a new bean by hand. Reflection errors raised while DBUtils builds a statement are rethrown as
 * unchecked IllegalStateException, so callers never handle checked exceptions from these methods.
 */
package com.torvarex.bigdata.haiheservice.dao;

import com.torvarex.bigdata.haiheservice.bean.AlarmGradeBean;
import com.torvarex.bigdata.haiheservice.util.DBUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.ArgumentPreparedStatementSetter;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.PreparedStatementCreator;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.jdbc.support.KeyHolder;
import org.springframework.stereotype.Repository;

@Repository
public class AlarmGrade {
    @Autowired
    private JdbcTemplate jdbcTemplate;

    /**
     * 存储
     *
     * @param alarmGradeBean
     * @return
     */
    public Long saveAlarmGrade(final AlarmGradeBean alarmGradeBean) {
        DBUtils.ParamSQLWrapper sqlWarpper = null;
        try {
            sqlWarpper = DBUtils.buildInsertSQL(alarmGradeBean, true);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InstantiationException e) {
            throw new IllegalStateException(e);
        }
        // The wrapper is copied into a final local so the anonymous PreparedStatementCreator below
        // can capture it.
        final DBUtils.ParamSQLWrapper tempWrapper = sqlWarpper;
        KeyHolder keyHolder = new GeneratedKeyHolder();
        jdbcTemplate.update(new PreparedStatementCreator() {
            @Override
            public PreparedStatement createPreparedStatement(Connection con) throws SQLException {
                // RETURN_GENERATED_KEYS asks the driver to report the new row's key, which
                // jdbcTemplate.update then collects into keyHolder.
                PreparedStatement statement = con.prepareStatement(tempWrapper.getSql(), Statement.RETURN_GENERATED_KEYS);
                // Values are bound in array order to the placeholders 1..n, so the order from
                // DBUtils must match the column order in its SQL.
                ArgumentPreparedStatementSetter statementSetter = new ArgumentPreparedStatementSetter(tempWrapper.getParamValues());
                statementSetter.setValues(statement);
                return statement;
            }
        }, keyHolder);
        // The key arrives as a Number and is narrowed to long; for example, an auto-increment id
        // of 42 is returned as 42L.
        return keyHolder.getKey().longValue();
    }

    /**
     * 通过任务ID获取报警配置
     *
     * @param taskId
     * @return
     */
    public List<AlarmGradeBean> getAlarmGradeBean(Long taskId) {
        String sql = "select * from `t_alarm_grade` grade where grade.taskId = ?";
        // There is no ORDER BY, so the rows come back in whatever order the database chooses.
        List<AlarmGradeBean> query = jdbcTemplate.query(sql, new Object[]{taskId}, new RowMapper<AlarmGradeBean>() {
            @Override
            public AlarmGradeBean mapRow(ResultSet rs, int rowNum) throws SQLException {
                AlarmGradeBean bean = new AlarmGradeBean();
                // For SQL NULL, getInt and getLong return 0, so an empty doc_value column reads as
                // 0 rather than null, while alarm_grade stays null.
                bean.setId(rs.getInt("id"));
                bean.setUserId(rs.getLong("userId"));
                bean.setTaskId(rs.getLong("taskId"));
                bean.setAlarmGrade(rs.getString("alarm_grade"));
                bean.setDocValue(rs.getLong("doc_value"));
                bean.setMaxEmotionValue(rs.getLong("max_emotion_value"));
                bean.setMediaValue(rs.getLong("media_value"));
                return bean;
            }
        });
        return query;
    }

    /**
     * 通过任务ID和用户ID查询
     *
     * @param taskId
     * @param userId
     * @return
     */
    public List<AlarmGradeBean> getAlarmGradeBean(Long taskId, Long userId) {
        String sql = "select * from `t_alarm_grade` grade where grade.taskId = ? and grade.userId = ?";
        // The mapping is the same as in the task-only lookup, and the array order (taskId, then
        // userId) matches the two placeholders.
        List<AlarmGradeBean> query = jdbcTemplate.query(sql, new Object[]{taskId, userId}, new RowMapper<AlarmGradeBean>() {
            @Override
            public AlarmGradeBean mapRow(ResultSet rs, int rowNum) throws SQLException {
                AlarmGradeBean bean = new AlarmGradeBean();
                bean.setId(rs.getInt("id"));
                bean.setUserId(rs.getLong("userId"));
                bean.setTaskId(rs.getLong("taskId"));
                bean.setAlarmGrade(rs.getString("alarm_grade"));
                bean.setDocValue(rs.getLong("doc_value"));
                bean.setMaxEmotionValue(rs.getLong("max_emotion_value"));
                bean.setMediaValue(rs.getLong("media_value"));
                return bean;
            }
        });
        return query;
    }

    /**
     * 更新报警配置
     *
     * @param bean
     * @return
     */
    public boolean updateContactor(AlarmGradeBean bean) {
        DBUtils.ParamSQLWrapper sqlWarpper = null;
        try {
            sqlWarpper = DBUtils.buildUpdateSQL(bean);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InstantiationException e) {
            throw new IllegalStateException(e);
        }
        // The return value is the count of rows the UPDATE changed.
        int num = jdbcTemplate.update(sqlWarpper.getSql(), sqlWarpper.getParamValues());
        // Success means exactly one row changed, so zero or several changed rows both report
        // false.
        if (num == 1) return true;
        return false;
    }
}
