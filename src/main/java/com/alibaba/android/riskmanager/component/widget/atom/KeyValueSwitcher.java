/*
 * Row widget, built in code, that pairs a title with a SwitchCompat bound to a SwitchDesc.
 * bindData stores the desc and sets the switch from its boolean value. Every change of the switch,
 * whether by the user or by setChecked, writes "true" or "false" into the desc, calls the optional
 * external listener and then notifies the wrapper. Because the desc is stored before the switch is
 * set, binding a state that differs from the current one also counts as a change.
 */
package com.alibaba.android.riskmanager.component.widget.atom;

import android.annotation.TargetApi;
import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.riskmanager.component.desc.ComponentDesc;
import com.alibaba.android.riskmanager.component.desc.SwitchDesc;
import com.alibaba.android.riskmanager.component.utils.ViewStyleHelper;
import com.alibaba.android.riskmanager.component.widget.DataBinderWrapper;
import com.alibaba.android.riskmanager.component.widget.WidgetDataBinder;

/**
 * 描述: Class for switch item
 *
 * @Class: KeyValueSwitcher
 */
public class KeyValueSwitcher extends LinearLayout implements WidgetDataBinder {
    private TextView mKeyTv;
    private SwitchCompat mSwitchCompat;
    boolean mInited = false;
    /**
     * The single outside listener, run after the desc is updated and before the change
     * notification.
     */
    private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener;
    private DataBinderWrapper mDataBinderWrapper;
    private SwitchDesc mSwitchDesc;

    public KeyValueSwitcher(Context context) {
        super(context);
        init();
    }

    public KeyValueSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public KeyValueSwitcher(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(21)
    public KeyValueSwitcher(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // Created before the guard, so every init call replaces the wrapper.
        mDataBinderWrapper = new DataBinderWrapper();
        if (mInited) {
            return;
        }
        mInited = true;

        ViewStyleHelper.StyleItemView(this);
        setGravity(Gravity.NO_GRAVITY);

        mKeyTv = new TextView(getContext());
        ViewStyleHelper.StyleSelectTextView(mKeyTv);
        this.addView(mKeyTv);

        // The wrapper layout fills the remaining width and holds only the switch.
        LinearLayout linearLayout = new LinearLayout(getContext());
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        linearLayout.setLayoutParams(params);

        mSwitchCompat = new SwitchCompat(getContext());
        ViewStyleHelper.StyleValueSwitch(mSwitchCompat);
        linearLayout.addView(mSwitchCompat);

        this.addView(linearLayout);

        mSwitchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (mSwitchDesc != null) {
                    // Boolean.toString yields exactly "true" or "false".
                    mSwitchDesc.setValue(Boolean.toString(isChecked));
                }

                if (mOnCheckedChangeListener != null) {
                    mOnCheckedChangeListener.onCheckedChanged(buttonView, isChecked);
                }

                // Also fires for programmatic changes, since setChecked reaches this listener.
                notifyDataChange(getContext());
            }
        });
    }

    public void setKeyText(String key) {
        mKeyTv.setText(key);
    }

    public void setChecked(boolean checked) {
        // CompoundButton calls its listener only when the state actually changes, so setting the
        // current state again stores and notifies nothing.
        mSwitchCompat.setChecked(checked);
    }

    public void setSwitch(CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
        // Replaces any earlier listener; only one is kept.
        mOnCheckedChangeListener = onCheckedChangeListener;
    }

    public void setEditable(boolean editable) {
        // Only the switch is toggled; the title and row stay enabled.
        mSwitchCompat.setEnabled(editable);
    }

    @Override
    public void bindData(ComponentDesc data) {
        mDataBinderWrapper.bindData(data);

        // The title is set for any desc type, but the switch is driven only by a SwitchDesc;
        // otherwise the earlier desc stays bound.
        setKeyText(data.getTitle());
        if (data instanceof SwitchDesc) {
            SwitchDesc switchDesc = (SwitchDesc)data;
            mSwitchDesc = switchDesc;

            // mSwitchDesc is already set here, so a state change caused by binding is written into
            // the new desc and notified.
            setChecked(switchDesc.getBooleanValue());
        }

        doVerification();
    }

    @Override
    public ComponentDesc getCurrentBindData() {
        return mDataBinderWrapper.getCurrentBindData();
    }

    @Override
    public void setDataValidationMode(boolean isValidationMod) {
        mDataBinderWrapper.setDataValidationMode(isValidationMod);
    }

    @Override
    public boolean isDataValidationMode() {
        return mDataBinderWrapper.isDataValidationMode();
    }

    @Override
    public void notifyDataChange(Context context) {
        mDataBinderWrapper.notifyDataChange(context);
    }

    @Override
    public boolean doVerification() {
        return mDataBinderWrapper.doVerification(mSwitchDesc, this);
    }

    @Override
    public void showWidgetWarningTips(boolean isShowWarningTips) {

    }

    @Override
    public void changeReadOnlyMode(boolean isReadOnly) {
        mDataBinderWrapper.changeReadOnlyMode(isReadOnly);
        // The wrapper records the mode and applies it to the switch only.
        mDataBinderWrapper.handleReadOnlyMode(mSwitchCompat, isReadOnly);
    }
}
