/*
 * Builds the keyword set of a monitor topic by loading its keywords from KeyWordDao and dropping
 * any that are on the AliDataFilterManager district filter list.
 */
package com.torvarex.bigdata.haiheservice.service;

import com.torvarex.bigdata.haiheservice.bean.KeyWordBean;
import com.torvarex.bigdata.haiheservice.dao.KeyWordDao;
import com.torvarex.bigdata.haiheservice.xz.AliDataFilterManager;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.stereotype.Service;

@Service
public class KeyWordService {

    @Autowired
    KeyWordDao keyWordDao;

    /**
     * Spring caches the returned set per monitorTopicId in monitor_topic_cache, so later changes
     * to the DAO data or to the filter list are not seen until that entry is evicted.
     */
    @Cacheable("monitor_topic_cache")
    public Set<String> getKeyWord(int monitorTopicId) {
        List<KeyWordBean> keyWordBeanLists = keyWordDao.getKeyWord(monitorTopicId);
        // A HashSet collapses duplicate keywords, and an empty DAO list yields an empty set.
        Set<String> keyWordBeanSets = new HashSet<>();
        List<String> list = AliDataFilterManager.getInstance().getDistrictFilterStrList();
        for (KeyWordBean keyWordBean : keyWordBeanLists) {
            //舍弃行政地区关键字
            if (!list.contains(keyWordBean.getKeyword())) {
                keyWordBeanSets.add(keyWordBean.getKeyword());
            }
        }
        return keyWordBeanSets;
    }

}
