package com.alibaba.intl.android.picture.cdn.site;

import java.util.Collection;
import java.util.SortedMap;
import java.util.TreeMap;

class ConsistentHash {

    /**
     * When two replica hashes collide, the later put replaces the earlier owner.
     */
    private final int NUMBER_OF_REPLICAS = 20;
    private final SortedMap<Integer, String> circle = new TreeMap<Integer, String>();

    public ConsistentHash(Collection<String> nodes) {
        for (String node : nodes) {
            add(node);
        }
    }

    // Places several virtual replicas of the node on the hash ring.
    private void add(String node) {
        for (int i = 0; i < NUMBER_OF_REPLICAS; i++) {
            // For i = 3 and node "h" the hashed string is "9h9".
            circle.put((i * i + node.toString() + i * i).hashCode(), node);
        }
    }

    // Picks the first node clockwise from the key's hash, wrapping around the ring.
    public String get(String key) {
        if (circle.isEmpty()) {
            return null;
        }
        // A null key throws NullPointerException; only an empty ring returns null.
        int hash = key.hashCode();
        if (!circle.containsKey(hash)) {
            SortedMap<Integer, String> tailMap = circle.tailMap(hash);
            hash = tailMap.isEmpty() ? circle.firstKey() : tailMap.firstKey();
        }
        return circle.get(hash);
    }
}
