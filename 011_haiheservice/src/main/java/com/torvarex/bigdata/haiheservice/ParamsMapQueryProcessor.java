package com.torvarex.bigdata.haiheservice;

import com.torvarex.bigdata.haiheservice.pojo.MapParams;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * Copies MapParams into the map query of the hot-word, emotion and number endpoints: productId,
 * keyWordTopicId (the monitor topic, 0 for the whole country), sourceIdentifier, sourceType, time
 * (yyyyMMdd) and timeType ("0" one day, "1" up to 7 days, "2" longer, from fromDt..toDt).
 */
public class ParamsMapQueryProcessor implements IMapQueryProcessor {

    private MapParams params;

    public ParamsMapQueryProcessor(MapParams params) {
        this.params = params;
    }

    @Override
    public void process(Map<String, Object> query) throws Exception {
        if (params.getProductId() != null) {
            query.put("productId", params.getProductId());
        }
        Integer monitorTopicId = params.getMonitorTopicId();
        query.put("keyWordTopicId", monitorTopicId == null ? 0 : monitorTopicId);
        if (params.getSourceIdentifier() != null) {
            query.put("sourceIdentifier", params.getSourceIdentifier());
        }
        if (params.getSourceType() != null) {
            query.put("sourceType", params.getSourceType());
        }
        Date fromDt = params.getFromDt();
        Date toDt = params.getToDt();
        String timeType = "0";
        if (fromDt != null && toDt != null) {
            int interval = (int) ((toDt.getTime() - fromDt.getTime()) / (1000 * 60 * 60 * 24));
            if (interval == 0) {
                timeType = "0";
            } else if (interval > 7) {
                timeType = "2";
            } else {
                timeType = "1";
            }
        }
        Date time = params.getTime();
        if (time == null) {
            time = toDt != null ? toDt : new Date();
        }
        query.put("time", new SimpleDateFormat("yyyyMMdd").format(time));
        query.put("timeType", timeType);
    }
}
