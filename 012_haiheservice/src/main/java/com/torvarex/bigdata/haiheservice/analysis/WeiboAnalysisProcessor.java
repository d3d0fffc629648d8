/*
 * Runs one Weibo analysis task across several polls. A task without an analysis id first submits
 * its URL to the data service and stores the returned id. Later calls fetch the result, and once
 * data is present they save the result and a record in one transaction and mark the task and
 * request successful. Any other outcome is written back in the finally block. Exceptions count as
 * retries that leave the task RUNNING, and after ten retries the task is marked FAILED.
 */
package com.torvarex.bigdata.haiheservice.analysis;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torvarex.bigdata.haiheservice.SpringUtils;
import com.torvarex.bigdata.haiheservice.bean.AliWeiboAnalysisResult;
import com.torvarex.bigdata.haiheservice.bean.AliWeiboSubmitResult;
import com.torvarex.bigdata.haiheservice.bean.AnalysisRecord;
import com.torvarex.bigdata.haiheservice.bean.AnalysisReq;
import com.torvarex.bigdata.haiheservice.bean.AnalysisResult;
import com.torvarex.bigdata.haiheservice.bean.AnalysisTask;
import com.torvarex.bigdata.haiheservice.service.AliDataService;
import com.torvarex.bigdata.haiheservice.service.AnalysisService;
import com.torvarex.bigdata.haiheservice.service.IQueryDataService;
import com.torvarex.bigdata.haiheservice.util.ObjectUtil;
import com.torvarex.bigdata.haiheservice.util.StringUtils;
import com.torvarex.bigdata.haiheservice.util.WeiboUtils;

import java.util.Date;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallback;
import org.springframework.transaction.support.TransactionTemplate;

@Deprecated
public class WeiboAnalysisProcessor implements IAnalysisProcessor {

    private static Logger logger = LogManager.getLogger(WeiboAnalysisProcessor.class);
    /**
     * Looked up through SpringUtils when the processor is constructed rather than injected.
     */
    private IQueryDataService dataService = SpringUtils.getBean(AliDataService.class);
    @Autowired
    private TransactionTemplate transactionTemplate;

    @Override
    public void process(final AnalysisTask task) {
        final AnalysisService taskService = SpringUtils.getBean(AnalysisService.class);
        // Becomes true only when the save transaction completes; while false, the finally block
        // persists the task state itself.
        boolean success = false;
        try {
            //超过10次失败，认为失败。
            if (task.getRetried() >= 10) {
                String msg = "微博任务" + task.getUrl() + "失败次数过多,从队列中删除.";
                task.setStatus(AnalysisTask.Status.FAILED);
                task.setMessage(msg);
                return;
            }
            int analysisId = task.getAnalisisId();
            // Zero means the URL has not been submitted yet.
            if (analysisId == 0) {
                String url = StringUtils.safeTrim(task.getUrl());  //处理url的空格问题
                if (StringUtils.isEmpty(url)) {
                    task.setStatus(AnalysisTask.Status.FAILED);
                    task.setMessage("URL为空");
                    return;
                }
                AliWeiboSubmitResult submitResult = dataService.submitWeiboAnalysis(url, Integer.valueOf(17055945));
                // A message mentioning an earlier task leaves the task PENDING without raising the
                // retry count; every other rejection ends as FAILED with a message chosen by the
                // checks below.
                if (!submitResult.isSuccess()) {
                    String msg = "";
                    // Only the first message is used; an empty list leaves msg empty.
                    if (ObjectUtil.isNotEmpty(submitResult.getMessages())) {
                        msg = submitResult.getMessages().get(0);
                    }
                    if (msg.contains("上个任务")) {
                        msg = msg + "任务进入提交队列中，请稍等";
                        task.setMessage(msg);
                        task.setStatus(AnalysisTask.Status.PENDING);
                        return;
                    } else if (submitResult.getResult() == 0 || StringUtils.isStringNull(msg)) {
                        msg = "微博系统返回异常 :点击微博的发布时间，浏览器的浏览地址即为该条微博的地址";
                    } else if (msg.contains("转发次数太少")) {
                        msg = "微博任务" + task.getUrl() + ";转发次数太少:" + msg;
                    } else if (msg.contains("地址非法")) {
                        msg = "微博任务" + task.getUrl() + "地址非法; 请点击微博的发布时间，浏览器的浏览地址即为该条微博的地址" + msg;
                    } else {
                        // An unrecognised message is kept as it is and only logged.
                        logger.error("微博任务-未知错误：" + task.getUrl() + msg);
                    }
                    task.setStatus(AnalysisTask.Status.FAILED);
                    task.setMessage(msg);
                    return;
                }
                analysisId = submitResult.getResult();
            }
            // Reached when a stored or newly returned id is still zero; the exception goes to the
            // outer catch and counts as a retry.
            if (analysisId == 0) {
                throw new RuntimeException(analysisId + " submit url return null " + task.getUrl());
            }
            // Storing the id on the task makes later polls skip resubmission once updateTask saves
            // it.
            task.setAnalisisId(analysisId);
            // A null result means the analysis is still running, so nothing is saved and the
            // finally block writes the RUNNING status with an in-progress message.
            final AnalysisResult result = loadAnalysisResult(task);
            if (result != null) {
                final AnalysisRecord record = WeiboUtils.getWeiboDoc(task.getUrl());
                record.setHeadType(task.getHeadType());
                record.setOwnerId(task.getOwnerId());
                record.setUrl(task.getUrl());
                record.setType(getType());
                // Inside one transaction the result is saved first, so its id can link the record,
                // and the record id is then passed to the request update. Any exception marks the
                // transaction for rollback and is rethrown, which leaves success false and sends
                // the task down the retry path.
                success = transactionTemplate.execute(new TransactionCallback<Boolean>() {
                    @Override
                    public Boolean doInTransaction(TransactionStatus status) {
                        try {
                            long resultId = taskService.saveAnalysisResult(result);
                            record.setResultId(resultId);
                            long recordId = taskService.saveAnalysisRecord(record);
                            task.setModifyTime(new Date());
                            taskService.updateTask(task);
                            taskService.updateReqPost(task.getOwnerId(), task.getUrl(), recordId, AnalysisTask.Type.WEI_BO, AnalysisReq.Status.Success);
                        } catch (Exception e) {
                            logger.error(e);
                            status.setRollbackOnly();
                            throw e;
                        }
                        return true;
                    }
                });
            }
        } catch (Exception e) {
            // Any exception, whether from the service, the fetch or the transaction, leaves the
            // task RUNNING with one more retry, so it keeps returning until the limit of ten.
            task.setMessage("发生异常，等待重试!");
            task.setRetried(task.getRetried() + 1);
            task.setStatus(AnalysisTask.Status.RUNNING);
            logger.error("weiboAnalysis failed. url:" + task.getUrl(), e);
        } finally {
            // The request is marked Failed with record id 0 only when the task ended FAILED;
            // PENDING and RUNNING tasks are just saved. Errors here are logged and not rethrown.
            if (!success) {
                try {
                    task.setModifyTime(new Date());
                    taskService.updateTask(task);
                    if (AnalysisTask.Status.FAILED == task.getStatus()) {
                        taskService.updateReqPost(task.getOwnerId(), task.getUrl(), 0L, AnalysisTask.Type.WEI_BO, AnalysisReq.Status.Failed);
                    }
                } catch (Exception e) {
                    logger.error("update weiboAnalysis status update error. status:" + task.getStatus() + "url:" + task.getUrl(), e);
                }
            }
        }

    }

    @Override
    public AnalysisTask.Type getType() {
        return AnalysisTask.Type.WEI_BO;
    }

    /**
     * The message follows the status that fetchAnalysisData has just set.
     */
    public AnalysisResult loadAnalysisResult(AnalysisTask task) throws Exception {
        AnalysisResult result = fetchAnalysisData(task);
        if (AnalysisTask.Status.SUCCESSFUL == task.getStatus()) {
            task.setMessage("分析完成");
        } else {
            task.setMessage("正在分析中");
        }
        return result;
    }

    /**
     * A missing or unsuccessful response throws, and process counts that as a retry.
     */
    public AnalysisResult fetchAnalysisData(AnalysisTask task) throws Exception {
        AliWeiboAnalysisResult reqResult = dataService.getWeiboAnalysisResult(task.getAnalisisId());
        if (reqResult == null) {
            throw new RuntimeException(task.getAnalisisId() + " analysis data reqResult is null");
        }
        if (!reqResult.getSuccess()) {
            throw new RuntimeException(task.getAnalisisId() + " analysis data response is error");
        }
        String weiboUrl = reqResult.getWeiboUrl();
        int idx = weiboUrl.indexOf("?");
        if (idx >= 0) {
            weiboUrl = weiboUrl.substring(0, idx);
        }
        JSONObject data = reqResult.getData();
        // Non-empty data marks the task SUCCESSFUL and stores the whole response serialised to
        // JSON; otherwise the task stays RUNNING and null is returned.
        if (data != null && !data.isEmpty()) {
            AnalysisResult analysisResult = new AnalysisResult();
            analysisResult.setModifyTime(new Date());
            analysisResult.setOwnerId(task.getOwnerId());
            analysisResult.setUrl(task.getUrl());
            analysisResult.setResultJson(JSON.toJSONString(reqResult));
            task.setStatus(AnalysisTask.Status.SUCCESSFUL);
            return analysisResult;
        } else {
            task.setStatus(AnalysisTask.Status.RUNNING);
            return null;
        }
    }
}
