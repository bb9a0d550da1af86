package com.alibaba.android.intl.accs.interfaces;

import com.alibaba.android.intl.accs.models.AccsPushData;

/**
 * Handles the pushed data of the api it is registered for with AccsInterface#registerAccsDataProcessors.
 */
public interface AccsDataProcessor {
    void processor(AccsPushData data);
}
