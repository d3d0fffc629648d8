/*
 * Holds the query parameters for a ranked-content request: an access token that must not be empty,
 * an hourly time window, a geographic level and name, a media category, paging values and an
 * interval. Spring binds both dates from ten-digit strings in yyyyMMddHH form. The custom enum
 * annotation limits geoLevel and mediaCat to the listed words. Any field the request leaves out
 * keeps the default set here.
 */
package com.torvarex.bigdata.haiheservice.cgtn.pojo;

import com.torvarex.bigdata.haiheservice.annotation.StringEnumValidation;

import java.util.Date;

import org.hibernate.validator.constraints.NotEmpty;
import org.springframework.format.annotation.DateTimeFormat;

public class HotParams {
    /**
     * Default page size, so a request that sends no size gets 10 rows.
     */
    private static final int SIZE = 10;
    @NotEmpty
    private String access_token;
    @DateTimeFormat(pattern="yyyyMMddHH")
    private Date fromDt;
    @StringEnumValidation(values = {"COUNTRY", "CITY", "PROVINCE"})
    private String geoLevel = "PROVINCE";
    private String geoName;
    @StringEnumValidation(values = {"ALL", "SOCIAL", "WEB"})
    private String mediaCat = "WEB";
    /**
     * Paging starts at 1, not 0, when no offset is sent.
     */
    private int offset = 1;
    private int size = SIZE;
    @DateTimeFormat(pattern="yyyyMMddHH")
    private Date toDt;
    /**
     * Kept as a raw string, with no format or enum check here.
     */
    private String interval;

    public String getInterval() {
        return interval;
    }

    public void setInterval(String interval) {
        this.interval = interval;
    }

    public String getAccess_token() {
        return access_token;
    }

    public Date getFromDt() {
        return fromDt;
    }

    public String getGeoLevel() {
        return geoLevel;
    }

    public String getGeoName() {
        return geoName;
    }

    public String getMediaCat() {
        return mediaCat;
    }

    public int getOffset() {
        return offset;
    }

    public int getSize() {
        return size;
    }

    public Date getToDt() {
        return toDt;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setFromDt(Date fromDt) {
        this.fromDt = fromDt;
    }

    public void setGeoLevel(String geoLevel) {
        this.geoLevel = geoLevel;
    }

    public void setGeoName(String geoName) {
        this.geoName = geoName;
    }

    public void setMediaCat(String mediaCat) {
        this.mediaCat = mediaCat;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setToDt(Date toDt) {
        this.toDt = toDt;
    }
}
