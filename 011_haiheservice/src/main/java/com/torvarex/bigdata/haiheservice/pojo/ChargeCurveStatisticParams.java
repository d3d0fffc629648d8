/*
 * Query range of a charge curve, bound from JSON. The two dates parse as whole days in GMT+8, and
 * StringEnumValidation limits dateType to the three listed codes.
 */
package com.torvarex.bigdata.haiheservice.pojo;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.torvarex.bigdata.haiheservice.annotation.StringEnumValidation;

import java.util.Date;

/**
 * Range of a /charge curve: fromDt and toDt (days), or dateType "0" (yesterday 00:00 to now, hourly),
 * "1" (7 days) or "2" (1 month).
 */
public class ChargeCurveStatisticParams {

    /**
     * Only the yyyy-MM-dd day is read, so the Date holds midnight of that day in GMT+8.
     */
    @JsonFormat(pattern = "yyyy-MM-dd", timezone = "GMT+8")
    private Date fromDt;
    @JsonFormat(pattern = "yyyy-MM-dd", timezone = "GMT+8")
    private Date toDt;
    @StringEnumValidation(values = {"0", "1", "2"})
    private String dateType;

    public Date getFromDt() {
        return fromDt;
    }

    public void setFromDt(Date fromDt) {
        this.fromDt = fromDt;
    }

    public Date getToDt() {
        return toDt;
    }

    public void setToDt(Date toDt) {
        this.toDt = toDt;
    }

    public String getDateType() {
        return dateType;
    }

    public void setDateType(String dateType) {
        this.dateType = dateType;
    }
}
