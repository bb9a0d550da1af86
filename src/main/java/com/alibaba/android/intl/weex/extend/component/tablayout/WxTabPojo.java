package com.alibaba.android.intl.weex.extend.component.tablayout;

/**
 * A tab of the "dataSource" attribute: its name and its icons as base64 images.
 */
public class WxTabPojo {
    public String name;
    public String icon;
    public String selectedIcon;
}
