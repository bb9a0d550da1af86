/*
 * Base provider for plain Views: it scans only the pair methods declared by View and reads the
 * base watch list. It registers under no class names.
 */
package com.prirovio.appex.inspector.elements.android.provider;

import android.view.View;

import com.prirovio.appex.inspector.elements.AttributeAccumulator;

import java.util.List;

public class ViewProvider extends AttrsProvider {
    @Override
    public List<Class<? extends View>> target() {
        // ProviderHolder builds this provider directly for View and as the final fallback, so it
        // needs no map entries.
        return null;
    }

    @Override
    public Class<? extends View> getAncestor() {
        return View.class;
    }

    @Override
    public <V extends View> void onGetAttrs(V view, AttributeAccumulator attrs) {
        super.onGetAttrs(view, attrs);
    }
}
