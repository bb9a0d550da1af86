package com.prirovio.appex.inspector.elements.android.provider;

import android.view.ViewDebug;

/**
 * Shows a view property the way its debug annotation names its values (VISIBLE for 0, ...).
 */
public class AttrsValueUtil {

    public static String filter(ViewDebug.ExportedProperty property, Object value) {
        if (value instanceof Integer) {
            int number = (Integer) value;
            for (ViewDebug.IntToString mapping : property.mapping()) {
                if (mapping.from() == number) {
                    return mapping.to();
                }
            }
        }
        return String.valueOf(value);
    }
}
