/*
 * Declares reading a user's topic quota by user id and updating its count for a date and quota
 * type.
 */
package com.torvarex.bigdata.haiheservice.dao;

import com.torvarex.bigdata.haiheservice.bean.UserTopicQuota;

public interface IUserQuotaDao {
    UserTopicQuota getByUserId(Long userId) throws Exception;

    int updateNum(Long userId, int date, UserTopicQuota.QuotaType quotaType) throws Exception;
}
