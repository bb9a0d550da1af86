/*
 * Reads TextView properties by adding text and layout names to the base watch list. It registers
 * under TextView, Button and EditText and always scans the pair methods of TextView. Getters are
 * still called on the runtime class, so a Button is read through its own getText.
 */
package com.prirovio.appex.inspector.elements.android.provider;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class TextViewProvider extends ViewProvider {
    @Override
    public List<Class<? extends View>> target() {
        List<Class<? extends View>> classList = new ArrayList<>();
        classList.add(TextView.class);
        classList.add(Button.class);
        classList.add(EditText.class);
        return classList;
    }

    @NonNull
    @Override
    public Set<String> getWatchList() {
        // Safe to add to, because AttrsProvider.getWatchList returns a new set on every call; a
        // name that is already present leaves the set unchanged.
        Set<String> strings = super.getWatchList();
        strings.add("Hint");
        strings.add("MaxLines");
        strings.add("MaxEms");
        strings.add("LinksClickable");
        strings.add("TextScaleX");
        strings.add("MinLines");
        strings.add("Gravity");
        strings.add("MinEms");
        strings.add("TextSize");
        strings.add("TextColor");
        strings.add("Text");
        strings.add("AutoLinkMask");
        strings.add("MinLines");
        strings.add("LetterSpacing");
        strings.add("InputType");
        return strings;
    }

    @Override
    public Class<? extends View> getAncestor() {
        return TextView.class;
    }
}
