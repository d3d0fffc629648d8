package com.torvarex.bigdata.haiheservice.cache;

import com.torvarex.bigdata.haiheservice.pojo.HotParams;
import com.torvarex.bigdata.haiheservice.util.MD5;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.cache.Cache;

public class CacheUtil {

  private static Logger logger = LogManager.getLogger(CacheUtil.class);

  /**
   * Lookup key is method + "_" + key, so method "hot" with key 42 reads "hot_42"; a null key reads
   * "hot_null". The application context must be set before the first call.
   */
  public static Object Ctable(Object key, String cacheName, String method) {
    AppCacheManager appCacheManager = ApplicationContextUtils.applicationContext.getBean(AppCacheManager.class);
    Cache cache = appCacheManager.getCache(cacheName);
    // Execution continues after this log; the get below then throws inside the try, so the method
    // returns null.
    if (cache == null) {
      logger.error(cacheName + " Cache does not exist!");
    }
    Cache.ValueWrapper value = null;
    try {
      value = cache.get(method + "_" + key);
    } catch (Exception e) {
      logger.error(cacheName + " Cache add exception！");
      return null;
    }
    // A miss and a stored null both return null, so callers cannot tell them apart.
    if (value == null) {
      return null;
    }
    return value.get();
  }

  public static void Cput(Object key, String cacheName, String method, Object object) {
    AppCacheManager appCacheManager = ApplicationContextUtils.applicationContext.getBean(AppCacheManager.class);
    Cache cache = appCacheManager.getCache(cacheName);
    if (cache == null) {
      logger.error(cacheName + " Cache does not exist!");
    }
    try {
      cache.put(method + "_" + key, object);
    } catch (Exception e) {
      logger.error(cacheName + " Cache add exception！");
    }
  }

  public static Object Ctable(HotParams hotParams, String cacheName, String method) {
    // Entries match on MD5 of toString(), so params with equal strings share one entry; a null
    // hotParams throws here.
    return Ctable((Object) MD5.md5(hotParams.toString()), cacheName, method);
  }

  public static void Cput(HotParams hotParams, String cacheName, String method, Object object) {
    Cput((Object) MD5.md5(hotParams.toString()), cacheName, method, object);
  }
}
