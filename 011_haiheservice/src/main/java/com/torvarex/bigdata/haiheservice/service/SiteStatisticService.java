/*
 * Passes site statistic work to SiteStatisticDao: lookups by user ids, by one user and category,
 * or by an id string and source type, plus adding sources, saving site config and updating
 * statistics one at a time or as a list. None of these methods is transactional.
 */
package com.torvarex.bigdata.haiheservice.service;

import com.torvarex.bigdata.haiheservice.bean.SiteConfig;
import com.torvarex.bigdata.haiheservice.bean.SiteStatistic;
import com.torvarex.bigdata.haiheservice.dao.SiteStatisticDao;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SiteStatisticService {

    @Autowired
    private SiteStatisticDao dao;

    /**
     * 查询所有站点信息
     * @return
     */
    public List<SiteStatistic> findStatisticList() {
        // Calls the varargs DAO method with no ids, which passes an empty array; how the DAO
        // handles an empty array decides what this returns.
        return dao.findStatisticListByUserIds();
    }

    /**
     * 查询站点信息
     * @param userId
     * @return
     */
    public List<SiteStatistic> findStatisticListByUserIds(Long... userId) {
        return dao.findStatisticListByUserIds(userId);
    }

    /**
     * 根据分类查询站点信息
     * @param userId
     * @param catId  分类id
     * @return
     */
    public List<SiteStatistic> findStatisticList(Long userId, int catId) {
        return dao.findStatisticList(userId, catId);
    }

    /**
     * 根据分类查询多个用户的站点信息
     * @param userIds 逗号分隔的用户id
     * @param sourceType 分类id
     * @return
     */
    public List<SiteStatistic> findStatisticList(String userIds, int sourceType) {
        return dao.findStatisticList(userIds, sourceType);
    }

    /**
     * All four values arrive as strings and reach the DAO unconverted.
     */
    public boolean add(String userId, String sourceId, String sourceType, String comment) {
        return dao.add(userId, sourceId, sourceType, comment);
    }

    public boolean saveSiteConfig(long userId, SiteConfig config) {
        return dao.saveSiteConfig(userId, config);
    }

    public boolean updateStatistic(SiteStatistic siteStatistic) {
        return dao.updateStatistic(siteStatistic);
    }

    public boolean updateStatistic(List<SiteStatistic> siteStatistic) {
        return dao.updateStatistic(siteStatistic);
    }

    /**
     * Passes the provinceId value unchanged to the DAO lookup named for user ids.
     */
    public List<SiteStatistic> findSourceIdListByUserId(String provinceId) {
        return dao.findSourceIdListByUserId(provinceId);
    }
}
