/*
 * Builds the customer tab from a layout sent by the server: titled groups of rows, each opening a
 * URI through Router, plus an optional add button and search box. Loading happens on resume while
 * isNeedRefresh is set, or on pull-to-refresh. The callback for message 14 clears the screen and
 * rebuilds it from the response, and a successful response clears the flag. A local broadcast sets
 * the flag again so the next resume reloads. The receiver is registered when the view is created
 * and removed in onDestroy.
 */
package com.ali.crm.base.plugin.customer;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ali.crm.base.BaseTabFragment;
import com.ali.crm.base.R;
import com.ali.crm.base.WorkAppContext;
import com.ali.crm.base.api.RemoteApiClient;
import com.ali.crm.base.plugin.util.Router;
import com.ali.crm.base.util.MessageHelper;
import com.ali.crm.base.util.ThemeUtils;
import com.ali.crm.base.util.UIHelper;
import com.ali.crm.base.util.UTUtil;
import com.ali.crm.common.platform.api.RemoteApiResponse;
import com.ali.crm.common.platform.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 客户插件
 */
public class CustomerFragment extends BaseTabFragment  implements Handler.Callback,SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = CustomerFragment.class.getSimpleName();

    private LinearLayout scrollViewContainer;
    /**
     * The fragment is the handler's callback, so responses to getCustomerPlugins arrive in
     * handleMessage.
     */
    private Handler handler = new Handler(this);

    private View searchInputContainer;
    private View titleRight;
    private SwipeRefreshLayout swipeRefreshLayout;

    private RemoteApiClient remoteApiClient;
    private ProgressDialog progressDialog;
    private String topBtnUri;
    private String searchBtnUri;

    private BroadcastReceiver receiver;

    /**
     * Starts true so the first resume loads the tab; it is cleared only after a response
     * MessageHelper accepts.
     */
    private boolean isNeedRefresh = true;

    @Override
    protected View doCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.work_customer, container, false);
        fragmentView = rootView;
        initView();
        // Registered on the application's LocalBroadcastManager, the same instance onDestroy
        // unregisters from.
        addReceiver();
        remoteApiClient = new RemoteApiClient(context);
        return rootView;
    }
    
    /**
     * 添加接收器
     */
    private void addReceiver() {
    	IntentFilter filter = new IntentFilter();
        filter.addAction("com.ali.crm.intent.action.ACTION_CRM_URO_CHANGED");

        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
            	// Only marks the tab stale; the reload waits for the next resume.
            	if ("com.ali.crm.intent.action.ACTION_CRM_URO_CHANGED".equals(intent.getAction())) {
            		isNeedRefresh = true;
            	}
            }
        };
        LocalBroadcastManager.getInstance(WorkAppContext.getApplication()).registerReceiver(receiver, filter);
    }

    private void initView() {
        TextView title = (TextView) fragmentView.findViewById(R.id.title);
        title.setText(context.getResources().getString(R.string.work_tab_customer));
        titleRight = fragmentView.findViewById(R.id.title_right);
        Drawable d1 = ContextCompat.getDrawable(context, R.drawable.add_customer);
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // minimum size first.
        d1.setBounds(0, 0, d1.getMinimumWidth(),
                d1.getMinimumHeight());
        ((TextView) titleRight).setCompoundDrawables(d1, null, null, null);
        searchInputContainer = fragmentView.findViewById(R.id.search_input_container);
        swipeRefreshLayout = (SwipeRefreshLayout) fragmentView.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(ThemeUtils.getThemeColor(getContext()));
        swipeRefreshLayout.setOnRefreshListener(this);
        scrollViewContainer = (LinearLayout)fragmentView. findViewById(R.id.scrollView_container);
    }

    @Override
    public void dispatchActivityResume() {
        super.dispatchActivityResume();
        // No request is sent when the last load succeeded and no change broadcast has arrived
        // since.
        if (isNeedRefresh) {
            refreshCustomerPlugin(false);
        }
    }

    @Override
	public void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(WorkAppContext.getApplication()).unregisterReceiver(receiver);
	}

	@Override
    public void onRefresh() {
        refreshCustomerPlugin(true);
    }


    private void refreshCustomerPlugin(boolean scroll2Top){
        // A pull-to-refresh already shows the swipe indicator, so the progress dialog is shown
        // only for loads started on resume.
        if (!scroll2Top) {
            progressDialog = UIHelper.showSimpleProDialog4ApiHelper(activity, remoteApiClient);
        }
        remoteApiClient.getCustomerPlugins(handler, 14);
    }


    @Override
    public boolean handleMessage(Message msg) {
    	// Both indicators are stopped and the container, add button and search box are reset
    	// before the result is examined, so a failed load leaves an empty screen and no stale
    	// rows.
    	swipeRefreshLayout.setRefreshing(false);
      //关闭窗体
	 	UIHelper.closeProgress(progressDialog);
	 	scrollViewContainer.removeAllViews();
    	titleRight.setVisibility(View.GONE);
    	searchInputContainer.setVisibility(View.GONE);
    			
    	if (!MessageHelper.process(msg, context)) {
    		// Leaving the flag set makes the next resume retry.
    		isNeedRefresh = true;
    		return false;
    	} 
    	isNeedRefresh = false;
    	RemoteApiResponse resp = (RemoteApiResponse)msg.obj; 
    	switch (msg.what) {
    		case 14:
    			
    			if(resp.obj != null){
    				JSONArray groupsObj = resp.obj.optJSONArray("groups");
    				// A missing or empty groups array is reported through MessageHelper with
    				// status 211104 and a no-permission memo, and the top and search buttons are
    				// still read afterwards.
    				if(!(groupsObj != null && groupsObj.length() > 0)){
    					resp.memo = context.getResources().getString(R.string.user_have_no_permission);
    					resp.status = 211104;
    					msg.obj = resp;
    					MessageHelper.process(msg,activity);
    				}else{
    					int length = groupsObj.length();
    					for (int i = 0; i < length; i++) {
    	    				JSONObject jo =groupsObj.optJSONObject(i);
    	    				if (jo != null) {
    	    					View view = getGroupView(jo);
    	    					scrollViewContainer.addView(view);
    	    				}
    	    			}
    				}
        			
        			// Each button is shown and given the click listener only when its URI is
        			// non-blank.
        			topBtnUri = resp.obj.optString("topBtn");
        			if (StringUtil.isNotBlank(topBtnUri)) {
        				titleRight.setVisibility(View.VISIBLE);
        				titleRight.setOnClickListener(this);
        			} 
        			searchBtnUri = resp.obj.optString("searchBtn");
        			if (StringUtil.isNotBlank(searchBtnUri)) {
        				searchInputContainer.setVisibility(View.VISIBLE);
        				searchInputContainer.findViewById(R.id.search_input).setOnClickListener(this);
        			} 
        			
    			}else{
    				// A null response body is reported the same way as missing groups.
    				resp.memo = context.getResources().getString(R.string.user_have_no_permission);
    				resp.status = 211104;
    				msg.obj = resp;
	    			MessageHelper.process(msg,activity);
    			}
    		default:
    			break;
    	}
		return false;
	}
    
    /**
     * The group layout already holds the first row's views, so row 0 is filled in place and each
     * later row is inflated and appended at a height of 45dp. Example: three rows fill row 0 in
     * place, then append rows 1 and 2.
     */
    private View getGroupView(JSONObject groupObj) {
    	LinearLayout groupView = (LinearLayout) View.inflate(context, R.layout.work_customer_group_item, null);
    	TextView groupTextView = (TextView) groupView.findViewById(R.id.group_title);
    	if (StringUtil.isNotBlank(groupObj.optString("title"))) {
    		groupTextView.setVisibility(View.VISIBLE);
    		groupTextView.setText(groupObj.optString("title"));
    	} else {
    		groupTextView.setVisibility(View.GONE);
    	}
    	JSONArray rowArray = groupObj.optJSONArray("rows");
    	if (rowArray != null && rowArray.length() > 0) {
    		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 
    				UIHelper.dip2Pixel(45, context.getResources()));
    		initRowView(groupView, 0, rowArray);
    		if (rowArray.length() > 1) {
    			for (int i = 1; i < rowArray.length(); i++) {
    				View rowView = View.inflate(context, R.layout.work_customer_row_item, null);
    				initRowView(rowView, i, rowArray);
    				groupView.addView(rowView, params);
    			}
    		}
    	}
    	return groupView;
    }
    
    private void initRowView(View view, int i, JSONArray jsonArray) {
    	// The click listener captures this rowObj, so each row routes to its own uri.
    	final JSONObject rowObj = jsonArray.optJSONObject(i);
    	TextView row1 = (TextView) view.findViewById(R.id.row_title);
		row1.setText(rowObj.optString("title"));
		view.findViewById(R.id.row_item).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Routing comes first; the analytics key records the row title, and the spm value
				// depends on the uri. serviceNodes, allCustomer and any unlisted uri set no spm
				// value.
				Router.route(rowObj.optString("uri"));
				UTUtil.commitKeyValue("customer_crmCustomer", "categoryName", rowObj.optString("title"));
				if(rowObj.optString("uri").equals("plugin://selfSearch")){
					UTUtil.updateSpmUrl(CustomerFragment.this,"customer_classify.d1");
				}else if(rowObj.optString("uri").equals("plugin://signedSearch")){
					UTUtil.updateSpmUrl(CustomerFragment.this,"customer_classify.d2");
				}else if(rowObj.optString("uri").equals("plugin://oneTouch")){
					UTUtil.updateSpmUrl(CustomerFragment.this,"customer_classify.d3");
				}else if(rowObj.optString("uri").equals("plugin://aliloan")){
					UTUtil.updateSpmUrl(CustomerFragment.this,"customer_classify.d4");
				}else if(rowObj.optString("uri").equals("plugin://nearbySearch")){
					UTUtil.updateSpmUrl(CustomerFragment.this,"customer_classify.d5");
					UTUtil.commit("customernearby");
				}else if(rowObj.optString("uri").equals("plugin://serviceNodes")||rowObj.optString("uri").equals("plugin://allCustomer")){
					// no spm url for these entries
				}else if(rowObj.optString("uri").equals("plugin://publicareaSearch")){
					UTUtil.updateSpmUrl(CustomerFragment.this,"customer_classify.d6");
				}else if(rowObj.optString("uri").equals("plugin://conflictSearch")){
					UTUtil.updateSpmUrl(CustomerFragment.this,"customer_classify.d7");
				}
			}
		});
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both targets record an spm value and then route to the URI saved from the last
        // successful response.
        if (id == R.id.title_right) {
        	UTUtil.updateSpmUrl(this,"add_search.d1");
        	Router.route(topBtnUri);
        } else if (id == R.id.search_input) {
        	UTUtil.updateSpmUrl(this,"add_search.d2");
        	UTUtil.commit("search_customertab");
        	Router.route(searchBtnUri);
        }
        super.onClick(v);
    }

}
