/*
 * Returns the hot-word list by calling the injected HotWordsDao directly; the service adds no
 * filtering, caching or transaction of its own.
 */
package com.torvarex.bigdata.haiheservice.service;

import com.torvarex.bigdata.haiheservice.bean.HotWords;
import com.torvarex.bigdata.haiheservice.dao.HotWordsDao;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class HotWordsService {

    @Autowired
    HotWordsDao HotWordsDao;

    public List<HotWords> getHotWords() {
        return HotWordsDao.getHotWords();
    }
}
