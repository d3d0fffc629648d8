/*
 * Spring service that passes the category-site list straight through from CatSiteStatisticDao,
 * with no filtering or error handling of its own.
 */
package com.torvarex.bigdata.haiheservice.service;

import com.torvarex.bigdata.haiheservice.bean.CatSite;
import com.torvarex.bigdata.haiheservice.dao.CatSiteStatisticDao;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CatSiteService {
	@Autowired
	private CatSiteStatisticDao dao;
	
	public List<CatSite> findCatSiteList() {
		return dao.findCatSiteList();
	}
	
}
