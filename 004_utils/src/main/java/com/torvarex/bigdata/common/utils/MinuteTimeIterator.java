/*
 * Yields dates spaced minStep minutes apart, starting one step after fromDt and stopping once the
 * next one would fall after toDt.
 */
package com.torvarex.bigdata.common.utils;

import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

public class MinuteTimeIterator extends TimeIterator {

    private AtomicInteger addNum = new AtomicInteger(1);

    public MinuteTimeIterator(Date fromDt, Date toDt, int minStep) {
        super(fromDt, toDt, minStep);
    }

    @Override
    public boolean hasNext() {
        // For example, 10:00 to 10:30 in steps of 15 yields 10:15 and 10:30, then 10:45 ends the
        // loop.
        return !org.apache.commons.lang3.time.DateUtils.addMinutes(fromDt, minStep *  addNum.intValue() ).after( toDt );
    }

    @Override
    public Date next() {
        Date date = org.apache.commons.lang3.time.DateUtils.addMinutes( fromDt, minStep *  addNum.intValue() );
        addNum.incrementAndGet();
        return  date;
    }
}
