/*
 * Builds one horizontal list row in code: a weighted single-line title, a single-line time label
 * and a trailing arrow image, centred vertically on a common list-item background. Every
 * constructor calls init(), which adds the three children in that fixed order, so the title takes
 * whatever width the time label and arrow leave. Callers fill the row afterwards through setTitle
 * and setTime, which write into the text views created during construction.
 */
package android.alibaba.onetouch.riskmanager.goods.view;

import android.alibaba.onetouch.riskmanager.R;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class NoOrderGoodsTaskListItemView extends LinearLayout {

    /**
     * Guard for init(), so the background, padding and the three children are set up at most once
     * per instance.
     */
    private boolean mInited;
    private TextView mTitleTv;
    private TextView mTimeTv;

    public NoOrderGoodsTaskListItemView(Context context) {
        super(context);

        // Cleared before init() runs, so the guard lets the children be built; each of the four
        // constructors repeats this pair of steps.
        mInited = false;
        init();
    }

    public NoOrderGoodsTaskListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mInited = false;
        init();
    }

    public NoOrderGoodsTaskListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mInited = false;
        init();
    }

    public NoOrderGoodsTaskListItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        mInited = false;
        init();
    }

    private void init() {
        if (!mInited) {
            mInited = true;

            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER_VERTICAL);
            setBackgroundResource(R.drawable.bg_list_item_common);
            // Left and right padding both use the s4 dimension, and vertical padding is zero, so
            // the row's height comes from its children and background.
            setPadding(
                (int)(getContext().getResources().getDimension(R.dimen.dimen_standard_s4)),
                0,
                (int)(getContext().getResources().getDimension(R.dimen.dimen_standard_s4)),
                0
            );

            buildAndAddTitleTv();
            buildAndAddTimeTv();
            buildAndAddArrowImg();
        }
    }

    private void buildAndAddTitleTv() {
        mTitleTv = new TextView(getContext());
        mTitleTv.setLines(1);
        mTitleTv.setTextColor(getContext().getResources().getColor(R.color.color_standard_N2_3));
        // The size is passed in raw pixels because getDimension already returns the resource
        // converted to pixels; giving the same number as sp would scale it a second time.
        mTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.font_size_standard_body1));

        // Zero width with weight 1 makes the title take only the space left after the time label
        // and arrow are measured, and setLines(1) keeps a long title from pushing them off the
        // row.
        LayoutParams titleParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
        titleParams.weight = 1;

        addView(mTitleTv, titleParams);
    }

    private void buildAndAddTimeTv() {
        mTimeTv = new TextView(getContext());
        mTimeTv.setLines(1);
        mTimeTv.setTextColor(getContext().getResources().getColor(R.color.color_standard_N2_1));
        mTimeTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.font_size_standard_caption));

        LayoutParams timeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // A small s1 gap separates the time from the title, and a larger s3 gap separates it from
        // the arrow.
        timeParams.setMargins(
            (int)(getContext().getResources().getDimension(R.dimen.dimen_standard_s1)),
            0,
            (int)(getContext().getResources().getDimension(R.dimen.dimen_standard_s3)),
            0
        );

        addView(mTimeTv, timeParams);
    }

    private void buildAndAddArrowImg() {
        ImageView arrowImg = new ImageView(getContext());
        arrowImg.setImageResource(R.drawable.task_list_in_detail);

        // Added with default wrap-content parameters, so the arrow keeps its drawable's own size
        // at the end of the row.
        addView(arrowImg);
    }

    /**
     * Safe to call any time after construction, because every constructor creates mTitleTv through
     * init().
     */
    public void setTitle(String title) {
        mTitleTv.setText(title);
    }

    public void setTime(String time) {
        mTimeTv.setText(time);
    }
}
