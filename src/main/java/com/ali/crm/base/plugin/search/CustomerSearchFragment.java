/*
 * Searches customers by keyword and area code with two requests whose responses come back to
 * handleMessage through this fragment's Handler. The inLibrary request (what 33) always asks for
 * offset 0. The outLibrary request (what 32) is paged by diPages and grows outLibList as the list
 * is scrolled. Both requests send params, which setResultIntent fills from the intent extras and
 * setKeywork fills with keyWords and areaCode. initActions tracks which of the two replies are
 * still pending, so the empty-result view and the scroll to top wait for both. Area codes come
 * from per-user local storage, or from the server (what 30) when none are stored, and are shown as
 * radio buttons whose selection is also stored.
 */
package com.ali.crm.base.plugin.search;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.ali.crm.base.R;
import com.ali.crm.base.api.RemoteApiClient;
import com.ali.crm.base.model.CustomerModel;
import com.ali.crm.base.model.LinkmanModel;
import com.ali.crm.base.plugin.customer.linkman.CustomerLinkmanUtil;
import com.ali.crm.base.plugin.util.PluginManager;
import com.ali.crm.base.plugin.util.Router;
import com.ali.crm.base.util.LocalAccessor;
import com.ali.crm.base.util.MessageHelper;
import com.ali.crm.base.util.ThemeUtils;
import com.ali.crm.base.util.UIHelper;
import com.ali.crm.base.util.UTUtil;
import com.ali.crm.common.platform.api.RemoteApiResponse;
import com.ali.crm.common.platform.util.StringUtil;
import com.ali.crm.uikit.swipemenurecyclerview.OnItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CustomerSearchFragment extends SearchBaseFragment implements Handler.Callback, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener{
	/**
	 * Namespace passed to LocalAccessor.getInstance for every stored area-code value.
	 */
	public static String SEARCH = "search";
	public static String KEY_SELECTED = "selected" ;
	/**
	 * Used both as the per-user storage key for the area-code list and as the intent extra key
	 * exchanged with SearchEditActivity.
	 */
	public static String KEY_QUHAO_LIST = "quhaoList" ;

	/**
	 * 区号显示区域
	 */
	private ArrayList<RadioButton> quhaoViews = new ArrayList<RadioButton>();
	/**
	 * Holds one inflated RadioButton per entry of quhaoList, rebuilt by initQuhaoViews.
	 */
	private GridLayout gridQuhao;
	private SwipeMenuRecyclerView swipeMenuRecyclerView;
	private SearchAllListAdapter adapter;
	private SwipeRefreshLayout swipeRefreshLayout;

	/**
	 * Replies from remoteApiClient arrive in handleMessage, with what set to 30 (area codes), 32
	 * (outLibrary page) or 33 (inLibrary list).
	 */
	private Handler handler = new Handler(this) ;
	private RemoteApiClient remoteApiClient ;
	private ProgressDialog progressDialog ;
	private Intent resultIntent;

	/**
	 * Request parameters shared by both searches; "range" is written right before each
	 * searchByConditions call, so each call carries its own range.
	 */
	private HashMap<String, Object> params = new HashMap<String, Object>();

	/**
	 * Grows across pages; it is cleared only when a page-0 outLibrary reply arrives.
	 */
	private List<CustomerModel> outLibList = new ArrayList<CustomerModel>();
	/**
	 * Replaced on every inLibrary reply, because that request is only ever sent for offset 0.
	 */
	private List<CustomerModel> inlibList = new ArrayList<CustomerModel>();
	/**
	 * Zero-based outLibrary page index; the request offset is diPages * pageSize, so page 2 asks
	 * for rows from 20.
	 */
	private int diPages = 0;
	private int pageSize = 10 ;
	/**
	 * True means no further outLibrary page, or one is still pending. It starts true, so scrolling cannot load more before
	 * the first outLibrary response arrives.
	 */
	private boolean isStopRefresh = true;

	private RelativeLayout noSearchResultContainer;
	/**
	 * Request codes (32, 33) sent by the latest doSearch whose replies have not arrived yet.
	 */
	private HashSet<Integer> initActions = new HashSet<Integer>();

	private ArrayList<String> quhaoList;
	private String selectedText;
	private String lastSelectedText;

	private View filterView;
	private FloatingActionButton floating_button;

	/**
	 * Read by initViews and initData, so it has to be set before the view is created.
	 */
	public boolean isShowQuhaoLayout = true;
	public String searchMethod = "";

	/**
	 * Last searched keyword; because it starts empty, an empty keyword never starts a search.
	 */
	private String mKeyword = "";

	/**
	 * 初始化滚动加载组件
	 */
	private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			// canScrollVertically(1) being false means the list is at its bottom; isStopRefresh
			// keeps one bottom reach from loading more than one page.
			if (!recyclerView.canScrollVertically(1) && !isStopRefresh) {
				onLoadMore();
			}
		}

	};

	/**
	 * Item点击监听器。
	 */
	private OnItemClickListener onItemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(View v, int position) {
			CustomerModel model = (CustomerModel) adapter.getItem(position);
			// A null item only opens the full in-library list when position is at or past
			// adapter.maxInlibCount and inlibList holds more than maxInlibCount entries; otherwise
			// the tap is ignored.
			if(model == null){
				if(adapter.maxInlibCount > position || inlibList.size() <= adapter.maxInlibCount){
					return;
				}
				UTUtil.updateSpmUrl(activity, "search_selfcustomer_list.d2");
				UTUtil.commit("moredepotcustomer_searchresult");
				Intent intent = new Intent(activity,SearchInlibActivity.class);
				// The started activity gets the original search extras plus title, keyWords,
				// areaCode and range; areaCode falls back to "" when params has none.
				Bundle bundle = resultIntent.getExtras();
				bundle.putString("title",activity.getString(R.string.search_inlib_customer));
				bundle.putString("keyWords",params.get("keyWords").toString());
				bundle.putString("areaCode",params.get("areaCode") == null ? "" : params.get("areaCode").toString());
				bundle.putString("range","inLibrary");
				intent.putExtras(bundle);
				activity.startActivity(intent);
			} else {
				// An out-of-library customer that cannot be picked but has an owner mobile opens
				// its swipe menu instead of the detail page.
				if(!model.isInlib && !model.canPick && StringUtil.isNotBlank(model.ownerMobile)){
					swipeMenuRecyclerView.smoothOpenRightMenu(position);
				} else {
					if(model.canViewCustomerDetail){
						UTUtil.updateSpmUrl(activity, "search_selfcustomer_list.d1");
						UTUtil.commit("opencustomerdetial_searchresult");
						Router.route("widget://customerDetail?globalId="+model.globalId);
					} else {
						UIHelper.showToastAsCenter(activity, activity.getString(R.string.search_cannot_look));
					}
				}
			}
			// A tap on right_view links a contact that carries the customer's owner mobile.
			if(v.getId() == R.id.right_view){
				LinkmanModel mLinkman = new LinkmanModel();
				mLinkman.phone = model.ownerMobile;
				CustomerLinkmanUtil.linkCustomer(activity, mLinkman);
			}
		}
	};

	/**
	 * 初始化列表组件SwipeRefreshLayout
	 */
	private void initRefreshList() {
		swipeRefreshLayout = (SwipeRefreshLayout) fragmentView.findViewById(R.id.swipe_refresh_layout);
		swipeRefreshLayout.setColorSchemeResources(ThemeUtils.getThemeColor(activity));
		swipeRefreshLayout.setOnRefreshListener(this);
		// Pull-to-refresh is wired to onRefresh but starts disabled.
		swipeRefreshLayout.setEnabled(false);
		swipeRefreshLayout.setVisibility(View.VISIBLE);

		swipeMenuRecyclerView = (SwipeMenuRecyclerView) fragmentView.findViewById(R.id.recycler_view);
		swipeMenuRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
		swipeMenuRecyclerView.setHasFixedSize(true);
		swipeMenuRecyclerView.setItemAnimator(new DefaultItemAnimator());
		swipeMenuRecyclerView.addOnScrollListener(onScrollListener);			// RecyclerView滚动监听,用于实现加载更多

		// The adapter gets these same list instances, so changes made in handleMessage appear
		// after notifyDataChanged.
		adapter = new SearchAllListAdapter(activity, outLibList,inlibList);
		adapter.setOnItemClickListener(onItemClickListener);
		swipeMenuRecyclerView.setAdapter(adapter);
	}

	/**
	 * 初始化界面组件
	 */
	private void initViews() {
		noSearchResultContainer = (RelativeLayout) fragmentView.findViewById(R.id.noSearchResultContainer);
		fragmentView.findViewById(R.id.edit_quhao).setOnClickListener(this);
		floating_button = (FloatingActionButton) fragmentView.findViewById(R.id.floating_button);
		filterView = fragmentView.findViewById(R.id.rl_quhao);
		gridQuhao = (GridLayout) fragmentView.findViewById(R.id.grid_quhao);
		// When the area-code UI is hidden, the button's CoordinatorLayout behavior is cleared and
		// both the button and the filter area are set to GONE.
		if(!isShowQuhaoLayout){
			CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) floating_button.getLayoutParams();
			lp.setBehavior(null);
			floating_button.setLayoutParams(lp);
			floating_button.setVisibility(View.GONE);
			filterView.setVisibility(View.GONE);
		}else{
			floating_button.setOnClickListener(this);
		}
	}



	/**
	 * 初始化加载数据
	 */
	private void initData(){
		if(isShowQuhaoLayout){
			quhaoList = LocalAccessor.getInstance(SEARCH).loadArray(PluginManager.getUserKey(KEY_QUHAO_LIST)) ;
			selectedText =  LocalAccessor.getInstance(SEARCH).getSavedString(PluginManager.getUserKey(KEY_SELECTED));
			// With no stored area codes, they are fetched from the server (what 30) behind a
			// progress dialog; otherwise the stored list is shown directly.
			if(quhaoList.size() <= 0){
				progressDialog = UIHelper.showSimpleProDialog4ApiHelper(activity, remoteApiClient);
				remoteApiClient.getSearchAreaCodes(handler, 30);
			} else {
				// The country entry goes last; initQuhaoViews falls back to the last entry when
				// the saved selection is missing, so the country becomes the default.
				if(!quhaoList.contains(activity.getString(R.string.search_country))){
					quhaoList.add(activity.getString(R.string.search_country));
				}
				initQuhaoViews();
			}
		}
	}

	/**
	 * Page 0 sends both requests; later pages send only outLibrary, and only while fewer than 500
	 * outLibrary customers are loaded. With diPages 3 and 40 rows loaded, one request at offset 30
	 * is sent. With 500 or more rows loaded, nothing is sent and isStopRefresh stays true from
	 * onLoadMore, so scrolling stops loading.
	 */
	private void doSearch(boolean showProgress) {
		// Clearing first means replies to requests from an earlier search no longer block the
		// completion check.
		initActions.clear();
		noSearchResultContainer.setVisibility(View.GONE);
		if (diPages == 0) {
			params.put("range","inLibrary");
			initActions.add(33);
			remoteApiClient.searchByConditions(handler, 33, 0, pageSize, params);
		}

		if(showProgress){
			progressDialog = UIHelper.showSimpleProDialog4ApiHelper(activity, remoteApiClient);
		}
		if(diPages == 0 || outLibList.size() < 500){
			params.put("range","outLibrary");
			initActions.add(32);
			remoteApiClient.searchByConditions(handler, 32, diPages * pageSize, pageSize, params);
		}
	}

	/**
	 * 下拉刷新 {@link SwipeRefreshLayout.OnRefreshListener}.
	 * 刷新的时候,初始化起始页(diPages)为0,并重新加载列表
	 */
	@Override
	public void onRefresh() {
		// Resetting to page 0 makes the outLibrary reply clear outLibList and also requests the
		// inLibrary list again.
		diPages = 0;
		doSearch(false);
	}

	/**
	 * 加载更多 页码增值
	 */
	public void onLoadMore() {
		adapter.setHasMoreData(true);
		// Set before the request so that further scroll events do not start another page until the
		// what-32 reply decides again.
		isStopRefresh = true;
		diPages ++;
		doSearch(false);
	}

	@Override
	public void onClick(View v) {
		int i = v.getId();
		if (i == R.id.edit_quhao) {
			UTUtil.updateSpmUrl(this, "quhao.d1");
			UTUtil.commit("modifyareacodeentry_searchinput");
			Intent it = new Intent(activity, SearchEditActivity.class);
			// The country entry is removed from quhaoList itself before the list goes to the
			// editor; onActivityResult appends it again.
			quhaoList.remove(activity.getString(R.string.search_country));
			it.putStringArrayListExtra(KEY_QUHAO_LIST, quhaoList);
			activity.startActivityForResult(it, 200);

		} else if (i == R.id.floating_button) {
			UTUtil.updateSpmUrl(this, "floating.d1");
			UTUtil.commit("customersearch_addcustomer");
			String result = resultIntent.getStringExtra("contactInfo");
			String url = "plugin://addCustomer";
			// The contact info from the result intent is added as a query parameter only when it
			// is not blank.
			if (StringUtil.isNotBlank(result)) {
				url = url + "?contactInfo=" + result;
			}
			Router.route(url);

		}
		// Both branches also pass the click on to the base class.
		super.onClick(v);
	}

	/**
	 * 显示区号
	 */
	private void initQuhaoViews() {
		gridQuhao.removeAllViews();
		quhaoViews.clear();
		if(quhaoList == null || quhaoList.size() == 0){
			return;
		}
		// A saved selection that is no longer in the list falls back to the last entry, and that
		// entry is saved.
		if (!(quhaoList.contains(selectedText))) {
			selectedText = quhaoList.get(quhaoList.size() - 1);
			LocalAccessor.getInstance(SEARCH).saveString(PluginManager.getUserKey(KEY_SELECTED), selectedText);
		}
		for (String quhao : quhaoList) {
			RadioButton rb = (RadioButton) View.inflate(activity, R.layout.search_radiobutton_item, null);
			rb.setText(quhao);
			gridQuhao.addView(rb);
			quhaoViews.add(rb);
			if (StringUtil.equals(quhao, selectedText)) {
				rb.setChecked(true);
			}
			GridLayout.LayoutParams lp = (GridLayout.LayoutParams) rb.getLayoutParams();
			lp.rightMargin = UIHelper.dip2Pixel(10);
			lp.bottomMargin = UIHelper.dip2Pixel(10);
			rb.setLayoutParams(lp);
			rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
					// The buttons sit in a GridLayout rather than a RadioGroup, so only one stays
					// checked because the others are unchecked by hand; those uncheck callbacks
					// arrive with isChecked false and are ignored.
					if (isChecked == true) {
						lastSelectedText = selectedText;
						selectedText = buttonView.getText().toString();
						// The selection is only written to storage when it actually changed.
						if(!StringUtil.equals(lastSelectedText,selectedText)){
							lastSelectedText = selectedText;
							LocalAccessor.getInstance(SEARCH).saveString(PluginManager.getUserKey(KEY_SELECTED), selectedText);
						}
						UTUtil.commit("selectareacode_searchinput");
						for (RadioButton rd : quhaoViews) {
							if (rd != buttonView) {
								rd.setChecked(false);
							}
						}
					}
				}
			});
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case 200:
				if(resultCode == Activity.RESULT_OK && data != null){
					// The editor's list replaces the current one, and the country entry is
					// appended last again.
					quhaoList = data.getStringArrayListExtra(KEY_QUHAO_LIST);
					quhaoList.add(activity.getString(R.string.search_country));
					initQuhaoViews();
				}
				break;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		boolean ret = false;
		RemoteApiResponse resp = (RemoteApiResponse) msg.obj;
		// The progress dialog is closed for every reply, whether it succeeded or failed.
		UIHelper.closeProgress(progressDialog) ;
		// A true result from MessageHelper.process is handled as success; every other reply goes
		// to the failure branch below.
		if(MessageHelper.process(msg, activity)){
			ret = true ;
			switch (msg.what){
				case 30:
					JSONObject dataObject = resp.obj;
					if(dataObject != null){
						JSONArray areaCodeArray = dataObject.optJSONArray("areaCode");
						if(areaCodeArray != null && areaCodeArray.length() > 0){
							int length = areaCodeArray.length();
							for(int i=0;i<length;i++){
								JSONObject dataItemObject = areaCodeArray.optJSONObject(i);
								if(dataItemObject != null){
									quhaoList.add(dataItemObject.optString("name"));
								}
							}
						}
					}
					// The list is saved before the country entry is appended, so the stored list
					// never contains it.
					LocalAccessor.getInstance(SEARCH).saveArray(PluginManager.getUserKey(KEY_QUHAO_LIST), quhaoList);
					quhaoList.add(activity.getString(R.string.search_country));
					initQuhaoViews();
					break;
				case 32:
					JSONArray jArray = resp.obj.optJSONArray("data");
					if(jArray == null){
						jArray = new JSONArray();
					}
					// Page 0 replaces the outLibrary rows; later pages append to them.
					if(diPages == 0){
						outLibList.clear();
					}

					// A short page marks the end; with pageSize 10, a reply of 7 rows stops
					// further loading, and a reply of 10 allows another page.
					if(jArray.length() < pageSize){
						isStopRefresh = true;
					}else{
						isStopRefresh = false;
					}
					for(int i=0;i<jArray.length();i++){
						JSONObject obj = jArray.optJSONObject(i);
						if(obj != null){
							CustomerModel item = new CustomerModel(obj,activity);
							item.isInlib = false;
							outLibList.add(item);
						}
					}

					initActions.remove(32);
					// Only the last of the two replies decides between the no-result view and
					// scrolling back to the top on page 0.
					if(initActions.isEmpty()){
						if(outLibList.size() <= 0 && inlibList.size() <= 0 ){
							noSearchResultContainer.setVisibility(View.VISIBLE);
						} else {
							if(diPages == 0){
								swipeMenuRecyclerView.smoothScrollToPosition(0);
							}
						}
					}
					// The outLibrary reply always refreshes the adapter; the inLibrary reply
					// refreshes it only when it is the last one.
					adapter.setHasMoreData(!isStopRefresh);
					adapter.notifyDataChanged();
					break;
				case 33:
					// The server's total count goes to the adapter apart from the rows, which are
					// only the first page.
					adapter.setInlibCount(resp.obj.optInt("count",0));
					JSONArray dArray = resp.obj.optJSONArray("data");
					if(dArray == null){
						dArray = new JSONArray();
					}
					inlibList.clear();
					int length = dArray.length();
					for(int i=0;i < length;i++){
						JSONObject obj = dArray.optJSONObject(i);
						if(obj != null){
							CustomerModel item = new CustomerModel(obj,activity);
							item.isInlib = true;
							inlibList.add(item);
						}
					}
					initActions.remove(33);
					if(initActions.isEmpty()){
						if(outLibList.size() <= 0 && inlibList.size() <= 0 ){
							noSearchResultContainer.setVisibility(View.VISIBLE);
						} else {
							if(diPages == 0){
								swipeMenuRecyclerView.smoothScrollToPosition(0);
							}
						}
						adapter.setHasMoreData(!isStopRefresh);
						adapter.notifyDataChanged();
					}
					break;
			}
		} else if (msg.what != 33 && diPages > 0) {
			// A failed page is asked for again by the next load.
			diPages--;
			// Allowing more loads again lets the next bottom reach retry the page; failed
			// inLibrary replies and page-0 failures change nothing here.
			isStopRefresh = false;
		}
		return ret;
	}

	@Nullable
	@Override
	protected View doCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.search_customer_view,container,false);
		fragmentView = view;
		// initViews runs first because initData may build radio buttons into gridQuhao;
		// remoteApiClient must exist before initData can fetch area codes.
		initViews();
		remoteApiClient = new RemoteApiClient(this.getActivity());
		initRefreshList();
		initData();
		return view;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setResultIntent(Intent resultIntent){
		this.resultIntent = resultIntent;
		Bundle bundle = resultIntent.getExtras();
		if(bundle != null){
			for(String key :  bundle.keySet()){
				params.put(key,bundle.get(key));
			}
		}
	}

	@Override
	public void setKeywork(String keywork){
		super.setKeywork(keywork);
		// Only a changed keyword restarts at page 0; the country selection sends an empty
		// areaCode, and any other selection sends its own text.
		if(!mKeyword.equals(keywork)) {
			mKeyword = keywork;
			diPages = 0;
			params.put("keyWords", keywork);
			params.put("areaCode",activity.getString(R.string.search_country).equals(selectedText) ? "" : selectedText);
			doSearch(true);
		}
	}

}
