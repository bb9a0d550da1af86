// Stand-in for the QUI widget library, which no registry serves: a one-pixel grey line across a row, with margins.
package com.taobao.qui.cell;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class CeDivider extends View {
    public CeDivider(Context context) {
        this(context, null);
    }

    public CeDivider(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getBackground() == null) {
            setBackgroundColor(0xffe5e5e5);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec) : 1;
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }

    /** Indents the line from the left and the right edge (pixels). */
    public void setMargin(int left, int right) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) lp).leftMargin = left;
            ((ViewGroup.MarginLayoutParams) lp).rightMargin = right;
            setLayoutParams(lp);
        } else {
            setPadding(left, getPaddingTop(), right, getPaddingBottom());
        }
    }
}
