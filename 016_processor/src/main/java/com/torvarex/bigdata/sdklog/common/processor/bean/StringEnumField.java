/*
 * String field limited both by length, inherited from StringField, and by a fixed set of allowed
 * values; the two checks are separate methods.
 */
package com.torvarex.bigdata.sdklog.common.processor.bean;

import java.util.HashSet;

public class StringEnumField extends StringField{
    private HashSet<String> valueSet = new HashSet<>();

    /**
     * Duplicate enum values collapse in the set. Matching is exact and case-sensitive.
     */
    public StringEnumField(int maxLength, String fieldName, String... enums) {
        super(maxLength, fieldName);
        for(String enumTmp : enums){
            valueSet.add(enumTmp);
        }
    }

    /**
     * Unlike isOverLength, null counts as a violation here, so a missing enum value always fails
     * this check.
     */
    public boolean isOverEnum(String value){
        if(value == null){
            return true;
        }
        return !valueSet.contains(value);
    }

    public static StringEnumField newField(int maxLength, String fieldName, String... enums){
        return new StringEnumField(maxLength, fieldName, enums);
    }
}
