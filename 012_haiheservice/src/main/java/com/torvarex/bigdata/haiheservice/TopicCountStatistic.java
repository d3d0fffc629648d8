/*
 * Returns the total number of articles matching the params, requesting a page of size 0 so the
 * data service sends only the count.
 */
package com.torvarex.bigdata.haiheservice;

import com.torvarex.bigdata.haiheservice.bean.HotNews;
import com.torvarex.bigdata.haiheservice.bean.Page;
import com.torvarex.bigdata.haiheservice.pojo.HotParams;
import com.torvarex.bigdata.haiheservice.service.IQueryDataService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * 返回当前参数的文章总数量
 */
public class TopicCountStatistic implements TopicStatisticManager.ITopicNewsCountStatistic<Integer>{

    @Autowired
    @Qualifier("alidataservice")
    private IQueryDataService dataService;

    @Override
    public Integer execute(HotParams params) {
        // This changes the caller's params; a failed query is printed and gives 0, the same as no
        // matches.
        params.setSize(0);
        Page<HotNews> hotEvents = null;
        try {
            hotEvents = dataService.queryHotNewsBase(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(hotEvents != null){
            return hotEvents.getTotalCount();
        }
        return 0;
    }
}
