package com.ali.crm.uikit;

import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;

/**
 * Time picker in the panel style of DatePickerDialogCancel. The time is reported only through the
 * confirm button; stopping the dialog reports nothing.
 */
public class TimePickerDialogCancel extends TimePickerDialog {

    public TimePickerDialogCancel(Context context, OnTimeSetListener callBack,
            int hourOfDay, int minute, boolean is24HourView) {
        super(context, android.R.style.Theme_Holo_Light_Panel, callBack, hourOfDay, minute, is24HourView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the dialog opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    protected void onStop() {
    }
}
