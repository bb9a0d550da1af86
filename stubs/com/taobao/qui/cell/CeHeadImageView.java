// Stand-in for the QUI widget library, which no registry serves: a square head picture in one of three sizes (32, 40 or 48 dp).
package com.taobao.qui.cell;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

public class CeHeadImageView extends ImageView {
    public enum HeadType {
        HEAD_TYPE_1(32), HEAD_TYPE_2(40), HEAD_TYPE_3(48);

        final int dp;

        HeadType(int dp) {
            this.dp = dp;
        }
    }

    private HeadType headType = HeadType.HEAD_TYPE_1;

    public CeHeadImageView(Context context) {
        this(context, null);
    }

    public CeHeadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public void setHeadType(HeadType type) {
        headType = type;
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null) {
            lp.width = getHeadSize();
            lp.height = getHeadSize();
            setLayoutParams(lp);
        }
    }

    /** The side of the picture, in pixels. */
    public int getHeadSize() {
        return Math.round(headType.dp * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = MeasureSpec.makeMeasureSpec(getHeadSize(), MeasureSpec.EXACTLY);
        super.onMeasure(size, size);
    }
}
