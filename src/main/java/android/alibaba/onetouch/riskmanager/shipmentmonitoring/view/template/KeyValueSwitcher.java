/*
 * Shows a key label next to a SwitchCompat, both built once in init, which each constructor calls.
 * Callers set the label, the checked state and a change listener, and can lock the switch with
 * setEditable.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.view.template;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

public class KeyValueSwitcher extends LinearLayout
{

    /**
     * Makes init build the children only once per instance.
     */
    boolean            mInited = false;
    private TextView   mKeyTv;
    private SwitchCompat mSwitchCompat;

    public KeyValueSwitcher(Context context)
    {
        super(context);
        init();
    }

    public KeyValueSwitcher(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public KeyValueSwitcher(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public KeyValueSwitcher(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init()
    {
        if (!mInited)
        {
            mInited = true;
            ViewStyleHelper.StyleItemView(this);
            setGravity(Gravity.NO_GRAVITY);
            mKeyTv = new TextView(getContext());
            ViewStyleHelper.StyleKeyTextView(mKeyTv);
            addView(mKeyTv);

            LinearLayout linearLayout = new LinearLayout(getContext());
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
            linearLayout.setLayoutParams(params);
            // The switch sits inside its own MATCH_PARENT wrapper layout rather than directly in
            // the row.
            mSwitchCompat = new SwitchCompat(getContext());
            ViewStyleHelper.StyleValueSwitch(mSwitchCompat);
            linearLayout.addView(mSwitchCompat);

            addView(linearLayout);
        }
    }

    public void setKeyText(String key)
    {
        mKeyTv.setText(key);
    }

    /**
     * CompoundButton calls the listener registered through setSwitch when this changes the state,
     * so setting the initial state before setSwitch keeps it from firing.
     */
    public void setChecked(boolean checked)
    {
        mSwitchCompat.setChecked(checked);
    }

    /**
     * Only one listener is kept; a new call replaces the previous one, and null removes it.
     */
    public void setSwitch(CompoundButton.OnCheckedChangeListener onCheckedChangeListener)
    {
        mSwitchCompat.setOnCheckedChangeListener(onCheckedChangeListener);
    }

    /**
     * Disables only the switch, leaving the key label untouched.
     */
    public void setEditable(boolean editable)
    {
        mSwitchCompat.setEnabled(editable);
    }
}
