/*
 * Read-only key and value pair: init, run once by each constructor, adds a styled key label and a
 * styled value label to this row, and the two setters write their text.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.view.template;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class KeyValueTextView extends LinearLayout
{


    /**
     * Keeps init from adding the labels twice.
     */
    boolean            mInited = false;
    private TextView   mKeyTv;
    private TextView   mValueTv;

    public KeyValueTextView(Context context)
    {
        super(context);
        init();
    }

    public KeyValueTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public KeyValueTextView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public KeyValueTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init()
    {
        if (!mInited)
        {
            mInited = true;
            // The root itself gets no helper styling here, only gravity, unlike the other template
            // rows.
            setGravity(Gravity.NO_GRAVITY);

            mKeyTv = new TextView(getContext());
            ViewStyleHelper.StyleKeyTextView(mKeyTv);
            addView(mKeyTv);

            mValueTv = new TextView(getContext());
            addView(mValueTv);
            ViewStyleHelper.StyleValueTextView(mValueTv);

        }
    }

    public void setKeyText(String key)
    {
        mKeyTv.setText(key);
    }

    public void setValueText(String value)
    {
        mValueTv.setText(value);
    }


}
