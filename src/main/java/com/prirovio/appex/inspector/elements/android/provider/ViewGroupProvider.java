/*
 * Reads properties of ViewGroup and of the common layouts it registers for. The watch list joins
 * names from LinearLayout, FrameLayout, GridLayout and ViewGroup. A null ancestor makes each
 * view's own class be scanned, so only the names that class has are read: for example, Orientation
 * is read for LinearLayout but not for FrameLayout.
 */
package com.prirovio.appex.inspector.elements.android.provider;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.prirovio.appex.inspector.elements.AttributeAccumulator;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class ViewGroupProvider extends ViewProvider {

    @Override
    public List<Class<? extends View>> target() {
        List<Class<? extends View>> classList = new ArrayList<>();
        classList.add(ViewGroup.class);
        classList.add(FrameLayout.class);
        classList.add(LinearLayout.class);
        classList.add(RelativeLayout.class);
        classList.add(GridLayout.class);
        return classList;
    }

    @NonNull
    @Override
    public Set<String> getWatchList() {
        // The base set is new on each call, so adding these names does not change it.
        Set<String> strings = super.getWatchList();

        strings.add("WeightSum");
        strings.add("Orientation");
        strings.add("ShowDividers");

        strings.add("ClipChildren");
        strings.add("LayoutMode");

        strings.add("ClipToPadding");

        strings.add("MeasureAllChildren");
        strings.add("Gravity");

        strings.add("ColumnCount");
        strings.add("RowCount");
        strings.add("AlignmentMode");
        strings.add("UseDefaultMargins");
        return strings;
    }

    @Override
    public Class<? extends View> getAncestor() {
        // Null makes AttrsProvider scan the runtime class, so getters of layout subclasses are
        // found.
        return null;
    }

    @Override
    public <V extends View> void onGetAttrs(V view, AttributeAccumulator attrs) {
        super.onGetAttrs(view, attrs);
    }
}
