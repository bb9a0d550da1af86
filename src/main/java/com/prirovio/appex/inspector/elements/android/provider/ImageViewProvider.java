/*
 * Reads ImageView properties: the base watch list plus four image sizing and alpha names. The pair
 * methods scanned always come from ImageView, and it registers only under the ImageView simple
 * name.
 */
package com.prirovio.appex.inspector.elements.android.provider;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ImageViewProvider extends AttrsProvider {
    @Override
    public List<Class<? extends View>> target() {
        List<Class<? extends View>> classList = new ArrayList<>();
        classList.add(ImageView.class);
        return classList;
    }

    @Override
    public Class<? extends View> getAncestor() {
        return ImageView.class;
    }

    @NonNull
    @Override
    public Set<String> getWatchList() {
        // Copies the base list into a new set before adding the ImageView names.
        Set<String> strings = new HashSet<>();
        strings.addAll(super.getWatchList());
        strings.add("MaxWidth");
        strings.add("AdjustViewBounds");
        strings.add("MaxHeight");
        strings.add("ImageAlpha");
        return strings;
    }

}
