package com.alibaba.intl.android.graphics.resizelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that tells a listener when its size changes (e.g. when the soft keyboard opens).
 */
public class ResizeScrollLayout extends ScrollView {

    private OnResizeListener mOnResizeListener;

    public ResizeScrollLayout(Context context) {
        super(context);
    }

    public ResizeScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ResizeScrollLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnResizeListener(OnResizeListener listener) {
        mOnResizeListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mOnResizeListener != null) {
            mOnResizeListener.OnResize(w, h, oldw, oldh);
        }
    }

    public interface OnResizeListener {
        void OnResize(int w, int h, int oldw, int oldh);
    }
}
