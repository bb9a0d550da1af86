package com.alibaba.android.intl.accs.interfaces;

import com.alibaba.android.intl.accs.models.AccsPushData;

/**
 * Told of every message pushed over the ACCS channel.
 */
public interface AccsDataListener {
    void onAccsDataReceived(AccsPushData data);
}
