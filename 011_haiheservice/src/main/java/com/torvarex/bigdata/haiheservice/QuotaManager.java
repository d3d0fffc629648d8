/*
 * Static per-user quota hooks, one per counted resource such as analyses, topics, sub-accounts and
 * directed sites; each method takes a User and has an empty body.
 */
package com.torvarex.bigdata.haiheservice;

import com.torvarex.bigdata.haiheservice.bean.User;

public class QuotaManager {

	public static  void ycAnalysisCountManager(User user) {
	}

	public static void weiboAnalysisCountManager(User user) {
	}

	public static void topicCountManager(User user) {
	}

	public static void childAccountManger(User user) {
	}

	public static void topicNewsCountManager(User user) {
	}

	public static void topicSubCountManager(User user) {
	}

	public static void drectSiteCountManager(User user) {
	}

}
