/*
 * Adds reading a dialog fragment's Dialog to the generic fragment accessor.
 */
package com.prirovio.appex.common.android;

import android.app.Dialog;

public interface DialogFragmentAccessor<DIALOG_FRAGMENT, FRAGMENT, FRAGMENT_MANAGER> extends
        FragmentAccessor<FRAGMENT, FRAGMENT_MANAGER> {
    Dialog getDialog(DIALOG_FRAGMENT fragment);
}
