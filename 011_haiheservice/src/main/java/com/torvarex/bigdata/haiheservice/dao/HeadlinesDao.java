/*
 * Stores and reads topic tasks in the t_topic_tomorrow table through Spring's JdbcTemplate, keyed
 * by owner id and task id. saveTask writes the keyword list as one comma-separated string, and
 * both query methods split that string back into a list with identical row mapping, so the write
 * format and the two mappers must change together. deleteTask removes a row by the same owner and
 * task pair that existsTask looks up.
 */
package com.torvarex.bigdata.haiheservice.dao;

import com.torvarex.bigdata.haiheservice.bean.headlines.Topic;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

@Repository
public class HeadlinesDao {

	@Autowired
	private JdbcTemplate jdbcTemplate;

	/**
	 * 创建/修改功能
	 *
	 * @param topic
	 */
	public void saveTask(Topic topic) {
		// REPLACE INTO is the MySQL upsert: a row clashing on a unique key is deleted and
		// reinserted, which makes this serve as both create and modify, and any column not listed
		// takes its default in the new row.
		String sql = "REPLACE INTO `t_topic_tomorrow` (`keywordsVal`, `ownerId`, `taskId`, `topicName`)" +
			"VALUES (?,?,?,?)";
		// List.toString gives "[a, b]"; stripping the brackets stores "a, b", which the mappers
		// below turn back into [a, b].
		jdbcTemplate.update(sql, new Object[]{StringUtils.strip(topic.getKeywords().toString(), "[]"), topic.getOwnerId(), topic.getTaskId(), topic.getTopicName()});
	}

	/**
	 * 检测记录是否存在
	 *
	 * @param ownerId
	 * @param taskId
	 * @return
	 */
	public Topic existsTask(Long ownerId, Long taskId) {
		String sql = "SELECT * FROM `t_topic_tomorrow` WHERE ownerId=? and taskId=?";

		List<Topic> topics = jdbcTemplate.query(sql, new Object[]{ownerId, taskId}, new RowMapper<Topic>() {
			@Override
			public Topic mapRow(ResultSet rs, int rowNum) throws SQLException {

				Topic topic = new Topic();
				topic.setTaskId(rs.getLong("taskId"));
				String keywordsVal = rs.getString("keywordsVal");
				if (!StringUtils.isEmpty(keywordsVal)) {
					// A full-width (ideographic) space becomes a plain space and ", " becomes ","
					// before splitting, e.g. "a, b" gives ["a", "b"]; Arrays.asList makes the list
					// fixed-size.
					topic.setKeywords(Arrays.asList(keywordsVal.replace("　", " ").replace(", ", ",").split(",")));
				} else {
					// A NULL or empty column gives an immutable empty list instead of a list
					// holding one empty string.
					topic.setKeywords(Collections.EMPTY_LIST);
				}

				topic.setTopicName(rs.getString("topicName"));
				// getInt returns 0 when topicId is SQL NULL.
				topic.setTopicId(rs.getInt("topicId"));
				topic.setOwnerId(rs.getLong("ownerId"));

				return topic;
			}
		});

		// Only the first matching row is used; null means no task exists for this owner and task
		// pair.
		return topics.size() > 0 ? topics.get(0) : null;
	}

	public void deleteTask(Topic topic) {
		String sql = "DELETE FROM `t_topic_tomorrow` WHERE `ownerId`=? AND `taskId`=?";
		jdbcTemplate.update(sql, new Object[]{topic.getOwnerId(), topic.getTaskId()});
	}

	public List<Topic> listTaskByOwnerId(Long ownerId) {
		String sql = "SELECT * FROM `t_topic_tomorrow` WHERE ownerId=?";
		List<Topic> topics = jdbcTemplate.query(sql, new Object[]{ownerId}, new RowMapper<Topic>() {
			@Override
			public Topic mapRow(ResultSet rs, int rowNum) throws SQLException {

				Topic topic = new Topic();
				topic.setTaskId(rs.getLong("taskId"));
				String keywordsVal = rs.getString("keywordsVal");
				if (!StringUtils.isEmpty(keywordsVal)) {
					// Same parsing as in existsTask; keep the two mappers in step.
					topic.setKeywords(Arrays.asList(keywordsVal.replace("　", " ").replace(", ", ",").split(",")));
				} else {
					topic.setKeywords(Collections.EMPTY_LIST);
				}


				topic.setTopicName(rs.getString("topicName"));
				topic.setTopicId(rs.getInt("topicId"));
				topic.setOwnerId(rs.getLong("ownerId"));

				return topic;
			}
		});

		return topics;
	}

}
