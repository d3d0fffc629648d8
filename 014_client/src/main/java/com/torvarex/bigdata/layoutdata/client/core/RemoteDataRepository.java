/*
 * Fetches layout data from a remote HTTP service, with an optional cache in front. queryData first
 * asks the cache. On a miss it posts the environment, service name and parameter map as JSON to
 * the HostGenerator's host plus "/post/" plus the query url, and caches any non-blank reply. A
 * volatile start flag and a read-write lock coordinate the calls: queries take the read lock,
 * while start and stop take the write lock. Every lock is taken with tryLock, so no call waits.
 * stop also calls destory on the cache.
 */
package com.torvarex.bigdata.layoutdata.client.core;

import cn.hutool.core.util.URLUtil;
import cn.hutool.crypto.SecureUtil;

import com.torvarex.bigdata.common.http.utils.HttpRequestSetter;
import com.torvarex.bigdata.common.http.utils.HttpUtils;
import com.torvarex.bigdata.layoutdata.params.DataQueryParams;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.client.methods.HttpRequestBase;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RemoteDataRepository implements ILayoutDataRepository {
    /**
     * 启停操作锁
     */
    private ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    /**
     * Read without the lock as a fast path, then checked again once the lock is held.
     */
    private volatile boolean start = false;
    /**
     * 远程服务地址生成器
     */
    private HostGenerator hostGenerator = null;
    private Logger logger = LoggerFactory.getLogger(RemoteDataRepository.class);
    private ILayoutDataCache cache;

    public ILayoutDataCache getCache() {
        return cache;
    }

    public void setCache(ILayoutDataCache cache) {
        this.cache = cache;
    }

    private ObjectMapper mapper = new ObjectMapper();

    public RemoteDataRepository(String host) {
        hostGenerator = () -> host;
    }

    public RemoteDataRepository(HostGenerator hostGenerator) {
        this.hostGenerator = hostGenerator;
    }

    /**
     * Body of the remote request; Jackson writes it through its getters as env, serviceName and
     * parameterObj.
     */
    private class SearchKey {
        /**
         * 服务名称
         */
        private final String serviceName;
        /**环境**/
        private final String env;
        /**
         * 参数对象
         */
        private final Map<String, Object> parameterObj;

        public String getEnv() {
            return env;
        }

        public String getServiceName() {
            return serviceName;
        }

        public Map<String, Object> getParameterObj() {
            return parameterObj;
        }

        public SearchKey(String env, String serviceName, Map<String, Object> parameterObj) {
            this.env = env;
            this.serviceName = serviceName;
            this.parameterObj = parameterObj;
        }
    }

    @FunctionalInterface
    public interface HostGenerator {
        String generator();
    }

    @Override
    public String queryData(DataQueryParams params) {
        if (!start) {
            logger.error("repository has not start!");
            return null;
        }
        // tryLock does not wait. While start or stop holds the write lock, the query gets no lock,
        // logs and returns null instead of blocking.
        boolean locked = lock.readLock().tryLock();
        try {
            if (locked && start) {
                RequestMethod requestMethod = params.getRequestMethod();
                // Only POST is served; any other request method falls through to the null at the
                // end.
                if (requestMethod == RequestMethod.POST) {
                    String data = getDataFromCache(params);
                    // A blank cached value counts as a miss, and the remote service is asked
                    // again.
                    if (StringUtils.isNotBlank(data)) {
                        return data;
                    }
                    Map<String, Object> object = params.getParameterObj();
                    // An empty parameter map is sent as null, the same as a missing one.
                    SearchKey searchKey = new SearchKey(params.getEnv(), params.getServiceName(), object == null || object.isEmpty() ? null : object);
                    String host = hostGenerator.generator();
                    try {
                        // The request url is host + "/post/" + query url, passed through
                        // URLUtil.normalize. For the url "post/test", the path ends in
                        // "/post/post/test".
                        logger.debug("requestUrl="+URLUtil.normalize(host + "/post/"+ params.getUrl()));
                        logger.debug("requestContent="+mapper.writeValueAsString(searchKey));
                        String result = HttpUtils.executePost(URLUtil.normalize(host + "/post/"+ params.getUrl())
                                , mapper.writeValueAsString(searchKey), new HttpRequestSetter[]{new HttpRequestSetter() {
                            @Override
                            public void process(HttpRequestBase httpRequest) {
                                httpRequest.setHeader("Content-Type", "application/json;charset=utf-8");
                            }
                        }});
                        logger.debug("response result="+result);
                        // Only non-blank replies are cached, so an empty answer is fetched again
                        // next time.
                        if (StringUtils.isNotBlank(result)) {
                            putDataToCache(params, result);
                        }
                        return result;
                    } catch (JsonProcessingException e) {
                        e.printStackTrace();
                    }
                    // Reached only when the request body could not be written as JSON.
                    return null;
                }
            } else {
                logger.info("multi thread is stop or start repository");
            }
        } finally {
            if (locked) {
                lock.readLock().unlock();
            }
        }
        return null;
    }

    /**
     * 查询缓存key
     * @param params 查询参数
     * @return 缓存key
     */
    private CacheKey buildCacheKey(DataQueryParams params) {
        Map<String, Object> parameterObj = params.getParameterObj();
        // Without parameters the signature stays empty, so all parameterless queries for one
        // service and url share one entry.
        String paramSign = "";
        if (null != parameterObj && !parameterObj.isEmpty()) {
            try {
                // The signature is the 32-character MD5 hex of the parameter map's JSON text.
                paramSign = SecureUtil.md5(mapper.writeValueAsString(parameterObj));
            } catch (JsonProcessingException e) {
                e.printStackTrace();
                // A map that cannot be written as JSON yields a null key, which is passed on to
                // the cache as is.
                return null;
            }
        }
        // The environment is not part of the key, so the same query in two environments shares one
        // cache entry.
        CacheKey cacheKey = new CacheKey(params.getServiceName(), params.getUrl());
        cacheKey.setParamSign(paramSign);
        return cacheKey;
    }

    /**
     * 从缓存中获取数据
     * @param params 查询参数
     * @return 数据
     */
    private String getDataFromCache(DataQueryParams params) {
        if (null != cache) {
            CacheKey cacheKey = buildCacheKey(params);
            return cache.getData(cacheKey);
        }
        return null;
    }

    /**
     * 放数据到缓存中
     * @param params 查询参数
     * @param data 数据
     * @return 是否成功
     */
    private boolean putDataToCache(DataQueryParams params, String data) {
        if (null != cache) {
            CacheKey cacheKey = buildCacheKey(params);
            return cache.putData(cacheKey, data);
        }
        return true;
    }

    @Override
    public void start() {
        if (start) {
            logger.info("start remote repository is started!");
            return;
        }
        // If a query holds the read lock or another thread is starting or stopping, tryLock fails
        // and the call only logs.
        boolean locked = lock.writeLock().tryLock();
        if (locked && !start) {
            try {
                if (null == hostGenerator) {
                    logger.error("repository host generator is null");
                    throw new IllegalArgumentException("repository host generator is null");
                }

                logger.info("start remote repository");
                logger.info("cache is[" + (cache == null ? "NULL" : (cache.getClass())) + "]");
                // Set under the write lock, so no query is running at that moment.
                start = true;
            } finally {
                lock.writeLock().unlock();
            }
        } else {
            // The lock may be won after another thread has already set start; in that case it is
            // released before logging.
            if (locked) {
                lock.writeLock().unlock();
            }
            logger.info("multi thread is stop or start repository");
        }
    }

    @Override
    public void stop() {
        if (!start){
            logger.info("repository has stop!");
            return;
        }
        boolean locked = lock.writeLock().tryLock();
        if (locked && start) {
            try {
                logger.info("stop remote repository");
                if (null != cache) {
                    // The cache is destroyed before the flag is cleared. Even if destory throws,
                    // the finally block still clears start and unlocks.
                    cache.destory();
                }
            } finally {
                start = false;
                lock.writeLock().unlock();
            }
        } else {
            if (locked) {
                lock.writeLock().unlock();
            }
            logger.info("multi thread is stop or start repository");
        }
    }
}
