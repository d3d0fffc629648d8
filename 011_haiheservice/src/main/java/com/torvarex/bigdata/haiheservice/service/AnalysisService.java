/*
 * Exposes the analysis requests, pending tasks, records and results kept by AnalysisDao, passing
 * each call through with its arguments unchanged. Most request and record lookups take ownerId
 * along with a url or an id, and type arrives either as the AnalysisTask.Type enum or as a plain
 * int. updateReqPost is the one method with logic of its own: it picks the DAO update according to
 * type.
 */
package com.torvarex.bigdata.haiheservice.service;

import com.torvarex.bigdata.haiheservice.bean.AnalysisRecord;
import com.torvarex.bigdata.haiheservice.bean.AnalysisReq;
import com.torvarex.bigdata.haiheservice.bean.AnalysisResult;
import com.torvarex.bigdata.haiheservice.bean.AnalysisTask;
import com.torvarex.bigdata.haiheservice.dao.AnalysisDao;

import java.util.Date;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class AnalysisService {

    private static Logger logger = LogManager.getLogger(AnalysisService.class);

    @Autowired
    private AnalysisDao dao;

    /**
     * 判断该url是否已经存在
     * @param url
     * @param ownerId
     * @return
     */
    public boolean isAnalysisReqExisted(String url, long ownerId){
        return dao.selectAnalysisReqExisted(url, ownerId);
    }

    /**
     * 添加AnalysisReq
     * @param ownerId
     * @param url
     */
    public long addAnalysisReq(String url, long ownerId, AnalysisTask.Type type){
       // Takes url first and ownerId second, like isAnalysisReqExisted, whereas updateReqPre and
       // updateReqPost take ownerId first; each method keeps its own order when calling the DAO.
       return dao.addAnalysisReq(url, ownerId, type);
    }

    /**
     * 更新AnalysisReq
     * @param ownerId
     * @param url
     */
    public void updateReqPre(long ownerId, String url, long recordId, AnalysisTask.Type type){
        dao.updateReqPre(ownerId, url , recordId, type);
    }

    /**
     * 更新AnalysisReq
     * @param ownerId
     * @param recordId
     * @param status
     */
    public void updateReqPost(long ownerId, String url, long recordId, AnalysisTask.Type type, AnalysisReq.Status status){
        // The log line runs before the branch and calls type.getIntValue() and
        // status.getIntValue(), so a null type or status throws NullPointerException before any
        // DAO update.
        logger.info("recordId=" + recordId + " ownerId" + ownerId + " url="+url + " type=" + type.getIntValue() +" status=" + status.getIntValue());
        // YUAN_CHUANG updates by ownerId and url alone and leaves recordId unused, while WEI_BO
        // also passes recordId. Any other type is only logged and changes nothing.
        if(AnalysisTask.Type.YUAN_CHUANG == type){
            dao.updateReqPostYC(ownerId, url, status);
        }else if(AnalysisTask.Type.WEI_BO == type){
            dao.updateReqPost(ownerId, url, recordId, status);
        }
    }

    /**
     * 通过record id 查询req状态
     * @param id
     * @return
     */
    public List<AnalysisReq> selectReqStatus(int id, long ownerId){
        return dao.selectReqStatus(id, ownerId);
    }

    /**
     * 通过多个recordid查询analysisreq
     * @param ids
     * @param ownerId
     * @return
     */
    public List<AnalysisReq> selectAnalysisReq(List<String> ids, long ownerId){
        return dao.selectAnalysisReq(ids, ownerId);
    }

    /**
     * 查询分析记录
     * @param ownerId
     * @return
     */
    public List<AnalysisReq> selectAnalysisReqList(long ownerId, int type) {
        return dao.selectAnalysisReqList(ownerId, type);
    }

    public void deleteAnalysisReq(long id){
        dao.deleteAnalysisReq(id);
    }

    public List<AnalysisReq> selectAnalysisReqHistoryList(long ownerId, String url, int type) {
        return dao.selectAnalysisReqHistoryList(ownerId, url, type);
    }

    public void updateReqRecordId(long ownerId, String url, long recordId) {
        dao.updateReqRecordId(ownerId, url, recordId);
    }

    /**
     * 将待分析的内容查询出来
     * @return
     */
    public List<AnalysisTask> getAnalysisTask(){
        return dao.getAnalysisTask();
    }

    /**
     * 判断是否已经待分析任务中存在
     * @param url
     * @param ownerId
     * @return
     */
    public boolean isAnalysisExisted(String url, long ownerId) {
        return dao.isAnalysisExisted(url, ownerId);
    }

    /**
     * 往待分析任务中添加内容
     * @param task
     */
    public void addAnalysisTask(AnalysisTask task) {
        dao.addAnalysisTask(task);
    }

    /**
     * 更新待分析任务状态
     * @param task
     */
    public void updateTask(AnalysisTask task) {
        dao.updateTask(task);
    }

    /**
     * 保存微博分析记录
     * @param record
     */
    public long saveAnalysisRecord(AnalysisRecord record){
        // Weibo records are stored here and original-content records by saveAnalysisRecordYC,
        // matching the WEI_BO and YUAN_CHUANG branches of updateReqPost.
        return dao.saveAnalysisRecord(record);
    }

    /**
     * 保存原创分析记录
     * @param record
     */
    public long saveAnalysisRecordYC(AnalysisRecord record){
        return dao.saveAnalysisRecordYC(record);
    }

    /**
     * 查询分析记录
     * @param ownerId
     * @return
     */
    public List<AnalysisRecord> selectAnalysisRecordList(long ownerId,int type) {
        return dao.selectAnalysisRecordList(ownerId, type);
    }

    /**
     * 查询已有的分析记录
     * @param ownerId, url
     * @return
     */
    public List<AnalysisRecord> selectAnalysisRecord(long ownerId, String url, int type, Date current) {
        return dao.selectAnalysisRecord(ownerId, url, type, current);
    }

    /**
     * 根据id查询分析记录
     * @param id
     * @return
     */
    public AnalysisRecord selectRecord(long id, long ownerId){
        return dao.selectRecord(id, ownerId);
    }


    /**
     * 根据analysisid查询分析记录
     * @param analisisId, ownerId
     * @return
     */
    public AnalysisRecord selectRecordByAnalysisId(long analisisId, long ownerId){
        return dao.selectRecordByAnalysisId(analisisId, ownerId);
    }

    /**
     *  更新分析记录，使其与结果集对应起来
     * @param id ,resultId
     */
    public void updateRecord(int id,long resultId){
        dao.updateRecord(id, resultId);
    }

    /**
     *  更新分析记录转发数
     * @param forwards ,id
     */
    public void updateRecordForwards(long id, int forwards){
        dao.updateRecordForwards(id, forwards);
    }

    /**
     * 保存微博分析结果
     * @param result
     */
    public long saveAnalysisResult(AnalysisResult result){
        return dao.saveAnalysisResult(result);
    }

    /**
     * 根据ID查询分析结果
     * @param recordId, ownerId
     * @return
     */
    public AnalysisResult selectAnalysisResultById(int recordId, long ownerId){
        return dao.selectAnalysisResultById(recordId, ownerId);
    }

}
