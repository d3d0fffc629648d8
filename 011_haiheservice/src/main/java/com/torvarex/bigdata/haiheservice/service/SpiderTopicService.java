/*
 * Fetches spider topics through SpiderTopicDao, filtered by the visible flag the caller passes;
 * the service keeps no state beyond the injected DAO.
 */
package com.torvarex.bigdata.haiheservice.service;

import com.torvarex.bigdata.haiheservice.bean.SpiderTopic;
import com.torvarex.bigdata.haiheservice.dao.SpiderTopicDao;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SpiderTopicService {
    @Autowired
    private SpiderTopicDao spiderTopicDao;

    public List<SpiderTopic> getSpiderTopic(boolean visible) {
        return spiderTopicDao.getSpiderTopic(visible);
    }
}
