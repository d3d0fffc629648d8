package com.torvarex.bigdata.haiheservice.config;

import com.torvarex.bigdata.haiheservice.PredictEventManager;
import com.torvarex.bigdata.haiheservice.SiteStatisticManager;
import com.torvarex.bigdata.haiheservice.TopicCountStatistic;
import com.torvarex.bigdata.haiheservice.TopicEmotionStatistic;
import com.torvarex.bigdata.haiheservice.TopicStatisticManager;
import com.torvarex.bigdata.haiheservice.analysis.AnalysisManager;
import com.torvarex.bigdata.haiheservice.analysis.IAnalysisProcessor;
import com.torvarex.bigdata.haiheservice.analysis.WeiboAnalysisProcessor;
import com.torvarex.bigdata.haiheservice.analysis.YCAnalysisProcessor;

import java.util.List;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * The background jobs of the remote-search-API edition (012), which carry no stereotype: each is a
 * bean here, so its @Autowired fields are filled and its @PostConstruct start() runs its timer.
 * - PredictEventManager: hot-event prediction into t_topic_predict (first run 3 min after start,
 *   every 30 min);
 * - SiteStatisticManager: t_user_crawler total/todayTotal (at start, every 5 min);
 * - AnalysisManager with one processor per analysis type: the t_analysis_queue (every 10 s);
 * - TopicStatisticManager with TopicCountStatistic and TopicEmotionStatistic: t_topic_statistic
 *   (first run 3 min after start, every 30 min).
 */
@Configuration
public class BackgroundJobsConfig {

    @Bean
    public PredictEventManager predictEventManager() {
        return new PredictEventManager();
    }

    @Bean
    public SiteStatisticManager siteStatisticManager() {
        return new SiteStatisticManager();
    }

    @Bean
    public WeiboAnalysisProcessor weiboAnalysisProcessor() {
        return new WeiboAnalysisProcessor();
    }

    @Bean
    public YCAnalysisProcessor ycAnalysisProcessor() {
        return new YCAnalysisProcessor();
    }

    @Bean
    public AnalysisManager analysisManager(List<IAnalysisProcessor> processors) {
        return new AnalysisManager(processors);
    }

    @Bean
    public TopicCountStatistic topicCountStatistic() {
        return new TopicCountStatistic();
    }

    @Bean
    public TopicEmotionStatistic topicEmotionStatistic() {
        return new TopicEmotionStatistic();
    }

    @Bean
    public TopicStatisticManager topicStatisticManager(TopicCountStatistic countStatistic, TopicEmotionStatistic emotionStatistic) {
        return new TopicStatisticManager(countStatistic, emotionStatistic);
    }
}
