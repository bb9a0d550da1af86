/*
 * Lets a holder hand out every dynamically added media entry it contains.
 */
package com.alibaba.android.riskmanager.component.desc;

import java.util.List;

public interface MediaItemAddDescIterator {
    List<MediaAddItemDesc> getAllAddMediaItems();
}
