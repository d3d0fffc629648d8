/*
 * Adds a fixed productId entry to every query map, overwriting any earlier value.
 */
package com.torvarex.bigdata.haiheservice;

import java.util.Map;

public class ProductMapQueryProcessor implements IMapQueryProcessor {
	private int productId = 51644;

	@Override
    public void process(Map<String, Object> query) throws Exception{
		query.put("productId",productId);
	}
}
