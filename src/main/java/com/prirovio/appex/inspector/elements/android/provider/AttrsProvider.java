/*
 * Reads a View's properties by reflection and stores them as name/value strings in an
 * AttributeAccumulator. The names returned by ReflectionUtil.getAllPairMethods for the ancestor
 * class, or for the view's own class, are filtered through the watch list and read through their
 * "get" methods. Colours are then added as extra entries. Subclasses choose the watch list, the
 * ancestor class and the target classes that ProviderHolder registers them under.
 */
package com.prirovio.appex.inspector.elements.android.provider;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewDebug;
import android.widget.TextView;

import com.prirovio.appex.common.ColorStringUtil;
import com.prirovio.appex.common.ReflectionUtil;
import com.prirovio.appex.inspector.elements.AttributeAccumulator;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class AttrsProvider {
    /**
     * Returns a new set on each call, so an override may add to the result of super.getWatchList()
     * without changing the base list.
     */
    @NonNull
    public Set<String> getWatchList() {
        Set<String> strings = new HashSet<>();
        strings.add("Alpha");
        strings.add("Visibility");

        strings.add("Left");
        strings.add("Right");
        strings.add("Top");
        strings.add("Bottom");

        strings.add("ScaleY");
        strings.add("ScaleX");

        strings.add("ScrollY");
        strings.add("ScrollX");

        strings.add("X");
        strings.add("Y");
        strings.add("Z");

        return strings;
    }

    public <V extends View> void onGetAttrs(V view, AttributeAccumulator attrs) {
        // A null ancestor means the view's runtime class is scanned instead.
        Class<? extends View> c = getAncestor();
        if (c == null) {
            c = view.getClass();
        }
        List<String> methods = ReflectionUtil.getAllPairMethods(c);
        for (String s : methods) {
            String getter = "get" + s;
            // Only watched names are read, and the set is rebuilt on every pass of this loop.
            if (getWatchList().contains(s)) {
                // The stored key is the name with its first letter lowered, so "ScaleX" is stored
                // as "scaleX".
                char[] cst = s.toCharArray();
                cst[0] = Character.toLowerCase(cst[0]);
                String result = null;
                try {
                    // The getter is looked up on the runtime class, not on the ancestor, and is
                    // called with no arguments.
                    Method method = view.getClass().getMethod(getter);
                    Object value = method.invoke(view);
                    result = String.valueOf(value);

                    ViewDebug.ExportedProperty p = method.getAnnotation(ViewDebug.ExportedProperty.class);
                    // For getters annotated with an ExportedProperty mapping, the final text comes
                    // from AttrsValueUtil.filter.
                    if (p != null && p.mapping().length > 0) {
                        for (ViewDebug.IntToString is : p.mapping()) {
                            if (is.from() == (int) value) {
                                result = is.to();
                                break;
                            }
                        }
                        result = AttrsValueUtil.filter(p, value);
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                }
                // Any name containing "color" in any case is turned from a decimal int into
                // uppercase hex with "#", so 255 becomes "#FF" and -1 becomes "#FFFFFFFF".
                if (s.toLowerCase().contains("color")) {
                    result = "#" + Integer.toHexString(Integer.valueOf(result)).toUpperCase();
                }
                attrs.store(String.valueOf(cst), result);
            }
        }
        // Runs after the watched properties, so these two colour entries come last.
        specialize(view, attrs);
    }

    /**
     * 一些特别的数据在此获取
     */
    private <V extends View> void specialize(V view, AttributeAccumulator attrs) {
        Drawable rectColor = view.getBackground();
        // A background that is not a ColorDrawable is reported as colour 0.
        int color = 0;
        if (rectColor instanceof ColorDrawable) {
            color = ((ColorDrawable) rectColor).getColor();
        }
        attrs.store("backgroundColor", ColorStringUtil.toHexString(color).toUpperCase());

        if (view instanceof TextView) {
            attrs.store("textColor", ColorStringUtil.toHexString(((TextView) view).getCurrentTextColor()).toUpperCase());
        }
    }

    /**
     * True only if a class of that name can be loaded.
     */
    protected boolean isAppCompatValid(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * Classes whose simple names ProviderHolder.register maps to this provider.
     */
    public abstract List<Class<? extends View>> target();

    /**
     * Class whose pair methods are scanned; null means the view's own class.
     */
    public abstract Class<? extends View> getAncestor();
}
