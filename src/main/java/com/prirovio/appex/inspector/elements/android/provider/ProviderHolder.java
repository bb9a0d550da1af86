/*
 * Holds a static registry from View simple names to AttrsProvider instances and picks a provider
 * for any view class. Lookup tries an exact name, then the direct superclass name, then TextView,
 * ImageView or ViewGroup by type, and falls back to a new ViewProvider.
 */
package com.prirovio.appex.inspector.elements.android.provider;

import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirovio.appex.common.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class ProviderHolder {
    /**
     * Keys are simple names only, so classes from different packages with the same simple name
     * share one entry.
     */
    private static Map<String, AttrsProvider> providerMap;

    /**
     * At least one call here must come before asking for any class other than View, because the
     * map is created only in this method.
     */
    public static void register(AttrsProvider provider) {
        if (providerMap == null) {
            providerMap = new HashMap<>();
        }
        // A provider returning null from target, such as ViewProvider, adds no entries.
        if (provider.target() != null) {
            for (Class<? extends View> clazz : provider.target()) {
                // A later provider with the same simple name replaces the earlier one.
                providerMap.put(clazz.getSimpleName(), provider);
            }
        }
    }

    public static AttrsProvider getProvider(Class clazz) {
        AttrsProvider attrsProvider;
        // View itself always gets a fresh ViewProvider, without using the map.
        if (View.class.getSimpleName().equals(clazz.getSimpleName())) {
            attrsProvider = new ViewProvider();
        } else if (providerMap.containsKey(clazz.getSimpleName())) {
            attrsProvider = providerMap.get(clazz.getSimpleName());
        } else {
            // Only the direct superclass is tried, so a class two levels below a registered one is
            // not found here.
            String supper = clazz.getSuperclass().getSimpleName();
            LogUtil.w("No provider found for "+ clazz.getSimpleName()+", trying find provider for "+supper);
            if (providerMap.containsKey(supper)) {
                attrsProvider = providerMap.get(supper);
            } else {
                // find default provider
                LogUtil.w("No provider found for "+supper+", trying decide it is TextView / ImageView or not");
                // For example, an unregistered class whose superclass is also unregistered but
                // which extends TextView gets a new TextViewProvider.
                attrsProvider = findDefault(clazz);
                if (attrsProvider == null) {
                    // The error is skipped when the superclass is View, since ViewProvider is the
                    // expected result there.
                    if (!"View".equals(supper)) {
                        LogUtil.e("No provider found for "+supper+", return ViewProvider");
                    }
                    attrsProvider = new ViewProvider();
                }
            }
        }
        return attrsProvider;
    }

    @Nullable
    private static AttrsProvider findDefault(Class clazz) {
        AttrsProvider attrsProvider;
        // TextView is tested first, so Button and EditText subclasses also get a TextViewProvider;
        // each call returns a new instance.
        if (TextView.class.isAssignableFrom(clazz)) {
            attrsProvider = new TextViewProvider();
        } else if (ImageView.class.isAssignableFrom(clazz)) {
            attrsProvider = new ImageViewProvider();

        } else if (ViewGroup.class.isAssignableFrom(clazz)) {
            attrsProvider = new ViewGroupProvider();
        } else {
            return null;
        }
        return attrsProvider;
    }
}
