/*
 * Spring service that delegates quota reads and updates to the userQuotaDao bean. Reads let
 * exceptions propagate, while updates run in a transaction and report failure as a return value
 * instead of throwing.
 */
package com.torvarex.bigdata.haiheservice.service;

import com.torvarex.bigdata.haiheservice.bean.UserTopicQuota;
import com.torvarex.bigdata.haiheservice.dao.IUserQuotaDao;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("userTopicQuotaService")
public class UserTopicQuotaService implements IUserTopicQuotaService {

    @Resource(name = "userQuotaDao")
    private IUserQuotaDao userQuotaDao;

    @Override
    public UserTopicQuota getByUserId(Long userId) throws Exception {
        return userQuotaDao.getByUserId(userId);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public int updateNum(Long userId, int num, UserTopicQuota.QuotaType type) {
        // -1 marks a failed update. Any exception from the DAO is printed and caught here, so it
        // never leaves the method and callers must check the returned value.
        int result = -1;
        try {
            result = userQuotaDao.updateNum(userId, num, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
