package com.prirovio.appex.inspector.helper;

import android.util.SparseArray;

import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Gives objects the ids that the debugging client refers to them by: each object one id, counting
 * up from 1, kept until removed.
 */
public class ObjectIdMapper {
    private final Map<Object, Integer> mIds = new IdentityHashMap<>();
    private final SparseArray<Object> mObjects = new SparseArray<>();
    private int mNextId = 1;

    /**
     * The object's id, given now if it has none.
     */
    public synchronized int putObject(Object object) {
        Integer id = mIds.get(object);
        if (id == null) {
            id = mNextId++;
            mIds.put(object, id);
            mObjects.put(id, object);
        }
        return id;
    }

    public synchronized Integer getIdForObject(Object object) {
        return mIds.get(object);
    }

    public synchronized Object getObjectForId(int id) {
        return mObjects.get(id);
    }

    public synchronized Object removeObjectById(int id) {
        Object object = mObjects.get(id);
        if (object != null) {
            mObjects.remove(id);
            mIds.remove(object);
        }
        return object;
    }
}
