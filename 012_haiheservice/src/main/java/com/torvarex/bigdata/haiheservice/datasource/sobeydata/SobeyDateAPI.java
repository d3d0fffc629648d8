/*
 * Wraps a remote task service over HTTP: it creates and deletes analysis tasks and fetches
 * hot-topic summaries and hot-spot predictions for a task. Both query methods build a GET URL from
 * sobeyUrl and a task id, pass it to an HttpRequestProcessor with a RealPredictResultParser, and
 * return the JSONObject it produces. addTask posts a JSON task config built from a Topic and
 * writes the returned task id and creation time back onto that Topic. The ids that addTask stores
 * go into the /task_list/{id} paths that the other methods request.
 */
package com.torvarex.bigdata.haiheservice.datasource.sobeydata;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torvarex.bigdata.haiheservice.CodeResult;
import com.torvarex.bigdata.haiheservice.ConfigureUtils;
import com.torvarex.bigdata.haiheservice.HttpRequestProcessor;
import com.torvarex.bigdata.haiheservice.HttpRequestSource;
import com.torvarex.bigdata.haiheservice.bean.headlines.Topic;
import com.torvarex.bigdata.haiheservice.parser.RealPredictResultParser;
import com.torvarex.bigdata.haiheservice.util.HttpUtils;
import com.torvarex.bigdata.haiheservice.util.JSONUtils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.util.EntityUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.stereotype.Component;

@Component
public class SobeyDateAPI {

    private static Logger logger = LogManager.getLogger(SobeyDateAPI.class);
    /**
     * Base of every URL built below; the paths are appended to it as they are. The same task API as
     * SobeyDataAPI: setting sobeyurl_bigdata of config/config.properties.
     */
    String sobeyUrl = ConfigureUtils.sobeyurl_bigdata;

    public JSONObject taskHotTopicsBrief(String taskId, int maxTopicsCounts) throws ClientProtocolException, Exception {
        // Nothing is validated or encoded. For example, task "1337" with 100 topics requests
        // <sobeyUrl>/task_list/1337/task_hot_topics_brief?maxTopicsCounts=100.
        String url = sobeyUrl + "/task_list/" + taskId + "/task_hot_topics_brief?maxTopicsCounts=" + maxTopicsCounts;
        HttpRequestSource requestSource = new HttpRequestSource(url, "get", null);
        HttpRequestProcessor<String, JSONObject> processor = new HttpRequestProcessor<String, JSONObject>(requestSource, new RealPredictResultParser());
        return processor.processRequest();
    }

    public JSONObject taskHotsPredict(String taskId, Date fromTime, int maxTopicsCounts) throws ClientProtocolException, Exception {
        // Times are sent as 12 digits to the minute, with no separators or zone. A new formatter
        // is made on each call because SimpleDateFormat is not thread-safe and this component may
        // be shared.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmm");
        // The window always ends at the moment of the call, so two calls with the same fromTime
        // can cover different spans.
        String url = sobeyUrl + "/task_list/" + taskId + "/task_hots_prediction?maxTopicsCounts=" + maxTopicsCounts + "&fromTime=" + format.format(fromTime) + "&toTime=" + format.format(new Date());
        HttpRequestSource requestSource = new HttpRequestSource(url, "get", null);
        HttpRequestProcessor<String, JSONObject> processor = new HttpRequestProcessor<String, JSONObject>(requestSource, new RealPredictResultParser());
        return processor.processRequest();
    }

    public final void addTask(Topic topic) throws ClientProtocolException, Exception {
        String url = sobeyUrl + "/task_list";
        String contentType = topic.getSubjectType().getTag();
        List<String> keywords = topic.getKeywords();
        // The task is always created with an empty location filter.
        String location = "";
        // The nanoTime prefix keeps task names apart when the same topic name is submitted more
        // than once.
        String taskName = System.nanoTime() + "-" + topic.getTopicName();
        List<Integer> sourceIds = topic.getSourceSite().stream().map(i -> i.getId()).collect(Collectors.toList());
        // This is set before the request, so the Topic carries the base URL even when creation
        // fails.
        topic.setPartitionURL(sobeyUrl);

        HashMap<String, Object> taskConfig = new HashMap<>();
        taskConfig.put("content_type", contentType);
        taskConfig.put("keywords", keywords);
        taskConfig.put("location", location);
        taskConfig.put("sourceId", sourceIds);
        taskConfig.put("task_name", taskName);

        CloseableHttpResponse response = HttpUtils.executePost(url, JSON.toJSONString(taskConfig));
        // A null or non-200 response leaves the Topic's task id and creation time untouched, and
        // no exception is raised.
        if (response != null && response.getStatusLine().getStatusCode() == 200) {
            String result = EntityUtils.toString(response.getEntity());
            logger.info(result);
            JSONObject jsonObject = JSONUtils.getJSONObject(result);
            Object object = jsonObject.get("task_id");
            // Going through toString accepts task_id whether the JSON holds it as a number or a
            // string. A missing key throws NullPointerException.
            Long taskId = Long.valueOf(object.toString());
            logger.info(taskId);
            topic.setTaskId(taskId);
            topic.setCreateDt(new Date());
        }

    }

    public final void delTask(Long taskId) throws ClientProtocolException, IOException {
        String url = sobeyUrl + "/task_list/" + taskId;
        CloseableHttpResponse response = HttpUtils.executeDelete(url);
        // Only a 200 reply is logged; any other status passes silently.
        if (response != null && response.getStatusLine().getStatusCode() == 200) {
            String result = EntityUtils.toString(response.getEntity());
            logger.info(result);
        }
    }

    public static void main(String[] args) throws ClientProtocolException, Exception {
        HashMap topic = new HashMap<>();
        SobeyDateAPI sb = new SobeyDateAPI();
        JSONObject result = sb.taskHotTopicsBrief("1337", 100);
        CodeResult r = new CodeResult(CodeResult.Code.Success, result);
        System.out.println("ddd");
    }
}
