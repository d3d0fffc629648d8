package com.torvarex.bigdata.haiheservice.cache;

/**
 * The name the callers use for CacheUtrl's cache helpers.
 */
public class CacheUtil extends CacheUtrl {
}
