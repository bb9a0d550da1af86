/*
 * Horizontally scrolling list for media tiles: init, run once by each constructor, sets a
 * background color, a non-reversed horizontal LinearLayoutManager and the default item animator.
 * No adapter is set here.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.view.template;

import android.alibaba.onetouch.riskmanager.R;
import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;

import com.alibaba.intl.android.material.recyclerview.RecyclerViewExtended;

public class MediasView extends RecyclerViewExtended {
    /**
     * Keeps init from replacing the layout manager and animator a second time.
     */
    boolean mInited = false;

    public MediasView(Context context) {
        super(context);
        init();
    }

    public MediasView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MediasView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        if (!mInited) {
            mInited = true;
            setBackgroundResource(R.color.color_standard_N1_1);
            // false means no reversed layout, so the first item sits at the start edge.
            LinearLayoutManager linearLayout = new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false);
            setLayoutManager(linearLayout);
            setItemAnimator(new DefaultItemAnimator());
        }
    }
}
