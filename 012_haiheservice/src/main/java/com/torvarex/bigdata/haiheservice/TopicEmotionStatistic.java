/*
 * Averages the emotion score over every article matching the params, reading them from the data
 * service 100 per page.
 */
package com.torvarex.bigdata.haiheservice;

import com.torvarex.bigdata.haiheservice.bean.HotNews;
import com.torvarex.bigdata.haiheservice.bean.Page;
import com.torvarex.bigdata.haiheservice.pojo.HotParams;
import com.torvarex.bigdata.haiheservice.service.IQueryDataService;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * 取出该主题下的所有文章的情绪极性，进行统计
 */
@Deprecated
public class TopicEmotionStatistic implements TopicStatisticManager.ITopicEmotionStatistic<Integer> {

    @Autowired
    @Qualifier("alidataservice")
    private IQueryDataService dataService;

    @Override
    public Integer execute(HotParams params) {
        Page<HotNews> hotNews = null;
        try {
            params.setPage(1);
            params.setSize(100);
            hotNews = dataService.queryHotNewsBase(params);
            List<HotNews> newsList = new ArrayList<>();
            newsList.addAll(hotNews.getRecords());
            int totalPages = hotNews.getTotalPages();
            for (int i = 2; i <= totalPages; i++) {
                params.setPage(i);
                hotNews = dataService.queryHotNewsBase(params);
                newsList.addAll(hotNews.getRecords());
            }
            // Returning here keeps an empty result from dividing by zero.
            if (newsList.size() == 0) {
                return 0;
            }
            int totalCount = newsList.size();
            int totalEmotionSorce = 0;
            // Each score is truncated to int before summing, and the final division is integer
            // division: scores 2.7, -1.5 and 4.0 give 2 - 1 + 4 = 5, then 5 / 3 = 1.
            for (HotNews news : newsList) {
                totalEmotionSorce = totalEmotionSorce + news.getEmotionScore().intValue();
            }
            return totalEmotionSorce / totalCount;
        } catch (Exception e) {
            e.printStackTrace();
        }

return 0;
    }
}
