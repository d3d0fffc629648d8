/*
 * Builds time windows for queries: backward ranges from an end date, the last 7 days or 24 hours
 * as strings or Dates, hour differences between "yyyy-MM-dd HH:mm:ss" strings, and start times for
 * range codes such as "h6" or "7". Everything uses Calendar or the system clock in the default
 * time zone, so results depend on when and where the code runs.
 */
package com.torvarex.bigdata.haiheservice.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang3.time.FastDateFormat;

public class DateUtils {


	/**
	 * Returns {start, end}, and a null endDate means now. With fill24Hour the end moves to the
	 * next midnight so the whole end day is covered; the start is then day days earlier. Example:
	 * 10:15 on day D with day=3 gives 00:00 of D-2 to 00:00 of D+1.
	 */
	public static Date[] computeDatesBackward(Date endDate, int day,
			boolean fill24Hour) {
		if (endDate == null) {
			endDate = new Date();
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(endDate);
		if (fill24Hour) {
			calendar.set(Calendar.DAY_OF_YEAR,
					calendar.get(Calendar.DAY_OF_YEAR) + 1);
			calendar.set(Calendar.HOUR_OF_DAY, 0);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.SECOND, 0);
			calendar.set(Calendar.MILLISECOND, 0);
		}
		Date newEndDate = calendar.getTime();
		calendar.set(Calendar.DAY_OF_YEAR,
				calendar.get(Calendar.DAY_OF_YEAR) - day);
		Date newStartDate = calendar.getTime();
		return new Date[] { newStartDate, newEndDate };
	}

	public static Date[] computeDatesBackward(int day, boolean fill24Hour) {
		return computeDatesBackward(null, day, fill24Hour);
	}

	public static Date[] computeDatesBackward(int day) {
		return computeDatesBackward(null, day, true);
	}

	/**
	 * True when beforeDate is not after afterDate, so equal dates pass, and so does a null on
	 * either side.
	 */
	public static boolean isDateAfter(Date beforeDate, Date afterDate) {
		if (beforeDate == null || afterDate == null) {
			return true;
		} else {
			return !beforeDate.after(afterDate);
		}
	}
	
	/**
	 * time[1] is date itself and time[0] is date shifted by timeInterval days, so a negative
	 * interval yields {earlier, date}.
	 */
	public static String[] computeDays2Now(Date date ,int timeInterval ) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String time[] = new String[2];
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		time[1] = dateFormat.format(calendar.getTime());
		calendar.add(Calendar.DATE, timeInterval);
		time[0] = dateFormat.format(calendar.getTime());
		return time;
	}

	/**
	 * Seven midnights, oldest first: run on day D it gives D-6 through D.
	 */
	public static String[] compute7daysTime() {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		int index = 7;
		String time[] = new String[index];
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		calendar.add(Calendar.DATE, -index);
		for (int i=0 ;i<index ;i++ ) {
			calendar.add(Calendar.DATE, 1);
			time[i] = dateFormat.format(calendar.getTime())+" 00:00:00";
		}
		return time;
	}

    /**
     * Starts one day back, truncated to the hour, and steps forward before each format. At 14:37
     * the 24 entries run from yesterday 15 to today 14.
     */
    public static String[] compute24HoursTime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH");
        int index = 24;
        String time[] = new String[index];
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        calendar.add(Calendar.DATE, -1);
        calendar.add(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        for (int i=0 ;i<index ;i++ ) {
            calendar.add(Calendar.HOUR_OF_DAY, 1);
            time[i] = dateFormat.format(calendar.getTime());
        }
        return time;
    }

    /**
     * 24 hourly Dates starting at midnight of today shifted by day days; day=-1 gives yesterday
     * 00:00 through 23:00.
     */
    public static Date[] computeDay24HoursTime(int day) {
        int index = 24;
        Date time[] = new Date[index];
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        calendar.add(Calendar.DATE, day);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        System.out.println(FastDateFormat.getInstance("yyyy-MM-dd HH:ss:mm").format(calendar));
        for (int i=0 ;i<index ;i++ ) {
            time[i] = calendar.getTime() ;
            calendar.add(Calendar.HOUR_OF_DAY, 1);
        }
        return time;
    }

    /**
     * Counts from the current clock. "day" shifts by interval days, "hour" by interval hours, and
     * any other mode returns the current time. A null mode throws in the string switch.
     */
    public static Date computeTimePoint(Date time , int interval ,String mode) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        switch (mode) {
            case "day" :
                calendar.add(Calendar.DATE, interval);
                break;
            case "hour" :
                calendar.add(Calendar.HOUR_OF_DAY, interval);
                break;
            default :
                break;
        }

        return calendar.getTime();
    }

    /**
     * Ties return date1.
     */
    public static Date minDate(Date date1,Date date2) {
        int value = date1.compareTo(date2) ;
        if (value<=0) {
            return date1 ;
        } else {
            return date2 ;
        }
    }

    /**
     * Returns null for empty text or text that does not match the pattern.
     */
    public static Date string2date(String date) {
        if (StringUtils.isEmpty(date)) {
            return null;
        }
        try {
            return FastDateFormat.getInstance("yyyy-MM-dd HH:mm:ss").parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Whole hours from fromDt to toDt, truncated toward zero: 10:00:00 to 13:30:00 gives 3.
     * Returns -1 when either string fails to parse.
     */
    public static int computeTimeinterval(String fromDt, String toDt) {
        Date from = string2date(fromDt);
        Date to = string2date(toDt);
        if (from != null && to != null) {
            return (int) ((to.getTime() - from.getTime())/(3600*1000));
        } else {
            return -1;
        }
    }

    /**
     * "half" must be tested before the "h" prefix because it also starts with "h". "hN" means N
     * hours back, and an unparsable N such as "hx" falls back to 6. The prefix test is
     * case-sensitive, so "H6" lands in the day branch as 1 day.
     */
    public static final Date calFormDtInMs(String dtRange){
        if ("half".equalsIgnoreCase(dtRange)) {
            return new Date(System.currentTimeMillis() - (long)12 * 3600 * 1000);
        } else if (dtRange.startsWith("h")) {
            int h = 6;
            try {
                h = Integer.parseInt(dtRange.substring(1));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return new Date(System.currentTimeMillis() - (long)h * 3600 * 1000);
        } else {
            int days = 1;
            if ("all".equalsIgnoreCase(dtRange)) {
                days = 365;
            } else if ("30".equalsIgnoreCase(dtRange)) {
                days = 30;
            } else if ("7".equalsIgnoreCase(dtRange)) {
                days = 7;
            } else if ("3".equalsIgnoreCase(dtRange)) {
                days = 3;
            }
            return new Date(System.currentTimeMillis() - (long)days * 24 * 3600 * 1000);
        }
    }
}
