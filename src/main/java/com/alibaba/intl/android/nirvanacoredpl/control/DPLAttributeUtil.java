/*
 * Static helpers used by the DPL views to set a text size chosen by index and a default minimum
 * height that XML can override.
 */
package com.alibaba.intl.android.nirvanacoredpl.control;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.alibaba.intl.android.nirvanacoredpl.R;

class DPLAttributeUtil {

    public static void dealDplTextSize(Context context, TextView tv, int dplTextSizeType) {
        dealDplTextSize(context, tv, dplTextSizeType, 0);
    }

    /**
     * A non-zero defaultTextSizePx is used when dplTextSizeType is 0;
     * otherwise the size is looked up by dplTextSizeType.
     */
    public static void dealDplTextSize(Context context, TextView tv, int dplTextSizeType, int defaultTextSizePx) {
        // For example, type 0 with a default of 24 gives 24 px. Type 2 uses text_size_dp_array[2]
        // in the default unit of setTextSize(float), which is sp.
        if (dplTextSizeType == 0 && defaultTextSizePx != 0) {
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSizePx);
        } else {
            int[] textSizeArray = context.getResources().getIntArray(R.array.text_size_dp_array);
            // An index past the end of the array leaves the current text size unchanged.
            if (textSizeArray.length > dplTextSizeType) {
                tv.setTextSize(textSizeArray[dplTextSizeType]);
            }
        }

    }

    /**
     * Set up the min height to height if the xml does not define android:minHeight.
     */
    public static void dealDplButtonMinHeight(Context context, AttributeSet attributeSet, TextView tv, int height) {
        int[] attrs = {android.R.attr.minHeight};
        TypedArray ta = context.obtainStyledAttributes(attributeSet, attrs);
        int flag = ta.getDimensionPixelOffset(0, 0);
        // A value of 0, including an absent attribute, counts as undefined, so an explicit
        // minHeight of 0 still gets the default.
        if (flag == 0) {
            // TextView's minimum height and View's minimum height are separate limits, so both are
            // set.
            tv.setMinHeight(height);
            tv.setMinimumHeight(height);
        }
        ta.recycle();
    }
}
