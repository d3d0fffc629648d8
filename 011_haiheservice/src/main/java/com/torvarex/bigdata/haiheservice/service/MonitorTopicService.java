/*
 * Passes monitor-topic work for user-defined and region topics to MonitorTopicDao: creating,
 * updating, deleting and subscribing to topics, and storing and reading per-topic statistics. The
 * methods that save or update topics or statistics run in a transaction that any exception rolls
 * back. The delete and subscribe methods call the DAO without a transaction.
 */
package com.torvarex.bigdata.haiheservice.service;

import com.torvarex.bigdata.haiheservice.bean.MonitorTopic;
import com.torvarex.bigdata.haiheservice.bean.TopicStatistic;
import com.torvarex.bigdata.haiheservice.dao.MonitorTopicDao;

import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class MonitorTopicService {

    @Autowired
    private MonitorTopicDao dao;

    /**
     * @param id     主题id
     * @param userId 删除人
     */
    public void delUserDefineTopic(Long id, Long userId) {
        dao.delUserDefineTopic(id, userId);
    }

    @Transactional(rollbackFor = Exception.class)
    public void saveOrUpdateDefineTopicStatistic(List<TopicStatistic> statistics) {
        // Every statistic is written inside one transaction, so an exception on any element also
        // undoes the elements written before it; an empty list writes nothing.
        statistics.forEach(x ->
                dao.saveOrUpdateDefineTopicStatistic(x)
        );
    }

    @Transactional(rollbackFor = Exception.class)
    public void saveUserDefineTopic(MonitorTopic topic) {
        dao.saveUserDefineTopic(topic);
    }

    /**
     * Reads the statistic of one topic for the given date and returns the DAO result without a
     * null check.
     */
    public TopicStatistic selectDefineTopicStatistic(Long topicId, Date date) {
        return dao.selectDefineTopicStatistic(topicId, date);
    }

    public List<MonitorTopic> selectDefineHotTopics(long userId, int size) {
        return dao.selectDefineHotTopics(userId, size);
    }

    public MonitorTopic selectRegionTopic(Long userId, String topicName) {
        return dao.selectRegionTopic(userId, topicName);
    }

    public List<MonitorTopic> selectUseSubRegionTopic(Long userId) {
        return dao.selectUseSubRegionTopic(userId);
    }

    public List<MonitorTopic> selectRegionTopics() {
        return dao.selectRegionTopics();
    }

    public List<MonitorTopic> selectDefineTopics() {
        return dao.selectDefineTopics();
    }

    public MonitorTopic selectDefineTopic(Long topicId) {
        return dao.selectDefineTopic(topicId);
    }

    public MonitorTopic selectUserSubDefineTopic(Long userId, Long topicId) {
        return dao.selectUserSubDefineTopic(userId, topicId);
    }

    public List<MonitorTopic> selectUserSubDefineTopics(Long userId) {
        return dao.selectUserSubDefineTopics(userId);
    }

    public boolean subscibeRegionTopic(Long userId, String topicName, Integer productId) {
        // Passes a fixed 3 as the last DAO argument, the same value subDefineTopic uses, and
        // returns the success flag from the DAO.
        return dao.subscibeRegionTopic(userId, topicName, productId, 3);
    }

    @Transactional(rollbackFor = Exception.class)
    public void updateDefineTopic(MonitorTopic topic) {
        dao.updateDefineTopic(topic);
    }

    public void subDefineTopic(Long userId, Long topicId) {
        dao.subDefineTopic(userId, topicId, 3);
    }
}
