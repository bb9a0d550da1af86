// Stand-in for the QUI widget library, which no registry serves: a page-wide status view (an empty or error page, e.g. status 3) with a picture and a tip.
package com.taobao.qui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CoStatusLayout extends FrameLayout {
    private final SparseArray<int[]> statuses = new SparseArray<int[]>();
    private final ImageView image;
    private final TextView tip;
    private int status = -1;

    public CoStatusLayout(Context context) {
        this(context, null);
    }

    public CoStatusLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER_HORIZONTAL);
        image = new ImageView(context);
        tip = new TextView(context);
        tip.setGravity(Gravity.CENTER);
        box.addView(image);
        box.addView(tip);
        addView(box, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /** Sets the picture (drawable resource) and the tip (string resource) of a status. */
    public void setStatus(int status, int drawableRes, int tipRes) {
        statuses.put(status, new int[] {drawableRes, tipRes});
        if (this.status == status) {
            show();
        }
    }

    /** Shows a status with the picture and tip set for it. */
    public void setStatus(int status) {
        this.status = status;
        show();
    }

    public int getStatus() {
        return status;
    }

    private void show() {
        int[] look = statuses.get(status);
        if (look == null) {
            image.setImageDrawable(null);
            tip.setText(null);
        } else {
            image.setImageResource(look[0]);
            tip.setText(look[1]);
        }
    }
}
