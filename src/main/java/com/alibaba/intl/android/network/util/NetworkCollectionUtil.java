package com.alibaba.intl.android.network.util;

import java.util.Collection;

public class NetworkCollectionUtil {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
