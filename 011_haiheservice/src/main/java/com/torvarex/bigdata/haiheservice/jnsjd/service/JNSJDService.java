/*
 * Computes a summary index by walking every hot event that the injected query service returns for
 * the given parameters. It counts the events and averages their emotion scores and counts. The
 * averages are rounded half up to whole numbers and stored with the count in a new JNSJDIndex.
 */
package com.torvarex.bigdata.haiheservice.jnsjd.service;

import com.torvarex.bigdata.haiheservice.bean.HotEvent;
import com.torvarex.bigdata.haiheservice.jnsjd.bean.JNSJDIndex;
import com.torvarex.bigdata.haiheservice.pojo.HotParams;
import com.torvarex.bigdata.haiheservice.service.IQueryDataService;

import java.math.BigDecimal;
import java.util.Iterator;

import javax.annotation.Resource;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.stereotype.Service;

@Service
public class JNSJDService {

    private static Logger logger = LogManager.getLogger(JNSJDService.class);

    @Resource(name = "alidataservice")
    private IQueryDataService dataService;

    /**
     * The pages are read while iterating, so a page query that fails throws an unchecked
     * exception out of this method rather than giving averages over the pages before it.
     */
    public JNSJDIndex getJNSJDHotEventIndex(HotParams params) {
        Iterator<HotEvent> iterator=null;
        // If the initial query throws, the error is only logged and the loop below sees a null
        // iterator, so the result is an index of zeros rather than a failure.
        try{
            iterator = dataService.queryAllHotEvent(params);
        }catch (Exception e){
            logger.error(e);
        }
        JNSJDIndex jnsjdIndex = new JNSJDIndex();
        int totayCount = 0;
        // The hot counts are summed as a long, so a running total beyond int range is kept intact
        // until the division.
        long averageHot = 0;
        BigDecimal averageEmotion = new BigDecimal(0);
        while (iterator != null && iterator.hasNext()) {
            totayCount++;
            HotEvent event = iterator.next();
            averageEmotion = averageEmotion.add(BigDecimal.valueOf(event.getEmotionScore()));
            averageHot += event.getCount();
        }
        // This guard prevents division by zero when there are no events, and the averages then
        // stay 0. Example: scores 1 and 2 with counts 3 and 4 give 1.5, rounded to 2, and 3.5,
        // rounded to 4.
        if (totayCount > 0) {
            jnsjdIndex.setAverageEmotion(averageEmotion.divide(BigDecimal.valueOf(totayCount),0, BigDecimal.ROUND_HALF_UP).intValue());
            jnsjdIndex.setAverageHot(BigDecimal.valueOf(averageHot).divide(BigDecimal.valueOf(totayCount),0, BigDecimal.ROUND_HALF_UP).intValue());
        }
        jnsjdIndex.setTotayCount(totayCount);
        return jnsjdIndex;
    }
}
