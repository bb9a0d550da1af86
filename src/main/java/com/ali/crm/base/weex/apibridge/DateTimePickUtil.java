package com.ali.crm.base.weex.apibridge;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.ali.crm.uikit.DatePickerDialogCancel;
import com.ali.crm.uikit.TimePickerDialogCancel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日期、日期时间选择：日期为 yyyy-MM-dd，日期时间为 yyyy-MM-dd HH:mm；
 * 取消时回调 null
 */
public class DateTimePickUtil {

    public interface OnDateSelectedListener {
        void onSelect(String dateStr);
    }

    private static final String DATE_FORMAT = "yyyy-MM-dd";
    private static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm";

    private Activity mActivity;
    private Calendar mCalendar = Calendar.getInstance();
    private OnDateSelectedListener mListener;

    /**
     * @param selected 已选的日期（或日期时间），为空或无法解析时从当前时间开始
     */
    public DateTimePickUtil(String selected, Activity activity) {
        this.mActivity = activity;
        if (!TextUtils.isEmpty(selected)) {
            if (!parse(selected.trim(), DATE_TIME_FORMAT)) {
                parse(selected.trim(), DATE_FORMAT);
            }
        }
    }

    private boolean parse(String value, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setLenient(false);
        try {
            mCalendar.setTime(format.parse(value));
            return true;
        } catch (ParseException e) {
            return false;
        }
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        this.mListener = listener;
    }

    public void showDatePickerDialog() {
        showDate(false);
    }

    /**
     * 先选日期，再选时间
     */
    public void showDateTimePickerDialog() {
        showDate(true);
    }

    private void showDate(final boolean withTime) {
        DatePickerDialogCancel dialog = new DatePickerDialogCancel(mActivity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                mCalendar.set(year, monthOfYear, dayOfMonth);
                if (withTime) {
                    showTime();
                } else {
                    select(DATE_FORMAT);
                }
            }
        }, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH));
        dialog.setOnCancelListener(new CancelListener());
        dialog.show();
    }

    private void showTime() {
        TimePickerDialogCancel dialog = new TimePickerDialogCancel(mActivity, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                mCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                mCalendar.set(Calendar.MINUTE, minute);
                select(DATE_TIME_FORMAT);
            }
        }, mCalendar.get(Calendar.HOUR_OF_DAY), mCalendar.get(Calendar.MINUTE), true);
        dialog.setOnCancelListener(new CancelListener());
        dialog.show();
    }

    private void select(String pattern) {
        if (mListener != null) {
            mListener.onSelect(new SimpleDateFormat(pattern, Locale.US).format(mCalendar.getTime()));
        }
    }

    private class CancelListener implements DialogInterface.OnCancelListener {
        @Override
        public void onCancel(DialogInterface dialog) {
            if (mListener != null) {
                mListener.onSelect(null);
            }
        }
    }
}
