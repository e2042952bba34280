package org.fenlario.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the platform: builds maps inline.
 */
public class CollectionDSL {
    public static <K, V> Map.Entry<K, V> e(K key, V value) {
        return new HashMap.SimpleEntry<>(key, value);
    }

    @SafeVarargs
    public static <K, V> Map<K, V> map(Map.Entry<K, V>... entries) {
        Map<K, V> map = new HashMap<>();
        for (Map.Entry<K, V> entry : entries) {
            map.put(entry.getKey(), entry.getValue());
        }
        return map;
    }
}
