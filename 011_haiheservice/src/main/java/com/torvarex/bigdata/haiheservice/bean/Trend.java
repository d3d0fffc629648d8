package com.torvarex.bigdata.haiheservice.bean;

import com.torvarex.bigdata.common.web.bean.TimeTrendStat;

/**
 * One point of a charge curve: JSON {"ts": "<slot>", "count": n}. Slots are filled by
 * TimeTrendStatUtils (006), which merges the points of one slot by adding their counts.
 */
public class Trend extends TimeTrendStat<Trend.Count> {

    public Trend() {
        setValue(new Count());
    }

    @Override
    public void mergeValue(Count count) {
        getValue().setCount(getValue().getCount() + count.getCount());
    }

    public static class Count {
        private long count;

        public long getCount() {
            return count;
        }

        public void setCount(long count) {
            this.count = count;
        }
    }
}
