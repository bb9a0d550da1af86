package com.prirovio.appex.inspector.elements.android;

import android.content.res.Resources;
import android.view.View;

/**
 * A view's id as its resource name ("title"), its number in hex when it has no name, or "" when
 * the view has no id.
 */
public final class ViewIds {
    private ViewIds() {
    }

    public static String name(View view) {
        int id = view.getId();
        if (id == View.NO_ID) {
            return "";
        }
        try {
            return view.getResources().getResourceEntryName(id);
        } catch (Resources.NotFoundException e) {
            return "0x" + Integer.toHexString(id);
        }
    }
}
