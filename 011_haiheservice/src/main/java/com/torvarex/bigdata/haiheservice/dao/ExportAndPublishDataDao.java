/*
 * Records export and publish actions on a document for an owner as rows in t_article_action, with
 * actionType 0 for export and 1 for publish. Each method returns true only when the insert reports
 * exactly one affected row.
 */
package com.torvarex.bigdata.haiheservice.dao;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class ExportAndPublishDataDao {
    @Autowired
    private JdbcTemplate jdbcTemplate;

    /**
     * 导出数据
     */
    public boolean exportData(long ownerId, String docId) {
        return jdbcTemplate.update("INSERT INTO `t_article_action`(`ownerId`,`docId`,`actionType`) VALUES(?,?,?);", new Object[]{ownerId, docId, 0}) == 1;
    }

    /**
     * 发布数据
     */
    public boolean publishData(long ownerId, String docId) {
        return jdbcTemplate.update("INSERT INTO `t_article_action`(`ownerId`,`docId`,`actionType`) VALUES(?,?,?);", new Object[]{ownerId, docId, 1}) == 1;
    }
}
