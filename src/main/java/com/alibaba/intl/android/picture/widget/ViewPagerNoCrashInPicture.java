package com.alibaba.intl.android.picture.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.alibaba.intl.android.graphics.widget.ViewPagerNoCrash;

/**
 * The pictures' ViewPagerNoCrash (it drops the pointer-index errors of multi-touch on a zoomable page).
 */
public class ViewPagerNoCrashInPicture extends ViewPagerNoCrash {

    public ViewPagerNoCrashInPicture(Context context) {
        super(context);
    }

    public ViewPagerNoCrashInPicture(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Whether the pager takes touches from its pages; a subclass that can refuse them decides.
     */
    public void setAcceptEvents(boolean acceptEvents) {
    }
}
