/*
 * Base for one time-bucket point of a trend, holding a date string, a Date and a generic value
 * that Jackson writes as one flat object with null members omitted.
 */
package com.torvarex.bigdata.common.web.bean;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;
import com.fasterxml.jackson.annotation.JsonUnwrapped;

import java.util.Date;

@JsonInclude(JsonInclude.Include.NON_NULL)
public abstract class TimeTrendStat<T> {

    @JsonIgnore
    private String dateStr;

    @JsonIgnore
    private Date ts;

    /**
     * Unwrapping puts the value's own properties at this object's top level rather than under a
     * nested key.
     */
    @JsonUnwrapped
    private T value;

    public abstract void mergeValue(T t);

    public String getDateStr() {
        return dateStr;
    }

    public Date getTs() {
        return ts;
    }

    public T getValue() {
        return value;
    }

    /**
     * Incoming JSON "ts" fills dateStr, not the Date field.
     */
    @JsonProperty("ts")
    @JsonSetter
    public void setDateStr(String dateStr) {
        this.dateStr = dateStr;
    }

    public void setTs(Date ts) {
        this.ts = ts;
    }

    public void setValue(T value) {
        this.value = value;
    }

    /**
     * On output "ts" carries dateStr, and the Date itself is never written.
     */
    @JsonProperty("ts")
    public String toTs() {
        return dateStr;
    }
}
