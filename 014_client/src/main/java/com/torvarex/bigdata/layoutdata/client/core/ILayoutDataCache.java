package com.torvarex.bigdata.layoutdata.client.core;

/**
 * 版面数据缓存
 */
public interface ILayoutDataCache {
    /**
     * 根据key获取数据
     * @param cacheKey 缓存的key
     * @return 缓存的时候缓存的数据
     */
    <T> T getData(CacheKey cacheKey);

    /**
     * 将版面数据放到缓存中
     * @param cacheKey 缓存的key
     * @param data 放到缓存数据
     * @param <T> 为String
     * @return 是否成功
     */
    <T> boolean putData(CacheKey cacheKey, T data);

    /**
     * 销毁回调函数
     */
    boolean destory();

}
