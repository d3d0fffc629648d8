/*
 * Spring component that calls two remote HTTP endpoints, with base URLs copied from ConfigureUtils
 * when the bean is created. Read methods build a GET URL and pass it, with a result parser, to
 * HttpRequestProcessor, returning whatever that parser yields. Task methods send a JSON task
 * configuration, or a DELETE, through HttpUtils and act only on status 200. addTask writes back to
 * the Topic it receives: the partition URL before the request, then the task id and creation time
 * from the response. updateTask and delTask address a task by that id. Times go out as
 * minute-precision yyyyMMddHHmm strings.
 */
package com.torvarex.bigdata.haiheservice.datasource.sobeydata;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torvarex.bigdata.haiheservice.ConfigureUtils;
import com.torvarex.bigdata.haiheservice.HttpRequestProcessor;
import com.torvarex.bigdata.haiheservice.HttpRequestSource;
import com.torvarex.bigdata.haiheservice.bean.DocsResult;
import com.torvarex.bigdata.haiheservice.bean.headlines.RealPredict;
import com.torvarex.bigdata.haiheservice.bean.headlines.Topic;
import com.torvarex.bigdata.haiheservice.parser.DocsResultParser;
import com.torvarex.bigdata.haiheservice.parser.PredictResultParser;
import com.torvarex.bigdata.haiheservice.parser.RealPredictResultParser;
import com.torvarex.bigdata.haiheservice.parser.RealPredictResultParser2;
import com.torvarex.bigdata.haiheservice.util.HttpUtils;
import com.torvarex.bigdata.haiheservice.util.JSONUtils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.util.EntityUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.stereotype.Component;

@Component
public class SobeyDataAPI {
	private static Logger logger = LogManager.getLogger(SobeyDataAPI.class);
	/**
	 * Field initializers copy the static values once per instance, so later reassignment in
	 * ConfigureUtils is not seen by an existing bean.
	 */
	String sobeyurl_bigdata = ConfigureUtils.sobeyurl_bigdata;
	String sobeyurl_crawler = ConfigureUtils.sobeyurl_crawler;
	public JSONObject taskHotTopicsBrief(String taskId,int maxTopicsCounts) throws ClientProtocolException, Exception{
		// taskId and the count are concatenated without URL encoding.
		String url = sobeyurl_bigdata + "/task_list/"+taskId+"/task_hot_topics_brief?maxTopicsCounts="+maxTopicsCounts;
		HttpRequestProcessor<String, JSONObject> processor = new HttpRequestProcessor<String, JSONObject>(
				new HttpRequestSource(url, "get", null), 
				new RealPredictResultParser());
		return processor.processRequest();
	}
	/**
	 * Makes three sequential requests for ids 1, 2 and 3, each capped at 15 link items and 30
	 * topics. A failure in any request throws and discards the lists already fetched.
	 */
	public JSONObject taskHotTopicsBrief() throws ClientProtocolException, Exception{
		
		
		String url = sobeyurl_crawler + "/content_by_id?id=1&max_num_link_items=15&max_num_topics=30";
		HttpRequestProcessor<String, List<RealPredict>> processor = new HttpRequestProcessor<String, List<RealPredict>>(
				new HttpRequestSource(url, null, "get", null, "utf-8"),
				new RealPredictResultParser2());
		List<RealPredict> realtime_hottopics = processor.processRequest();

		url = sobeyurl_crawler + "/content_by_id?id=2&max_num_link_items=15&max_num_topics=30";
		processor = new HttpRequestProcessor<String, List<RealPredict>>(
				new HttpRequestSource(url, null, "get", null, "utf-8"),
				new RealPredictResultParser2());
		List<RealPredict> today_hottopics = processor.processRequest();

		url = sobeyurl_crawler + "/content_by_id?id=3&max_num_link_items=15&max_num_topics=30";
		 processor = new HttpRequestProcessor<String, List<RealPredict>>(
				new HttpRequestSource(url, null, "get", null, "utf-8"),
				new RealPredictResultParser2());
		List<RealPredict> sevendays_hottopics = processor.processRequest();

		// The three lists are stored under realtime, today and sevendays keys, in request order id
		// 1, 2, 3.
		JSONObject object = new JSONObject();
		object.put("realtime_hottopics", realtime_hottopics);
		object.put("today_hottopics", today_hottopics);
		object.put("sevendays_hottopics", sevendays_hottopics);
		
		
     	return object;
	}
	/**
	 * The three strings go into the query unencoded; the single list comes back under the key
	 * "hottopics".
	 */
	public JSONObject taskHotTopicsBrief(String id, String max_num_link_items, String max_num_topics) throws ClientProtocolException, Exception{
		String url = sobeyurl_crawler + "/content_by_id?id="+id+"&max_num_link_items="+max_num_link_items+"&max_num_topics="+max_num_topics;
		HttpRequestProcessor<String, List<RealPredict>> processor = new HttpRequestProcessor<String, List<RealPredict>>(
				new HttpRequestSource(url, null, "get", null, "utf-8"),
				new RealPredictResultParser2());
		List<RealPredict> realtime_hottopics = processor.processRequest();
		JSONObject object = new JSONObject();
		object.put("hottopics", realtime_hottopics);
     	return object;
	}
	public JSONObject taskHotsPredict(String taskId,Date fromTime,int maxTopicsCounts) throws ClientProtocolException, Exception{
		// A new SimpleDateFormat per call avoids sharing that non-thread-safe class across callers
		// of this shared bean; seconds are dropped, giving 12 digits.
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmm");
		String url = sobeyurl_bigdata + "/task_list/"+taskId+"/task_hots_prediction?"
				+ "maxTopicsCounts="+maxTopicsCounts+""
						+ "&fromTime="+format.format(fromTime)+""
								+ "&toTime="+format.format(new Date());
		
		HttpRequestProcessor<String, JSONObject> processor = new HttpRequestProcessor<String, JSONObject>(
				new HttpRequestSource(url, "get", null), 
				new PredictResultParser());
		return processor.processRequest();
	}
	public final void addTask(Topic topic) throws ClientProtocolException, Exception {
		String url = sobeyurl_bigdata + "/task_list";
		String contentType = topic.getSubjectType().getTag();
		List<String> keywords = topic.getKeywords();
		String location = ""; //todo location
		// The nanoTime prefix gives a different name on each call, in the form
		// "<nanos>-<topicName>".
		String taskName = System.nanoTime() + "-" + topic.getTopicName();
		List<Integer> sourceIds = topic.getSourceSite().stream().map(i -> i.getId()).collect(Collectors.toList());
		// Set before the request, so the topic keeps this URL even when the request fails.
		topic.setPartitionURL(url);
		HashMap<String, Object> taskConfig = new HashMap<String, Object>();
		taskConfig.put("content_type", contentType);
		taskConfig.put("keywords", keywords);
		taskConfig.put("location", location);
		taskConfig.put("sourceId", sourceIds);
		taskConfig.put("task_name", taskName);
		CloseableHttpResponse response = HttpUtils.executePost(url, JSON.toJSONString(taskConfig));
		// A null response or any status other than 200 returns silently, leaving the topic's task
		// id and creation time unchanged.
		if (response != null) {
			if (response.getStatusLine().getStatusCode() == 200) {
				// Only a 200 body is read; it must be JSON with a "task_id" key.
				String result = EntityUtils.toString(response.getEntity());
				JSONObject jsonObject = JSONUtils.getJSONObject(result);
				Object object = jsonObject.get("task_id");
				// Going through toString accepts task_id as a number or a numeric string; a
				// missing key throws NullPointerException.
				Long taskId = Long.valueOf(object.toString());
				topic.setTaskId(taskId);
				topic.setCreateDt(new Date());
				logger.info("addTask success");
			}
		}
	}
    public final void delTask(Long taskId) throws ClientProtocolException, IOException {
    	// A null taskId produces the path "/task_list/null".
    	String url = sobeyurl_bigdata + "/task_list/"+taskId;
		CloseableHttpResponse response = HttpUtils.executeDelete(url);
		if (response != null) {
			if (response.getStatusLine().getStatusCode() == 200) {
				// Reads the body fully, consuming the response entity; the text itself is not
				// used.
				EntityUtils.toString(response.getEntity());
				logger.info("delTask success");
			}
		}
    }
    public final void updateTask(Topic topic) throws ClientProtocolException, IOException {
    	// Relies on a task id set by an earlier addTask; otherwise the path ends in "null".
    	String url = sobeyurl_bigdata + "/task_list/"+topic.getTaskId();
    	HashMap<String, Object> taskConfig = new HashMap<String, Object>();
		String contentType = topic.getSubjectType().getTag();
		List<String> keywords = topic.getKeywords();
		String location = ""; //todo location
		// A fresh nanoTime prefix is generated, so the remote task name changes on every update.
		String taskName = System.nanoTime() + "-" + topic.getTopicName();
		List<Integer> sourceIds = topic.getSourceSite().stream().map(i -> i.getId()).collect(Collectors.toList());
		taskConfig.put("content_type", contentType);
		taskConfig.put("keywords", keywords);
		taskConfig.put("location", location);
		taskConfig.put("sourceId", sourceIds);
		taskConfig.put("task_name", taskName);
		CloseableHttpResponse response = HttpUtils.executePut(url, JSON.toJSONString(taskConfig));
		if (response != null) {
			if (response.getStatusLine().getStatusCode() == 200) {
				EntityUtils.toString(response.getEntity());
				logger.info("updateTask success");
			}
		}
    }
    /**
     * atTime is formatted to the minute, like the prediction window, and PredictResultParser is
     * reused to read the document list.
     */
    public final JSONObject topicDocList(String taskId, String topicUUID, Date atTime, int maxCount) throws ClientProtocolException, Exception {
    	SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmm");
		String url = sobeyurl_bigdata + "/task_list/"+taskId+"/doclist_by_topic?"
				+ "uuid="+topicUUID+""
						+ "&atTime="+format.format(atTime)+""
								+ "&maxDocsCounts="+maxCount;
		HttpRequestProcessor<String, JSONObject> processor = new HttpRequestProcessor<String, JSONObject>(
				new HttpRequestSource(url, "get", null), 
				new PredictResultParser());
		return processor.processRequest();
    }
    public final List<DocsResult> taskDocs(Long taskId,String docIds) throws ParseException, IOException {
    	// docIds is appended as given and unencoded; taskId plays no part in the request.
    	String url = sobeyurl_bigdata + "/docs?docIds="+docIds;
    	HttpRequestProcessor<String, List<DocsResult>> processor = new HttpRequestProcessor<String, List<DocsResult>>(
				new HttpRequestSource(url, "get", null),
				new DocsResultParser());
		return processor.processRequest();
    }
}
