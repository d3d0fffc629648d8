/*
 * Follows data, then result, then listData in the reply and builds one SenSourceFacet per object
 * in that list. A missing list returns null without logging. Any error in an entry drops the whole
 * result to null.
 */
package com.torvarex.bigdata.haiheservice.parser;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.torvarex.bigdata.haiheservice.bean.SenSourceFacet;
import com.torvarex.bigdata.haiheservice.util.JSONUtils;
import com.torvarex.bigdata.haiheservice.xz.IAliDataParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Article numbers per source of queryOuterNumber.do, in the envelope of the hot-word endpoints:
 * data.result.listData[{name, count}] (count a number or a numeric string). A missing list or a bad
 * count gives null.
 */
public class SenSourceFacetParser implements IAliDataParser<List<SenSourceFacet>> {
    private static Logger logger = LogManager.getLogger(SenSourceFacetParser.class);

    @Override
    public List<SenSourceFacet> parserData(String data) {
        JSONObject jsonObject = JSONUtils.getJSONObject(data);
        JSONObject dataObject = JSONUtils.getJSONObject("data", jsonObject);
        JSONObject resultObject = JSONUtils.getJSONObject("result", dataObject);
        JSONArray listDataArray = JSONUtils.getJSONArray("listData", resultObject);
        if (listDataArray == null) {
            return null;
        }
        List<SenSourceFacet> facets = new ArrayList<>();
        try {
            for (int i = 0; i < listDataArray.size(); i++) {
                JSONObject object = listDataArray.getJSONObject(i);
                // Null entries are skipped, so the list can be shorter than listData.
                if (object != null) {
                    SenSourceFacet facet = new SenSourceFacet();
                    facet.setName(object.getString("name"));
                    // parseLong takes whole numbers up to 9,223,372,036,854,775,807, wider than
                    // the int count of HotWordsDataParser. "7.0" or a missing count throws
                    // NumberFormatException.
                    facet.setCount(Long.parseLong(object.getString("count")));
                    facets.add(facet);
                }
            }
        } catch (Exception e) {
            // One bad entry discards all facets already read, because the catch returns null.
            logger.error("parse listData failed", e);
            return null;
        }
        return facets;
    }
}
