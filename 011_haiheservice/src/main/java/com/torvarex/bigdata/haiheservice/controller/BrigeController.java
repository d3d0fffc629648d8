/*
 * Relays feedback queries to a remote service. Each POST handler logs the raw request body and
 * sends it, or a body built from it, to ConfigureUtils.chinamcloudurl plus a fixed .do path
 * through HttpUtils.executePost. On status 200 it returns the remote body text. A null response, a
 * non-200 status and any exception all produce the literal string "error", so the same reply
 * covers every kind of failure. The handlers share only the static logger and the configured base
 * URL. queryClusterData is the one handler that builds its own request body instead of passing the
 * client JSON through.
 */
package com.torvarex.bigdata.haiheservice.controller;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torvarex.bigdata.haiheservice.ConfigureUtils;
import com.torvarex.bigdata.haiheservice.util.HttpUtils;
import com.taobao.kelude.aps.feedback.model.FeedbackQuery;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.util.EntityUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class BrigeController {
    private static Logger logger = LogManager.getLogger(BrigeController.class);


    /**
     * Passes the client body unchanged to search.do and logs the remote status code before reading
     * the body.
     */
    @ResponseBody
    @RequestMapping(value = "/search", method = RequestMethod.POST)
    public String search(@RequestBody String json) {
        logger.info("search param="+json);
        String string="";
        CloseableHttpResponse response=null;
        try {
            response=HttpUtils.executePost(ConfigureUtils.chinamcloudurl+"search.do",json);
            logger.error(response.getStatusLine().getStatusCode());
            if (response!=null && response.getStatusLine().getStatusCode()==200) {
                // EntityUtils.toString reads the whole entity using the charset declared in its
                // content type, falling back to ISO-8859-1 when none is declared.
                string= EntityUtils.toString(response.getEntity());
            }else {
                string="error";
            }
        } catch (Exception e) {
            logger.error(e.getStackTrace());
            e.printStackTrace();
            string="error";
        }
        return string;
    }
    /**
     * Passes the client body unchanged to getFeedbackById.do; on success it logs the status and
     * the full returned body at error level.
     */
    @ResponseBody
    @RequestMapping(value = "/getFeedbackById", method = RequestMethod.POST)
    public String getFeedbackById(@RequestBody String json) {
        logger.info("search param="+json);
        String string="";
        CloseableHttpResponse response=null;
        try {
            response=HttpUtils.executePost(ConfigureUtils.chinamcloudurl+"getFeedbackById.do",json);
            if (response!=null && response.getStatusLine().getStatusCode()==200) {
                string= EntityUtils.toString(response.getEntity());
                logger.error(response.getStatusLine().getStatusCode()+"  "+string);
            }else {
                string="error";
            }
        } catch (Exception e) {
            logger.error(e.getStackTrace());
            e.printStackTrace();
            string="error";
        }
        return string;
    }

    /**
     * The body is optional here, so an absent body returns "error" at once without any remote
     * call.
     */
    @ResponseBody
    @RequestMapping(value = "/queryClusterData", method = RequestMethod.POST)
    public String queryClusterData(@RequestBody(required = false) String json) {
        logger.info("search param="+json);
        String string="";
        if (json == null) {
            return "error";
        }
        CloseableHttpResponse response=null;
        try {
            // Malformed JSON makes parseObject throw, which the catch below turns into "error".
            JSONObject jsonObject=JSON.parseObject(json);
            // productId is required; when it is missing or null the method returns "error" before
            // building the query.
            Integer productId=jsonObject.getInteger("productId");
            if (productId == null) {
                return "error";
            }
            FeedbackQuery feedbackQuery=new FeedbackQuery();
            feedbackQuery.setProductId(productId);

            // monitorTopicId is optional and is set on the query only when the client sent it.
            Integer monitorTopicId = jsonObject.getInteger("monitorTopicId");
            if (monitorTopicId != null) {
                feedbackQuery.setMonitorTopicId(monitorTopicId);
            }

            // The query asks only for the "cluster" facet, and it is serialized with
            // JSON.toJSONString as the body sent to queryFacetSearch.do.
            List<String> facetList=new ArrayList<>();
            facetList.add("cluster");
            feedbackQuery.setFacetFields(facetList);
            logger.info("url"+ConfigureUtils.chinamcloudurl);
            response=HttpUtils.executePost(ConfigureUtils.chinamcloudurl+"queryFacetSearch.do", JSON.toJSONString(feedbackQuery));
            if (response!=null && response.getStatusLine().getStatusCode()==200) {
                string= EntityUtils.toString(response.getEntity());
                logger.error(response.getStatusLine().getStatusCode()+"  "+string);
            }else {
                string="error";
            }
        } catch (Exception e) {
            logger.error(e.getStackTrace());
            e.printStackTrace();
            string="error";
        }
        return string;
    }


    /**
     * Passes the client body unchanged to queryOuterHotWord.do, with the same success logging and
     * "error" fallback as getFeedbackById.
     */
    @ResponseBody
    @RequestMapping(value = "/queryOuterHotWord", method = RequestMethod.POST)
    public String queryOuterHotWord(@RequestBody String json) {
        logger.info("search param="+json);
        String string="";
        CloseableHttpResponse response=null;
        try {
            response=HttpUtils.executePost(ConfigureUtils.chinamcloudurl+"queryOuterHotWord.do",json);
            if (response!=null && response.getStatusLine().getStatusCode()==200) {
                string= EntityUtils.toString(response.getEntity());
                logger.error(response.getStatusLine().getStatusCode()+"  "+string);
            }else {
                string="error";
            }
        } catch (Exception e) {
            logger.error(e.getStackTrace());
            e.printStackTrace();
            string="error";
        }
        return string;
    }
}
