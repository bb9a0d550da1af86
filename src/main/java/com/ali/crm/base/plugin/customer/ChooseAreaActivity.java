/*
 * Lets the user pick a region by drilling down through province, city and district in a single
 * list. The starting level and parent id come from the launching intent; without them the list
 * starts at the provinces under "CN". Every load goes through doSearch, which shows a progress
 * dialog and sends a request tagged 1200, and the handler then refills the shared list and
 * refreshes the adapter. Item clicks record the clicked level and load the next one, back steps up
 * a level through loadParent, and confirm returns names and codes with result code 300.
 */
package com.ali.crm.base.plugin.customer;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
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
import com.ali.crm.base.api.RemoteApiClient;
import com.ali.crm.base.model.AreaItemModel;
import com.ali.crm.base.util.MessageHelper;
import com.ali.crm.base.util.UIHelper;
import com.ali.crm.common.platform.api.RemoteApiResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选择地区
 */
public class ChooseAreaActivity extends BaseActivity {
	private static final String TAG = "ChooseAreaActivity";
	/**
	 * Wraps the same list instance as the list field, so the handler's in-place clear and add,
	 * followed by notifyDataSetChanged, is what updates the screen.
	 */
	private AreaListAdapter adapter;
	private TextView tvAll;
	private AreaItemModel currentProvince; // 省级
	private AreaItemModel currentCity;// 市级
	private AreaItemModel currentDistrict; // 区/县级
	/**
	 * loadParent reads its type to decide how far to reset, and confirm returns it as
	 * "selected_area".
	 */
	private AreaItemModel current; // 当前操作
	private RemoteApiClient remoteApiClient;
	private ProgressDialog progressDialog;
	private ArrayList<AreaItemModel> list;
	private ListView listview;

	/**
	 * Set from the intent or to "province"; it decides when back closes the screen and where
	 * updateLabel drops the dash.
	 */
	private String areaLevel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.customer_choose_area);
		list = new ArrayList<AreaItemModel>();
		remoteApiClient = new RemoteApiClient(this);
		listview = (ListView) findViewById(R.id.listview);
		tvAll = (TextView) findViewById(R.id.tv_all);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.btn_ensure).setOnClickListener(this);
		adapter = new AreaListAdapter(this, list);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(ListViewItemClickListener);
		searchAreaListByAreaID();
	}

	@Override
	public void onClick(View v) {
		final int id = v.getId();
		if (id == R.id.back) {
			// The screen closes when nothing is picked, when only the starting level is picked, or
			// always when it started at district level; otherwise it steps up one level. Example:
			// started at "province", a province then a city was picked, so currentCity is set and
			// back reloads that province's cities.
			if (current == null
					|| (currentCity == null && areaLevel.equals("province"))
					|| (currentDistrict == null && areaLevel.equals("city"))
					|| areaLevel.equals("district")) {
				finish();
				return;
			} else {
				loadParent();
			}
		} else if (id == R.id.btn_ensure) {
			// A district is required; without one a toast is shown and no result is set.
			if (currentDistrict == null) {
				UIHelper.showToastAsCenter(getApplicationContext(),
						getString(R.string.visit_select_complete));
				return;
			}
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putSerializable("selected_area",
					current);
			bundle.putString("selected_area_desc",
					tvAll.getText().toString());
			if (currentProvince != null) {
				bundle.putString("province", currentProvince.value);
				bundle.putString("provinceCode", currentProvince.key);
			}

			if (currentCity != null) {
				bundle.putString("city", currentCity.value);
				bundle.putString("cityCode", currentCity.key);
			}

			if (currentDistrict != null) {
				bundle.putString("county", currentDistrict.value);
				bundle.putString("countyCode", currentDistrict.key);
			}
			intent.putExtras(bundle);
			// Any level field that is still null is left out of the bundle.
			setResult(300, intent);
			finish();
		}
		super.onClick(v);
	}

	/**
	 * 查询地址数列表
	 */
	private void searchAreaListByAreaID() {
		// A non-null areaLevel from the intent is used with its areaId as given.
		areaLevel = getIntent().getStringExtra("areaLevel");
		String areaId = getIntent().getStringExtra("areaId");
		if (areaLevel != null) {
			doSearch(areaLevel, areaId);
		} else {
			areaLevel = "province";
			doSearch("province", "CN");
		}
	}

	/**
	 * 设置title
	 */
	private void updateLabel() {
		tvAll.setTextColor(Color.parseColor("#FF6600"));
		StringBuilder buffer = new StringBuilder();
		if (currentProvince != null) {
			buffer.append(currentProvince.value);
		}
		if (currentCity != null) {
			// The dash is skipped before the name at the starting level. Example: started at
			// "province" with A, B and C chosen gives "A-B-C"; started at "city" with no province,
			// B and C give "B-C".
			if (!areaLevel.equals("city")) {
				buffer.append("-");
			}
			buffer.append(currentCity.value);
		}
		if (currentDistrict != null) {
			if (!areaLevel.equals("district")) {
				buffer.append("-");
			}
			buffer.append(currentDistrict.value);
		}
		tvAll.setText(buffer.toString());
		if (currentProvince == null && currentDistrict == null
				&& currentCity == null) {
			tvAll.setText(getString(R.string.text_please_choose));
			tvAll.setTextColor(Color.parseColor("#999999"));
		}
	}

	/**
	 * 数据查询
	 * 
	 * @param level
	 * @param pid
	 */
	private void doSearch(String level, String pid) {
		// The dialog is kept in a field so the handler can close it after any response.
		progressDialog = UIHelper.showSimpleProDialog4ApiHelper(
				ChooseAreaActivity.this, remoteApiClient);
		remoteApiClient.sendSearchArea(handler,
				1200, level, pid);
	}

	/**
	 * 后退
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Uses the same exit rule as the back button; otherwise the key is consumed and
			// loadParent runs.
			if (current == null
					|| (currentCity == null && areaLevel.equals("province"))
					|| (currentDistrict == null && areaLevel.equals("city"))
					|| areaLevel.equals("district")) {
				return super.onKeyDown(keyCode, event);
			} else {
				loadParent();
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * 加载父数据
	 */
	private void loadParent() {
		// The type of current decides which selections are cleared and which list is reloaded, and
		// current moves to the parent. Example: a district is current, so currentDistrict is
		// cleared, current becomes currentCity and that city's districts are reloaded.
		if (current != null) {
			if (current.type.equals("province")) {
				currentProvince = null;
				currentCity = null;
				currentDistrict = null;
				current = null;
				updateLabel();
				doSearch("province", "CN");
			} else if (current.type.equals("city")) {
				currentCity = null;
				currentDistrict = null;
				current = currentProvince;
				updateLabel();
				doSearch("city", current.key);
			} else if (current.type.equals("district")) {
				currentDistrict = null;
				current = currentCity;
				updateLabel();
				doSearch("district", current.key);
			}
		}
	}

	class AreaListAdapter extends BaseAdapter {
		private ArrayList<AreaItemModel> list = null;
		private Context context;

		private class CustomItemView {
			TextView name;
			private ImageView arrow;

		}

		public AreaListAdapter(Context c, ArrayList<AreaItemModel> alist) {
			list = alist;
			context = c;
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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CustomItemView holder;
			// Recycled rows reuse the tag-held holder, so findViewById runs only when a row is
			// first inflated.
			if (convertView == null) {
				holder = new CustomItemView();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.customer_choose_area_item, null);
				holder.name = (TextView) convertView
						.findViewById(R.id.name);
				holder.arrow = (ImageView) convertView.findViewById(R.id.arrow);
				convertView.setTag(holder);
			} else {
				holder = (CustomItemView) convertView.getTag();
			}
			holder.name.setText(list.get(position).value);

			// Left padding grows with depth (45, 65, then 85 for any other type), and only
			// province and city rows show the arrow.
			if (list.get(position).type.equals("province")) {
				holder.name.setPadding(45, 10, 30, 10);
				holder.arrow.setVisibility(View.VISIBLE);
			} else if (list.get(position).type.equals("city")) {
				holder.name.setPadding(65, 10, 30, 10);
				holder.arrow.setVisibility(View.VISIBLE);
			} else {
				holder.name.setPadding(85, 10, 30, 10);
				holder.arrow.setVisibility(View.GONE);
			}

			convertView.setBackgroundResource(R.drawable.work_btn_white_grey);
			return convertView;
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The response is parsed only when MessageHelper.process accepts the message; the
			// dialog is closed in every case.
			if (MessageHelper.process(msg, ChooseAreaActivity.this)) {
				RemoteApiResponse res = (RemoteApiResponse) msg.obj;
				switch (msg.what) {
				case 1200:
					// Clearing first makes each load replace the previous level instead of
					// appending to it.
					list.clear();
					JSONArray jsonArray = res.obj.optJSONArray("data");
					JSONObject json = null;
					for (int i = 0; i != jsonArray.length(); i++) {
						json = jsonArray.optJSONObject(i);
						list.add(new AreaItemModel(json.optString("key"), json
								.optString("value"), json.optString("parentId"),
								json.optString("type")));
					}
					adapter.notifyDataSetChanged();
					break;
				default:
					break;
				}
			}
			// 关闭窗体
			UIHelper.closeProgress(progressDialog);
		}
	};

	AdapterView.OnItemClickListener ListViewItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// A district click only updates the label; province and city clicks also request the
			// next level using the clicked key.
			current = list.get(position);
			// 判断是否点击的是一级地址 加载对应二级地址
			if (current.type.equals("province")) {
				currentProvince = current;
				updateLabel();
				doSearch("city", current.key);
			} else if (current.type.equals("city")) { // 判断是否点击的是二级地址
				// 加载对应三级地址
				currentCity = current;
				updateLabel();
				doSearch("district", current.key);
			} else if (current.type.equals("district")) { // 三级地址 跟新title
				currentDistrict = current;
				updateLabel();
			}
		}
	};

}
