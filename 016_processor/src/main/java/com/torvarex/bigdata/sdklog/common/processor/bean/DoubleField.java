/*
 * Numeric field descriptor with an inclusive double range; a constructor or factory that omits a
 * bound keeps the widest double value on that side.
 */
package com.torvarex.bigdata.sdklog.common.processor.bean;

public class DoubleField extends Field{
    public static DoubleField newField(String fieldName, double min, double max){
        return new DoubleField(fieldName, min, max);
    }

    public static DoubleField newField(String fieldName){
        return new DoubleField(fieldName);
    }

    public static DoubleField newField(String fieldName, double max ){
        return new DoubleField(fieldName, max );
    }

    /**
     * The lower default is -Double.MAX_VALUE, not Double.MIN_VALUE, because Double.MIN_VALUE is
     * the smallest positive double and would reject zero and all negatives.
     */
    private double max = Double.MAX_VALUE;
    private double min = -Double.MAX_VALUE;

    public double getMax() {
        return max;
    }

    public double getMin() {
        return min;
    }

    public DoubleField(String fieldName, double min, double max) {
        super(fieldName);
        this.max = max;
        this.min = min;
    }

    public DoubleField(String fieldName) {
        super(fieldName);
    }

    public DoubleField(String fieldName, double max) {
        super(fieldName);
        this.max = max;
    }

    /**
     * Both bounds are inclusive: with min -90 and max 90, 90.0 passes and 90.5 fails. NaN compares
     * false both ways, so it is never reported as over range.
     */
    public boolean isOverRange(double value){
        return value > max || value < min;
    }

}
