/*
 * Touch listener that opens a date picker for a TextView and writes the chosen day back as
 * yyyy-MM-dd text, optionally refusing dates before a minimum. One Calendar per listener holds the
 * last picked date, so the dialog reopens on it; the inner listener updates that calendar and
 * checks it against minDate.
 */
package com.ali.crm.uikit;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateInputViewOnClickListener implements View.OnTouchListener{
    private TextView textView;
    private Activity currentActivity;
    private Date minDate;
    /**
     * Starts at the current moment; only year, month and day are ever changed, so its time of day
     * stays that of creation and takes part in the minDate comparison.
     */
    private Calendar cal = Calendar.getInstance();
    @SuppressLint("SimpleDateFormat")
    private static SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
    
    public DateInputViewOnClickListener(Activity currentActivity, TextView textView, Date pMinDate){
        this.textView = textView;
        this.currentActivity = currentActivity;
        this.minDate = pMinDate;
    }
    
    public DateInputViewOnClickListener(Activity currentActivity, TextView textView){
        this(currentActivity, textView ,null);
    }

	@Override
    public boolean onTouch(View v, MotionEvent event) {
		// Opens only on the initial press, not on move or up events.
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			DatePickerDialogCancel ab = new DatePickerDialogCancel(currentActivity, new AliOnDateSetListener(this.textView), cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
			ab.show();
		}
		// Returning false leaves the event unconsumed, so the view's own touch handling still
		// runs.
		return false;
	}
    
    
    class AliOnDateSetListener implements DatePickerDialog.OnDateSetListener{
        private TextView textView;
        
        public AliOnDateSetListener(TextView textView){
            this.textView = textView;
        }
        
        @Override
        public void onDateSet(DatePicker dpk, int pYear, int pMonth, int pDay) {
            // DatePicker months are zero-based like Calendar.MONTH, so values are stored
            // unchanged.
            cal.set(Calendar.YEAR, pYear);
            cal.set(Calendar.MONTH, pMonth);
            cal.set(Calendar.DAY_OF_MONTH, pDay);
            // The text is written when no minDate was given or the chosen date is not before it.
            // Otherwise the calendar still changes but only a toast is shown.
            if(minDate == null || !cal.getTime().before(minDate)){
                textView.setText(sf.format(cal.getTime()));
            }else{
                Toast.makeText(currentActivity.getApplicationContext(), currentActivity.getString(R.string.one_week), Toast.LENGTH_LONG).show();
            }
        }
    };
}
