// Stand-in for the community UI library, which no registry serves: a grid that is as tall as all its rows, for use inside a list.
package com.umeng.commm.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class FixedHeightGridView extends GridView {

    public FixedHeightGridView(Context context) {
        super(context);
    }

    public FixedHeightGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
