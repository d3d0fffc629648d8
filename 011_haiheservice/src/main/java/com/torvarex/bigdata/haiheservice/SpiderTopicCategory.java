/*
 * Collects spider topic ids per category for one project, keeping them in insertion order with
 * duplicates included.
 */
package com.torvarex.bigdata.haiheservice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpiderTopicCategory {

	private String project;
	/**
	 * key category value spidertopicid
	 */
	private Map<String, List<Integer>> map = new HashMap<>();

	public SpiderTopicCategory(String project) {
		this.project = project;
	}

	public String getProject() {
		return project;
	}

	/**
	 * synchronized so that two concurrent adds cannot both create a list for the same new
	 * category.
	 */
	public synchronized void addTopicId(String category, Integer topicId) {
		List<Integer> topicIds = map.get(category);
		if (topicIds == null) {
			topicIds = new ArrayList<>();
			map.put(category, topicIds);
		}
		topicIds.add(topicId);
	}

	/**
	 * Returns null for an unknown category; otherwise it returns the stored list itself, not a
	 * copy.
	 */
	public List<Integer> getCategoryTopics(String category) {
		return map.get(category);
	}

}
