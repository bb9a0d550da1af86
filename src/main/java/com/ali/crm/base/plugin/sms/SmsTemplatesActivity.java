/*
 * Shows four fixed SMS templates taken from string resources and returns the one the user taps to
 * the calling screen. Before showing them, every "XXX" placeholder is replaced by the current
 * user's real name. onCreate builds a list of single-key maps through makeMap and binds it to the
 * list view with a SimpleAdapter keyed on "sms". The click listener reads the same list by
 * position, puts the text in the "sms" extra, sets result code 2300 and finishes.
 */
package com.ali.crm.base.plugin.sms;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.ali.crm.base.BaseActivity;
import com.ali.crm.base.Global;
import com.ali.crm.base.R;
import com.ali.crm.base.util.BackButtonOnClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 短信模板
 *
 */
public class SmsTemplatesActivity extends BaseActivity {
	private TextView backButton;
	private ListView listView;
	private SimpleAdapter adapter;
	/**
	 * The initializer is replaced in onCreate. The click listener reads this field by position, so
	 * its indexes must stay aligned with the adapter rows.
	 */
	private List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.care_templates);
		backButton = (TextView) findViewById(R.id.back);
		listView = (ListView) findViewById(R.id.listView);
		backButton.setOnClickListener(new BackButtonOnClickListener(this));
		list = new ArrayList<HashMap<String, Object>>();
		list.add(this.makeMap(getString(R.string.sms_sell_one)));
		list.add(this.makeMap(getString(R.string.sms_sell_two)));
		list.add(this.makeMap(getString(R.string.sms_sell_three)));
		list.add(this.makeMap(getString(R.string.sms_sell_four)));
		// The "sms" value of each map fills R.id.tvTitle in each care_templates_item row.
		adapter = new SimpleAdapter(this, list, R.layout.care_templates_item, new String[] {
				"sms"
		}, new int[] {
				R.id.tvTitle
		});
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("sms", list.get(position).get("sms").toString());
				// The caller tells this selection apart by result code 2300 and reads the chosen
				// text from the "sms" extra.
				SmsTemplatesActivity.this.setResult(2300, intent);
				SmsTemplatesActivity.this.finish();
			}
		});

	}

	private HashMap<String, Object> makeMap(String sms) {
		String realName = getUserRealName();
		if (realName != null)
			sms = sms.replace("XXX", getUserRealName());
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("sms", sms);

		return map;
	}

    private String getUserRealName() {
		return Global.getUserRealName();
	}

}
