/*
 * Small generic helpers that test each element of a collection, in iteration order, with a
 * one-argument function returning Boolean. A null Boolean counts as false. pick is the only search
 * that accepts null arguments, and isEmpty treats null as empty.
 */
package android.alibaba.support.util;

import android.alibaba.support.func.AFunc1R;

import java.util.ArrayList;
import java.util.Collection;

public class CollectionUtil {

    /**
     * Returns the first match, or null when none matches. A matching null element also returns
     * null, so those two cases look the same.
     */
    static public <T> T pickFirst(Collection<T> collection, AFunc1R<T, Boolean> conditionFunc) {
        T result = null;
        for (T item : collection) {
            Boolean conditionResult =  conditionFunc.call(item);
            if (conditionResult != null && conditionResult) {
                result = item;
                break;
            }
        }
        return result;
    }

    /**
     * Returns a new list each time, empty when the collection or function is null or nothing
     * matches.
     */
    static public <T> ArrayList<T> pick(Collection<T> collection, AFunc1R<T, Boolean> conditionFunc) {
        ArrayList<T> result = new ArrayList<>();
        if (collection != null && conditionFunc != null) {
            for (T item : collection) {
                Boolean conditionResult =  conditionFunc.call(item);
                if (conditionResult != null && conditionResult) {
                    result.add(item);
                }
            }
        }
        return result;
    }

    /**
     * The index counts iteration steps, so for [a, b, c] with b matching it returns 1; -1 means no
     * match.
     */
    static public <T> int pickFirstIndex(Collection<T> collection, AFunc1R<T, Boolean> conditionFunc) {
        int index = -1;
        int idx = 0;
        for (T item : collection) {
            Boolean conditionResult =  conditionFunc.call(item);
            if (conditionResult != null && conditionResult) {
                index = idx;
                break;
            }
            idx++;
        }
        return index;
    }

    static public boolean isEmpty(Collection collection) {
        return collection == null || collection.size() == 0;
    }
}
