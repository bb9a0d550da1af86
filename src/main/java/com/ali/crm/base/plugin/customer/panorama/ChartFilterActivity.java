/*
 * Lets the user pick a category and a week for ChartActivity, then sends the choice back. onCreate
 * reads the current filters from the intent, seeds the date button and calendar from dayBefore,
 * and builds one radio button per category. The radio and date listeners update categoryId,
 * categoryName and dayBefore, and Save returns all three with result code 1900 before finishing.
 */
package com.ali.crm.base.plugin.customer.panorama;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ali.crm.base.BaseActivity;
import com.ali.crm.base.R;
import com.ali.crm.base.util.BackButtonOnClickListener;
import com.ali.crm.uikit.DatePickerDialogCancel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public class ChartFilterActivity extends BaseActivity {
	
	private RadioGroup rgCategory;
	private Button btnDate;
	private Button btnSave;
	private TextView backButton;
	
	private String dayBefore;
	private String categoryId;
	private String categoryName;
	private Map<String, String> categoryList;
	
	/**
	 * cal holds the date shown in the picker; it is seeded from dayBefore and changed by
	 * dateSetListener, so the picker reopens at the last computed Saturday.
	 */
	private SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
	private Calendar cal = Calendar.getInstance();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chart_filter);
		backButton = (TextView)findViewById(R.id.back);
		backButton.setOnClickListener(new BackButtonOnClickListener(this));
		
		btnDate = (Button)findViewById(R.id.btnDate);
		btnSave = (Button)findViewById(R.id.btnSave);
		rgCategory = (RadioGroup)findViewById(R.id.rgCategory);
		
		Bundle bundle = getIntent().getExtras();
		categoryList = (Map<String, String>)bundle.getSerializable("categoryList");
		categoryId = bundle.getString("categoryId");
		categoryName = bundle.getString("categoryName");
		dayBefore = bundle.getString("dayBefore");
		// A dayBefore that fails to parse is ignored: the calendar stays at today and the button
		// keeps its layout text.
		if(dayBefore!=null && !"".equals(dayBefore)){
			try{
				Date dt = null;
				dt = sf.parse(dayBefore);
				if(dt!=null){
					cal.setTime(dt);
					btnDate.setText(getString(R.string.chart_date)+dayBefore);
				}
			}catch(ParseException e){}
		}
		
		int checkedRadioButtonId = -1;
		if(categoryList!=null){
			// Buttons appear in the map's iteration order, and each carries its category key as
			// its tag. getId is read after addView because the group gives each child that lacks
			// an id a generated one.
			for(String key: categoryList.keySet()){
				String title = categoryList.get(key);
				RadioButton rb = new RadioButton(this);
				rb.setText(title);
				rb.setTag(key);
				rgCategory.addView(rb);
				if(key.equalsIgnoreCase(categoryId)){
					checkedRadioButtonId = rb.getId();
				}
			}
			if(checkedRadioButtonId!=-1){
				rgCategory.check(checkedRadioButtonId);
			}
			// The listener is registered after the initial check, so that check does not trigger
			// it.
			rgCategory.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					RadioButton radioButton = (RadioButton)findViewById(checkedId);
					if(radioButton!=null){
						categoryId = (String)radioButton.getTag();
						categoryName = radioButton.getText().toString();
					}
				}
			});
		}
		
		btnSave.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				data.putExtra("categoryId", categoryId);
				data.putExtra("categoryName", categoryName);
				data.putExtra("dayBefore", dayBefore);
				// ChartActivity matches on the request code, not on this result code.
				setResult(1900, data);
				finish();
			}
		});
		
		btnDate.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				new DatePickerDialogCancel(ChartFilterActivity.this,
						dateSetListener, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
						cal.get(Calendar.DAY_OF_MONTH)).show();
			}
		});		
	}
	
	private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int month, int day) {
			cal.set(Calendar.YEAR, year);  
			cal.set(Calendar.MONTH, month);
			cal.set(Calendar.DAY_OF_MONTH, day);
			
			//获得这个日期是星期几，1是星期日，2-7对应星期一到六
			int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
			
			// 向前移动到星期六：星期日到星期二移到上上个星期六，星期三到星期六移到上个星期六
			int n = 1;
			// dayOfWeek/4 is 0 for Sunday to Tuesday (1–3) and 1 for Wednesday to Saturday (4–7),
			// so dayCount is dayOfWeek + 7 or dayOfWeek. For example, Thursday (5) moves back 5
			// days and Monday (2) moves back 9 days, and both land on a Saturday.
			int dayCount = dayOfWeek + (n-dayOfWeek/4)*7 ; 
		
		
			cal.add(Calendar.DAY_OF_MONTH, -dayCount);
			dayBefore = sf.format(cal.getTime());
			
			btnDate.setText(getString(R.string.chart_date)+dayBefore);
		}
	};
}
