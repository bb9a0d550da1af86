/*
 * Lets the user pick a location on an AMap map and hands it back to the calling screen. The first
 * successful location fix drops a marker, fills the nearby list by reverse geocoding, and stores
 * the city code. Tapping the map or dragging the marker moves the shared geocode point and
 * geocodes it again. Submitting a keyword starts a paged POI search within that city, and pulling
 * the list up loads the next page. Tapping an item in either list returns its address fields
 * through the result intent and closes the activity.
 */
package com.ali.crm.base.plugin.customer.modifyLocation;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ali.crm.base.R;
import com.ali.crm.base.plugin.locate.amap.BaseAMapActivity;
import com.ali.crm.base.util.UIHelper;
import com.ali.crm.common.platform.util.Logger;
import com.ali.crm.common.platform.util.StringUtil;
import com.ali.crm.uikit.pulltorefresh.PullToRefreshBase;
import com.ali.crm.uikit.pulltorefresh.PullToRefreshListView;
import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;

import java.util.ArrayList;
import java.util.List;

/**
 * 高德地图的基本用法，实现定位、地图显示、点击事件、获取地址逆地址编码并添加标记
 * 
 */
public class GetLocationActivity extends BaseAMapActivity implements TextWatcher, GeocodeSearch.OnGeocodeSearchListener, PoiSearch.OnPoiSearchListener {
	private static final String TAG = GetLocationActivity.class.getSimpleName();	
    private TextView primaryAddressTv;
    private TextView title_right; 
    private EditText inputEdit;	
    private ProgressDialog mPoiProgressDialog = null;
    private ProgressDialog mNearProgressDialog = null;
    /**
     * Keyword that pull-to-refresh paging reuses; each submitted search replaces it with the
     * trimmed input.
     */
    private String mKeyWord = "酒店";// 输入的搜索关键字
	/**
	 * Page requested by the pending POI search. For example, a pull-up moves it from 0 to 1, and
	 * onPoiSearched takes it back to 0 and then up to 1 again only if that page had items, so an
	 * empty page is requested again on the next pull-up.
	 */
	private int currentPage = 0;// 当前页面，从0开始计数
	/**
	 * Becomes true after the first successful fix, so later fixes neither move the marker nor
	 * geocode again.
	 */
	private Boolean isRegeocodeSearched = false;
	/**
	 * Coordinates of the first fix; onMapClick passes them to showCurrentLocation.
	 */
	private double mLatitude;
	private double mLongitude;
	
	/**
	 * One point shared by the first fix, map taps and marker drags; each of them sets its
	 * coordinates before calling getAddress, so these initial values are not geocoded by this
	 * class.
	 */
	private LatLonPoint mGeocodelatLonPoint = new LatLonPoint(30.189774, 120.190236);
	private GeocodeSearch geocoderSearch;
	
	/**
	 * Search region for doPoiSearch, replaced by the first fix's city code; doPoiSearch does
	 * nothing if it is null or empty.
	 */
	private String mCityCode = "0571";
	/**
	 * Options reused for every marker this class adds; the position is set just before each
	 * addMarker call.
	 */
	MarkerOptions mMarkerOptions = new MarkerOptions();
	private ListView nearbyAddressLv;
	private PullToRefreshListView poiSearchAddressLv;
	
	/**
	 * Each adapter below wraps its list instance, so callers change the list in place and then
	 * call notifyDataSetChanged.
	 */
	private List<PoiItem> nearbyAddrPoiItems;// 存储数据的数组列
	private List<PoiItem> poiSearchPoiItems;
	private NearbyAddrLvAdaper mNearbyAddrLvAdaper;// 定义数据结果适配器
	private NearbyAddrLvAdaper mPoiResultAdapter;
	private PoiSearch poiSearch;
	/**
	 * Most recent POI request; onPoiSearched ignores replies whose query does not equal it.
	 */
	private PoiSearch.Query query;
    private ImageButton modifyOriginAddrBtn;
    private RelativeLayout modifyOriginAddrRl;
    private RelativeLayout poiSearchResultListLayout;
    

	@Override
	/**
	 * 初始化布局
	 */
	public int getlayoutResID() {
		return R.layout.activity_get_location;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		// initView must run first because initViewListener attaches listeners to the views it
		// looks up.
		initView();
		initViewListener();
		getAMap().setMyLocationEnabled(true);
		getAMap().getUiSettings().setMyLocationButtonEnabled(false);
		getAMap().getUiSettings().setTiltGesturesEnabled(false); // 禁止倾斜
		getAMap().getUiSettings().setRotateGesturesEnabled(false);// 禁止旋转
		getAMap().getUiSettings().setZoomControlsEnabled(false);
		// Replaces the field's initial options with a red, draggable marker, which the drag
		// listener relies on.
		mMarkerOptions = new MarkerOptions().icon(BitmapDescriptorFactory
				.defaultMarker(BitmapDescriptorFactory.HUE_RED));
		mMarkerOptions.draggable(true);
	}
	
	/**
	 * 在地图中标注当前地点
	 * @param currentLocation
	 */
	private void markMarker(LatLng currentLocation) {
		mMarkerOptions.position(currentLocation);
		getAMap().addMarker(mMarkerOptions);
        getAMap().animateCamera(CameraUpdateFactory.newCameraPosition(pointToCameraPosition(currentLocation)));
	}
	
	/**
	 * 初始化view
	 */
	private void initView() {
		nearbyAddressLv = (ListView) findViewById(R.id.nearbyAddressLv);
		nearbyAddrPoiItems = new ArrayList<PoiItem>();
        mNearbyAddrLvAdaper = new NearbyAddrLvAdaper(nearbyAddrPoiItems, this);
		nearbyAddressLv.setAdapter(mNearbyAddrLvAdaper);

		// Replies arrive in onRegeocodeSearched.
		geocoderSearch = new GeocodeSearch(this);
		geocoderSearch.setOnGeocodeSearchListener(this);
		
		inputEdit = (EditText) findViewById(R.id.search_input_keyword);
		inputEdit.setHint(getString(R.string.poi_search_input_hint));
		
		poiSearchResultListLayout = (RelativeLayout)findViewById(R.id.poiSearchResultListLayout);
		poiSearchAddressLv = (PullToRefreshListView) findViewById(R.id.poiSearchAddressLv);
		
		poiSearchPoiItems = new ArrayList<PoiItem>();
		mPoiResultAdapter = new NearbyAddrLvAdaper(poiSearchPoiItems, this);
		
		poiSearchAddressLv.setAdapter(mPoiResultAdapter);
		poiSearchAddressLv.setOnRefreshListener(poiSearchLvRefreshListener);
		// Only pulling from the end triggers a refresh, and onPullUpToRefresh turns that into the
		// next page.
		poiSearchAddressLv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		
		title_right = (TextView) findViewById(R.id.title_right);
	}
	
	/**
	 * 初始化监听方法
	 */
    private void initViewListener() {
    	inputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener(){
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Every editor action is consumed by returning true, but only the search action
				// starts a query.
				if(actionId == EditorInfo.IME_ACTION_SEARCH){
					String inputText = v.getText().toString().trim();
					if(StringUtil.isBlank(inputText)){
						UIHelper.showToastAsCenter(GetLocationActivity.this, getString(R.string.search_input_cannot_none));
					}else{
						// A new keyword starts from an empty list at page 0, so doPoiSearch shows
						// the blocking dialog for the first page.
						poiSearchPoiItems.clear();
						mPoiResultAdapter.notifyDataSetChanged();
						currentPage = 0;
						poiSearchResultListLayout.setVisibility(View.VISIBLE);
						mKeyWord = inputText;
						doPoiSearch(inputText, mCityCode);
						closeKeyBoard(inputEdit);
					}					
				}
				return true;
			}
		});
    	
		inputEdit.addTextChangedListener(this);// 添加文本输入框监听事件
		
		// The click reaches onClick, which finishes the activity for this view.
		title_right.setOnClickListener(this);
		
		poiSearchAddressLv.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// 下拉刷新列表的头部占了第一个位置
				PoiItem item = poiSearchPoiItems.get(position - 1);
				// The pull-to-refresh header takes list position 0, so tapping the first result
				// gives position 1, which is index 0 of the list.
				selectPoi(item);
				
			}
			
		});
		
		nearbyAddressLv.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// This plain ListView has no header, so the position indexes the list directly.
				PoiItem item = nearbyAddrPoiItems.get(position);
				selectPoi(item);
			}
		});
		
		getAMap().setOnMapClickListener(new AMap.OnMapClickListener() {

			@Override
			public void onMapClick(LatLng latLng) {
				mMarkerOptions.position(latLng);
				// Clearing removes the old marker before the new one is added, leaving only one
				// marker on the map.
				getAMap().clear();
				getAMap().addMarker(mMarkerOptions);
				mGeocodelatLonPoint.setLatitude(latLng.latitude);
				mGeocodelatLonPoint.setLongitude(latLng.longitude);
				// Refills the nearby list for the tapped point.
				getAddress(mGeocodelatLonPoint);
				showCurrentLocation(new LatLng(mLatitude, mLongitude));
			}
		});
		getAMap().setOnMarkerDragListener(new AMap.OnMarkerDragListener() {
			
			@Override
			public void onMarkerDragStart(Marker marker) {
				
			}
			@Override
			public void onMarkerDrag(Marker marker) {
				
			}
			@Override
			public void onMarkerDragEnd(Marker marker) {//地图点标示停止拖动
				// Keeps the shared point and the marker options in step with where the marker was
				// dropped.
				mGeocodelatLonPoint.setLatitude(marker.getPosition().latitude);
				mGeocodelatLonPoint.setLongitude(marker.getPosition().longitude);
				getAddress(mGeocodelatLonPoint);
				mMarkerOptions.position(marker.getPosition());
				setAutoMoveToMyLocation(false);
			}
		});
    }
    
	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.title_right) {
			// The view is still passed to super.onClick after finish.
			finish();
		}		
		super.onClick(view);
	}
    
    private PullToRefreshBase.OnRefreshListener2<ListView> poiSearchLvRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>(){

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Restarts paging from page 0 with the stored keyword, without clearing the adapter
			// first.
			poiSearchPoiItems.clear();
			currentPage = 0;
			doPoiSearch(mKeyWord, mCityCode);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Advances before the request; onPoiSearched takes it back if the page comes back
			// empty or fails.
			currentPage ++;
			doPoiSearch(mKeyWord, mCityCode);
		}
    	
    };
    
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}
	
	/**
	 * 搜索框清空时隐藏搜索结果列表
	 */
	@Override
	public void afterTextChanged(Editable s) {
		// Hides the results when the input is emptied; the stored results and page stay until the
		// next search.
		if (s.length() <= 0) {
			poiSearchResultListLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 开始进行poi搜索
	 */
	private void doPoiSearch(String keyWord, String cityCode) {
		// Blank keywords or a missing city code are ignored, and the page counter is left as it
		// is.
		if (keyWord == null || keyWord.equals("") || cityCode == null || cityCode.equals("")) {
			return;
		}
		// Only the first page blocks the screen; later pages rely on the list's own refresh
		// indicator.
		if(currentPage == 0){
			mPoiProgressDialog = UIHelper.showProDialogWithoutCancelable(this, "", getString(R.string.loading));
		}
		
		query = new PoiSearch.Query(keyWord, "", cityCode);//第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
		// With 20 items per page, page 2 holds results 41 to 60.
		query.setPageSize(20);//设置每页返回多少条数据
		query.setPageNum(currentPage);//设置查询页码

		poiSearch = new PoiSearch(this, query);
		poiSearch.setOnPoiSearchListener(this);
		poiSearch.searchPOIAsyn();//异步搜索
	}
	
	/**
	 * POI信息查询回调方法
	 */
	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		// A reply to an older request leaves the dialog and page counter to the current request.
		if (result != null && result.getQuery() != null && !result.getQuery().equals(query)) {
			// Also skips onRefreshComplete, so only the current request ends the refresh
			// indicator.
			return;
		}
		// Checked before the decrement because the dialog was opened while the page was 0.
		if(currentPage == 0){
			UIHelper.closeProgress(mPoiProgressDialog);
		}
		// Undone below only when the page has items, so failures and empty pages leave the counter
		// one lower than the page just requested.
		currentPage--;
		if (rCode == AMapException.CODE_AMAP_SUCCESS) {
			if (result != null && result.getQuery() != null) {
				if (result.getQuery().equals(query)) {// 是否是同一条
					List<PoiItem> poiItems = result.getPois();// 取得当前页的poiitem数据，页数从数字0开始
					List<SuggestionCity> suggestionCities = result
							.getSearchSuggestionCitys();// 当搜索不到poiitem数据时，会返回含有搜索关键字的城市信息

					if (poiItems != null && poiItems.size() > 0) {
						currentPage++;//加载到数据，页码数加一
						// Appends rather than replaces, so pages pile up in the order they were
						// loaded.
						for(PoiItem p: poiItems){
							poiSearchPoiItems.add(p);
							mPoiResultAdapter.notifyDataSetChanged();
						}
						
						Logger.v(TAG, "poiSearchPoiItems.size():" + poiSearchPoiItems.size());
					} else if (suggestionCities != null
							&& suggestionCities.size() > 0) {
						showSuggestCity(suggestionCities);
					} else {
						UIHelper.showToastAsCenter(GetLocationActivity.this, getString(R.string.poi_search_no_result));
					}
				}
			} else {
				UIHelper.showToastAsCenter(GetLocationActivity.this, getString(R.string.poi_search_no_result));
			}
		} else {
			Logger.e(TAG, "poisearchCode:" + rCode);
		}
		
		// Runs for success and for failure, so the pull indicator always stops for a current
		// reply.
		poiSearchAddressLv.onRefreshComplete();
	}

	/**
	 * 记录poi搜索返回的推荐城市列表
	 * 
	 */
	private void showSuggestCity(List<SuggestionCity> cities) {
		if (cities != null) {
			// The text built here is only logged; nothing is shown to the user.
			String infomation = "推荐城市\n";
			for (int i = 0; i < cities.size(); i++) {
				infomation += "城市名称:" + cities.get(i).getCityName() + "城市区号:"
						+ cities.get(i).getCityCode() + "城市编码:"
						+ cities.get(i).getAdCode() + "\n";
			}
			Logger.v(TAG, "infomation: " + infomation);
		}
	}

	@Override
	public void onPoiItemSearched(PoiItem result, int rCode) {
		
	}
	
	/**
	 * 定位回调，首次定位成功后标注位置并进行逆地理编码
	 */
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// The base class handles the fix before this class's first-fix logic runs.
		super.onLocationChanged(amapLocation);
		if (amapLocation != null) {
			if (amapLocation.getErrorCode() == 0) {
				if(!isRegeocodeSearched){
					mLatitude = amapLocation.getLatitude();
					mLongitude = amapLocation.getLongitude();
					markMarker(new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude()));
					mGeocodelatLonPoint.setLatitude(amapLocation.getLatitude());
					mGeocodelatLonPoint.setLongitude(amapLocation.getLongitude());
					getAddress(mGeocodelatLonPoint);
					// 搜索的时候在city的参数中用
					mCityCode = amapLocation.getCityCode();
					isRegeocodeSearched = true;
					// 结束定位
					doLocateEnd();
				}
			} else {
				Logger.e(TAG, "location Error, ErrCode:"
						+ amapLocation.getErrorCode() + ", errInfo:"
						+ amapLocation.getErrorInfo());
			}
		}
	}

	/**
	 * 响应逆地理编码
	 */
	public void getAddress(final LatLonPoint latLonPoint) {
		// Closed in onRegeocodeSearched whatever the result code.
		mNearProgressDialog = UIHelper.showProDialogWithoutCancelable(GetLocationActivity.this, "", getString(R.string.loading));
		RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 5000,
				GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
		geocoderSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
	}

	/**
	 * 逆地理编码回调
	 */
	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		UIHelper.closeProgress(mNearProgressDialog);
		if (rCode == AMapException.CODE_AMAP_SUCCESS) {
			// Reverse geocoded POIs lack region fields that selectPoi returns, so each one is
			// given the address's province, city, district and codes before it is added.
			if (result != null && result.getRegeocodeAddress().getPois() != null && result.getRegeocodeAddress().getPois().size() > 0) {
				// The list is cleared only when new POIs arrived, so a failed lookup keeps the
				// previous nearby list.
				nearbyAddrPoiItems.clear();
				for(PoiItem p : result.getRegeocodeAddress().getPois()){
				    p.setProvinceName(result.getRegeocodeAddress().getProvince());
				    p.setCityName(result.getRegeocodeAddress().getCity());
				    p.setAdName(result.getRegeocodeAddress().getDistrict());
				    p.setCityCode(result.getRegeocodeAddress().getCityCode());
				    p.setAdCode(result.getRegeocodeAddress().getAdCode());
					nearbyAddrPoiItems.add(p);
				}
				mNearbyAddrLvAdaper.notifyDataSetChanged();
				// 设置当前地址选中位置为第一项
				if(nearbyAddrPoiItems.size() >0){
					// Scrolls back to the first item after a refill.
					nearbyAddressLv.setSelection(0);
				}
			} else {
				UIHelper.showToastAsCenter(GetLocationActivity.this, getString(R.string.poi_search_no_result));
			}
		} else {
			// Adds the failure code to the no-result message.
			UIHelper.showToastAsCenter(GetLocationActivity.this, getString(R.string.poi_search_no_result) + "编码：" + rCode);
		}
	}

	/**
	 * 地理编码回调
	 */
	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
	}
	
	private void closeKeyBoard(EditText et) {
		if(et != null){
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// Passing 0 as the flags hides the keyboard unconditionally.
			imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
		}
	}
	
    /**
     * Returns the chosen POI to the caller through the result intent and closes this screen.
     */
    private void selectPoi(PoiItem poiItem){
        Intent intent = new Intent();
        intent.putExtra("adCode", poiItem.getAdCode());
        intent.putExtra("adName", poiItem.getAdName());
        intent.putExtra("city", poiItem.getCityName());
        intent.putExtra("cityCode", poiItem.getCityCode());
        intent.putExtra("direction", poiItem.getDirection());
        // Coordinates are sent as strings, not doubles, so the receiver has to parse them.
        intent.putExtra("latitude",""+ poiItem.getLatLonPoint().getLatitude());
        intent.putExtra("longitude", ""+poiItem.getLatLonPoint().getLongitude());
        intent.putExtra("postCode", poiItem.getPostcode());
        intent.putExtra("provinceCode", poiItem.getProvinceCode());
        intent.putExtra("province", poiItem.getProvinceName());
        intent.putExtra("snippet", poiItem.getSnippet());
        intent.putExtra("title", poiItem.getTitle());
        // Returns the caller's own "what" extra, or 0 if it was missing, so the caller can match
        // this result to its request.
        intent.putExtra("what", getIntent().getIntExtra("what", 0));
        
        setResult(RESULT_OK,intent);
        finish();
    }
}
