/*
 * Shows a titled date value chosen through a DialogDatePicker rather than typed. Tapping the value
 * opens a picker that is created once and then reused. A picked date is formatted as
 * year/month/day, written into the bound InputDateDesc, shown, and then passed on to an optional
 * extra listener. Every call to setValueText also runs verification and notifies the shared
 * DataBinderWrapper, so both binding and picking report a change.
 */
package com.alibaba.android.riskmanager.component.widget.atom;

import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.view.template.ViewStyleHelper;
import android.alibaba.support.base.dialog.DialogDatePicker;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.riskmanager.component.desc.ComponentDesc;
import com.alibaba.android.riskmanager.component.desc.InputDateDesc;
import com.alibaba.android.riskmanager.component.widget.DataBinderWrapper;
import com.alibaba.android.riskmanager.component.widget.WidgetDataBinder;

import java.util.Calendar;

/**
 * 日期选择
 */
public class KeyValueInputDate extends LinearLayout implements DialogDatePicker.OnDateSetListener, View.OnClickListener, WidgetDataBinder, BasicInput {

    boolean mInited = false;
    private TextView mKeyTv;
    private TextView mValueTv;
    private TextView mWarningTv;
    /**
     * Optional outside listener, told about each picked date after the widget has stored it.
     */
    private DialogDatePicker.OnDateSetListener mOnSelectListener;
    /**
     * Descriptor the formatted date is written into; null until an InputDateDesc is bound.
     */
    private InputDateDesc mInputDateDesc;

    private DataBinderWrapper mDataBinderWrapper = new DataBinderWrapper();

    public KeyValueInputDate(Context context) {
        super(context);
        init();
    }

    public KeyValueInputDate(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public KeyValueInputDate(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public KeyValueInputDate(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        if (!mInited) {
            mInited = true;
            ViewStyleHelper.StyleSelectorItemView(this);
            this.setGravity(Gravity.NO_GRAVITY);

            mKeyTv = new TextView(getContext());
            ViewStyleHelper.StyleKeyTextView(mKeyTv);
            this.addView(mKeyTv);

            LinearLayout vll = new LinearLayout(getContext());
            LayoutParams vllp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            vll.setLayoutParams(vllp);
            vll.setOrientation(VERTICAL);

            mValueTv = new TextView(getContext());
            mValueTv.setOnClickListener(this);
            vll.addView(mValueTv);
            ViewStyleHelper.StyleValueSelectorTextView(mValueTv);

            mWarningTv = new TextView(getContext());
            vll.addView(mWarningTv);
            ViewStyleHelper.StyleWarnningView(mWarningTv);

            this.addView(vll);
        }
    }

    public void setKeyText(String key) {
        mKeyTv.setText(key);
    }

    /**
     * Unlike the other key/value inputs, setting the text here also re-verifies and sends a change
     * notification, including during bindData.
     */
    public void setValueText(String value) {
        mValueTv.setText(value);
        doVerification();
        notifyDataChange(getContext());
    }

    public String getValueText() {
        return mValueTv.getText().toString();
    }

    public void setValueHint(String hitnt) {
        mValueTv.setHint(hitnt);
    }

    public void setOnSelectListener(DialogDatePicker.OnDateSetListener onSelectListener) {
        this.mOnSelectListener = onSelectListener;
    }

    /**
     * Created on the first tap and kept for later taps, so it is shown again rather than rebuilt.
     */
    DialogDatePicker mDatePickerDialog;

    public void showSelector() {
        // Only the first call builds the dialog, so its starting date is the current date at that
        // moment.
        if (mDatePickerDialog == null) {
            //设置初始化日期
            Calendar mCalendar = Calendar.getInstance();

            // Theme 0 is passed below Lollipop; from Lollipop on, the material light alert dialog
            // theme is used.
            int theme = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                theme = android.R.style.Theme_Material_Light_Dialog_Alert;
            }
            mDatePickerDialog = new DialogDatePicker(getContext(), theme, this,
                    mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH),
                    mCalendar.get(Calendar.DAY_OF_MONTH));
            // Gives the positive button the app's OK label and routes its press back into the
            // dialog's own onClick with the same dialog and button id.
            mDatePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                    getResources().getString(R.string.action_ok),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mDatePickerDialog.onClick(dialog, which);
                        }
                    });

        }
        mDatePickerDialog.show();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dismisses the picker when the view leaves its window, so the dialog does not outlive it.
        if (mDatePickerDialog != null) {
            mDatePickerDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        showSelector();
    }

    /**
     * Both branches store the message, so hiding also replaces the text.
     */
    @Override
    public void showWarning(boolean isShow, String warningMsg) {
        if (isShow) {
            mWarningTv.setText(warningMsg);
            mWarningTv.setVisibility(VISIBLE);
        } else {
            mWarningTv.setText(warningMsg);
            mWarningTv.setVisibility(GONE);
        }
    }

    public void setEditable(boolean editable) {
        this.setEnabled(editable);
        mValueTv.setEnabled(editable);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // Calendar months are zero-based, hence the +1: monthOfYear 0 and dayOfMonth 7 give a
        // value ending in "/1/7", with no zero padding.
        String value = year + "/" + (monthOfYear + 1) + "/" + dayOfMonth;
        if (mInputDateDesc != null) {
            mInputDateDesc.setValue(value);
        }
        // setValueText verifies and notifies the wrapper before the outside listener hears of the
        // date.
        setValueText(value);
        if (mOnSelectListener != null) {
            mOnSelectListener.onDateSet(view, year, monthOfYear, dayOfMonth);
        }
    }

    @Override
    public void bindData(ComponentDesc binderData) {
        mDataBinderWrapper.bindData(binderData);
        if (binderData instanceof InputDateDesc) {
            InputDateDesc inputDataDesc = (InputDateDesc) binderData;
            mInputDateDesc = inputDataDesc;
            // Through setValueText, this already verifies and sends a change notification; a null
            // value clears the shown date.
            setValueText(binderData.getValue());
            setKeyText(inputDataDesc.getTitle());
            setValueHint(inputDataDesc.getPlaceholder());
        }
        // Runs for any descriptor type and checks whatever mInputDateDesc currently holds.
        doVerification();
    }

    @Override
    public ComponentDesc getCurrentBindData() {
        return mDataBinderWrapper.getCurrentBindData();
    }

    @Override
    public void setDataValidationMode(boolean flag) {
        mDataBinderWrapper.setDataValidationMode(flag);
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
        // Hands the date descriptor and this widget to the shared wrapper.
        return mDataBinderWrapper.doVerification(mInputDateDesc, this);
    }

    @Override
    public void showWidgetWarningTips(boolean isShowWarningTips) {
        String warning = mInputDateDesc == null ? null : mInputDateDesc.getWarning();
        showWarning(isShowWarningTips, warning);
    }

    @Override
    public void changeReadOnlyMode(boolean isReadonly) {
        mDataBinderWrapper.changeReadOnlyMode(isReadonly);
        // Read-only handling targets the tappable value view only.
        mDataBinderWrapper.handleReadOnlyMode(mValueTv, isReadonly);
    }
}
