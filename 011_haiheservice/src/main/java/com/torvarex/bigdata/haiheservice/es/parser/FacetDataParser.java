/*
 * Converts facet fields from a search into Facet beans. Only the first field is read, and its
 * value at each index is paired with the count at the same index; an empty input list gives an
 * empty result.
 */
package com.torvarex.bigdata.haiheservice.es.parser;

import com.torvarex.bigdata.haiheservice.bean.Facet;
import com.torvarex.bigdata.haiheservice.es.EsApsFacetField;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FacetDataParser {

    private static Logger logger = LogManager.getLogger(FacetDataParser.class);


    public List<Facet> parseRecords(List<EsApsFacetField> result){

        List<Facet> facets = new ArrayList<>();

        //内部只有一个EsapsFeedBackFacetField
        if (result.size() != 0) {
            List<String> values = result.get(0).getValues();
            List<Long> counts = result.get(0).getCounts();
            // The loop runs over values, so counts must have at least as many entries, in the same
            // order.
            for (int i = 0 ; i < values.size() ; i++) {
                Facet facet = new Facet();
                facet.setName(values.get(i));
                facet.setCount(counts.get(i));
                facets.add(facet);

            }
        }

        return facets;
    }


}
