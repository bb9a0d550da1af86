package com.obravex.patternlock;

/**
 * 手势密码页的主题。返回资源id，小于等于0时使用默认样式
 */
public interface LockTheme {
    int getThemeColor();

    int getBackgroundRes();

    int getBackIcon();

    int getLocusCircleNormalDrawable();

    int getLocusCircleSelectedDrawable();

    int getLocusCircleErrorDrawable();

    int getLocusLineColor();

    int getLocusLineErrorColor();

    int getTextTipColor();

    int getTextWarningColor();

    /**
     * 为null时使用默认标题栏
     */
    TitleBarView getTitleBar();

    int getStatusBarColor();
}
