package com.alibaba.intl.android.material.dialog;

/**
 * The buttons of a MaterialDialog.
 */
public enum DialogAction {
    POSITIVE,
    NEUTRAL,
    NEGATIVE
}
