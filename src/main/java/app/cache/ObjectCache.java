/*
 * Keeps one process-wide key-value map behind static methods, each of which first calls
 * ensureCache so the map is recreated if the field is null. Keys follow HashMap rules, so a null
 * key is allowed and a later put replaces the earlier value.
 */
package app.cache;

import java.util.HashMap;
import java.util.Map;

/**
 * 内存中的静态对象缓存
 *
 */
public class ObjectCache {

    private static Map cache = new HashMap();

    public static void put(Object key, Object value) {
        ensureCache();
        if (cache.containsKey(key)) {
            cache.remove(key);
        }
        cache.put(key, value);
    }

    public static Object get(Object key) {
        ensureCache();
        return cache.get(key);
    }

    public static void ensureCache() {
        if (cache == null) {
            cache = new HashMap();
        }
    }

    public static void remove(Object key) {
        ensureCache();
        cache.remove(key);
    }

    public static int size() {
        ensureCache();
        return cache.size();
    }
}
