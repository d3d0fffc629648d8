/*
 * Base of all field descriptors, holding the key name that a check is made against.
 */
package com.torvarex.bigdata.sdklog.common.processor.bean;

public abstract class Field {
    protected final String fieldName;

    public Field(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getFieldName() {
        return fieldName;
    }
}
