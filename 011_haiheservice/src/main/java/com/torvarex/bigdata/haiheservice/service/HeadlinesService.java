package com.torvarex.bigdata.haiheservice.service;

import com.alibaba.fastjson.JSONObject;
import com.torvarex.bigdata.haiheservice.bean.DocsResult;
import com.torvarex.bigdata.haiheservice.bean.headlines.Topic;
import com.torvarex.bigdata.haiheservice.dao.HeadlinesDao;
import com.torvarex.bigdata.haiheservice.datasource.sobeydata.SobeyDataAPI;

import java.io.IOException;
import java.util.Date;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Pairs each task held by the remote SobeyDataAPI service with a local record kept through
 * HeadlinesDao.
 */
@Service
public class HeadlinesService {

	@Autowired
	HeadlinesDao headlinesDao;

	@Autowired
	SobeyDataAPI sobeyDataAPI;

	public Topic existsTask(Long ownerId, Long taskId) throws ClientProtocolException, IOException {
		return headlinesDao.existsTask(ownerId, taskId);
	}

	/**
	 * Not transactional. The remote task is deleted first, so if that call throws, the local
	 * record stays.
	 */
	public void deleteTask(Topic topic) throws ClientProtocolException, IOException {
		sobeyDataAPI.delTask(topic.getTaskId());
		headlinesDao.deleteTask(topic);
	}

	/**
	 * 新增任务
	 *
	 * @param topic
	 * @throws ClientProtocolException
	 * @throws Exception
	 */
	@Transactional(rollbackFor = Exception.class)
	public void addTask(Topic topic) throws ClientProtocolException, Exception {
		// The remote task is added before the local save. If the remote call throws, nothing is
		// saved locally. A rollback covers only the database write.
		sobeyDataAPI.addTask(topic);
		headlinesDao.saveTask(topic);
	}

	/**
	 * 更新任务
	 *
	 * @param topic
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	@Transactional(rollbackFor = Exception.class)
	public void update(Topic topic) throws ClientProtocolException, IOException {
		// The same order as addTask: remote update first, then the local save under the
		// transaction.
		sobeyDataAPI.updateTask(topic);
		headlinesDao.saveTask(topic);
	}

	/**
	 * 查询任务列表
	 *
	 * @param ownerId
	 * @return
	 */
	public List<Topic> list(Long ownerId) {
		return headlinesDao.listTaskByOwnerId(ownerId);
	}

	// ============== document apis =============
	/**
	 * 查询话题列表
	 *
	 * @param taskId
	 * @param topicUUID
	 * @param maxCount
	 * @return
	 * @throws ClientProtocolException
	 * @throws Exception
	 */
	public JSONObject topicDocList(String taskId, String topicUUID, int maxCount) throws ClientProtocolException, Exception {

		// Always queries as of the moment of the call. Each call takes a fresh timestamp.
		Date atTime = new Date();

		return sobeyDataAPI.topicDocList(taskId, topicUUID, atTime, maxCount);
	}

	public List<DocsResult> taskDocs(Long taskId, String docIds) throws Exception {
		return sobeyDataAPI.taskDocs(taskId, docIds);
	}

	/**
	 * 查询话题简介
	 *
	 * @return
	 * @throws ClientProtocolException
	 * @throws Exception
	 */
	public JSONObject taskHotTopicsBrief() throws ClientProtocolException, Exception {
		return sobeyDataAPI.taskHotTopicsBrief();
	}

	/**
	 * 查询话题简介
	 *
	 * @param taskId
	 * @param maxTopicsCounts 最大返回数
	 * @return
	 * @throws ClientProtocolException
	 * @throws Exception
	 */
	public JSONObject taskHotTopicsBrief(String taskId, int maxTopicsCounts) throws ClientProtocolException, Exception {
		return sobeyDataAPI.taskHotTopicsBrief(taskId, maxTopicsCounts);
	}

	/**
	 * 查询话题简介
	 *
	 * @param id
	 * @param maxLinkItems
	 * @param maxTopics    最大话题数
	 * @return
	 * @throws ClientProtocolException
	 * @throws Exception
	 */
	public JSONObject taskHotTopicsBrief(String id, String maxLinkItems, String maxTopics) throws ClientProtocolException, Exception {
		// The limits are passed through as strings, unparsed.
		return sobeyDataAPI.taskHotTopicsBrief(id, maxLinkItems, maxTopics);
	}

	/**
	 * 查询话题卡片
	 *
	 * @param taskId
	 * @param fromTime
	 * @param maxTopicsCounts 最大返回数
	 * @return
	 * @throws ClientProtocolException
	 * @throws Exception
	 */
	public JSONObject taskHotsPredict(String taskId, Date fromTime, int maxTopicsCounts) throws ClientProtocolException, Exception {
		return sobeyDataAPI.taskHotsPredict(taskId, fromTime, maxTopicsCounts);
	}

}
