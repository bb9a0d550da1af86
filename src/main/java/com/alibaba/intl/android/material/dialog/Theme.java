package com.alibaba.intl.android.material.dialog;

/**
 * Light (dark text on white) or dark (light text on dark grey) dialogs.
 */
public enum Theme {
    LIGHT,
    DARK
}
