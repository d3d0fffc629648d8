package com.torvarex.bigdata.haiheservice.pojo;

/**
 * News of directed sites: catId and sourceIds from the request, the rest set by the controller.
 */
public class DirectSiteNewsParams extends HotParams {

}
