/*
 * Turns a facet search answer into name and count pairs. It reads only the first facet field and
 * pairs each of its values with the count at the same index. An empty field list gives an empty
 * result.
 */
package com.torvarex.bigdata.haiheservice.parser;

import com.torvarex.bigdata.haiheservice.bean.Facet;
import com.torvarex.bigdata.haiheservice.xz.FacetSearchDataParser;
import com.taobao.kelude.aps.feedback.model.ApsFacetField;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FacetDataParser extends FacetSearchDataParser<List<Facet>> {
	private static Logger logger = LogManager.getLogger(FacetDataParser.class);
	@Override
	protected List<Facet> parseRecords(List<ApsFacetField> result) {
		List<Facet> facets=new ArrayList<>();
		if(result.size()==0)return facets;
		List<String> values=result.get(0).getValues();
		List<Long> counts=result.get(0).getCounts();
		for(int i=0;i<values.size();i++){
			Facet facet=new Facet();
			facet.setName(values.get(i));
			facet.setCount(counts.get(i));
			facets.add(facet);
		}
		return facets;
	}
}
