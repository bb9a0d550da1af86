/*
 * Shows a pick list of contact people grouped under their customers and returns the ticked ones to
 * the calling screen. Pages of customers come from the remote client into the handler, which
 * flattens each customer and its linkmen into one list. The adapter renders that list, with a
 * "load more" footer while fewer customers are loaded than the server's count. Ticks live in a map
 * keyed by list position. Positions stay valid because rows are only appended, never removed or
 * reordered. The confirm button sends the ticked models back as a result and closes the screen.
 */
package com.ali.crm.base.plugin.linkmen;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ali.crm.base.BaseActivity;
import com.ali.crm.base.R;
import com.ali.crm.base.api.RemoteApiClient;
import com.ali.crm.base.model.LinkmanModel;
import com.ali.crm.base.util.BackButtonOnClickListener;
import com.ali.crm.base.util.MessageHelper;
import com.ali.crm.base.util.UIHelper;
import com.ali.crm.common.platform.api.RemoteApiResponse;
import com.ali.crm.common.platform.util.Logger;
import com.ali.crm.common.platform.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选择关怀人员
 * 
 */
@SuppressLint("UseSparseArrays") 
public class PickLinkmenActivity extends BaseActivity {
	
	protected static final String tag = "PickLinkmenActivity";
	private TextView backButton;
	private ListView listView;
	private Button btnConfirm;
	private Button btnAll;
	
	private RemoteApiClient remoteApiClient;
	private LinkmenAdapter adapter;
	private ProgressDialog progressDialog;
	
	/**
	 * Flat display list: a customer header row, marked by customerId "-1", followed by that
	 * customer's linkmen. Later pages are appended at the end.
	 */
	private List<LinkmanModel> list = new ArrayList<LinkmanModel>();// 关怀客户信息列表
	/**
	 * Tick state keyed by index into list. A missing key and false both mean not ticked. Only true
	 * entries are returned on confirm.
	 */
	private Map<Integer, Boolean> selectedList =new HashMap<Integer, Boolean>();
	
	/**
	 * The name and filters fields never change in the shown code, so every page request uses the
	 * same query and only pageStart moves.
	 */
	private final String searchMethod = "private_sea";
	private String name = "";
	private Map<String, Object> filters = new HashMap<String, Object>();
	/**
	 * One-based index of the first customer of the next page to request.
	 */
	private int pageStart = 1;
	private int pageSize = 120;
	/**
	 * Customer count reported by the server, overwritten on every response. Example: total 300
	 * with 120 customers loaded keeps the footer row, so getCount is list.size() + 1.
	 */
	private int total = 0;
	private int loadedCustomerCount = 0;
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// The body runs only when MessageHelper.process accepts the message. The progress
			// dialog below is closed either way, so a failed call does not leave it spinning.
			if (MessageHelper.process(msg, PickLinkmenActivity.this)) {
				RemoteApiResponse res = (RemoteApiResponse) msg.obj;
				switch(msg.what) {
				// Matches the request code passed in doSearchCareList.
				case 3200:
					JSONObject dataObj = res.obj;
					total = dataObj.optInt("count", 0);
					JSONObject jsonData = dataObj.optJSONObject("data");
					JSONArray customerArray = jsonData.optJSONArray("customers");
					JSONObject linkmenObject = jsonData.optJSONObject("linkmen");
					if(customerArray != null){
						// Only customers are counted here, not linkmen, because total and
						// pageStart are measured in customers.
						loadedCustomerCount += customerArray.length();
						for (int i = 0; i != customerArray.length(); i++) {
							JSONObject json = customerArray.optJSONObject(i);
							LinkmanModel customer = new LinkmanModel();
							customer.id = StringUtil.optJsonString(json, "customerId");
							customer.name = StringUtil.optJsonString(json, "customerName");
							// The "-1" marker makes the row a header. The adapter, long click, and
							// auto-select all test for it.
							customer.customerId = "-1";
							list.add(customer);
							// A customer with no linkmen entry keeps its header row but gets no
							// child rows.
							if(linkmenObject == null) continue;
							JSONArray linkmenArray = linkmenObject.optJSONArray(customer.id);
							if(linkmenArray == null) continue;
							for(int j = 0; j != linkmenArray.length(); j ++ ){
								JSONObject jsonLinkman = linkmenArray.optJSONObject(j);
								LinkmanModel linkman = new LinkmanModel();
								linkman.id = StringUtil.optJsonString(jsonLinkman, "id");
								linkman.name = StringUtil.optJsonString(jsonLinkman, "name");
								linkman.mobile = StringUtil.optJsonString(jsonLinkman, "mobile");
								linkman.position = StringUtil.optJsonString(jsonLinkman, "position");
								linkman.customerId = StringUtil.optJsonString(jsonLinkman, "customerId");
								linkman.type = StringUtil.optJsonString(jsonLinkman, "type");
								// Copies the header's name so each linkman carries its company.
								linkman.companyName = customer.name;
								Logger.i(tag, "type = "+linkman.type);
								list.add(linkman);
							}
						}
					}					
					// Refreshes after the whole page is appended, so getCount and the footer
					// reflect the new loadedCustomerCount.
					adapter.notifyDataSetChanged();
					if(null == list || 0 == list.size()) {
						UIHelper.showToastAsCenter(getApplicationContext(), R.string.no_result);
					}
					break;
				}
			}
			UIHelper.closeProgress(progressDialog);
		}
	};
	
	/** {@inheritDoc} */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.mBaseActivityHelper.setSlidingMenu(true);
	    setContentView(R.layout.care_pick_linkmen);
		backButton = (TextView) this.findViewById(R.id.back);
		backButton.setOnClickListener(new BackButtonOnClickListener(this));
		btnConfirm = (Button) this.findViewById(R.id.btnConfirm);
		
		btnAll = this.mBaseActivityHelper.getBottomRightButton();
		btnAll.setText(getString(R.string.linkman_auto_select));
		
		listView = (ListView) this.findViewById(R.id.listView);
		remoteApiClient = new RemoteApiClient(this);
		adapter = new LinkmenAdapter(this);
		
		listView.setAdapter(adapter);
		// Only rows whose view holds a LinkmanItemView tag react. Header rows and the footer
		// button are ignored. Each tap flips the tick for that position.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				try {
					if (view.getTag() instanceof LinkmanItemView) {
						boolean newStatus = true;
						if( selectedList.get(position) != null && selectedList.get(position))
							newStatus = false;
						selectedList.put(position, newStatus);
						adapter.notifyDataSetChanged();
					}
				} catch (Exception ex) {
					 Logger.e(tag, "选中按钮的时候出现异常", ex);
				}
			}
		});
		
		listView.setLongClickable(true);
		// Offers one action that opens the edit screen for a linkman. Header rows are skipped by
		// the "-1" check, so choosing it there does nothing.
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,final int position, long id) {
				String[] phones = new String[]{getString(R.string.customer_update_linkman)};
				new AlertDialog.Builder(PickLinkmenActivity.this).setTitle(getString(R.string.customer_select_call))
                    .setItems(phones, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        	switch(which) {
                        	case 0:
                        		LinkmanModel linkman = list.get(position);
                        		if ("-1".equals(linkman.customerId)) break;
                        		Intent intent = new Intent(PickLinkmenActivity.this, UpdateLinkmanActivity.class);
                        		intent.putExtra("globalId", linkman.customerId);
                        		intent.putExtra("linkman", linkman);
                        		intent.putExtra("from", "care");
                        		// Edits return through onActivityResult. That method switches on
                        		// the result code 2200, not on this request code.
                        		startActivityForResult(intent, 2200);
                        		break;
                        	default:break;
                        	}
                        }
                    })
                    .show();
				return true;
			}
		});
		
		// Auto-select dialog. Any choice first clears every existing tick, so the pick replaces
		// manual selections rather than adding to them.
		btnAll.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
            	String[] methodsText = new String[]{
            			getString(R.string.app_all),
            			getString(R.string.linkman_sales_main),
            			getString(R.string.linkman_sales),
            			getString(R.string.linkman_vip_main),
            			getString(R.string.linkman_vip) };
	            AlertDialog.Builder ab = new AlertDialog.Builder(PickLinkmenActivity.this);
	            ab.setTitle(getString(R.string.linkman_auto_delete));
	            ab.setItems(methodsText, new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int which) {
	                	selectedList.clear();
	                	switch(which) {
	                	case 0: //全部
	                		// The first choice ticks every non-header row. The other choices tick
	                		// only rows whose type equals one fixed code.
	                		for(int i = 0; i < list.size(); i++) {
	                			if(!"-1".equals(list.get(i).customerId)) selectedList.put(i, true);
	                		}
	                		adapter.notifyDataSetChanged();
	                		break;
	                	case 1: //主要销售
	                		for(int i=0; i<list.size(); i++) {
	                			if("4".equals(list.get(i).type)) selectedList.put(i, true);
	                		}
	                		adapter.notifyDataSetChanged();
	                		break;
	                	case 2: //备用销售
	                		for(int i=0; i<list.size(); i++) {
	                			if("8".equals(list.get(i).type)) selectedList.put(i, true);
	                		}
	                		adapter.notifyDataSetChanged();
	                		break;
	                	case 3: //主要认识
	                		for(int i=0; i<list.size(); i++) {
	                			if("5".equals(list.get(i).type)) selectedList.put(i, true);
	                		}
	                		adapter.notifyDataSetChanged();
	                		break;
	                	case 4:
	                		for(int i=0; i<list.size(); i++) {
	                			if("2".equals(list.get(i).type)) selectedList.put(i, true);
	                		}
	                		adapter.notifyDataSetChanged();
	                		break;
	                	}
	                }
	            });
	            ab.show();
            }
        });
		btnConfirm.setOnClickListener(this);
		doSearchCareList();
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.btnConfirm) {
			List<LinkmanModel> result = new ArrayList<LinkmanModel>();
			// Iterates in HashMap key order, which Java does not guarantee to match list order.
			// Entries set to false by a second tap are skipped.
			for(Integer index : selectedList.keySet()) {
				if(selectedList.get(index)) result.add(list.get(index));
			}
			Intent intent = new Intent();
			intent.putExtra("selectedLinkmen", (Serializable)result);
			setResult(2000, intent);
			finish();
		}
		// Runs after finish so the base activity still handles clicks on other views.
		super.onClick(v);
	}
	
	/**
	 * Builds rows from the activity's list and selectedList directly instead of keeping its own
	 * copy. It must be notified after either one changes.
	 */
	class LinkmenAdapter extends BaseAdapter {
		final int VIEW_TYPE_COUNT = 3;
		final int TYPE_CUSTOMER = 0;
		final int TYPE_LINKMAN = 1;
		final int TYPE_FOOTER = 2;
		private Context context;
		public LinkmenAdapter(Context c) {
			context = c;
		} 
		@Override
		public int getCount() {
			// The extra row is the footer, present only while more customers remain on the server.
			return loadedCustomerCount < total ? list.size() + 1 : list.size();
		}
		@Override
		public Object getItem(int position) {
			// Returns null for every position while the footer is shown.
			return loadedCustomerCount < total ? null : list.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public int getItemViewType(int position) {
			// The index one past the last list entry is the footer. Any other row is a header or a
			// linkman depending on the "-1" marker.
			return position == list.size() ? TYPE_FOOTER :list.get(position).customerId.equals("-1") ? TYPE_CUSTOMER : TYPE_LINKMAN;
		}
		@Override
		public int getViewTypeCount() {
			return VIEW_TYPE_COUNT;
		}
		
		/** {@inheritDoc} */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int type = getItemViewType(position);
			CustomerItemView customerView;
			LinkmanItemView linmanView;
			switch(type){
			case TYPE_CUSTOMER:
				if (convertView == null) {
					convertView = LayoutInflater.from(context).inflate(R.layout.care_pick_linkmen_section, null);
					customerView = new CustomerItemView();
					customerView.tvCompanyName = (TextView) convertView.findViewById(R.id.tvCompanyName);
					convertView.setTag(customerView);
				} else {
					customerView = (CustomerItemView) convertView.getTag();
				}
				customerView.tvCompanyName.setText(list.get(position).name);
				// Disabled so header rows do not act as selectable list items.
				convertView.setEnabled(false);
				break;
			case TYPE_LINKMAN:
				if (convertView == null) {
					convertView = LayoutInflater.from(context).inflate(R.layout.care_pick_linkmen_item, null);
					linmanView = new LinkmanItemView();
					linmanView.tvName = (TextView) convertView.findViewById(R.id.tvName);
					linmanView.tvPosition = (TextView) convertView.findViewById(R.id.tvPosition);
					linmanView.tvMobile = (TextView) convertView.findViewById(R.id.tvPhone);
					linmanView.ivCheckMark = (ImageView) convertView.findViewById(R.id.ivCheckMark);
					convertView.setTag(linmanView);
				} else {
					linmanView = (LinkmanItemView) convertView.getTag();
				}
				linmanView.tvName.setText(list.get(position).name);
				linmanView.tvPosition.setText(list.get(position).position);
				linmanView.tvMobile.setText(list.get(position).mobile);
				// Hidden first and then shown only if ticked, because a recycled view may still
				// show the previous row's check mark.
				linmanView.ivCheckMark.setVisibility(View.GONE);
				if( selectedList.get(position) != null && selectedList.get(position)) linmanView.ivCheckMark.setVisibility(View.VISIBLE);
				convertView.setBackgroundResource(R.drawable.list_item_gradien2);
				convertView.setEnabled(true);
				break;	
			case TYPE_FOOTER:
				Button footerButton;
				if(convertView == null) {
					footerButton = new Button(PickLinkmenActivity.this);
					convertView = footerButton;
				} else {						
					footerButton = (Button)convertView;
				}
				// Every footer position exists only while loadedCustomerCount < total, so in
				// practice this branch shows the button.
				if(loadedCustomerCount >= total) {
					footerButton.setVisibility(View.GONE);
				} else {
					footerButton.setVisibility(View.VISIBLE);
				}
				// The label promises another pageSize customers, for example 120.
				footerButton.setText(getString(R.string.linkman_show_again) + pageSize + getString(R.string.linkman_several_customer));
				footerButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The start follows the customers loaded so far, for example 1, then 121,
						// then 241. The new rows are appended by the handler.
						pageStart = loadedCustomerCount + 1;
						doSearchCareList();
					}
				});
				break;
			}
			return convertView;
		}
	}
	private class CustomerItemView {
		TextView tvCompanyName;
	}
	private class LinkmanItemView {
		TextView tvName;
		TextView tvPosition;
		TextView tvMobile;
		ImageView ivCheckMark;
	}
	
	private void doSearchCareList() {
		// The dialog is opened before the request, and the handler closes it on any reply.
		progressDialog = UIHelper.showSimpleProDialog4ApiHelper(this, this.remoteApiClient);
		// pageStart and pageSize are sent as strings. Example: the second page asks for start
		// "121" and size "120".
		remoteApiClient.sendGetLinkmenList(handler, 3200, name, searchMethod, filters, String.valueOf(pageStart), String.valueOf(pageSize));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		// Switches on the result code, so any request that comes back with 2200 is treated as a
		// linkman edit.
		switch(resultCode) {
		case 2200:
			if(data != null){
				try{
					LinkmanModel updatedLinkman = (LinkmanModel)data.getSerializableExtra("linkman");
					// Only the mobile number is copied back. It is copied to every list entry
					// whose id matches. A linkman id equal to a customer id would also update that
					// header row.
					for( LinkmanModel lm : list){
						if(lm.id.equals(updatedLinkman.id)){
							lm.mobile = updatedLinkman.mobile;
						}
					}
				} catch(Exception ex) {
					Logger.e(tag, "处理返回结果的时候出现异常", ex);
				}
				// Redraws even when reading the extra failed, which leaves the list unchanged.
				adapter.notifyDataSetChanged();
			}
			break;
		}
	}
}
