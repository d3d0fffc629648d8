/*
 * Serializable data holder with Lombok-generated accessors, equals, hashCode and toString,
 * bundling string settings, a page size, time patterns and several AppSpiderModel entries.
 */
package com.torvarex.bigdata.newsanalysis.common.pojo;

import lombok.Data;

import java.io.Serializable;

@Data
public class AppSpiderTemplate implements Serializable {
    /**
     * Fixed so serialized forms stay compatible when the class is recompiled.
     */
    private static final long serialVersionUID = 4015154896673122063L;
    private String flag;
    private AppSpiderModel listUrls;
    private String prefixUrl;
    private Integer pageSize;

    private String subject;
    private String reprint;
    private String pubTime;
    private String[] timePatterns;
    private String digest;
    private String cover;
    private String description;
    private AppSpiderModel refererUrl;
    private AppSpiderModel pics;
    private AppSpiderModel videos;

}
