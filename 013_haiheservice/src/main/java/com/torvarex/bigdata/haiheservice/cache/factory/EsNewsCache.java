/*
 * Supplies a freshly computed CodeResult that EsNewsCacheDecoratorPattern returns and caches.
 */
package com.torvarex.bigdata.haiheservice.cache.factory;

import com.torvarex.bigdata.haiheservice.CodeResult;

public interface EsNewsCache {

    CodeResult func();
}
