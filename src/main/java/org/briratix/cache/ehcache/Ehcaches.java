/*
 * Wraps an Ehcache CacheManager and keeps a parallel alias-to-cache map. It is filled only by this
 * class's createCache methods and emptied by remove. Caches added to the manager directly do not
 * appear in the map.
 */
package org.briratix.cache.ehcache;

import java.util.HashMap;
import java.util.Map;

import org.ehcache.Cache;
import org.ehcache.CacheManager;
import org.ehcache.Status;
import org.ehcache.config.CacheConfiguration;
import org.ehcache.config.builders.CacheConfigurationBuilder;
import org.ehcache.config.builders.CacheManagerBuilder;
import org.ehcache.config.builders.ResourcePoolsBuilder;

/**
 * ehcache 连接
 */
public class Ehcaches {
    private CacheManager cacheManager = null;
    /**
     * Only caches created through this wrapper are tracked here. An injected manager's existing
     * caches are not listed.
     */
    private Map<String, Cache> aliasList = new HashMap<>();

    public Ehcaches(){
        // build(true) returns a manager that is already initialized, so createCache can be called
        // right away.
        cacheManager = CacheManagerBuilder.newCacheManagerBuilder().build(true);
    }

    public Ehcaches(CacheManager cacheManager){
        this.cacheManager = cacheManager;
    }

    public CacheManager getCacheManager() {
        return cacheManager;
    }

    /**
     * Returns the live map, not a copy, so changes made by callers affect this wrapper's tracking.
     */
    public Map<String, Cache> getAliasList() {
        return aliasList;
    }

    /**
     * Creates the cache in the manager first and records it only after that call returns, so a
     * failed creation leaves the map unchanged.
     */
    public <K,V>Cache<K,V> createCache(String alias, CacheConfiguration<K,V> configuration){
        Cache cache = cacheManager.createCache(alias,configuration);
        aliasList.put(alias,cache);
        return cache;
    }

    /**
     * Builds an on-heap configuration that holds at most capacity entries. For example, capacity
     * 100 keeps up to 100 key-value pairs in memory.
     */
    public <K,V> Cache<K, V> createCache(String alias, Class<K> keyType,Class<V> valueType,long capacity){
        Cache cache = cacheManager.createCache(alias,
                CacheConfigurationBuilder.newCacheConfigurationBuilder(keyType, valueType,
                        ResourcePoolsBuilder.heap(capacity)).build());
        aliasList.put(alias,cache);
        return cache;
    }

    /**
     * Removes the cache from the manager before dropping it from the map, keeping both in step.
     */
    public void remove(String alias){
        cacheManager.removeCache(alias);
        aliasList.remove(alias);
    }

    /**
     * Closes the manager but leaves the alias map as it is, so entries may still refer to closed
     * caches.
     */
    public void close(){
        cacheManager.close();
    }

    public Status getStatus(){
       return cacheManager.getStatus();
    }
}
