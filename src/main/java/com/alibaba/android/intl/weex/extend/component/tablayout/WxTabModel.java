package com.alibaba.android.intl.weex.extend.component.tablayout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.alibaba.android.intl.weex.util.WeexUtils;

/**
 * A tab of TabLayoutContainer: its title and, optionally, its icon and selected icon.
 */
public class WxTabModel {
    private String name;
    public Drawable icon;
    public Drawable selectedIcon;

    public WxTabModel(String name) {
        this.name = name;
    }

    public WxTabModel(Context context, WxTabPojo pojo) {
        this.name = pojo.name;
        this.icon = toDrawable(context, pojo.icon);
        this.selectedIcon = toDrawable(context, pojo.selectedIcon);
    }

    private static Drawable toDrawable(Context context, String base64) {
        if (TextUtils.isEmpty(base64)) {
            return null;
        }
        try {
            return WeexUtils.base64toDrawable(context, base64);
        } catch (Exception e) {
            // not an image: the tab shows no icon
            return null;
        }
    }

    public String getName() {
        return name;
    }
}
