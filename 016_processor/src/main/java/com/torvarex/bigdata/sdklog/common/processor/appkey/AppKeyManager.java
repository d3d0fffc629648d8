/*
 * Resolves an app key to the SDKContext that CommonLogParser needs to accept a log.
 */
package com.torvarex.bigdata.sdklog.common.processor.appkey;

import com.torvarex.bigdata.sdklog.common.processor.context.SDKContext;

public interface AppKeyManager {

    SDKContext getSDKContext(String appKey);

}
