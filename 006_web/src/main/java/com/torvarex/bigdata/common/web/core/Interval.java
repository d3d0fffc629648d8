/*
 * Time granularities for bucketing dates, each pairing a label format pattern with a truncation to
 * the bucket start and a step that adds whole units. Truncating a date and then calling inc with 1
 * gives the start of the following bucket.
 */
package com.torvarex.bigdata.common.web.core;

import java.util.Calendar;
import java.util.Date;
import java.util.function.Function;

import org.apache.commons.lang3.time.DateUtils;

public enum Interval {
    /**
     * DAY truncation zeroes hour, minute, second and millisecond, so any time on a day maps to its
     * midnight.
     */
    DAY("yyyy-MM-dd", x -> DateUtils.truncate(x, Calendar.DAY_OF_MONTH), (x, interval) -> DateUtils.addDays(x, interval)),
    HOUR("yyyy-MM-dd HH", x -> DateUtils.truncate(x, Calendar.HOUR_OF_DAY), (x, interval) -> DateUtils.addHours(x, interval)),
    /**
     * MONTH truncation also resets the day to the first, and adding months clamps the day when the
     * target month is shorter.
     */
    MONTH("yyyy-MM", x -> DateUtils.truncate(x, Calendar.MONTH), (x, interval) -> DateUtils.addMonths(x, interval));

    private final Function<Date, Date> dateFunction;

    private final DateIncFunction incFunction;

    private final String pattern;

    Interval(String pattern, Function<Date, Date> dateFunction, DateIncFunction incFunction) {
        this.dateFunction = dateFunction;
        this.incFunction = incFunction;
        this.pattern = pattern;
    }


    public String getPattern() {
        return pattern;
    }


    /**
     * interval counts units of this granularity and may be negative; DateUtils returns a new Date,
     * leaving the argument unchanged.
     */
    public Date inc(Date date, int interval) {
        return incFunction.inc(date, interval);
    }

    public Date truncate(Date date) {
        return this.dateFunction.apply(date);
    }

    @FunctionalInterface
    public interface DateIncFunction {
        Date inc(Date date, int interval);
    }
}
