/*
 * Supplies the library's built-in look as resource ids for the lock screen. A value of -1 or null
 * means "no value": callers test ids with "> 0" and the title bar with a null check, then skip the
 * step or use their own default.
 */
package com.obravex.patternlock;

public class DefaultLockTheme implements LockTheme {
    @Override
    public int getThemeColor() {
        return R.color.patternlock_theme_color;
    }

    @Override
    public int getBackgroundRes() {
        // -1 fails the "> 0" test in initView, so the layout's own background is kept.
        return -1;
    }

    @Override
    public int getBackIcon() {
        return R.drawable.ic_titlebar_back;
    }

    @Override
    public int getLocusCircleNormalDrawable() {
        return R.drawable.ic_pattern_round_original;
    }

    @Override
    public int getLocusCircleSelectedDrawable() {
        return R.drawable.ic_pattern_round_selected;
    }

    @Override
    public int getLocusCircleErrorDrawable() {
        return R.drawable.ic_pattern_round_selected_error;
    }

    @Override
    public int getLocusLineColor() {
        return R.color.patternlock_locus_line;
    }

    @Override
    public int getLocusLineErrorColor() {
        return R.color.patternlock_locus_error_line;
    }

    @Override
    public int getTextTipColor() {
        // -1 makes onNext fall back to the library's primary text color and makes initView leave
        // the tip color as laid out.
        return -1;
    }

    @Override
    public int getTextWarningColor() {
        return -1;
    }

    @Override
    public TitleBarView getTitleBar() {
        // A null title bar makes the activity build a DefaultTitleBar.
        return null;
    }

    @Override
    public int getStatusBarColor() {
        return android.R.color.transparent;
    }

}
