/*
 * Process-wide in-memory cache of JSONObject values keyed by string, held in static state. Entries
 * expire 15 minutes after put. Expiry is only checked on get, which evicts stale entries as it
 * finds them; clearAll empties the whole map.
 */
package com.evrerex.app.utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * DataCache — Simple in-memory cache with TTL (time-to-live).
 *
 * Usage:
 * JSONObject data = DataCache.get("key");
 * if (data == null) { // cache miss — fetch from API
 * data = api.call(...);
 * DataCache.put("key", data);
 * }
 *
 * TTL: 15 minutes (900_000ms).
 */
public class DataCache {

    /**
     * 15 × 60,000 = 900,000ms.
     */
    private static final long TTL = 15 * 60_000L; // 15 minutes
    private static final Map<String, CacheEntry> cache = new HashMap<>();

    /** Store data with the default TTL. */
    public static void put(String key, JSONObject data) {
        cache.put(key, new CacheEntry(data));
    }

    /** Return cached data if it exists and has not expired, else null. */
    public static JSONObject get(String key) {
        CacheEntry e = cache.get(key);
        // A fresh hit returns the stored object reference itself.
        if (e != null && !e.isExpired())
            return e.data;
        // Expired entries are removed lazily here; stale entries that are never read stay in the
        // map until clear or clearAll.
        if (e != null && e.isExpired())
            cache.remove(key);
        return null;
    }

    /** Remove a specific cache entry. */
    public static void clear(String key) {
        cache.remove(key);
    }

    /**
     * Remove all entries — called on logout.
     */
    public static void clearAll() {
        cache.clear();
    }


    public static class CacheEntry {
        JSONObject data;
        long timestamp;

        public CacheEntry(JSONObject data) {
            this.data = data;
            // The timestamp is set at construction, so a put on an existing key restarts its TTL.
            this.timestamp = System.currentTimeMillis();
        }

        public boolean isExpired() {
            // An entry expires only when its age strictly exceeds TTL, so an entry exactly
            // 900,000ms old is still valid.
            return System.currentTimeMillis() - timestamp > TTL;
        }
    }
}
