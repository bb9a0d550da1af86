/*
 * Lists the fragments added to a generic fragment manager; the list may be null.
 */
package com.prirovio.appex.common.android;

import java.util.List;

import javax.annotation.Nullable;

public interface FragmentManagerAccessor<FRAGMENT_MANAGER, FRAGMENT> {
    @Nullable
    List<FRAGMENT> getAddedFragments(FRAGMENT_MANAGER fragmentManager);
}
