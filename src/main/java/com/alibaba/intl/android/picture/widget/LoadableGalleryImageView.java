/*
 * A gesture-capable image view that sets its default maximum load size during init, then shows the
 * resource returned by getDefaultImage.
 */
package com.alibaba.intl.android.picture.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.alibaba.intl.android.picture.widget.gesture.GestureImageView;

/**
 * 画廊 两个作用 第一个 自适应显示 第二个支持手势操作
 */
public class LoadableGalleryImageView extends GestureImageView {
    public LoadableGalleryImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public LoadableGalleryImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadableGalleryImageView(Context context) {
        super(context);
    }

    @Override
    protected void init() {
        super.init();
        setDefaultSize();
        setImageResource(getDefaultImage());
    }

    /**
     * 如果外面没有主动设置，则使用默认的尺寸进行加载图片
     */
    protected void setDefaultSize() {
        // Width and height are each set to 800 only when unset (0) or WRAP_CONTENT: 0 becomes 800,
        // while 600 is kept.
        if (getMaxRequiredWidth() == 0
                || getMaxRequiredWidth() == ViewGroup.LayoutParams.WRAP_CONTENT) {
            setMaxRequiredWidth(800);
        }
        if (getMaxRequiredHeight() == 0
                || getMaxRequiredHeight() == ViewGroup.LayoutParams.WRAP_CONTENT) {
            setMaxRequiredHeight(800);
        }
    }
}
