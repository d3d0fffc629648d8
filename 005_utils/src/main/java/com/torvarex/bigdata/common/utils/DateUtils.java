/*
 * Static helpers for dates: truncating a date to a minute step, parsing and formatting with
 * FastDateFormat in a named zone (GMT+8 when no zone is given), and computing a signed millisecond
 * difference.
 */
package com.torvarex.bigdata.common.utils;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.apache.commons.lang3.time.FastDateFormat;

public class DateUtils {

    /**
     * Zone ID used by the two-argument parse and format overloads.
     */
    private static final String DEFAULT_TIMEZONE = "GMT+8";

    /**
     * 清除秒和毫秒，并将分钟向下取整为 minStep 的倍数
     */
    public static Date ceilDateMinute(Date date, int minStep) {
        Date tmpDate = org.apache.commons.lang3.time.DateUtils.setSeconds(
                org.apache.commons.lang3.time.DateUtils.setMilliseconds(date, 0), 0);
        // The calendar uses the JVM default time zone, so the minute read here is in that zone.
        Calendar calendar = org.apache.commons.lang3.time.DateUtils.toCalendar(tmpDate);
        int minute = calendar.get(Calendar.MINUTE);
        // Rounds the minute down to a multiple of minStep: 37 with a step of 15 gives floorDiv 2,
        // so 30, and 10:37:45.123 becomes 10:30:00.000; a step of zero throws ArithmeticException.
        minute = Math.floorDiv(minute, minStep) * minStep;
        return org.apache.commons.lang3.time.DateUtils.setMinutes(tmpDate, minute);
    }

    public static Date parse(String pattern, String date, String timezone) throws ParseException {
        // An unrecognised zone ID makes TimeZone.getTimeZone fall back to GMT rather than fail.
        return FastDateFormat.getInstance(pattern, TimeZone.getTimeZone(timezone)).parse(date);
    }

    public static Date parse(String pattern, String date) throws ParseException {
        return parse(pattern, date, DEFAULT_TIMEZONE);
    }

    public static String format(String pattern, Date date, String timezone) {
        return FastDateFormat.getInstance(pattern, TimeZone.getTimeZone(timezone)).format(date);
    }

    public static String format(String pattern, Date date) {
        return format(pattern, date, DEFAULT_TIMEZONE);
    }

    /**
     * 得到两个时间之间的毫秒数
     *
     * @param fromDt 为某一时间
     * @param toDt   为另一时间
     * @return 毫秒数
     */
    public static final long diffBetween(Date fromDt, Date toDt) {
        if (fromDt == null || toDt == null) {
            throw new IllegalArgumentException(
                    "fromDt and toDt must not be null");
        }
        long fromTs = fromDt.getTime();
        long toTs = toDt.getTime();
        // Signed result: negative when toDt is earlier than fromDt.
        return toTs - fromTs;
    }
}
