/*
 * Turns the first facet field of a date histogram into FacetTrend points. Each bucket's time text
 * is parsed to epoch milliseconds and paired with the document count and the metric at the same
 * index.
 */
package com.torvarex.bigdata.haiheservice.es.parser;

import com.torvarex.bigdata.haiheservice.bean.FacetTrend;
import com.torvarex.bigdata.haiheservice.es.EsApsFacetField;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class TopicTrendParser {

    private static Logger logger = LogManager.getLogger(TopicTrendParser.class);

    private SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public List<FacetTrend> parseRecords(List<EsApsFacetField> result){

        List<FacetTrend> facets = new ArrayList<>();

        //内部只有一个EsapsFeedBackFacetField
        try {
            if (result.size() != 0) {
                List<String> values = result.get(0).getValues();
                List<Long> counts = result.get(0).getCounts();
                // Metrics must line up by index with values, as counts do.
                List<Long> metrics = result.get(0).getMetrics();
                for (int i = 0 ; i < values.size() ; i++) {
                    FacetTrend bean = new FacetTrend();
                    // Each value must match yyyy-MM-dd HH:mm:ss and is read in the default time
                    // zone.
                    bean.setPubTime(formater.parse(values.get(i)).getTime());
                    bean.setDocCount(counts.get(i));
                    bean.setEmotionScore(metrics.get(i));
                    facets.add(bean);
                }

            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return facets;
    }
}
