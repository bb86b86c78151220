/*
 * HashMap that drops null keys and null values at put, copying the given map's entries through
 * that filter.
 */
package com.cytavel.hiubt.utils;

import java.util.HashMap;
import java.util.Map;

public class SafeMap<K, V> extends HashMap<K,V> {

    private Map<K, V> backing;

    public SafeMap(Map<K, V> backing) {
        this.backing = backing;
        if (backing != null) {
            for (Map.Entry<K, V> e : backing.entrySet()) {
                put(e.getKey(), e.getValue());
            }
        }
    }

    @Override
    public V put(K key, V value) {
        // A rejected pair returns null and leaves any existing mapping unchanged.
        if (key == null) return null;
        if (value == null) return null;
        return super.put(key, value);
    }
}
