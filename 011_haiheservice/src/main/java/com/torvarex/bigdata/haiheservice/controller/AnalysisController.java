/*
 * Handles the logged-in user's post analyses over POST with JSON bodies. It adds a task for a
 * weibo.com post URL, re-runs one from a stored record, records original-content analyses, deletes
 * requests, and reads requests, records, history times and result JSON. Every endpoint is marked
 * @LoginAuth and uses the User placed in the request attribute "user", whose id is passed to the
 * service calls. Writes that touch several rows (task and request, or request, record and task)
 * run in one TransactionTemplate callback, so a failure rolls the earlier inserts back. Responses
 * are CodeResult objects with a status code and, usually, a message looked up by key.
 */
package com.torvarex.bigdata.haiheservice.controller;

import com.torvarex.bigdata.haiheservice.CodeResult;
import com.torvarex.bigdata.haiheservice.CodeResult.Code;
import com.torvarex.bigdata.haiheservice.annotation.LoginAuth;
import com.torvarex.bigdata.haiheservice.bean.AnalysisRecord;
import com.torvarex.bigdata.haiheservice.bean.AnalysisReq;
import com.torvarex.bigdata.haiheservice.bean.AnalysisResult;
import com.torvarex.bigdata.haiheservice.bean.AnalysisTask;
import com.torvarex.bigdata.haiheservice.bean.User;
import com.torvarex.bigdata.haiheservice.i18n.MessageSource;
import com.torvarex.bigdata.haiheservice.pojo.YCParams;
import com.torvarex.bigdata.haiheservice.service.AnalysisService;
import com.torvarex.bigdata.haiheservice.service.UserService;
import com.torvarex.bigdata.haiheservice.util.WeiboUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallback;
import org.springframework.transaction.support.TransactionTemplate;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/analysis")
public class AnalysisController {

    @Autowired
    AnalysisService analysisService;
    @Autowired
    private UserService userService;
    @Autowired
    private TransactionTemplate transactionTemplate;

    private static Logger logger = LogManager.getLogger(AnalysisController.class);

    @LoginAuth
    @RequestMapping(value = "/add",method = RequestMethod.POST)
    public Object add(@RequestBody Map<String, String> params, HttpServletRequest request) throws Exception {
        final String url = params.get("url");
        final String type = params.get("type");
        if(StringUtils.isEmpty(url) || !"1".equals(type)){
            return new CodeResult(CodeResult.Code.Failed  , MessageSource.getMsg("params_error"));
        }else{
            Pattern pattern = Pattern.compile("^https?://(www\\.)*weibo\\.com/(\\d{8,10})/(\\w{9}).*");
            Matcher matcher = pattern.matcher(url);
            if(!matcher.matches()){
                return new CodeResult(CodeResult.Code.Failed  , MessageSource.getMsg("error_url_zh"));
            }

            // A null count gets the same too-low message as a count below 6. So 5 is rejected, 6
            // and 100000 are accepted, and 100001 gets the over-limit message.
            Integer forwards = WeiboUtils.getWeiboForwards(url);
            if (forwards == null){
                return new CodeResult(CodeResult.Code.Failed  , MessageSource.getMsg("weibo_forwards_too_low_zh"));
            }
            if (forwards < 6) {
                return new CodeResult(CodeResult.Code.Failed  , MessageSource.getMsg("weibo_forwards_too_low_zh"));
            }
            if (forwards > 100000) {
                return new CodeResult(CodeResult.Code.Failed  , MessageSource.getMsg("weibo_forwards_over_limit_zh"));
            }
            final User user = (User)request.getAttribute("user");
            return transactionTemplate.execute(new TransactionCallback<CodeResult>() {
                @Override
                public CodeResult doInTransaction(TransactionStatus status) {
                    try {
                        // Both the finished-analysis table and the request table are checked, so a
                        // URL already queued or already analysed for this user is refused. The
                        // checks and the inserts share one transaction.
                        boolean exists = analysisService.isAnalysisExisted(url, user.getId());
                        boolean existsReq = analysisService.isAnalysisReqExisted(url, user.getId());
                        if (exists || existsReq){
                            return new CodeResult(Code.Failed, MessageSource.getMsg("analysis_task_exist"));
                        }
                        AnalysisTask task = new AnalysisTask();
                        task.setOwnerId(user.getId());
                        task.setUrl(url);
                        // type is known to be "1" here, so valueOfInt(1) picks the task type for
                        // both inserts.
                        task.setType(AnalysisTask.Type.valueOfInt(Integer.valueOf(type)));

                        analysisService.addAnalysisTask(task);
                        analysisService.addAnalysisReq(url, user.getId(), AnalysisTask.Type.valueOfInt(Integer.valueOf(type)));
                    } catch (Exception e){
                        // Marks the transaction for rollback and rethrows, so a failed request
                        // insert also undoes the task insert. The exception then leaves execute
                        // and the endpoint.
                        status.setRollbackOnly();
                        throw e;
                    }
                    return new CodeResult(Code.Success , MessageSource.getMsg("analysis_task_add_success"));
                }
            });
        }


    }

    @LoginAuth
    @RequestMapping(value = "/deleteById",method = RequestMethod.POST)
    public Object deleteAnalysis(@RequestBody Map<String, String> params, HttpServletRequest request) throws Exception {
        String id = params.get("id");
        if (StringUtils.isEmpty(id)){
            return new CodeResult(CodeResult.Code.Failed  , MessageSource.getMsg("params_error"));
        }
        User user = (User)request.getAttribute("user");
        try {
            // The lookup filters by the caller's id, so a request id owned by another user returns
            // no rows and is refused.
            List<AnalysisReq> owned = analysisService.selectAnalysisReq(Collections.singletonList(id), user.getId());
            if (owned == null || owned.isEmpty()){
                return new CodeResult(Code.Failed , MessageSource.getMsg("params_error"));
            }
            analysisService.deleteAnalysisReq(Long.valueOf(id));
        }catch (Exception e){
            return new CodeResult(Code.Failed , MessageSource.getMsg("params_error"));
        }
        return new CodeResult(Code.Success);
    }

    @LoginAuth
    @RequestMapping(value = "/analysisResult",method = RequestMethod.POST)
    public Object analysisDetail(@RequestBody Map<String,String> params, HttpServletRequest request){
        String id = params.get("id");
        if (StringUtils.isEmpty(id)){
            return new CodeResult(CodeResult.Code.Failed  , MessageSource.getMsg("params_error"));
        }
        User user = (User) request.getAttribute("user");
        try {
            AnalysisResult result = analysisService.selectAnalysisResultById(Integer.valueOf(id), user.getId());
            if (result != null){
                return new CodeResult(Code.Success ,result.getResultJson(),null);
            }
        }catch (NumberFormatException e){
            return new CodeResult(CodeResult.Code.Failed  , MessageSource.getMsg("params_error"));
        }
        return new CodeResult(CodeResult.Code.Failed  , MessageSource.getMsg("analysis_result_not_exist"));
    }

    @LoginAuth
    @RequestMapping(value = "/reAnalysis", method = RequestMethod.POST)
    public Object reAnalyze(@RequestBody Map<String, String> params, HttpServletRequest request) throws Exception {
        String id = params.get("id");
        if (StringUtils.isEmpty(id)){
            return new CodeResult(CodeResult.Code.Failed  , MessageSource.getMsg("params_error"));
        }
        final User user = (User)request.getAttribute("user");
        AnalysisRecord record = null;
        try {
            // Only a non-numeric id is caught here. A null record means the id does not belong to
            // this caller or does not exist.
            record =  analysisService.selectRecord(Long.valueOf(id), user.getId());
        }catch (NumberFormatException e){
            return new CodeResult(CodeResult.Code.Failed  , MessageSource.getMsg("params_error"));
        }

        if (record == null){
            return new CodeResult(CodeResult.Code.Failed  , MessageSource.getMsg("record_not_exist"));
        }
        final String url = record.getUrl();
        final AnalysisTask.Type type = record.getType();
        // record is assigned inside the try block, so it is not effectively final and needs a
        // final copy for the anonymous callback to capture.
        final AnalysisRecord record1 = record;
        return transactionTemplate.execute(new TransactionCallback<CodeResult>() {
            @Override
            public CodeResult doInTransaction(TransactionStatus status) {
                try {
                    boolean exists = analysisService.isAnalysisExisted(url, user.getId());
                    if (exists){
                        return new CodeResult(Code.Failed, MessageSource.getMsg("analysis_task_exist"));
                    }
                    AnalysisTask task = new AnalysisTask();
                    // Stays 0 for types other than YUAN_CHUANG, so that task gets no analysis id
                    // and updateReqPre receives 0.
                    long recordId = 0;
                    if (AnalysisTask.Type.YUAN_CHUANG == type){
                        // For original-content records, the record is saved through
                        // saveAnalysisRecordYC, and the returned id links the task and the
                        // request.
                        recordId = analysisService.saveAnalysisRecordYC(record1);
                        task.setAnalisisId((int) recordId);
                    }
                    task.setOwnerId(user.getId());
                    task.setUrl(url);
                    task.setType(type);

                    analysisService.addAnalysisTask(task);
                    analysisService.updateReqPre(user.getId(),url, recordId , type );
                }catch (Exception e){
                    // Same rollback-then-rethrow pattern as /add, so the task insert and the
                    // request update succeed or fail together.
                    status.setRollbackOnly();
                    throw e;
                }
                return new CodeResult(Code.Success , MessageSource.getMsg("analysis_task_add_success"));
            }
        });


    }

    @RequestMapping(value = "/list",method = RequestMethod.POST)
    @LoginAuth
    public Object getAnalyRecordList(@RequestBody Map<String, String> params , HttpServletRequest request ){


        String type = params.get("type");
        if (StringUtils.isEmpty(type)){
            return new CodeResult(CodeResult.Code.Failed  , MessageSource.getMsg("params_error"));
        }
        User user = (User)request.getAttribute("user");
        List<AnalysisRecord> result = analysisService.selectAnalysisRecordList(user.getId() ,Integer.valueOf(type));
        return new CodeResult(Code.Success ,result);
    }

    @RequestMapping(value = "/listReqStatusList",method = RequestMethod.POST)
    @LoginAuth
    public Object getAnalyReqStatusList(@RequestBody Map<String, String> params , HttpServletRequest request ){


        String type = params.get("type");
        if (StringUtils.isEmpty(type)){
            return new CodeResult(CodeResult.Code.Failed  , MessageSource.getMsg("params_error"));
        }
        User user = (User)request.getAttribute("user");
        List<AnalysisReq> result = analysisService.selectAnalysisReqList(user.getId(), Integer.valueOf(type));
        return new CodeResult(Code.Success ,result);
    }

    @RequestMapping(value = "/listReqStatus",method = RequestMethod.POST)
    @LoginAuth
    public Object getAnalyReqStatus(@RequestBody Map<String,Object> params, HttpServletRequest request){
        List<String> ids = (List<String>)params.get("ids");
        if (ids == null || ids.isEmpty() || ids.size()== 0){
            return new CodeResult(CodeResult.Code.Failed  , MessageSource.getMsg("params_error"));
        }
        User user = (User)request.getAttribute("user");
        List<AnalysisReq> result = analysisService.selectAnalysisReq(ids,user.getId());
        return new CodeResult(Code.Success,result);
    }

    @RequestMapping(value = "/listHistory" , method = RequestMethod.POST)
    @LoginAuth
    public Object getAnalyRecordHistory(@RequestBody Map<String,String> params , HttpServletRequest request){

        String url = params.get("url");
        String type = params.get("type");
        if ( StringUtils.isEmpty(url) || StringUtils.isEmpty(type)){
            return new CodeResult(CodeResult.Code.Failed  , MessageSource.getMsg("params_error"));
        }
        User user = (User)request.getAttribute("user");
        List<AnalysisReq> records = analysisService.selectAnalysisReqHistoryList(user.getId(), url, Integer.valueOf(type));

        List<Date> modifyTimeList = new ArrayList<>();
        records.forEach(x -> modifyTimeList.add(x.getModifyTime()));

        return new CodeResult(Code.Success , modifyTimeList);
    }

    @RequestMapping(value = "/listRecord" , method = RequestMethod.POST)
    @LoginAuth
    public Object getAnalyRecord(@RequestBody Map<String,String> params , HttpServletRequest request){
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe.
        // modifyTime must parse as yyyy-MM-dd HH:mm:ss.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String url = params.get("url");
        String type = params.get("type");
        String modifyTime = params.get("modifyTime");
        if (StringUtils.isEmpty(url) || StringUtils.isEmpty(type) || StringUtils.isEmpty(modifyTime)){
            return new CodeResult(CodeResult.Code.Failed  , MessageSource.getMsg("params_error"));
        }
        User user = (User)request.getAttribute("user");
        try {
            List<AnalysisRecord> records = analysisService.selectAnalysisRecord(user.getId(), url, Integer.valueOf(type), dateFormat.parse(modifyTime));
            return new CodeResult(Code.Success, records);
        }catch (Exception e){
            logger.error("select analysis record failed", e);
        }
        return new CodeResult(Code.Failed);
    }


    @LoginAuth
    @RequestMapping(value = {"/ycdata" }, method = RequestMethod.POST,consumes = MediaType.APPLICATION_JSON_VALUE)
    public Object ycAnalysis(@RequestBody YCParams params, BindingResult bindResult, HttpServletRequest request){
        if (bindResult.hasErrors()) {
            return new CodeResult(Code.Failed , MessageSource.getMsg("params_error"));
        }
        String siteName = params.getSiteName();
        User user = userService.getUserBySiteName(siteName);
        if (user == null){
            return new CodeResult(CodeResult.Code.Failed  , MessageSource.getMsg("user_not_exit"));
        }
        // Stops a logged-in user from submitting under another user's site name.
        if (!user.getId().equals(((User) request.getAttribute("user")).getId())) {
            return new CodeResult(Code.Failed, MessageSource.getMsg("account_permission_denied"));
        }
       return transactionTemplate.execute(new TransactionCallback<CodeResult>() {
            @Override
            public CodeResult doInTransaction(TransactionStatus status) {
                try {
                    String url = params.getUrl();
                    Long ownerId = user.getId();

                    // The returned request id is what the success response carries as data.
                    long reqId = analysisService.addAnalysisReq(url, ownerId, AnalysisTask.Type.YUAN_CHUANG);

                    AnalysisRecord record = new AnalysisRecord();
                    record.setUrl(url);
                    record.setScreenName(params.getTitle());
                    record.setUid(params.getAuthor());
                    record.setSource(params.getSource());
                    record.setCreateAt(params.getCreateAt());
                    record.setDeadline(params.getDeadline());
                    record.setContent(params.getContent());
                    // Several profile image URLs are joined with ";" into one stored string.
                    record.setProfileImageURL(StringUtils.join(params.getProfileImageURL(),";"));
                    // A null thumbs or comments value throws when unboxed. The catch below then
                    // rolls back the request insert.
                    record.setThumbs(params.getThumbs().intValue());
                    record.setComments(params.getComments().intValue());
                    record.setRelaId(params.getRelaId());
                    record.setType(AnalysisTask.Type.YUAN_CHUANG);
                    // The new record starts with result id -1, status 2 and zero forwards.
                    // Forwards are set to zero because this body carries no forward count.
                    record.setResultId(-1L);
                    record.setOwnerId(ownerId);
                    record.setStatus(2);
                    record.setForwards(0L);
                    record.setReads(params.getReads());

                    long recordId = analysisService.saveAnalysisRecordYC(record);

                    // A record id of 0 or less returns Failed without linking the request or
                    // adding a task.
                    if (recordId > 0){
                        analysisService.updateReqRecordId(record.getOwnerId(),record.getUrl(), recordId);

                        AnalysisTask task = new AnalysisTask();
                        task.setAnalisisId((int)recordId);
                        task.setOwnerId(ownerId);
                        task.setUrl(url);
                        task.setType(AnalysisTask.Type.valueOfInt(0));

                        analysisService.addAnalysisTask(task);
                        return new CodeResult(Code.Success, reqId, MessageSource.getMsg("analysis_task_add_success"));
                    }else{
                        return new CodeResult(Code.Failed);
                    }
                }catch (Exception e){
                    logger.error("save yc analysis failed", e);
                    status.setRollbackOnly();
                    return new CodeResult(Code.Failed);
                }

            }
        });
    }

    @LoginAuth
    @RequestMapping(value = {"/getYcResult"}, method = RequestMethod.POST,consumes = MediaType.APPLICATION_JSON_VALUE)
    public Object getYcResult(@RequestBody Map<String , String> params, HttpServletRequest request){

        String id = params.get("id");
        if (StringUtils.isEmpty(id)){
            return new CodeResult(CodeResult.Code.Failed  , MessageSource.getMsg("params_error"));
        }
        String siteName = params.get("siteName");
        User user = userService.getUserBySiteName(siteName);
        if (user == null){
            return new CodeResult(CodeResult.Code.Failed  , MessageSource.getMsg("user_not_exit"));
        }
        if (!user.getId().equals(((User) request.getAttribute("user")).getId())) {
            return new CodeResult(Code.Failed, MessageSource.getMsg("account_permission_denied"));
        }
        Long ownerId = user.getId();
        try {
            // The same numeric id is used for both the status lookup and the result lookup. A
            // non-numeric id is caught below as params_error.
            List<AnalysisReq> list = analysisService.selectReqStatus(Integer.valueOf(id), ownerId);
            if ( list.size() == 0){
                return new CodeResult(CodeResult.Code.Failed , MessageSource.getMsg("params_error"));
            }
            // When several rows come back, only the first row's status decides the response.
            AnalysisReq.Status  status = list.get(0).getStatus();
            AnalysisResult result = null;
            if (status == AnalysisReq.Status.Success){
                result = analysisService.selectAnalysisResultById(Integer.valueOf(id), ownerId);
                if (result != null){
                    return new CodeResult(Code.Success ,result.getResultJson(),null);
                }
                return new CodeResult(Code.Failed , MessageSource.getMsg("get_data_failed"));
            }else if (status == AnalysisReq.Status.Running){
                return new CodeResult(Code.AnalysisRunning, MessageSource.getMsg("analysis_task_is_running"));
            }else if (status == AnalysisReq.Status.Failed){
                return new CodeResult(Code.Failed, MessageSource.getMsg("analysis_failed"));
            }
            return new CodeResult(Code.Failed, MessageSource.getMsg("get_data_failed"));
        }catch (NumberFormatException e){
            return new CodeResult(CodeResult.Code.Failed  , MessageSource.getMsg("params_error"));
        }
    }

    @RequestMapping(value = "/getArticleDetails", method =  RequestMethod.POST,consumes = MediaType.APPLICATION_JSON_VALUE)
    @LoginAuth
    public Object getArticleDetails(@RequestBody Map<String, String> params, HttpServletRequest request){
        String id  = params.get("id");
        User user = (User)request.getAttribute("user");
        if (StringUtils.isEmpty(id)){
            return new CodeResult(CodeResult.Code.Failed  , MessageSource.getMsg("params_error"));
        }

        try {
            AnalysisRecord record = analysisService.selectRecord(Long.valueOf(id), user.getId());
            return new CodeResult(Code.Success,record);
        }catch (Exception e){
            return new CodeResult(Code.Failed,MessageSource.getMsg("get_data_failed"));
        }
    }

}
