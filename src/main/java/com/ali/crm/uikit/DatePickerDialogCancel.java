/*
 * Date picker dialog in the Holo light panel style that hides the soft keyboard when created. The
 * four-argument form fixes the day at 15 and hides the third child of the picker's inner layout;
 * the five-argument form shows the full date.
 */
package com.ali.crm.uikit;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.DatePicker;

public class DatePickerDialogCancel extends DatePickerDialog {

	public DatePickerDialogCancel(Context context, OnDateSetListener callBack,
			int year, int monthOfYear) {
		// Callers of this form supply no day, so 15 is passed.
		super(context, android.R.style.Theme_Holo_Light_Panel, callBack, year, monthOfYear, 15);
		DatePicker dp = getDatePicker();
		ViewGroup dpv = (ViewGroup)((ViewGroup) dp.getChildAt(0)).getChildAt(0);
		// 隐藏日选择器，只保留年和月
		dpv.getChildAt(2).setVisibility(View.GONE); 
	}

    public DatePickerDialogCancel(Context context, OnDateSetListener callBack,
            int year, int monthOfYear, int dayOfMonth) {
        super(context, android.R.style.Theme_Holo_Light_Panel, callBack, year, monthOfYear, dayOfMonth);
    }
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);  
	}

	/**
	 * An empty body replaces the inherited onStop, so nothing it would do runs when the dialog
	 * stops.
	 */
	@Override
	protected void onStop() {
	}
	
}
