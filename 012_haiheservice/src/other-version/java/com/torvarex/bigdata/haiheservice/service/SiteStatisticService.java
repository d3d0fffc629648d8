/*
 * Spring service that forwards site-statistic lookups and updates to SiteStatisticDao without
 * changing arguments or results. Lookups can cover no user ids, several user ids, or one user
 * within a category id.
 */
package com.torvarex.bigdata.haiheservice.service;

import com.torvarex.bigdata.haiheservice.bean.SiteStatistic;
import com.torvarex.bigdata.haiheservice.dao.SiteStatisticDao;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SiteStatisticService {
	@Autowired
	private SiteStatisticDao dao;
	
	/**
	 * The no-argument form calls the DAO's user-id lookup without passing any ids.
	 */
	public List<SiteStatistic> findStatisticList(){
		return dao.findStatisticListByUserIds();
	}
	
	public List<SiteStatistic> findStatisticListByUserIds(Long... userId) {
		return dao.findStatisticListByUserIds(userId);
	}

	public List<SiteStatistic> findStatisticList(Long userId,int catId){
		return dao.findStatisticList(userId, catId);
	}
	
	/**
	 * Returns whatever the DAO reports for the update; this method makes no checks of its own.
	 */
	public boolean updateStatistic(SiteStatistic siteStatistic){
		return dao.updateStatistic(siteStatistic);
	}

	public List<SiteStatistic> findSourceIdListByUserId(String provinceId) {
		return dao.findSourceIdListByUserId(provinceId);
	}
}
