// Stand-in for the live-room messaging SDK, which no registry serves: its helper collections.
package com.taobao.tao.powermsg.common;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class Utils {
    private Utils() {
    }

    /**
     * A map kept in key order that holds at most maxSize entries: putting one more drops the smallest key.
     */
    public static class SortedFixedSizeMap<K, V> {
        private final int maxSize;
        private final TreeMap<K, V> map;

        public SortedFixedSizeMap(int maxSize, Comparator<K> comparator) {
            this.maxSize = maxSize;
            this.map = new TreeMap<K, V>(comparator);
        }

        public synchronized void putInOrder(K key, V value) {
            map.put(key, value);
            while (map.size() > maxSize) {
                map.pollFirstEntry();
            }
        }

        /** The values whose key comes after from, in key order, at most limit of them (limit <= 0: all). */
        public synchronized List<V> getFromOrder(K from, int limit) {
            List<V> values = new ArrayList<V>();
            for (Map.Entry<K, V> e : map.tailMap(from, false).entrySet()) {
                if (limit > 0 && values.size() >= limit) {
                    break;
                }
                values.add(e.getValue());
            }
            return values;
        }

        public synchronized int size() {
            return map.size();
        }

        public synchronized void clear() {
            map.clear();
        }
    }
}
