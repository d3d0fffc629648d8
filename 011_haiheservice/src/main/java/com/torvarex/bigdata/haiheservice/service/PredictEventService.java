/*
 * Stores and reads predicted hot events through PredictEventDao; the whole list is saved in one
 * call, and reads return either every event or one page of a given size.
 */
package com.torvarex.bigdata.haiheservice.service;

import com.torvarex.bigdata.haiheservice.bean.HotEvent;
import com.torvarex.bigdata.haiheservice.dao.PredictEventDao;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class PredictEventService {

    @Autowired
    private PredictEventDao dao;

    /**
     * Runs in a transaction that any exception rolls back.
     */
    @Transactional(rollbackFor = Exception.class)
    public void savePredictEvent(List<HotEvent> hotEvent) {
        dao.savePredictEvent(hotEvent);
    }

    public List<HotEvent> selectPredictEvent() {
        return dao.selectPredictEvent();
    }

    public List<HotEvent> selectPredictEvent(int page, int size){
        return dao.selectPredictEvent(page,size);
    }

}
