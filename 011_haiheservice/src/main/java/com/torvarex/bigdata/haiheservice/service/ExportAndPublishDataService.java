/*
 * Passes export and publish requests for one owner's document to ExportAndPublishDataDao and
 * returns its boolean result unchanged.
 */
package com.torvarex.bigdata.haiheservice.service;

import com.torvarex.bigdata.haiheservice.dao.ExportAndPublishDataDao;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 导出发布操作
 */
@Service
public class ExportAndPublishDataService {

    private static Logger logger = LogManager.getLogger(ExportAndPublishDataService.class);

    @Autowired
    private ExportAndPublishDataDao dao;
    /**
     * 导出操作
     * @param ownerId
     * @param docId
     */
    public boolean exportData(long ownerId, String docId) {
        // There are no checks at this level: ownerId and docId reach the DAO as given, and the
        // DAO's true or false becomes the result.
        return dao.exportData(ownerId, docId);
    }

    /**
     * 发布操作
     * @param ownerId
     * @param docId
     */
    public boolean publishData(long ownerId, String docId) {
        return dao.publishData(ownerId, docId);
    }


}
