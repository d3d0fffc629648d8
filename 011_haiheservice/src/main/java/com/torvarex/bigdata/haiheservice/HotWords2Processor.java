/*
 * Merges hot words from a database list into hot words from a second source. Every database word
 * name, whatever its type, is first removed from the second source's list. The whitelisted words
 * (type 2) whose media category matches the requested one are then inserted at the front.
 */
package com.torvarex.bigdata.haiheservice;

import com.torvarex.bigdata.haiheservice.cgtn.bean.HotWords;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 *
 * 功能说明：数据处理
 *
 */
public class HotWords2Processor {
	private static Logger logger = LogManager.getLogger(HotWords2Processor.class);
	/**
	 * 
	 * @param mediacatWeb
	 * @param mysqlHotWords
	 * @param xzHotWords
	 * @return
	 */
	public List<HotWords> processData(String mediacatWeb,List<HotWords>mysqlHotWords,List<HotWords> xzHotWords){
		List<String> filterWords = new ArrayList<>();
		List<HotWords> addWebWords = new ArrayList<>();
		List<HotWords> addSocialWords = new ArrayList<>();
		List<HotWords> addHaihe1Words = new ArrayList<>();
		List<HotWords> addWords = new ArrayList<>();
		// Every database word goes into the filter list, including whitelisted ones. This removes
		// any copy of a whitelisted word from the second list before the database version is
		// inserted, so it does not appear twice.
		for (HotWords bean : mysqlHotWords) {
			if(bean.getType()==2){//白名单
				// Media category 1 is web and 2 is social. Any other value goes to the third list,
				// which is used when the requested category is neither "WEB" nor "SOCIAL".
				if(bean.getMedia_cat()==1) {
					addWebWords.add(bean);
				}else if(bean.getMedia_cat()==2) {
					addSocialWords.add(bean);
				}else {
					addHaihe1Words.add(bean);
				}
			}
			filterWords.add(bean.getName());
		}
		if("WEB".equals(mediacatWeb)) {
			addWords.addAll(addWebWords);
		}else if("SOCIAL".equals(mediacatWeb)) {
			addWords.addAll(addSocialWords);
		}else {
			addWords.addAll(addHaihe1Words);
		}
		//数据过滤
		List<HotWords> filterWordsProcess = filterWordsProcess(filterWords, xzHotWords);
		//数据添加
		return addWordsProcess(addWords, filterWordsProcess);
	}
	/**
	 * 
	 * 功能：白名单数据添加
	 * @param addWords
	 * @param xzHotWords
	 * @return
	 */
	private List<HotWords> addWordsProcess(List<HotWords> addWords,List<HotWords> xzHotWords) {
		// Inserts a new bean for each whitelisted word, carrying only its name and count, at
		// increasing indices from 0. Whitelisted words therefore lead the result in their original
		// order. For example, adding [a, b] to [x, y] gives [a, b, x, y].
		int i = 0;
		for (HotWords hotword : addWords) {
			HotWords bean = new HotWords();
			bean.setName(hotword.getName());
			bean.setCount(hotword.getCount());
			xzHotWords.add(i, bean);
			i++;
		}
		return xzHotWords;
	}

	/**
	 *
	 * 功能：黑名单数据过滤
	 * @param filterWords
	 * @param xzHotWords
	 * @return
	 */
	private List<HotWords> filterWordsProcess(List<String> filterWords,List<HotWords> xzHotWords) {
		// Keeps only words whose name is absent from the filter list. Each check is a linear
		// List.contains, so cost grows with both list sizes.
		return xzHotWords.stream().filter(x->{
			if(!filterWords.contains(x.getName())){
				return true;
			}
			return false;
		}).collect(Collectors.toList());
	}

}
