// Stand-in for the community UI library, which no registry serves: the colours and drawables of the community's theme, looked up by name.
package com.umeng.common.ui.colortheme;

import android.graphics.drawable.Drawable;

import com.umeng.comm.core.utils.ResFinder;

public class ColorQueque {

    public static int getColor(String name) {
        return ResFinder.getApplicationContext().getResources()
                .getColor(ResFinder.getResourceId(ResFinder.ResType.COLOR, name));
    }

    public static Drawable getDrawable(String name) {
        return ResFinder.getApplicationContext().getResources()
                .getDrawable(ResFinder.getResourceId(ResFinder.ResType.DRAWABLE, name));
    }
}
