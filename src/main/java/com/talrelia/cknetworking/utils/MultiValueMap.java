package com.talrelia.cknetworking.utils;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * MultiValueMap
 */
public class MultiValueMap<T, J> {
    /**
     * Writers lock the map so creating a list and adding to it happen together. Reads of the lists lock too.
     */
    private final ConcurrentHashMap<T, LinkedList<J>> map = new ConcurrentHashMap<T, LinkedList<J>>();

    /**
     * 存储元素
     *
     * @param k 键
     * @param e 值
     */
    public void put(T k, J e) {
        // Duplicate values under one key are all kept.
        synchronized (map) {
            LinkedList<J> list = map.get(k);
            if (list == null) {
                list = new LinkedList<J>();
                map.put(k, list);
            }
            list.add(e);
        }
    }

    /**
     * 清空元素
     */
    public void clear() {
        synchronized (map) {
            map.clear();
        }
    }

    /**
     * 根据key获得set
     *
     * @param k k
     * @return the set of element with key = k
     */
    public Set<J> get(T k) {
        // Returns a copy as a set, so duplicates collapse and order is lost. An absent key gives
        // null, not an empty set.
        synchronized (map) {
            LinkedList<J> list = map.get(k);
            if (list != null) {
                return new HashSet<>(list);
            }
            return null;
        }
    }

    /**
     * 是否包含key-value
     *
     * @param k key
     * @param e value
     * @return bool
     */
    public boolean containsEntry(T k, J e) {
        synchronized (map) {
            LinkedList<J> list = map.get(k);
            if (list != null) {
                return list.contains(e);
            }
            return false;
        }
    }

    /**
     * get key set
     *
     * @return a copy of the key set
     */
    public Set<T> keySet() {
        Set<T> set = map.keySet();
        return new HashSet<T>(set);
    }

    /**
     * remove element with key = k
     *
     * @param k key
     */
    public List<J> remove(T k) {
        // Returns the stored list itself, or null if the key was absent.
        synchronized (map) {
            return map.remove(k);
        }
    }

    /**
     * Removes only the first occurrence found, from one key's list, and drops that key once its
     * list is empty. Returns j, or null if no list held it.
     */
    public J removeValue(J j) {
        synchronized (map) {
            Iterator<Entry<T, LinkedList<J>>> iterator = map.entrySet().iterator();
            T k;
            LinkedList<J> list;
            while (iterator.hasNext()) {
                Entry<T, LinkedList<J>> entry = iterator.next();
                list = entry.getValue();
                if (list.contains(j)) {
                    list.remove(j);
                    if (list.size() == 0) {
                        k = entry.getKey();
                        map.remove(k);
                    }
                    return j;
                }
            }
        }
        return null;
    }

    /**
     * 获取valueset
     *
     * @return set
     */
    public Set<Set<J>> getValueSets() {
        // Keys holding equal value sets add only one set to the result.
        Set<Set<J>> tagSets = new HashSet<Set<J>>();
        synchronized (map) {
            for (List<J> coupon : map.values()) {
                tagSets.add(new HashSet<J>(coupon));
            }
        }
        return tagSets;
    }
}
