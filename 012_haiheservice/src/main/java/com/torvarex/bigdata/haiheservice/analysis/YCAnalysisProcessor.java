/*
 * Runs one queued original-article (YUAN_CHUANG) analysis task. process gives up once a task has
 * been retried 10 times; otherwise it calls loadAnalysisResult, saves the returned result and
 * links its id to the analysis record. loadAnalysisResult searches hot news for the record's
 * screen name and collects every page of each cluster it finds. It then parses that list, and
 * before returning it already saves the task as SUCCESSFUL, stores the forward count and marks the
 * request Success. Any exception sends the task back to RUNNING with one more retry, and the
 * finally block saves the task whenever success is still false.
 */
package com.torvarex.bigdata.haiheservice.analysis;

import com.alibaba.fastjson.JSON;
import com.torvarex.bigdata.haiheservice.SpringUtils;
import com.torvarex.bigdata.haiheservice.bean.AliYCAnalysisResult;
import com.torvarex.bigdata.haiheservice.bean.AnalysisRecord;
import com.torvarex.bigdata.haiheservice.bean.AnalysisReq;
import com.torvarex.bigdata.haiheservice.bean.AnalysisResult;
import com.torvarex.bigdata.haiheservice.bean.AnalysisTask;
import com.torvarex.bigdata.haiheservice.bean.HotNews;
import com.torvarex.bigdata.haiheservice.bean.Page;
import com.torvarex.bigdata.haiheservice.parser.YCResultParser;
import com.torvarex.bigdata.haiheservice.pojo.HotParams;
import com.torvarex.bigdata.haiheservice.service.AliDataService;
import com.torvarex.bigdata.haiheservice.service.AnalysisService;
import com.torvarex.bigdata.haiheservice.service.IQueryDataService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@Deprecated
public class YCAnalysisProcessor implements IAnalysisProcessor {

    private static Logger logger = LogManager.getLogger(YCAnalysisProcessor.class);

    /**
     * Whole-second pattern; loadAnalysisResult formats and re-parses a time with it to drop
     * milliseconds.
     */
    private SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);

    /**
     * Both services are looked up through SpringUtils when the processor is constructed, not
     * injected.
     */
    private IQueryDataService dataService = SpringUtils.getBean(AliDataService.class);

    private AnalysisService taskService = SpringUtils.getBean(AnalysisService.class);


    @Override
    public void process(AnalysisTask task) {
        boolean success = false;
        try {
            //失败次数达到10次，不处理
            if (task.getRetried() >= 10) {
                // Cap reached: the task is marked FAILED and the method returns, after which the
                // finally block saves it and also marks the request Failed.
                String msg = "原创文章分析任务" + task.getUrl() + "失败次数过多,从队列中删除.";
                task.setStatus(AnalysisTask.Status.FAILED);
                task.setMessage(msg);
                return;
            }

            AnalysisResult result = loadAnalysisResult(task);

            if (result != null) { //保存分析成果
                // By now loadAnalysisResult has already saved the task as SUCCESSFUL and the
                // request as Success. If saving the result or updating the record throws, the
                // catch and finally blocks set the task back to RUNNING.
                long resultId = taskService.saveAnalysisResult(result);

                int analisisId = task.getAnalisisId();
                taskService.updateRecord(analisisId, resultId);
                // Set only after the result is stored and linked, so this is the one path on which
                // the finally block skips its save.
                success = true;
            }
        } catch (Exception e) {
            // Example: a task that fails with retried 9 leaves here with 10, so its next run stops
            // at the cap check.
            task.setMessage("发生异常，等待重试!");
            task.setRetried(task.getRetried() + 1);
            //调用任务重试
            task.setStatus(AnalysisTask.Status.RUNNING);
            logger.error("yuanchuangAnalysis failed. url:" + task.getUrl(), e);
        } finally {
            if (!success) {
                try {
                    //更新状态并终止流程
                    task.setModifyTime(new Date());
                    taskService.updateTask(task);
                    // Within this method FAILED comes only from the cap check, since an exception
                    // leaves the status RUNNING; the request is therefore marked Failed only once
                    // retries are exhausted.
                    if (AnalysisTask.Status.FAILED == task.getStatus()) {
                        taskService.updateReqPost(task.getOwnerId(), task.getUrl(), 0L, AnalysisTask.Type.YUAN_CHUANG,
                                AnalysisReq.Status.Failed);
                    }
                } catch (Exception e) {
                    logger.error("update yuanchuangAnalysis status update error. status:" + task.getStatus() + "url:" + task.getUrl(), e);
                }
            }
        }
    }

    public AnalysisResult loadAnalysisResult(AnalysisTask task) throws Exception {
        int analisisId = task.getAnalisisId();
        long ownerId = task.getOwnerId();
        // If no record is found, the next line throws, and process counts that as a retry.
        AnalysisRecord record = taskService.selectRecordByAnalysisId(analisisId, ownerId);

        HotParams params = new HotParams();
        params.setContent(record.getScreenName());
        // The window starts one second after creation, in whole seconds: a creation time of
        // 12:00:00.750 becomes 12:00:01.750, formats to 12:00:01 and parses back as 12:00:01.000.
        params.setFromDt(dateFormat2.parse(dateFormat2.format(record.getCreateAt().getTime() + 1000)));
        params.setToDt(record.getDeadline());
        List<String> sortFields = new ArrayList<>();
        sortFields.add("pubTime asc");
        params.setSortFields(sortFields);
        params.setPage(1);
        params.setSize(500);
        // First pass: up to 500 hits for the screen name, oldest first, with cluster flag 0. Only
        // their cluster ids are used below.
        params.setClusterFlag(0);
        Page<HotNews> result = dataService.queryHotNewsBase(params);
        List<HotNews> hotNews = result.getRecords();
        logger.info("count=" + result.getTotalCount());
        logger.info("hotNews=" + hotNews);
        List<HotNews> hotNewsList = new ArrayList<>();
        if (hotNews != null && hotNews.size() > 0) {
            // The second pass drops the content and cluster-flag filters and queries by cluster
            // id, keeping the sort and the page size of 500.
            params.setClusterFlag(null);
            hotNewsList.clear();
            params.setContent(null);
            logger.info("index=" + hotNews.size());
            for (int index = 0; index < hotNews.size(); index++) {
                // A hit without a cluster id throws here. Hits that share a cluster query it
                // again, and documents are appended as they come, repeats included.
                params.setClusterId(hotNews.get(index).getClusterId().toString());
                logger.info("clusterId=" + hotNews.get(index).getClusterId().toString());
                params.setPage(1);
                result = dataService.queryHotNewsBase(params);
                hotNewsList.addAll(result.getRecords());
                logger.info("getTotalCount=" + result.getTotalCount());
                // Pages from 2 onward come from queryHotNews. With getTotalPages 3, the loop
                // fetches pages 2 and 3 after the page-1 call above.
                for (int i = 2; i <= result.getTotalPages(); i++) {
                    params.setPage(i);
                    hotNewsList.addAll(dataService.queryHotNews(params).getRecords());
                }
            }
        }

        YCResultParser ycResultParser = new YCResultParser();
        // The parser gets an empty list when the first pass finds nothing.
        AliYCAnalysisResult reqResult = ycResultParser.parserData(record, hotNewsList);

        AnalysisResult analysisResult = new AnalysisResult();
        analysisResult.setModifyTime(new Date());
        analysisResult.setOwnerId(task.getOwnerId());
        analysisResult.setUrl(task.getUrl());
        analysisResult.setResultJson(JSON.toJSONString(reqResult));

        task.setMessage("分析完成");
        // The task is saved as finished here, before process stores the result; if that later step
        // throws, process resets the task to RUNNING and saves it again.
        task.setStatus(AnalysisTask.Status.SUCCESSFUL);
        task.setModifyTime(new Date());
        taskService.updateTask(task);

        int forwards = reqResult.getForwards();
        long id = record.getId();
        taskService.updateRecordForwards(id, forwards);

        //更新分析请求状态 分析完成
        taskService.updateReqPost(record.getOwnerId(), record.getUrl(), 0L, AnalysisTask.Type.YUAN_CHUANG,
                AnalysisReq.Status.Success);

        return analysisResult;
    }

    @Override
    public AnalysisTask.Type getType() {
        return AnalysisTask.Type.YUAN_CHUANG;
    }

}
