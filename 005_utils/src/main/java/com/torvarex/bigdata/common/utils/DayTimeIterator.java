/*
 * Steps forward from the inherited fromDt by minStep days at a time, up to and including toDt,
 * using a counter of steps taken.
 */
package com.torvarex.bigdata.common.utils;

import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 按天依次遍历
 */
public class DayTimeIterator extends TimeIterator {

    /**
     * Starts at 1, so the first date returned is fromDt plus one step, never fromDt itself.
     */
    private AtomicInteger addNum = new AtomicInteger(1);

    public DayTimeIterator(Date fromDt, Date toDt, int minStep) {
        super(fromDt, toDt, minStep);
    }

    @Override
    public boolean hasNext() {
        return !org.apache.commons.lang3.time.DateUtils.addDays(fromDt, minStep * addNum.intValue())
                .after(toDt);
    }

    @Override
    public Date next() {
        Date date = org.apache.commons.lang3.time.DateUtils.addDays(fromDt, minStep * addNum.intValue());
        // next does not check hasNext; with a one-day step from day 0 to day 2 it yields day 1,
        // then day 2, after which hasNext is false.
        addNum.incrementAndGet();
        return date;
    }
}
