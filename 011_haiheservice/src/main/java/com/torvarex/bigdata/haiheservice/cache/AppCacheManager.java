/*
 * Backs Spring's cache abstraction with maps in memory. getCache builds one TtlCache per name
 * through computeIfAbsent and fixes its time to live at that point, so concurrent first calls for
 * one name share a single instance. Entries carry an absolute expiry time and are dropped lazily
 * when read after it. Expired entries therefore stay in memory until they are read, evicted or
 * cleared.
 */
package com.torvarex.bigdata.haiheservice.cache;

import java.util.Collection;
import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.springframework.cache.Cache;
import org.springframework.cache.CacheManager;
import org.springframework.cache.support.AbstractValueAdaptingCache;
import org.springframework.stereotype.Component;

/**
 * In-memory cache manager. Caches are made on first use; a name of the form
 * {@code <backend>#<seconds>} gives its entries that time to live, where seconds may be a product
 * such as 60*10 (ten minutes). A name without '#' makes a cache whose entries never expire.
 */
@Component
public class AppCacheManager implements CacheManager {

    private final ConcurrentMap<String, Cache> caches = new ConcurrentHashMap<>();

    @Override
    public Cache getCache(String name) {
        return caches.computeIfAbsent(name, x -> new TtlCache(x, ttlMillis(x)));
    }

    @Override
    public Collection<String> getCacheNames() {
        return Collections.unmodifiableSet(caches.keySet());
    }

    /**
     * 0 means no expiry.
     */
    static long ttlMillis(String name) {
        // Example: "news#60*10" yields factors 60 and 10, giving 600 seconds or 600000 ms, while
        // "news" yields 0. A non-numeric factor throws NumberFormatException out of getCache.
        int index = name.indexOf('#');
        if (index < 0) {
            return 0;
        }
        long seconds = 1;
        for (String factor : name.substring(index + 1).split("\\*")) {
            seconds *= Long.parseLong(factor.trim());
        }
        return seconds * 1000;
    }

    static class TtlCache extends AbstractValueAdaptingCache {

        private final String name;

        private final long ttlMillis;

        private final ConcurrentMap<Object, Entry> store = new ConcurrentHashMap<>();

        TtlCache(String name, long ttlMillis) {
            // true allows null values: toStoreValue wraps null in a marker, so a cached null is
            // told apart from a missing key.
            super(true);
            this.name = name;
            this.ttlMillis = ttlMillis;
        }

        private static class Entry {
            final Object value;
            final long expiresAt;

            Entry(Object value, long expiresAt) {
                this.value = value;
                this.expiresAt = expiresAt;
            }
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public Object getNativeCache() {
            return store;
        }

        @Override
        protected Object lookup(Object key) {
            Entry entry = store.get(key);
            if (entry == null) {
                return null;
            }
            // An expiresAt of 0 marks an entry that never expires. remove(key, entry) deletes only
            // this exact entry, so a fresh value put concurrently under the same key is not lost.
            if (entry.expiresAt != 0 && entry.expiresAt <= System.currentTimeMillis()) {
                store.remove(key, entry);
                return null;
            }
            return entry.value;
        }

        /**
         * Synchronized so two callers missing the same key do not both run the loader. The lock
         * covers the whole cache, not one key, so one slow loader blocks every other loading get
         * on this cache.
         */
        @Override
        @SuppressWarnings("unchecked")
        public synchronized <T> T get(Object key, Callable<T> valueLoader) {
            Object value = lookup(key);
            if (value != null) {
                // lookup returns the stored form, so fromStoreValue turns the null marker back
                // into null.
                return (T) fromStoreValue(value);
            }
            try {
                T loaded = valueLoader.call();
                put(key, loaded);
                return loaded;
            } catch (Exception e) {
                throw new ValueRetrievalException(key, valueLoader, e);
            }
        }

        @Override
        public void put(Object key, Object value) {
            // Expiry is fixed at write time, and a later read does not extend it.
            long expiresAt = ttlMillis == 0 ? 0 : System.currentTimeMillis() + ttlMillis;
            store.put(key, new Entry(toStoreValue(value), expiresAt));
        }

        @Override
        public void evict(Object key) {
            store.remove(key);
        }

        @Override
        public void clear() {
            store.clear();
        }
    }
}
