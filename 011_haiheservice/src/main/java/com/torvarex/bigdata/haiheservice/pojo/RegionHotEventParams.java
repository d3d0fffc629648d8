/*
 * HotParams whose JSON form drops sourceIds, catId, docId, clusterId and facetField.
 */
package com.torvarex.bigdata.haiheservice.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties({"sourceIds","catId","docId","clusterId","facetField"})
public class RegionHotEventParams extends HotParams {


}
