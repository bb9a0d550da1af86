/*
 * A row with a key label and a date value that the user sets by tapping. A tap opens a date
 * dialog; the chosen date goes into the value text as year/month/day and is passed on to the
 * listener from setOnSelectListener. The dialog is built on the first open, reused after that, and
 * dismissed when the view leaves its window. showWarnning sets the warning text under the value,
 * and setEditable enables or disables the whole row.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.view.template;

import android.alibaba.support.base.dialog.DialogDatePicker;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;

/**
 * 从左至右：标题、日期选择框
 * value为日期选择框
 */
public class KeyValueDatePicker extends LinearLayout implements DialogDatePicker.OnDateSetListener, View.OnClickListener {

    private TextView mKeyTv;//标题
    private TextView mValueTv;//展示日期的地方
    boolean mInited;
    private DialogDatePicker.OnDateSetListener mOnSelectListener;//监听
    private TextView mWarningTv;//提醒
    /**
     * Built lazily in showSelector and then reused.
     */
    DialogDatePicker mDatePickerDialog;//时间选择框

    public KeyValueDatePicker(Context context) {
        super(context);
        mInited = false;
        init();
    }

    public KeyValueDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        mInited = false;
        init();
    }

    public KeyValueDatePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mInited = false;
        init();
    }

    public KeyValueDatePicker(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mInited = false;
        init();
    }

    private void init() {
        if (!mInited) {
            mInited = true;
            ViewStyleHelper.StyleSelectorItemView(this);
            setGravity(Gravity.NO_GRAVITY);
            mKeyTv = new TextView(getContext());
            ViewStyleHelper.StyleKeyTextView(mKeyTv);
            addView(mKeyTv);

            LinearLayout linearLayout = new LinearLayout(getContext());
            LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,  LayoutParams.WRAP_CONTENT);
            linearLayout.setLayoutParams(params);
            linearLayout.setOrientation(VERTICAL);
            mValueTv = new TextView(getContext());
            linearLayout.addView(mValueTv);
            ViewStyleHelper.StyleValueSelectorTextView(mValueTv);
            mWarningTv=new TextView(getContext());
            linearLayout.addView(mWarningTv);
            ViewStyleHelper.StyleWarnningView(mWarningTv);
            addView(linearLayout);

            // The listener is on the whole row, so a tap anywhere on it can open the dialog.
            setOnClickListener(this);
        }
    }

    public void setKeyText(String key) {
        mKeyTv.setText(key);
    }

    public void setValueText(String text) {
        mValueTv.setText(text);
    }

    public String getValueText() {
        return mValueTv.getText().toString();
    }

    public void setValueHint(String value){
        mValueTv.setHint(value);
    }

    public void setOnSelectListener(DialogDatePicker.OnDateSetListener listener) {
        mOnSelectListener = listener;
    }

    /**
     * The first call builds the dialog with today's year, month and day from Calendar, so the
     * starting date is fixed at the first open. On API 21 and above the Material light alert
     * dialog theme is passed; below that, 0 is passed.
     */
    public void showSelector() {
        if (mDatePickerDialog == null) {
            Calendar calendar = Calendar.getInstance();
            int style=0;
            if (Build.VERSION.SDK_INT >= 21) style=android.R.style.Theme_Material_Light_Dialog_Alert;
            mDatePickerDialog = new DialogDatePicker(getContext(),style, this,
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
        }
        mDatePickerDialog.show();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dismissing here keeps a shown dialog from staying open after the row has left the
        // window.
        if (mDatePickerDialog != null)
            mDatePickerDialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        // Without a select listener, taps do nothing, so the row is display-only.
        if (mOnSelectListener != null)
            showSelector();
    }

    public void showWarnning(boolean isWarnning, String warning) {
        if (isWarnning) {
            mWarningTv.setText(warning);
            mWarningTv.setVisibility(VISIBLE);
        } else {

            mWarningTv.setText(warning);
            mWarningTv.setVisibility(GONE);
        }
    }

    public void setEditable(boolean editable) {
        // A disabled view does not perform clicks, so onClick and the dialog do not run.
        setEnabled(editable);
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
        // The month comes zero-based, as in Calendar, so 1 is added; for example, month 0 and day
        // 5 show as year/1/5, with no zero padding.
        setValueText(year + "/" + (month + 1) + "/" + day);//日期用/分开
        if (mOnSelectListener != null)
            mOnSelectListener.onDateSet(datePicker, year, month, day);
    }
}
