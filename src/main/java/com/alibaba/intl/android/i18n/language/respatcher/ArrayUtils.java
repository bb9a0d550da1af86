package com.alibaba.intl.android.i18n.language.respatcher;

import java.lang.reflect.Array;

public class ArrayUtils {

    /**
     * The elements of the first array followed by those of the second; a null array counts as empty.
     */
    @SuppressWarnings("unchecked")
    public static <T> T[] addAll(T[] first, T... second) {
        if (first == null) {
            return second == null ? null : second.clone();
        }
        if (second == null) {
            return first.clone();
        }
        T[] joined = (T[]) Array.newInstance(first.getClass().getComponentType(), first.length + second.length);
        System.arraycopy(first, 0, joined, 0, first.length);
        System.arraycopy(second, 0, joined, first.length, second.length);
        return joined;
    }
}
