/*
 * Contract for reading one user's topic quota and changing a single quota type's count by a given
 * number.
 */
package com.torvarex.bigdata.haiheservice.service;

import com.torvarex.bigdata.haiheservice.bean.UserTopicQuota;

public interface IUserTopicQuotaService {

    UserTopicQuota getByUserId(Long userId) throws Exception;

    int updateNum(Long userId, int num, UserTopicQuota.QuotaType type);
}
