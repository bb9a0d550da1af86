/*
 * Builds and keeps current a home tab screen with two plugin grids, a banner carousel, a row of
 * action figures, up to six live data tiles and a floating button whose target URL comes from the
 * server. Most requests go through one RemoteApiClient with the shared handler and a numeric
 * request code; handleMessage switches on that code (msg.what) and rebuilds the matching views,
 * while the plugin-definition check uses a private Handler of its own. A single-thread scheduled
 * executor polls the data tiles and button URL at timeInterval, and is rebuilt on pull-to-refresh
 * or when the server changes the interval. A local broadcast receiver either marks the screen for
 * a refresh on the next resume or requests the user's integral data, and onDestroy stops the poll,
 * carousel, receiver and queued messages.
 */
package com.ali.crm.cgs.home;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ali.crm.base.AppRuntime;
import com.ali.crm.base.BaseTabFragment;
import com.ali.crm.base.Global;
import com.ali.crm.base.WorkAppContext;
import com.ali.crm.base.api.RemoteApiClient;
import com.ali.crm.base.model.ActionDataModel;
import com.ali.crm.base.model.BannerModel;
import com.ali.crm.base.plugin.ImageAdapter;
import com.ali.crm.base.plugin.util.PluginIconGetter;
import com.ali.crm.base.plugin.util.PluginManager;
import com.ali.crm.base.plugin.util.PluginModel;
import com.ali.crm.base.plugin.util.Router;
import com.ali.crm.base.util.BannerUtils;
import com.ali.crm.base.util.BizLineHelper;
import com.ali.crm.base.util.MessageHelper;
import com.ali.crm.base.util.OnRouterClickListener;
import com.ali.crm.base.util.ThemeUtils;
import com.ali.crm.base.util.UIHelper;
import com.ali.crm.base.util.UTUtil;
import com.ali.crm.cgs.R;
import com.ali.crm.cgs.home.dataoverview.DataOverview;
import com.ali.crm.cgs.home.dataoverview.DataOverviewHelper;
import com.ali.crm.common.platform.api.RemoteApiResponse;
import com.ali.crm.common.platform.util.StringUtil;
import com.ali.crm.common.platform.util.TelephoneInfoHelper;
import com.ali.crm.uikit.DragFloatActionButton;
import com.ali.crm.uikit.viewflow.CircleFlowIndicator;
import com.ali.crm.uikit.viewflow.ViewFlow;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.comm.core.beans.CommConfig;
import com.umeng.commm.ui.utils.AES256Util;
import com.umeng.commm.ui.utils.UmengPermissionUtil;
import com.umeng.common.ui.activities.UserInfoBaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeFragment extends BaseTabFragment implements Handler.Callback,
		SwipeRefreshLayout.OnRefreshListener {
	private static final String TAG = HomeFragment.class.getSimpleName();
	/**
	 * Shared by reference with preferAdapter and its click listener, so it must be changed in
	 * place with clear and add; a new list assigned here would leave the grid showing the old one.
	 */
	private List<PluginModel> preferPlugins = new ArrayList<PluginModel>();
	/**
	 * Same sharing rule as preferPlugins, for the second grid.
	 */
	private List<PluginModel> otherPlugins = new ArrayList<PluginModel>();
	/**
	 * Created with this fragment as its callback, so every response sent with a request code lands
	 * in handleMessage on the looper of the thread that builds the fragment.
	 */
	private Handler handler = new Handler(this);
	
	private RemoteApiClient remoteApiClient;
	//刷新工作台数据
	private boolean isNeedRefresh;

	private SwipeRefreshLayout swipeRefreshLayout;

	private GridView preferGridView;
	private GridView otherGridView;
	private ImageAdapter adapter;

	private GridAdapter preferAdapter;
	private GridAdapter otherAdapter;

	private ProgressDialog progressDialog;
	private AlertDialog honorDialog;
	private BroadcastReceiver receiver;
	private ViewFlow viewFlow;
	private LinearLayout banner, actionLayout;
	/**
	 * A shut-down executor rejects new tasks, so initRealDatas replaces it whenever it finds it
	 * shut down.
	 */
	private ScheduledExecutorService scheduledService = Executors.newScheduledThreadPool(1);
	/**
	 * Starts at 8000 ms and is replaced by the refresh timer reported with each data overview
	 * response.
	 */
	private int timeInterval = 8000;// 数据轮播刷新频率
	private DragFloatActionButton robotBtn;
    /**
     * Written only when the 7000 response reports success with a non-empty URL; onClick ignores
     * clicks while it is empty.
     */
    private String robotUri;
    /**
     * Reassigned in case 10 to the icon inside whichever title bar is made visible, so case 10027
     * draws into the bar the user actually sees.
     */
    private ImageView simple_icon;

	@Override
	protected View doCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.work_home, container, false);
		fragmentView = view;
		// Views must exist before the requests below, because their responses write straight into
		// them.
		initViews();
		addReceiver();
		remoteApiClient = new RemoteApiClient(context);
		// Codes 13, 12 and 10 select the action-data, banner and plugin branches of handleMessage.
		remoteApiClient.getActionDatas(handler, 13);
		remoteApiClient.getAppBanners(handler, 12);
		remoteApiClient.getHomePlugins(handler, 10);
		// Passing false lets cached plugin data fill the grids without network and shows a
		// progress dialog if the server must be asked.
		refreshPlugin(false);

		//添加我的数据
		initRealDatas(timeInterval);
		initAliloanData();
		return view;

	}

	/**
	 * Listens for two in-process broadcasts through LocalBroadcastManager on the application
	 * context; onDestroy unregisters the same receiver.
	 */
	private void addReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.ali.crm.intent.action.ACTION_CRM_URO_CHANGED");
		filter.addAction("com.ali.crm.intent.action.ACTION_INIT_UMENG_ACCOUNT_SUCCESS");
		receiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				// Only marks the screen stale; the reload runs from dispatchActivityResume.
				if ("com.ali.crm.intent.action.ACTION_CRM_URO_CHANGED".equals(intent.getAction())) {
					isNeedRefresh = true;
				} else if ("com.ali.crm.intent.action.ACTION_INIT_UMENG_ACCOUNT_SUCCESS".equals(intent.getAction())
						&& BizLineHelper.checkHasBizLineCurrentUser("CGS") && UmengPermissionUtil.hasUmengTab()) {
				    // Decrypts the logged-in user's name, turns it into a user code and requests
				    // integral data, answered under code 10027.
				    String code = AES256Util.decrypt(context,"SIGNATURE_KEY",CommConfig.getConfig().loginedUser.name);
	                String userCode = UserInfoBaseActivity.getUserCode(code);
				    remoteApiClient.getIntegral(handler, 10027, userCode);
				}
				
			}
		};
		LocalBroadcastManager.getInstance(WorkAppContext.getApplication()).registerReceiver(receiver, filter);
	}

	/**
	 * 定时刷新
	 * @param interval
	 */
	private void initRealDatas(int interval) {
		// A fresh executor is needed after onRefresh or a changed interval has shut the old one
		// down.
		if (scheduledService.isShutdown()) {
			scheduledService = Executors.newScheduledThreadPool(1);
		}
		// Initial delay 0 means each restart polls immediately; every tick hops to the main thread
		// so the request and the view updates it triggers begin there.
		scheduledService.scheduleAtFixedRate(new Runnable() {
			public void run() {
				UIHelper.runInMainThread(new Runnable() {
					public void run() {
						initMyData();
					}
				});
			}
		}, 0, interval, TimeUnit.MILLISECONDS);
	}

	/**
	 * 初始化我的实时数据
	 */
	private void initMyData() {
		// Code 6000 redraws the data tiles; getRobotUrl answers under 7000 to show or hide the
		// floating button.
		remoteApiClient.getMyDataOverview(handler, 6000);
		getRobotUrl();
	}
	
	private void initAliloanData() {
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// One-time setup guarded by a preference flag; the flag is committed only after the work
		// ends on the background thread, so an interrupted run repeats on the next start.
		if (!sp.getBoolean("initAliloanProps2Webview", false)) {
            final ProgressDialog pDialog = UIHelper.showProDialogWithoutCancelable(activity, "", context.getResources().getString(R.string.app_initing));
            new Thread(new Runnable() {

                @Override
                public void run() {
                    AliloanUtils.initAliloanProps2Webview(context);
                    sp.edit().putBoolean("initAliloanProps2Webview", true).commit();
                    UIHelper.closeProgress(pDialog);
                }
            
            }).start();
        }
	}

	@Override
	public void dispatchActivityResume() {
		super.dispatchActivityResume();
		// A pending stale mark triggers a full reload with a progress dialog tied to the API
		// client, then clears the mark so later resumes do nothing.
		if (isNeedRefresh) {
			progressDialog = UIHelper.showSimpleProDialog4ApiHelper(activity,
					remoteApiClient);
			onRefresh();
			isNeedRefresh = false;
		}
	}

	/* (non-Javadoc)
	 * 
	 * @see android.support.v4.app.Fragment#onDestroy() */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the poll first so no new request is issued while the rest is torn down.
		scheduledService.shutdown();
		deinitViewflow();
		LocalBroadcastManager.getInstance(WorkAppContext.getApplication()).unregisterReceiver(receiver);
		// Null removes every queued message and callback on this handler, so late responses cannot
		// reach views of a destroyed fragment.
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * Stops the carousel timer and detaches its adapter before dropping both references.
	 */
	private void deinitViewflow() {
		if (viewFlow != null) {
			viewFlow.stopAutoFlowTimer();
			viewFlow.setAdapter(null);
		}
		adapter = null;
		viewFlow = null;
	}

	private void initViews() {
		// Initial icon comes from the search bar; case 10 may swap it for the one in the plain
		// title bar.
		simple_icon = (ImageView) fragmentView.findViewById(R.id.work_title_search_bar).findViewById(R.id.simple_icon);
		swipeRefreshLayout = (SwipeRefreshLayout) fragmentView
				.findViewById(R.id.swipe_refresh_layout);
		swipeRefreshLayout.setColorSchemeResources(ThemeUtils
				.getThemeColor(getContext()));
		swipeRefreshLayout.setOnRefreshListener(this);

		preferGridView = (GridView) fragmentView
				.findViewById(R.id.gridview_prefer);
		preferAdapter = new GridAdapter(context, preferPlugins);
		preferGridView.setAdapter(preferAdapter);
		// The listener gets the same list object the adapter reads, so a position maps to the
		// plugin currently shown.
		preferGridView.setOnItemClickListener(new OnRouterClickListener(
				preferPlugins));

		otherGridView = (GridView) fragmentView
				.findViewById(R.id.gridview_other);
		otherAdapter = new GridAdapter(context, otherPlugins);
		otherGridView.setAdapter(otherAdapter);
		otherGridView.setOnItemClickListener(new OnRouterClickListener(
				otherPlugins));
		initViewFlow(fragmentView);
		actionLayout = (LinearLayout)fragmentView.findViewById(R.id.action_container);
		
		robotBtn = (DragFloatActionButton) fragmentView.findViewById(R.id.robotBtn);
		// Clicks arrive in this fragment's onClick, which routes to robotUri.
		robotBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Routes only once a URL has been loaded, then still passes the click to the base class.
		if(v.getId() == R.id.robotBtn && StringUtil.isNotEmpty(robotUri)){
		    Router.route(robotUri);
		}
		super.onClick(v);
	}
	
	private void initViewFlow(View view) {
		banner = (LinearLayout) view.findViewById(R.id.ui_banner);
		int screenWidth = TelephoneInfoHelper.getTelephoneHelper(activity)
				.getScreenWidth();
		// Height keeps a 750:166 ratio to screen width; multiplying before the integer division
		// keeps precision, e.g. 1080 * 166 / 750 = 239 px.
		banner.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, screenWidth * 166
						/ 750));

		adapter = new ImageAdapter(context);
		viewFlow = (ViewFlow) view.findViewById(R.id.viewflow);
		viewFlow.setAdapter(adapter);

		CircleFlowIndicator indic = (CircleFlowIndicator) view
				.findViewById(R.id.viewflowindic);
		viewFlow.setFlowIndicator(indic);
		// The carousel advances every 4500 ms once its timer starts.
		viewFlow.setTimeSpan(4500);

	}

	/**
	 * 图片轮播方法
	 * @param visilbe
	 * @param list
	 */
	public void showBanner(boolean visilbe, List<BannerModel> list) {
		if (visilbe && list != null && list.size() > 0) {
			banner.setVisibility(View.VISIBLE);
			// The timer is stopped before the data is swapped so it cannot advance over a
			// half-updated adapter.
			viewFlow.stopAutoFlowTimer();//清除定时轮播
			// Side buffer is set to the number of banners before the adapter update.
			viewFlow.setmSideBuffer(list.size());
			adapter.update(list);
			viewFlow.setSelection(3000); // 设置初始位置
			viewFlow.updateFlowIndicator();
			viewFlow.startAutoFlowTimer(); // 启动自动播放
		} else {
			banner.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 行动数据
	 * @param visilbe
	 * @param list
	 */
	public void showActionDatas(boolean visilbe, List<ActionDataModel> list){
		// Rebuilt from scratch on each response; removeAllViews keeps repeated responses from
		// stacking rows.
		if(visilbe && list !=null && list.size() >0){
			actionLayout.setVisibility(View.VISIBLE);
			actionLayout.removeAllViews();
			LinearLayout.LayoutParams lp= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			// Equal weight splits the width evenly, e.g. three items each take a third.
			lp.weight = 1;
			for(int i=0;i<list.size();i++){
				ActionDataModel model = list.get(i);
				View view = View.inflate(context, R.layout.work_home_action_data_item, null);
				((TextView)view.findViewById(R.id.home_action_datavalue)).setText(model.getDataValue());
				((TextView)view.findViewById(R.id.home_action_actionname)).setText(model.getActionName());
				view.setOnClickListener(new OnRouterClickListener(model.getUri()));
				// The first item hides its divider so dividers appear only between items, e.g. two
				// dividers for three items.
				if(i==0){
					view.findViewById(R.id.home_action_divider).setVisibility(View.GONE);
				}
				actionLayout.addView(view, lp);
			}
		}else{
			actionLayout.setVisibility(View.GONE);
		}
		
	}

	@Override
	public void onRefresh() {
		// Restarts the poll (which polls at once) and re-requests action data and banners;
		// refreshPlugin(true) goes to the server and skips the progress dialog because the swipe
		// indicator is already showing.
		scheduledService.shutdown();
		initRealDatas(timeInterval);
		
		remoteApiClient.getActionDatas(handler, 13);
		remoteApiClient.getAppBanners(handler, 12);
		refreshPlugin(true);
	}

	private void refreshMyPlugin(boolean forceRemoteRefresh) {
		// && binds tighter than ||, so this is (no cached preferred ids and no cached other ids)
		// or forced; with only one cache present and no force, the cached ids are used.
		if (!PluginManager.hasPluginIdsCache("preferPluginIds")
				&& !PluginManager.hasPluginIdsCache("pluginIds") || forceRemoteRefresh) {
			// A dialog is shown only for non-forced loads; forced loads come from pull-to-refresh,
			// which has its own indicator.
			if (!forceRemoteRefresh) {

				progressDialog = UIHelper.showSimpleProDialog4ApiHelper(
						activity, remoteApiClient);
			}
			remoteApiClient.getHomePlugins(handler, 10);
		} else {
			// Cached path: ids are read locally and no request is made.
			List<String> preferPluginIdList = PluginManager
					.getPluginIds("preferPluginIds");
			List<String> otherPluginIdList = PluginManager
					.getPluginIds("pluginIds");
			buildPluginData(preferPluginIdList, otherPluginIdList);

		}
	}

	/**
	 * Refills both grids from id lists, skipping ids PluginManager cannot resolve; a null list
	 * yields an empty grid, and the swipe indicator is always stopped at the end.
	 */
	private void buildPluginData(List<String> preferPluginIds,
			List<String> otherPluginIds) {
		preferPlugins.clear();
		otherPlugins.clear();
		if (preferPluginIds != null) {
			for (String pluginId : preferPluginIds) {
				PluginModel model = PluginManager.getPlugin(pluginId);
				if (model != null) {
					preferPlugins.add(model);
				}
			}
		}
		if (otherPluginIds != null) {
			for (String pluginId : otherPluginIds) {
				PluginModel model = PluginManager.getPlugin(pluginId);
				if (model != null) {
					otherPlugins.add(model);
				}
			}
		}

		preferAdapter.notifyDataSetChanged();
		otherAdapter.notifyDataSetChanged();

		swipeRefreshLayout.setRefreshing(false);
	}

	private void refreshPlugin(final boolean forceRemoteRefresh) {
		// Definitions are fetched when no definition cache exists, when forced, or when the cache
		// holds no plugins.
		if (!PluginManager.hasPluginDefineClientCache() || forceRemoteRefresh
				|| PluginManager.getAllPlugins().isEmpty()) {
			if (!forceRemoteRefresh) {
				progressDialog = UIHelper.showSimpleProDialog4ApiHelper(
						activity, remoteApiClient);
			}
			// This response goes to a private Handler with its own callback, so code 11 never
			// reaches handleMessage; the dialog is closed first on every status.
			remoteApiClient.pluginGetAll(new Handler(new Handler.Callback() {

				public boolean handleMessage(Message msg) {
					UIHelper.closeProgress(progressDialog);
					RemoteApiResponse resp = (RemoteApiResponse) msg.obj;
					int status = resp.status;
					// Statuses of 10000 or more fall back to cached definitions if any exist;
					// otherwise both grids are emptied and a toast asks the user to refresh again.
					if (status >= 10000) {
						if (PluginManager.hasPluginDefineClientCache() && !PluginManager.getAllPlugins().isEmpty()) {
							refreshMyPlugin(forceRemoteRefresh);
						} else {
							buildPluginData(null, null);
							UIHelper.showToastAsCenterForLong(context,
									R.string.plugin_need_refresh_again);
						}

					} else if (status == 214) {
						refreshMyPlugin(forceRemoteRefresh);
					} else if (status == 213) {
						PluginManager.syncPluginsDefine(resp.obj);
						refreshMyPlugin(forceRemoteRefresh);
					} else {
						swipeRefreshLayout.setRefreshing(false);
					}
					return true;
				}
			}), 11);
		} else {
			refreshMyPlugin(forceRemoteRefresh);
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Code 6000 is handled before MessageHelper.process, so tiles are redrawn from
		// DataOverviewHelper even when parsing throws, in which case the previous data stays.
		RemoteApiResponse resp = (RemoteApiResponse) msg.obj;
		if(msg.what == 6000){//初始化我的实时数据
			try {
				if(resp.obj != null){
					DataOverviewHelper.initMyData(resp.obj);
				}
			} catch (Exception e) {

			} 
			initMyDataViews();
		} else if (MessageHelper.process(msg, context)) {
			switch (msg.what) {
			case 10:
				// Lists are cleared first so a null response leaves both grids empty.
				preferPlugins.clear();
				otherPlugins.clear();
				final JSONObject myPluginsInfoJson = (JSONObject) resp.obj;

				if (myPluginsInfoJson != null) {
					ArrayList<String> preferPluginIdList = PluginManager
							.jsonToPluginIds(myPluginsInfoJson, "preferPluginIds");
					ArrayList<String> otherPluginIdList = PluginManager
							.jsonToPluginIds(myPluginsInfoJson, "pluginIds");
					buildPluginData(preferPluginIdList, otherPluginIdList);
					// Stores the id lists in PluginManager so later non-forced refreshes can build
					// the grids from cache.
					PluginManager.syncPluginsInfo(preferPluginIdList,
							otherPluginIdList);

				} else {
					// Redraws the already emptied lists and ends the swipe.
					preferAdapter.notifyDataSetChanged();
					otherAdapter.notifyDataSetChanged();
					swipeRefreshLayout.setRefreshing(false);
				}

				// 取出搜索框，顶部，标题栏 scan等
				View workTitleBar = fragmentView
						.findViewById(R.id.work_title_bar);
				View workTitleSearchBar = fragmentView
						.findViewById(R.id.work_title_search_bar);
				View userIconV = null;
				View scanV = null;
				// A non-blank searchUri selects the search bar; the user icon, scan button and
				// simple_icon are then taken from whichever bar is visible.
				if (myPluginsInfoJson != null && StringUtil.isNotBlank(myPluginsInfoJson.optString("searchUri"))) {
					// 有搜索uri的场景
					workTitleBar.setVisibility(View.GONE);
					workTitleSearchBar.setVisibility(View.VISIBLE);
					View searchInput = workTitleSearchBar
							.findViewById(R.id.search_input);
					searchInput.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							UTUtil.updateSpmUrl(HomeFragment.this,"toolbar.d2");
							UTUtil.commit("search_dashboardtab");
                            Router.route(myPluginsInfoJson.optString("searchUri"));
                            
						}
					});

					TextView searchHint = (TextView)workTitleSearchBar.findViewById(R.id.search_hint);
					searchHint.setHint(R.string.search_conflict);
					userIconV = workTitleSearchBar
							.findViewById(R.id.toolbar_user_icon);
					
					simple_icon = (ImageView) workTitleSearchBar.findViewById(R.id.simple_icon);

					scanV = workTitleSearchBar
							.findViewById(R.id.toolbar_scan);

				} else {
					// Icons are made visible here so the qrUri and mySettingUri checks below
					// decide their final state.
					workTitleBar.setVisibility(View.VISIBLE);
					workTitleSearchBar.setVisibility(View.GONE);
					userIconV = workTitleBar
							.findViewById(R.id.toolbar_user_icon);
					userIconV.setVisibility(View.VISIBLE);
					simple_icon = (ImageView) workTitleBar.findViewById(R.id.simple_icon);
					scanV = workTitleBar
							.findViewById(R.id.toolbar_scan);
					scanV.setVisibility(View.VISIBLE);
				}

				// Without a qrUri the scan button is hidden; the listener reads the URI from the
				// captured JSON at click time.
				if (myPluginsInfoJson != null && StringUtil.isNotBlank(myPluginsInfoJson.optString("qrUri"))) {
					scanV.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							UTUtil.updateSpmUrl(HomeFragment.this,"toolbar.d3");
							UTUtil.commit("richscan");
                            Router.route(myPluginsInfoJson.optString("qrUri"));
						}
					});
				} else {
					scanV.setVisibility(View.GONE);
				}
				// Without a mySettingUri the user icon is hidden.
				if (myPluginsInfoJson != null && StringUtil.isNotBlank(myPluginsInfoJson.optString("mySettingUri"))) {
					userIconV.setOnClickListener(new View.OnClickListener() {
						public void onClick(View view) {
							UTUtil.updateSpmUrl(HomeFragment.this,"toolbar.d1");
                            Router.route(myPluginsInfoJson.optString("mySettingUri"));
						}
					});
				} else {
					userIconV.setVisibility(View.GONE);
				}
				break;
			// Builds one BannerModel per non-null entry; a missing or non-numeric bannerId makes
			// parseInt throw, which lands in the catch and hides the banner.
			case 12:
				try {
					if(resp.obj!=null){
						JSONArray dataObject = resp.obj.optJSONArray("data");
						if(dataObject!= null && dataObject.length()>0){
							List<BannerModel> bannerList = new ArrayList<BannerModel>();
							for(int i=0,len=dataObject.length();i<len;i++){
								JSONObject obj = dataObject.getJSONObject(i);
								if(obj != null){
									BannerModel model = new BannerModel();
									model.setBannerId(Integer.parseInt(obj.optString("bannerId")));
									model.setImgUrl(obj.optString("imgUrl"));
									model.setName(obj.optString("name"));
									model.setRouterUri(obj.optString("routerUri"));
									bannerList.add(model);
								}
							}
							showBanner(true,bannerList);	
							// Returning here skips the shared closeProgress call below and the
							// final return of true.
							return false;
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				showBanner(false, null);
				break;
			// Same flow as banners: non-empty "actionDatas" fills the row, while an empty or null
			// array, or a parsing exception, hides it.
			case 13:
				try {
					if(resp.obj!=null){
						JSONArray dataObject = resp.obj.optJSONArray("actionDatas");
						if(dataObject!= null && dataObject.length()>0){
							List<ActionDataModel> actionLists = new ArrayList<ActionDataModel>();
							for(int i=0,len=dataObject.length();i<len;i++){
								JSONObject obj = dataObject.getJSONObject(i);
								if(obj != null){
									ActionDataModel model = new ActionDataModel();
									model.setActionName(obj.optString("actionName"));
									model.setDataValue(obj.optString("dataValue"));
									model.setPluginId(obj.optString("pluginId"));
									model.setUri(obj.optString("uri"));
									actionLists.add(model);
								}
							}
							showActionDatas(true,actionLists);	
							return false;
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				showActionDatas(false, null);
				break;
			case 7000:
				// robotUri is overwritten only on success, so after a failure the button is hidden
				// but keeps the last URL.
				if(resp.obj!=null){
					boolean success = resp.obj.optBoolean("isSuccess");
					String url = resp.obj.optString("aliMeUrl");
					// The button is hidden when the call reports failure or carries no URL.
					if(!success || TextUtils.isEmpty(url)){
						robotBtn.setVisibility(View.GONE);
					} else {
						robotBtn.setVisibility(View.VISIBLE);
						robotUri = url;
					}
				} else {
					robotBtn.setVisibility(View.GONE);
				}
				break;
			// The honor dialog is shown only while honorDialog is null; once it holds a dialog,
			// later responses don't show another.
			case 10027:
				JSONObject result = resp.obj;
				if (result != null) {
					String bannerUrl = result.optString("updateImage");
					if (StringUtil.isNotBlank(bannerUrl) && honorDialog == null) {
						UTUtil.commit("show_levelreminder");
						honorDialog = BannerUtils.showHonorBannerDialog(activity, bannerUrl, result.optString("postUrl"));
					}
					String simpleImgUrl = result.optString("simpleIcon");
					if (StringUtil.isNotBlank(simpleImgUrl)) {
						// Draws into the simple_icon of the bar chosen by case 10, or the
						// search-bar icon from initViews if case 10 has not run.
						ImageLoader.getInstance().displayImage(simpleImgUrl, simple_icon);
					}
				}
			}
			// Closes the dialog for every handled code except the banner and action-data success
			// paths.
			UIHelper.closeProgress(progressDialog);
		} else {
			UIHelper.closeProgress(progressDialog);
			swipeRefreshLayout.setRefreshing(false);
			return false;
		}

		return true;
	}

	/**
	 * 更新我的实时数据
	 */
	private void initMyDataViews() {
		// Header shows "title time" only when both parts are non-blank, otherwise "--".
		String p = "--";
		if (!StringUtil.isBlank(DataOverviewHelper.getTitle())
				&& !StringUtil.isBlank(DataOverviewHelper.getTime())) {
			p = DataOverviewHelper.getTitle() + " "
					+ DataOverviewHelper.getTime();
		}
		((TextView) fragmentView.findViewById(R.id.home_data_month))
				.setText(p);

		// Six slots, 0 to 5, map to view ids numbered 1 to 6; the second-row divider shows only
		// for more than three items.
		int dataSize = DataOverviewHelper.getDatas().size();
		if (dataSize <= 0) {
			fragmentView.findViewById(R.id.work_main_home_data).setVisibility(View.GONE);
		} else {
			fragmentView.findViewById(R.id.work_main_home_data).setVisibility(View.VISIBLE);
		}
		fragmentView.findViewById(R.id.data_item_div).setVisibility(dataSize > 3 ? View.VISIBLE : View.GONE);
		// Up to three items fill slots in order and hide the rest, e.g. two items fill slots 0 and
		// 1 and hide 2 to 5.
		if (dataSize > 0 && dataSize <= 3) {
			for (int num = 0; num < 6; num++) {
				if (num < dataSize) {
					showItem(num, (DataOverview) DataOverviewHelper.getDatas().get(num));
				} else {
					showItem(num, null);
				}
			}
		} else if (dataSize == 4) {
			showItem(2, null);
			showItem(5, null);
			for (int i = 0; i < 4; i++) {
				int j = i;
				if (i >= 2) {
					j = i + 1;
				}
				showItem(j, (DataOverview) DataOverviewHelper.getDatas().get(i));
			}
		} else if (dataSize == 5) {
			showItem(2, null);
			for (int i = 0; i < 5; i++) {
				int j = i;
				if (i >= 2) {
					j = i + 1;
				}
				showItem(j, (DataOverview) DataOverviewHelper.getDatas().get(i));
			}
		} else if (dataSize >= 6) {
			for (int i = 0; i < 6; i++) {
				showItem(i, (DataOverview) DataOverviewHelper.getDatas().get(i));
			}
		}
		//轮播数据刷新频率
		if (timeInterval != DataOverviewHelper.getRefreshTimer()) {
			timeInterval = DataOverviewHelper.getRefreshTimer();
			scheduledService.shutdown();
			initRealDatas(timeInterval);
		}
	}

	private void showItem(final int num, final DataOverview model) {
		// Slot ids are resolved by name, e.g. num 0 looks up "home_data_item1" and
		// "data_item_div1"; only the divider lookup is null-checked before use.
		int id = context.getResources().getIdentifier("home_data_item" + (num + 1), "id", context.getPackageName());
		int found = context.getResources().getIdentifier("data_item_div" + (num + 1), "id", context.getPackageName());
		View view = fragmentView.findViewById(id);
		if (model == null) {
			view.setVisibility(View.GONE);
			if (fragmentView.findViewById(found) != null) {
				fragmentView.findViewById(found).setVisibility(View.GONE);
			}
			return;
		}
		view.setVisibility(View.VISIBLE);
		if (fragmentView.findViewById(found) != null) {
			fragmentView.findViewById(found).setVisibility(View.VISIBLE);
		}
		int tag = context.getResources().getIdentifier("tag" + (num + 1), "id", context.getPackageName());
		int dataName = context.getResources().getIdentifier("dataName" + (num + 1), "id", context.getPackageName());
		int dataValue = context.getResources().getIdentifier("dataValue" + (num + 1), "id", context.getPackageName());
		int dataUnit = context.getResources().getIdentifier("dataUnit" + (num + 1), "id", context.getPackageName());

		((TextView) view.findViewById(tag)).setText(StringUtil.isBlank(model.tag) ? "--" : model.tag);
		((TextView) view.findViewById(dataName)).setText(StringUtil.isBlank(model.dataName) ? "--" : model.dataName);
		((TextView) view.findViewById(dataUnit)).setText(StringUtil.isBlank(model.dataUnit) ? "--" : model.dataUnit);
		TextView tv = (TextView)view.findViewById(dataValue);
		// A blank value shows "0", while the other blank fields show "--".
		tv.setText(StringUtil.isBlank(model.dataValue) ? "0" : model.dataValue);
		// Values longer than three characters use 24 dip, e.g. "1234"; shorter ones such as "999"
		// use 34 dip.
		if (model.dataValue != null && model.dataValue.length() > 3) {
			tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
		} else {
			tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 34);
		}
		
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Clicks route and log only when the tile has a non-blank uri.
				if(!StringUtil.isBlank(model.uri)){
		            Router.route(model.uri);
					UTUtil.commitKeyValue("realDatas_crmHome","dataName", model.dataName);
				}

			};
		});
	}

	@Override
	protected void doActivityCreated(Bundle savedInstanceState) {
		createPage();
		isTab = true;
		super.dispatchActivityResume();
	}
	
	/**
	 * Describes a generic remote call: four parameter types matching four values (the account id
	 * twice, the app key and an empty map); the reply arrives under code 7000.
	 */
	public void getRobotUrl(){
		com.alibaba.fastjson.JSONObject paramsObject = new com.alibaba.fastjson.JSONObject();
		paramsObject.put("operationType", "hsfGeneralizeCall");
		paramsObject.put("serviceName", "com.ali.crm.leads.api.service.TemporaryService");
		paramsObject.put("methodName", "obtainAliMeUrl");
		paramsObject.put("hsfVersion", "1.0.0");
		com.alibaba.fastjson.JSONArray typeArrays = new com.alibaba.fastjson.JSONArray();
		typeArrays.add("java.lang.String");
		typeArrays.add("java.lang.String");
		typeArrays.add("java.lang.String");
		typeArrays.add("java.util.Map");
		com.alibaba.fastjson.JSONArray paramsArray = new com.alibaba.fastjson.JSONArray();
		paramsArray.add(Global.getAccountId());
		paramsArray.add(Global.getAccountId());
		paramsArray.add(AppRuntime.APP_KEY);
		paramsArray.add(new HashMap<String, Object>());
		paramsObject.put("paramTypes", typeArrays);
		paramsObject.put("params", paramsArray);
		// Serializing and re-parsing produces the HashMap<String, Object> form that rnSendRequest
		// takes.
		HashMap<String,Object> reqJson=JSON.parseObject(paramsObject.toJSONString(), new TypeReference<HashMap<String,Object>>(){});
		remoteApiClient.rnSendRequest("hsfGeneralizeCall",handler, 7000, reqJson);
	}


	/**
	 * Reads the same list object the fragment fills, so notifyDataSetChanged is enough to show new
	 * plugins; item ids are positions.
	 */
	class GridAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		private List<PluginModel> apps;

		public GridAdapter(Context context, List<PluginModel> plugins) {
			// Cache the LayoutInflate to avoid asking for a new one each time.
			mInflater = LayoutInflater.from(context);
			apps = plugins;
		}

		public int getCount() {
			return apps.size();
		}

		public Object getItem(int position) {
			return apps.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				// Each cell's height is a quarter of the screen width, e.g. 270 px on a 1080 px
				// screen.
				convertView = mInflater.inflate(
						R.layout.work_home_plugin_item, null);
				convertView.findViewById(R.id.item_layout).setLayoutParams(
						new GridView.LayoutParams(
								GridView.LayoutParams.MATCH_PARENT,
								TelephoneInfoHelper.getTelephoneHelper()
										.getM_ScreenWidth() / 4));

				// The holder is stored in the view's tag so recycled cells skip the findViewById
				// lookups.
				holder = new ViewHolder();
				holder.text = (TextView) convertView
						.findViewById(R.id.plugin_item_text);
				holder.icon = (ImageView) convertView
						.findViewById(R.id.plugin_icon_image);
				holder.tip = (ImageView) convertView
						.findViewById(R.id.plugin_tip_new);

				convertView.setTag(holder);
			} else {
				// Get the ViewHolder back to get fast access to the TextView
				// and the ImageView.
				holder = (ViewHolder) convertView.getTag();
			}

			// Bind the data efficiently with the holder.
			PluginModel pi = apps.get(position);
			holder.text.setText(pi.getName());
			PluginIconGetter.getIcon(holder.icon, pi);
			// The "new" badge shows only for plugins flagged as new.
			holder.tip.setVisibility(pi.isNew() ? View.VISIBLE : View.GONE);
			return convertView;
		}

		class ViewHolder {
			TextView text;
			ImageView icon;
			ImageView tip;
		}
	}

}
