/*
 * Tests TimeTrendStatUtils.fillTimeTrendStats and PageDataIterator, with GMT+8 as the JVM zone for
 * the class. The fill test gives stats keyed either by a date string or by a timestamp. It expects
 * one entry per day of the range, with missing days filled with zero and stats on the same day
 * merged through mergeValue. The paging test serves a five-item list two at a time and checks that
 * every item is read and each page is asked for once.
 */
package com.torvarex.bigdata.common.web.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.torvarex.bigdata.common.utils.DateUtils;
import com.torvarex.bigdata.common.web.bean.Page;
import com.torvarex.bigdata.common.web.bean.TimeTrendStat;
import com.torvarex.bigdata.common.web.core.Interval;

class WebUtilsTest {

    private static TimeZone saved;

    // Interval.truncate works in the JVM zone, DateUtils.format in GMT+8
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
     * Public field, so the serialized stat shows it as count.
     */
    public static class Count {
        public long count;

        Count(long count) {
            this.count = count;
        }
    }

    /**
     * Merging adds another stat's count into this stat's Count object, changing it in place.
     */
    public static class CountStat extends TimeTrendStat<Count> {
        @Override
        public void mergeValue(Count t) {
            getValue().count += t.count;
        }
    }

    /**
     * Sets dateStr, or a parsed timestamp when ts is given, so both ways of keying a stat are
     * exercised.
     */
    private static CountStat stat(String dateStr, String ts, long count) throws Exception {
        CountStat stat = new CountStat();
        stat.setDateStr(dateStr);
        if (ts != null) {
            stat.setTs(DateUtils.parse("yyyy-MM-dd HH:mm", ts));
        }
        stat.setValue(new Count(count));
        return stat;
    }

    @Test
    void fillTimeTrendStatsFillsMissingDays() throws Exception {
        List<CountStat> stats = Arrays.asList(
                stat("2020-01-02", null, 3),
                stat(null, "2020-01-04 23:59", 5),
                stat(null, "2020-01-04 01:00", 1),
                stat("2020-01-09", null, 7));

        // The range runs from 01-01 10:00 to 01-04 08:00 in one-day steps, ascending. The filler
        // gives each absent day a zero Count.
        List<CountStat> filled = TimeTrendStatUtils.fillTimeTrendStats(stats, Interval.DAY, 1,
                TimeTrendStatUtils.Sort.ASC,
                DateUtils.parse("yyyy-MM-dd HH:mm", "2020-01-01 10:00"),
                DateUtils.parse("yyyy-MM-dd HH:mm", "2020-01-04 08:00"),
                Interval.DAY.getPattern(), s -> s.setValue(new Count(0)), CountStat.class);

        // 01-01 and 01-03 have no stat and get 0. The two 01-04 stats at 01:00 and 23:59 merge to
        // 1+5=6, although 23:59 is after the 08:00 end. 01-09 falls outside the range and is
        // absent.
        assertEquals("[{\"count\":0,\"ts\":\"2020-01-01\"},{\"count\":3,\"ts\":\"2020-01-02\"},"
                        + "{\"count\":0,\"ts\":\"2020-01-03\"},{\"count\":6,\"ts\":\"2020-01-04\"}]",
                new ObjectMapper().writeValueAsString(filled));
    }

    /**
     * Fixed page of two records, built per call from a slice of the source list.
     */
    static class ListPage implements Page<String> {
        private final List<String> records;
        private final int total;

        ListPage(List<String> records, int total) {
            this.records = records;
            this.total = total;
        }

        public List<String> getRecords() {
            return records;
        }

        public int getTotalCount() {
            return total;
        }

        public int getPageSize() {
            return 2;
        }

        /**
         * Rounds up: five records at two per page give (5+1)/2 = 3 pages.
         */
        public int getTotalPages() {
            return (total + 1) / 2;
        }
    }

    @Test
    void pageDataIteratorReadsEveryPage() {
        List<String> source = Arrays.asList("a", "b", "c", "d", "e");
        List<Integer> asked = new ArrayList<>();
        // Page numbers start at 1. Page n covers source items (n-1)*2 up to n*2, clamped to the
        // list size.
        PageDataIterator<String> it = new PageDataIterator<>(pageNo -> {
            asked.add(pageNo);
            int from = Math.min((pageNo - 1) * 2, source.size());
            return new ListPage(source.subList(from, Math.min(from + 2, source.size())), source.size());
        });

        List<String> read = new ArrayList<>();
        while (it.hasNext()) {
            read.add(it.next());
        }
        assertEquals(source, read);
        // Pages 1 to 3 are each fetched once, with no fetch past the last page.
        assertEquals(Arrays.asList(1, 2, 3), asked);
        // After the last page is read, the iterator reports that all pages have been read.
        assertTrue(it.isAllPage());
    }
}
