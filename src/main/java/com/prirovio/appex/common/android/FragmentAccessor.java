/*
 * Reads fragment properties through type parameters, so one caller can handle any fragment and
 * manager classes. NO_ID is the id value 0, and the getters marked nullable may return null.
 */
package com.prirovio.appex.common.android;

import android.content.res.Resources;
import android.view.View;

import javax.annotation.Nullable;

public interface FragmentAccessor<FRAGMENT, FRAGMENT_MANAGER> {
    public static final int NO_ID = 0;

    @Nullable
    FRAGMENT_MANAGER getFragmentManager(FRAGMENT fragment);

    @Nullable
    FRAGMENT_MANAGER getChildFragmentManager(FRAGMENT fragment);

    int getId(FRAGMENT fragment);

    @Nullable
    String getTag(FRAGMENT fragment);

    @Nullable
    View getView(FRAGMENT fragment);

    Resources getResources(FRAGMENT fragment);
}
