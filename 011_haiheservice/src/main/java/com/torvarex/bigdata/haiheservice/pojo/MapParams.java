/*
 * Adds a source filter and a point in time to the inherited hot-news parameters. None of the added
 * fields is validated, so each may be null.
 */
package com.torvarex.bigdata.haiheservice.pojo;

import java.util.Date;

/**
 * Parameters of the map queries (hot words, emotion, source numbers).
 */
public class MapParams extends HotParams {

    private String sourceType;
    private String sourceIdentifier;
    private Date time;

    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public String getSourceIdentifier() {
        return sourceIdentifier;
    }

    public void setSourceIdentifier(String sourceIdentifier) {
        this.sourceIdentifier = sourceIdentifier;
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }
}
