/*
 * Base class for date iterators over a range. It checks and holds the start, end and step that
 * subclasses read to implement hasNext and next.
 */
package com.torvarex.bigdata.common.utils;

import java.util.Date;
import java.util.Iterator;

public abstract class TimeIterator implements Iterator<Date> {

    protected int minStep;
    protected Date fromDt;
    protected Date toDt;

    public TimeIterator(Date fromDt, Date toDt, int minStep) {
        if( fromDt == null || toDt == null ) {
            throw new RuntimeException("fromDt or toDt is null");
        }
        // Rejects a step of zero or less, since such a step would never move forward.
        if( minStep < 1 ) {
            throw new RuntimeException("minStep must be multiple of one");
        }
        this.minStep = minStep;
        this.fromDt = fromDt;
        this.toDt = toDt;
    }
}
