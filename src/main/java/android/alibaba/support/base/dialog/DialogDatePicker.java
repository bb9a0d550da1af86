package android.alibaba.support.base.dialog;

import android.app.DatePickerDialog;
import android.content.Context;

/**
 * 日期选择框，点确定时回调所选日期(月份从0开始，同 Calendar)
 */
public class DialogDatePicker extends DatePickerDialog {

    public interface OnDateSetListener extends DatePickerDialog.OnDateSetListener {
    }

    /**
     * @param theme 对话框主题，0 为系统默认
     */
    public DialogDatePicker(Context context, int theme, OnDateSetListener listener, int year, int monthOfYear,
                            int dayOfMonth) {
        super(context, theme, listener, year, monthOfYear, dayOfMonth);
    }
}
