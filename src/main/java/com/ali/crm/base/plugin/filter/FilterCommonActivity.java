/*
 * Shows a single-choice list of filter options and hands the picked id and label back to the
 * caller as the activity result. onCreate reads return_code from the launching intent, and
 * prepareList builds the options for that code and records the previously chosen id. The adapter
 * puts a check mark on the row whose id equals that id. Tapping a row, or the tv_all view, goes
 * through selectFilterOption, which writes the id and label under keys chosen by return_code, sets
 * return_code as the result code and finishes.
 */
package com.ali.crm.base.plugin.filter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ali.crm.base.BaseActivity;
import com.ali.crm.base.R;
import com.ali.crm.base.util.BackButtonOnClickListener;
import com.pnf.dex2jar3;

import java.util.ArrayList;

/**
 * 通用筛选选项列表，按 return_code 生成选项并返回所选值
 * 
 */
public class FilterCommonActivity extends BaseActivity {
	/**
	 * Built once by prepareList; the adapter holds this same list instance, so a clicked row
	 * position indexes straight into it.
	 */
	private ArrayList<FilterCommonItemModel> list;
	private CustomerTypeListAdapter adapter;
	private ListView listview;
	private TextView backButton;
	private TextView tvAll;// 不限
	/**
	 * Selects which options are built, which extra keys are read and written, and which result
	 * code is set; only 110 and 120 are handled, and any other value gives an empty list.
	 */
	private int returnCode;
	/**
	 * Stays null when return_code is unrecognized or the extra is absent; then no row gets the
	 * check mark, because id.equals(null) is false.
	 */
	private String oldId;// 传过来之前的值,用于显示与选中的对号
	private String oldName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		dex2jar3.b(dex2jar3.a() ? 1 : 0);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_filter_common);
		// The launching intent must carry extras; a missing return_code reads as 0, which matches
		// neither case.
		returnCode = getIntent().getExtras().getInt("return_code");
		backButton = (TextView) findViewById(R.id.back);
		listview = (ListView) findViewById(R.id.listview);
		tvAll = (TextView) findViewById(R.id.tv_all);
		// Must run after returnCode is assigned, since prepareList switches on it.
		list = prepareList();
		adapter = new CustomerTypeListAdapter(this, list);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(ListViewItemClickListener);
		// tv_all is handled by this activity's onClick, which returns an empty id with the app_all
		// label.
		tvAll.setOnClickListener(this);
		backButton.setOnClickListener(new BackButtonOnClickListener(this));
	}

	@Override
	public void onClick(View v) {
		dex2jar3.b(dex2jar3.a() ? 1 : 0);
		if (v.getId() == R.id.tv_all) {
			// For code 110 the empty id equals the id of the first option in the type "all" list,
			// so both ways of choosing "all" return the same value.
			selectFilterOption("", getString(R.string.app_all));
		}
		super.onClick(v);
	}

	/**
	 * Builds the options for returnCode and, as a side effect, loads oldId and oldName from the
	 * same extra keys that selectFilterOption later writes back.
	 */
	private ArrayList<FilterCommonItemModel> prepareList() {
		dex2jar3.b(dex2jar3.a() ? 1 : 0);
		ArrayList<FilterCommonItemModel> list = new ArrayList<FilterCommonItemModel>();
		switch (returnCode) {
		case 110:
			Bundle extras = getIntent().getExtras();
			oldId = extras.getString("signStatus");
			oldName = extras.getString("signStatusStr");
			String type = extras.getString("type");
			// Type "all" lists every status, including both combined entries; any other type
			// builds a subset chosen by the isPublic and isSigned flags.
			if ("all".equals(type)) {
				list.add(new FilterCommonItemModel("", getString(R.string.app_all)));// 全部
				list.add(new FilterCommonItemModel("10,15,20,25", getString(R.string.customer_all_unsigned)));// 全部未签
				list.add(new FilterCommonItemModel("10", getString(R.string.customer_unsigned)));// 未签约
				list.add(new FilterCommonItemModel("15", getString(R.string.customer_deprecated_contract)));// 已合约
				list.add(new FilterCommonItemModel("20", getString(R.string.customer_break_one_year_above)));// 破约一年以上
				list.add(new FilterCommonItemModel("25", getString(R.string.customer_break_one_year_within)));// 破约一年内
				list.add(new FilterCommonItemModel("40", getString(R.string.customer_in_service_signed)));// 已签约服务中
				list.add(new FilterCommonItemModel("30", getString(R.string.customer_signed_no_upload)));// 已签约未上架
			} else {
				// getBoolean returns false for a missing key, so when both flags are absent the
				// unsigned branch is used.
				boolean isPublic = extras.getBoolean("isPublic");
				boolean isSigned = extras.getBoolean("isSigned");
				// In each branch the first entry carries the comma-joined ids of the rows below
				// it; in the signed branch, for example, "40,30,25" selects statuses 40, 30 and 25
				// at once.
				if (isPublic) {
					list.add(new FilterCommonItemModel("10,15,20,25", getString(R.string.app_all)));// 全部
					list.add(new FilterCommonItemModel("10", getString(R.string.customer_unsigned)));// 未签约
					list.add(new FilterCommonItemModel("15", getString(R.string.customer_deprecated_contract)));// 已合约
					list.add(new FilterCommonItemModel("20", getString(R.string.customer_break_one_year_above)));// 破约一年以上
					list.add(new FilterCommonItemModel("25", getString(R.string.customer_break_one_year_within)));// 破约一年内
				} else if (!isPublic && !isSigned) {
					list.add(new FilterCommonItemModel("10,15,20,25", getString(R.string.customer_all_unsigned)));// 全部未签
					list.add(new FilterCommonItemModel("10", getString(R.string.customer_unsigned)));// 未签约
					list.add(new FilterCommonItemModel("15", getString(R.string.customer_deprecated_contract)));// 已合约
					list.add(new FilterCommonItemModel("20", getString(R.string.customer_break_one_year_above)));// 破约一年以上
					list.add(new FilterCommonItemModel("25", getString(R.string.customer_break_one_year_within)));// 破约一年内
				} else if (!isPublic && isSigned) {
					list.add(new FilterCommonItemModel("40,30,25", getString(R.string.app_all)));// 全部
					list.add(new FilterCommonItemModel("40", getString(R.string.customer_in_service_signed)));// 已签约服务中
					list.add(new FilterCommonItemModel("30", getString(R.string.customer_signed_no_upload)));// 已签约未上架
					list.add(new FilterCommonItemModel("25", getString(R.string.customer_break_one_year_within)));// 破约一年内
				}
			}
			break;
		// Each id is the figure in its label's resource name, for example "500" for
		// customer_within_500m.
		case 120:
			list.add(new FilterCommonItemModel("500", getString(R.string.customer_within_500m)));
			list.add(new FilterCommonItemModel("1000", getString(R.string.customer_within_1000m)));
			list.add(new FilterCommonItemModel("2000", getString(R.string.customer_within_2000m)));
			list.add(new FilterCommonItemModel("3000", getString(R.string.customer_within_3000m)));
			list.add(new FilterCommonItemModel("5000", getString(R.string.customer_within_5000m)));
			// Reuses the extras variable declared under case 110; its scope is the whole switch
			// block, but it must be assigned here because that earlier assignment is not run on
			// this path.
			extras = getIntent().getExtras();
			oldId = extras.getString("distance");
			oldName = extras.getString("distanceStr");
			break;
		}
		return list;
	}

	/**
	 * The result code equals returnCode, so the caller can tell which picker answered from
	 * resultCode alone; the keys mirror those read in prepareList.
	 */
	protected void selectFilterOption(String id, String name) {
		dex2jar3.b(dex2jar3.a() ? 1 : 0);
		Intent intent = new Intent();
		switch (returnCode) {
		case 110:
			intent.putExtra("signStatus", id);
			intent.putExtra("signStatusStr", name);
			setResult(110, intent);
			break;
		case 120:
			intent.putExtra("distance", id);
			intent.putExtra("distanceStr", name);
			setResult(120, intent);
			break;
		}
		// Runs for every code, so an unrecognized return_code closes the screen without setting a
		// result.
		finish();
	}

	AdapterView.OnItemClickListener ListViewItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
			// Indexes the activity's list directly; this works because the adapter is backed by
			// the same list and the list view has no header rows.
			FilterCommonItemModel item = list.get(pos);
			selectFilterOption(item.id, item.name);
		}
	};

	/**
	 * list适配器
	 * 
	 */
	class CustomerTypeListAdapter extends BaseAdapter {
		/**
		 * The same list instance the activity built, so positions match those used in the click
		 * listener.
		 */
		private ArrayList<FilterCommonItemModel> list;
		private Context context;

		public CustomerTypeListAdapter(Context context, ArrayList<FilterCommonItemModel> list) {
			this.list = list;
			this.context = context;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			dex2jar3.b(dex2jar3.a() ? 1 : 0);
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			dex2jar3.b(dex2jar3.a() ? 1 : 0);
			// 定义一个view
			CustomerTypeItemView itemView = null;
			if (convertView == null) {// 若没有convertView
				// 定义一个viewholder对象
				itemView = new CustomerTypeItemView();

				// 从系统中获取布局文件实例化为convertView
				convertView = LayoutInflater.from(context).inflate(R.layout.map_filter_common_item, null);

				itemView.name = (TextView) convertView.findViewById(R.id.name);
				itemView.checkedMark = (ImageView) convertView.findViewById(R.id.checked_mark);
				convertView.setTag(itemView);// 绑定ViewHolder对象
			} else {// 若有convertView
				// 获取绑定的ViewHolder
				itemView = (CustomerTypeItemView) convertView.getTag();
			}
			// 进行数据的填充，为每个控件赋值
			itemView.name.setText(list.get(position).name);
			// A recycled row keeps its earlier visibility, so both branches must set it
			// explicitly.
			if (list.get(position).id.equals(oldId)) {
				itemView.checkedMark.setVisibility(View.VISIBLE);
			} else {
				itemView.checkedMark.setVisibility(View.GONE);
			}
			convertView.setBackgroundResource(R.drawable.work_btn_white_grey);
			return convertView;
		}

		/**
		 * Cached in each row's tag, so findViewById runs only when a row is first inflated.
		 */
		private class CustomerTypeItemView {
			TextView name;
			ImageView checkedMark;
		}
	}
}
