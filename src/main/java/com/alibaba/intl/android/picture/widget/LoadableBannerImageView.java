/*
 * An image view whose default size override always sets the maximum required load size to 800x480,
 * replacing any earlier value.
 */
package com.alibaba.intl.android.picture.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 自适应显示
 */
public class LoadableBannerImageView extends LoadableImageView {

    @SuppressWarnings("unused")
    private static final String LOG_TAG = LoadableBannerImageView.class.getSimpleName();

    public LoadableBannerImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public LoadableBannerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoadableBannerImageView(Context context) {
        super(context);
        init();
    }

    /**
     * 设置默认的最大加载尺寸
     */
    @Override
    protected void setDefultSize() {
        // Unconditional, unlike the gallery view, which keeps any non-zero size other than
        // WRAP_CONTENT.
        setMaxRequiredWidth(800);
        setMaxRequiredHeight(480);
    }

}
