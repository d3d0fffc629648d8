/*
 * Wraps a computation in a two-tier cache lookup. The short cache is read under method, then the
 * long cache under method + "_long". On a long-tier hit the stale value is returned at once while
 * the task executor recomputes it and rewrites both tiers. A result with code 1 is never cached.
 */
package com.torvarex.bigdata.haiheservice.cache.factory;

import com.torvarex.bigdata.haiheservice.CodeResult;
import com.torvarex.bigdata.haiheservice.cache.CacheUtil;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;
import org.springframework.stereotype.Component;

@Component
public class EsNewsCacheDecoratorPattern {
	@Resource(name = "taskExecutor")
	private ThreadPoolTaskExecutor threadPoolTaskExecutor;
	/**
	 * This is the second cache tier. Entries go in under method + "_long" and outlive the short
	 * cache.
	 */
	public static final String cacheNameLong="redisCacheManager#60*60*48";
    public  CodeResult execute(Boolean useCache, String cacheName, String method, String key,
						EsNewsCache esNewsCache) {
        // A null or false useCache skips both reads, but the result below is still written to both
        // tiers.
        if (useCache!=null && useCache) {
        	//读取缓存
			Object cached = CacheUtil.Ctable(key, cacheName, method);
			if (cached != null) {
				return (CodeResult)cached;
			}

			cached = CacheUtil.Ctable(key, cacheNameLong, method + "_long");
			if (cached != null) {
				// The short tier is checked again under the lock, so concurrent callers schedule
				// one refresh rather than many. The lock is this bean, so it serializes every key.
				synchronized (this) {
					Object temp = CacheUtil.Ctable(key, cacheName, method);
					if (temp == null) {
						threadPoolTaskExecutor.execute(() -> {
							CodeResult codeResult_temp = esNewsCache.func();
							if (codeResult_temp.getCode() != 1) {
								CacheUtil.Cput(key, cacheName, method, codeResult_temp);
								CacheUtil.Cput(key, cacheNameLong, method + "_long", codeResult_temp);
							}
						});

						// The stale value is copied into the short tier, so later callers hit the
						// first lookup until the refresh overwrites it.
						CacheUtil.Cput(key, cacheName, method, cached);
					}
					return (CodeResult)cached;
				}
			}
        }

        CodeResult codeResult = esNewsCache.func();
        if(codeResult.getCode()!=1){
        	//返回数据为list 需要list.size()>0才放入缓存
			Object result = codeResult.getResult();
			// An empty list is returned without caching. This check applies only on this path; the
			// background refresh caches empty lists too.
			if(result instanceof List && ((List)result).size()==0){
				return codeResult;
			}
			CacheUtil.Cput(key, cacheName, method, codeResult);
			CacheUtil.Cput(key, cacheNameLong, method + "_long", codeResult);
		}

        return codeResult;
    }
}
