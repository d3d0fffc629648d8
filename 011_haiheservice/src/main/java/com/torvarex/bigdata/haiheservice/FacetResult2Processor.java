/*
 * Post-processes facet counts according to the facet field named in the request parameters.
 * Depending on the field, it replaces ids with display names, fills in categories that are missing
 * with a zero count, and marks topics the user subscribes to. Lookups go through the
 * AliMappingConfig singleton and Spring beans, so both must be initialised first. The shared
 * process helper completes the list against a reference set, and every branch except the
 * pass-through ones relies on it. For monitor topics and sources, the names are translated into
 * the form that process compares.
 */
package com.torvarex.bigdata.haiheservice;

import com.torvarex.bigdata.haiheservice.bean.Facet;
import com.torvarex.bigdata.haiheservice.bean.User;
import com.torvarex.bigdata.haiheservice.pojo.HotParams;
import com.torvarex.bigdata.haiheservice.service.KeyWordService;
import com.torvarex.bigdata.haiheservice.service.SubscribeService;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 *
 * 功能说明：数据处理
 *
 */
public class FacetResult2Processor {
	private static Logger logger = LogManager.getLogger(FacetResult2Processor.class);
	/**
	 * 数据处理
	 * @param params 解析入参
	 * @param user 用户信息
	 * @param facets 处理结果集
	 * @return
	 */
	public List<Facet> processData(HotParams params,User user,List<Facet> facets){
		String field = params.getFacetField();
		
		// A field that matches no case returns the list unchanged. A null field throws, because
		// switching on a null String raises NullPointerException.
		switch(field){
		case "monitor_topic_id":
			facets = processMonitorTopicCount(params, user,facets);
			break;
		case "crawler_keywords":
			facets = processCrawlerCount(params, user,facets);
			break;
		case "emotion_tendency":
			facets = processEmotionCount(params, user,facets);
			break;
		case "cluster":
			facets = processCluster(params, user,facets);
			break;
		case "tb_nickname":
			facets = processSenSource(params, user,facets);
			break;
		case "summary_keywords":
			facets = processSummaryKeywords(params, user,facets);
			break;
		case "source_id":
		case "parent_source":
			facets = processSourceIds(params, user, facets);
			break;
		}
		
		return facets;
	}
	
	/**
	 * 处理专题数据
	 * @param params
	 */
	private List<Facet> processMonitorTopicCount(HotParams params,User user,List<Facet> facets) {
		//对结果集中的id 列表进行转换
		for(Facet facet : facets){
			// Facet names hold numeric topic ids here, and parseInt throws on a non-numeric name.
			// An id with no known name is replaced by the label "unknown" (未知) and logged.
			String name = AliMappingConfig.getInstance().findMonitorTopicNameById(Integer.parseInt(facet.getName()));
			if(StringUtils.isEmpty(name)){
				name = "未知";
				logger.error("Search province name error = {}",facet.getName());
			}
			facet.setName(name);
		}
		Set<String> provinceNameSets =  AliMappingConfig.getInstance().findPrivinceNames();
		// The country-level entry "中国" is dropped from the province set, so it is neither added as
		// a zero facet nor treated as a known name. This makes it a candidate for removal in
		// process.
		provinceNameSets.remove("中国");
		facets = process(provinceNameSets, facets);
		
		//设置订阅信息
		SubscribeService subscribeService = SpringUtils.getBean(SubscribeService.class);
		Set<String> subscribeInfo = subscribeService.getSubscribeInfo(user);
		// Subscription is marked 1 or 0 by exact name match against the user's subscription set,
		// after names have been translated and zero entries added.
		facets.forEach(x -> x.setSubscribe(subscribeInfo.contains(x.getName()) ? 1 : 0));
		return facets;
	}
	/**
	 * 处理爬虫关键词数据
	 * @param params
	 */
	private List<Facet> processCrawlerCount(HotParams params,User user,List<Facet> facets) {
		Integer monitorTopicId = params.getMonitorTopicId();
		KeyWordService keyWordService = SpringUtils.getBean(KeyWordService.class);
		Set<String> keyWordSets = keyWordService.getKeyWord(monitorTopicId);
		return process(keyWordSets, facets);
	}

	/**
	 * 处理情绪类别
	 * @param params
	 */
	private List<Facet> processEmotionCount(HotParams params,User user,List<Facet> facets) {
		
		// Maps "-1" to negative, "1" to positive and every other value, including null, to
		// neutral. All three labels therefore always exist in the reference set below.
		for(Facet facet : facets){
			String name = facet.getName();
			if("-1".equals(name)){
				name = "消极态度";
			}else if("1".equals(name)){
				name = "积极态度";
			}else{
				name = "中立态度";
			}
			facet.setName(name);
		}
		Set<String> emotionSets = new HashSet<>();
		emotionSets.add("消极态度");
		emotionSets.add("积极态度");
		emotionSets.add("中立态度");
		return process(emotionSets, facets);
	}
	
	/**
	 * 结果集自动补全
	 * @param sets
	 * @param facets
	 * @return
	 */
	private List<Facet> process(Set<String> sets,List<Facet> facets){
		// First pass: each set name that is not already among the original facets is appended with
		// count 0. Only the original size is scanned, so newly appended names are not rechecked.
		// Example: with set {A, B, C} and facets [A:5, X:3], B:0 and C:0 are appended, giving [A,
		// X, B, C].
		Iterator<String> iterators = sets.iterator();
		int size = facets.size();
		while(iterators.hasNext()){
			String name = iterators.next();
			boolean flag = false;
			for(int i=0;i<size;i++){
				if(name.equals(facets.get(i).getName())){
					flag = true;
					break;
				}
			}
			if(false == flag){
				facets.add(new Facet(name, 0l));
			}
		}
		//移除第一条不在集合中的数据
		size = facets.size();
		// Second pass: only the first facet whose name is outside the set is removed, and any
		// later ones stay. Continuing the example, X at index 1 is removed, leaving [A, B, C]. The
		// list is modified in place and also returned.
		int index = -1;
		for(int i=0;i<size;i++){
			String name = facets.get(i).getName();
			if(!sets.contains(name)){
				index = i;
				break;
			}
		}
		if(-1 != index ){
			facets.remove(index);
		}
		return facets;
	}
	/**
	 * 暂不处理，原样返回
	 * @param params
	 */
	private List<Facet> processCluster(HotParams params,User user,List<Facet> facets) {
		return facets;
	}
	/**
	 * 暂不处理，原样返回
	 * @param params
	 */
	private List<Facet> processSenSource(HotParams params,User user,List<Facet> facets) {
		return facets;
	}
	/**
	 * 暂不处理，原样返回
	 * @param params
	 */
	private List<Facet> processSummaryKeywords(HotParams params,User user,List<Facet> facets) {
		return facets;
	}

	/**
	 * sourceIds 处理
	 * @param params
	 */
	private List<Facet> processSourceIds(HotParams params,User user,List<Facet> facets) {
		// The mapping's keys are raw source ids and its values are display names. Completion runs
		// on the keys, and the first entries of the result are then renamed.
		Map<String, String> sourceIdsMapping = params.getSourceIdsMapping();
		Set<String> keySet = sourceIdsMapping.keySet();
		List<Facet> result = process(keySet, facets);
		// Renames only as many leading facets as the mapping has entries, by looking up each one's
		// current name as a key. A facet whose name is not a key gets null. If the result is
		// shorter than the mapping, result.get throws.
		for(int i=0;i<sourceIdsMapping.size();i++){
			Facet facet = result.get(i);
			facet.setName(sourceIdsMapping.get(facet.getName()));
		}
		return result;
	}
}
