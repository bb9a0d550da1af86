/*
 * Passes objects between screens through a static map keyed by the object's canonical class name,
 * an @ and its hashCode.
 */
package com.prirovio.appex.ui.util;

import java.util.HashMap;
import java.util.Map;

public class FieldTransferStation {
    private static Map<String, Object> storage;

    public static String storage(Object object) {
        if (storage == null) {
            storage = new HashMap<>();
        }
        String key = object.getClass().getCanonicalName() + "@" + object.hashCode();
        storage.put(key, object);
        return key;
    }

    public static Object outbound(String key) {
        if (storage == null) {
            return null;
        } else {
            Object ret = storage.get(key);
            // Reading removes the entry, so each stored object can be taken out only once.
            storage.remove(key);
            return ret;
        }
    }
}
