/*
 * String field limited by a maximum length in UTF-16 chars.
 */
package com.torvarex.bigdata.sdklog.common.processor.bean;

public class StringField extends Field {
    public static StringField newField(int maxLength, String fieldName){
        return new StringField(maxLength, fieldName);
    }

    protected int maxLength ;

    public StringField(int maxLength, String fieldName) {
        super(fieldName);
        this.maxLength = maxLength;
    }

    public int getMaxLength() {
        return maxLength;
    }

    /**
     * Null passes, so an absent value never fails the length check. A string of exactly maxLength
     * chars passes.
     */
    public boolean isOverLength(String value) {
        if (value == null) {
            return false;
        }
        return value.length() > this.maxLength;
    }


}
