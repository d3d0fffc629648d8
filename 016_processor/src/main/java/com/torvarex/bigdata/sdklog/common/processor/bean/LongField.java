/*
 * Numeric field descriptor with an inclusive long range; a bound that is not given stays at
 * Long.MIN_VALUE or Long.MAX_VALUE, so the one-argument form accepts every long.
 */
package com.torvarex.bigdata.sdklog.common.processor.bean;

public class LongField extends Field {

    public static LongField newField(String fieldName, long min, long max) {
        return new LongField(fieldName, min, max);
    }

    public static LongField newField(String fieldName) {
        return new LongField(fieldName);
    }

    public static LongField newField(String fieldName, long max) {
        return new LongField(fieldName, max);
    }

    private long max = Long.MAX_VALUE;
    private long min = Long.MIN_VALUE;

    public long getMax() {
        return max;
    }

    public long getMin() {
        return min;
    }

    public LongField(String fieldName, long min, long max) {
        super(fieldName);
        this.max = max;
        this.min = min;
    }

    public LongField(String fieldName) {
        super(fieldName);
    }

    /**
     * Only the upper bound is set here, and min keeps Long.MIN_VALUE.
     */
    public LongField(String fieldName, long max) {
        super(fieldName);
        this.max = max;
    }

    /**
     * The parameter is a boxed Long, so a null argument throws NullPointerException on unboxing.
     * Bounds are inclusive: with min 0, 0 passes and -1 fails.
     */
    public boolean isOverRange(Long value) {
        return value > max || value < min;
    }

}
