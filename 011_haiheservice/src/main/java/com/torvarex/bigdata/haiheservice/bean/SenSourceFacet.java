package com.torvarex.bigdata.haiheservice.bean;

/**
 * Number of articles of one source (name, count), from the remote queryOuterNumber.do.
 */
public class SenSourceFacet extends Facet {

    private static final long serialVersionUID = 1L;
}
