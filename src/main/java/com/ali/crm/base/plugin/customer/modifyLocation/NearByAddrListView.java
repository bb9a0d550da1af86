/*
 * ListView that measures to the full height of all its rows rather than scrolling.
 */
package com.ali.crm.base.plugin.customer.modifyLocation;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class NearByAddrListView extends ListView {

    public NearByAddrListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NearByAddrListView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Largest size MeasureSpec can hold beside its two mode bits; with AT_MOST every row is
        // measured.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
