/*
 * Checkbox row widget bound to a CheckboxDesc, with a title, an explain text, an optional remark
 * and the box itself. Binding fills these from the desc and sets the box from its boolean value.
 * Each later toggle writes the new state back into the desc as "true" or "false", forwards it to
 * an optional outside listener and posts a data-change notice. Validation, notification and
 * read-only handling go through a shared DataBinderWrapper, and read-only disables only the
 * checkbox.
 */
package com.alibaba.android.riskmanager.component.widget.atom;

import android.alibaba.onetouch.riskmanager.R;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.riskmanager.component.desc.CheckboxDesc;
import com.alibaba.android.riskmanager.component.desc.ComponentDesc;
import com.alibaba.android.riskmanager.component.widget.DataBinderWrapper;
import com.alibaba.android.riskmanager.component.widget.WidgetDataBinder;

public class KeyValueCheckBox extends LinearLayout implements WidgetDataBinder {

    private TextView mKeyTv;
    private TextView mStatusText;
    private CheckBox mCheckBox;
    private TextView mRemark;

    /**
     * Outside listener set by setCheckBoxListener, called after the desc has been updated.
     */
    private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener;

    /**
     * Null until a CheckboxDesc is bound, so toggles before then only reach the listener and the
     * change notice.
     */
    private CheckboxDesc mCheckBoxDesc;

    boolean mInited = false;
    private DataBinderWrapper mDataBinderWrapper;
    public KeyValueCheckBox(Context context) {
        super(context);
        mDataBinderWrapper = new DataBinderWrapper();
        init();
    }

    public KeyValueCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDataBinderWrapper = new DataBinderWrapper();
        init();
    }

    public KeyValueCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDataBinderWrapper = new DataBinderWrapper();
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public KeyValueCheckBox(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mDataBinderWrapper = new DataBinderWrapper();
        init();
    }

    private void init() {
        if (mInited) {
            return;
        }
        mInited = true;

        LayoutInflater.from(getContext()).inflate(R.layout.view_component_checkbox, this, true);

        mKeyTv = (TextView) findViewById(R.id.view_input_title);
        mStatusText = (TextView) findViewById(R.id.view_input_status);
        mCheckBox = (CheckBox) findViewById(R.id.view_input_checkbox);
        mRemark = (TextView) findViewById(R.id.checkbox_remark);

        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Writes first, so the listener and the change notice see the desc already holding
                // the new value.
                if (mCheckBoxDesc != null){
                    mCheckBoxDesc.setValue(Boolean.toString(isChecked));
                }
                if (mOnCheckedChangeListener != null) {
                    mOnCheckedChangeListener.onCheckedChanged(buttonView, isChecked);
                }
                notifyDataChange(getContext());
            }
        });
    }

    public void setKeyText(String keyText) {
        mKeyTv.setText(keyText);
    }

    public void setStatusText(String statusText) {
        mStatusText.setText(statusText);
    }

    public void setChecked(boolean isChecked) {
        mCheckBox.setChecked(isChecked);
    }

    public void setCheckBoxListener(CompoundButton.OnCheckedChangeListener listener) {
        this.mOnCheckedChangeListener = listener;
    }

    public void setEditable(boolean editable) {
        // Touches only the box, not the wrapper's read-only flag.
        mCheckBox.setEnabled(editable);
    }

    @Override
    public void bindData(ComponentDesc data) {
        mDataBinderWrapper.bindData(data);

        setKeyText(data.getTitle());
        if (data instanceof CheckboxDesc) {
            CheckboxDesc checkboxDesc = (CheckboxDesc) data;
            // Stored before setChecked, so the change callback that setChecked may fire writes to
            // this desc.
            mCheckBoxDesc = checkboxDesc;
            setStatusText((checkboxDesc.getExplain()));
            if(TextUtils.isEmpty(checkboxDesc.getRemark())){
                mRemark.setVisibility(GONE);
            }else{
                mRemark.setVisibility(VISIBLE);
                mRemark.setText(checkboxDesc.getRemark());
            }

            // If this changes the box state, the checked listener runs during bind: it writes the
            // same value back, calls the outside listener and posts a change notice.
            setChecked(checkboxDesc.getBooleanValue());
        }
        // Runs the wrapper check against mCheckBoxDesc, which the wrapper treats as passing when
        // it is null. The result is not used here.
        doVerification();
    }

    @Override
    public ComponentDesc getCurrentBindData() {
        return mDataBinderWrapper.getCurrentBindData();
    }

    @Override
    public void setDataValidationMode(boolean isValidationMod) {//每个组建是否是验证模式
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
        // Passes this view as the warning target, so the wrapper's show or hide calls land on this
        // view's showWidgetWarningTips.
        return mDataBinderWrapper.doVerification(mCheckBoxDesc, this);
    }

    @Override
    public void showWidgetWarningTips(boolean isShowWarningTips) {
    }

    @Override
    public void changeReadOnlyMode(boolean readOnly) {
        mDataBinderWrapper.changeReadOnlyMode(readOnly);
        // Only the checkbox is toggled. Since it is not a ViewGroup, it has no children, and the
        // title and remark stay enabled.
        mDataBinderWrapper.handleReadOnlyMode(mCheckBox, readOnly);
    }
}
