/*
 * Gets an activity's fragment manager, typed by parameters; the result may be null.
 */
package com.prirovio.appex.common.android;

import android.app.Activity;

import javax.annotation.Nullable;

public interface FragmentActivityAccessor<FRAGMENT_ACTIVITY extends Activity, FRAGMENT_MANAGER> {
    @Nullable
    FRAGMENT_MANAGER getFragmentManager(FRAGMENT_ACTIVITY activity);
}
