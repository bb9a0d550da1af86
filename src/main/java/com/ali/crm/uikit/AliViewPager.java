package com.ali.crm.uikit;

import android.content.Context;
import android.util.AttributeSet;

import com.alibaba.intl.android.graphics.widget.ViewPagerNoCrash;

/**
 * ViewPager for zoomable pages: a ViewPagerNoCrash, which drops the pointer-index errors that a
 * multi-touch gesture on a page can raise.
 */
public class AliViewPager extends ViewPagerNoCrash {

    public AliViewPager(Context context) {
        super(context);
    }

    public AliViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
