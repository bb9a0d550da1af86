/*
 * Lets a holder hand out every media entry it contains.
 */
package com.alibaba.android.riskmanager.component.desc;

import java.util.List;

public interface MediaItemDescIterator {
    List<MediaItemDesc> getAllMediaItems();
}
