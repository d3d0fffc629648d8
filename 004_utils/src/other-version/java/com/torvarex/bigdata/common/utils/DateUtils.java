/*
 * Date helpers built on commons-lang. They snap a date down to a minute bucket, and they parse or
 * format text through FastDateFormat, using the GMT+8 zone when no zone is given.
 */
package com.torvarex.bigdata.common.utils;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.apache.commons.lang3.time.FastDateFormat;

public class DateUtils {

    private static final String DEFAULT_TIMEZONE = "GMT+8";

    // Clears seconds and milliseconds and rounds the minute down to a multiple of minStep
    public static Date ceilDateMinute(Date date, int minStep) {
        Date tmpDate = org.apache.commons.lang3.time.DateUtils.setMilliseconds(date, 0);
        tmpDate = org.apache.commons.lang3.time.DateUtils.setSeconds(tmpDate, 0);
        Calendar calendar = org.apache.commons.lang3.time.DateUtils.toCalendar(tmpDate);
        int minute = calendar.get( Calendar.MINUTE );
        // For example, minute 47 with minStep 15 gives 45, and a minStep of 0 makes floorDiv throw
        // ArithmeticException.
        minute = Math.floorDiv(minute, minStep) * minStep;
        return org.apache.commons.lang3.time.DateUtils.setMinutes(tmpDate,minute);
    }

    public static Date parse(String pattern, String date, String timezone) throws ParseException {
        // TimeZone.getTimeZone falls back to GMT when it does not recognize a zone id, rather than
        // failing.
        return FastDateFormat.getInstance(pattern, TimeZone.getTimeZone(timezone)).parse(date);
    }


    public static Date parse(String pattern, String date) throws ParseException {
        return DateUtils.parse(pattern, date, DEFAULT_TIMEZONE);
    }


    public static String format(String pattern, Date date, String timezone) {
        return FastDateFormat.getInstance(pattern, TimeZone.getTimeZone(timezone)).format(date);
    }


    public static String format(String pattern, Date date) {
        return DateUtils.format(pattern, date, DEFAULT_TIMEZONE);
    }
}
