/*
 * Checks DateUtils rounding and the minute and day TimeIterators, with GMT+8 set as the JVM
 * default for the class and restored afterwards. Both iterators skip the start time and yield each
 * step up to and including the end.
 */
package com.torvarex.bigdata.common.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class TimeIteratorTest {

    /**
     * The zone in force before the tests, put back in restore so other test classes are not
     * affected.
     */
    private static TimeZone saved;

    // ceilDateMinute and the day iterator work in the JVM zone, DateUtils.format in GMT+8
    @BeforeAll
    static void zone() {
        saved = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
    }

    @AfterAll
    static void restore() {
        TimeZone.setDefault(saved);
    }

    /**
     * Drains the iterator, formatting each Date with the given pattern.
     */
    private static List<String> iterate(TimeIterator it, String pattern) {
        List<String> dates = new ArrayList<>();
        while (it.hasNext()) {
            dates.add(DateUtils.format(pattern, it.next()));
        }
        return dates;
    }

    @Test
    void minutesAndDaysExcludeTheStartAndIncludeTheEnd() throws Exception {
        String pattern = "yyyy-MM-dd HH:mm:ss";
        // 23:37:42 on a 15-minute grid becomes 23:30:00, which is 45 minutes before the 00:15 end.
        Date from = DateUtils.ceilDateMinute(DateUtils.parse(pattern, "2020-02-28 23:37:42"), 15);
        Date to = DateUtils.parse(pattern, "2020-02-29 00:15:00");
        assertEquals("2020-02-28 23:30:00", DateUtils.format(pattern, from));
        assertEquals(45 * 60 * 1000L, DateUtils.diffBetween(from, to));
        // Starting at 23:30 with 15-minute steps gives 23:45, 00:00 and 00:15, crossing midnight
        // into the leap day.
        assertEquals(Arrays.asList("2020-02-28 23:45:00", "2020-02-29 00:00:00", "2020-02-29 00:15:00"),
                iterate(new MinuteTimeIterator(from, to, 15), pattern));

        Date dayFrom = DateUtils.parse("yyyy-MM-dd", "2020-02-27");
        Date dayTo = DateUtils.parse("yyyy-MM-dd", "2020-03-01");
        // Days from 02-27 to 03-01 yield 02-28, 02-29 and 03-01, so the leap day is included and
        // the start day is not.
        assertEquals(Arrays.asList("2020-02-28", "2020-02-29", "2020-03-01"),
                iterate(new DayTimeIterator(dayFrom, dayTo, 1), "yyyy-MM-dd"));
    }
}
