/*
 * Lets the user pick a location for a customer address, starting from the coordinates, address and
 * region codes it receives in its launch extras. It shows three sources of places: the original
 * address, points of interest around the device's first successful location fix (found by reverse
 * geocoding), and a paged keyword search scoped to a city code. Searches run asynchronously, and
 * the callbacks match replies to requests through the shared query, currentPage and
 * progress-dialog fields. Picking any entry opens GetLocationActivity for a result. When that
 * screen returns OK, this one passes the result back to its own caller and finishes.
 */
package com.ali.crm.base.plugin.locate.amap;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ali.crm.base.R;
import com.ali.crm.base.plugin.customer.modifyLocation.NearByAddrListView;
import com.ali.crm.base.plugin.customer.modifyLocation.NearbyAddrLvAdaper;
import com.ali.crm.base.plugin.locate.amap.utils.AMapUtil;
import com.ali.crm.base.util.ImageUtils;
import com.ali.crm.base.util.UIHelper;
import com.ali.crm.base.util.UTUtil;
import com.ali.crm.common.platform.util.Logger;
import com.ali.crm.common.platform.util.StringUtil;
import com.ali.crm.uikit.pulltorefresh.PullToRefreshBase;
import com.ali.crm.uikit.pulltorefresh.PullToRefreshListView;
import com.amap.api.location.AMapLocation;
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

public class SearchLocationActivity extends BaseLocateActivity implements TextWatcher,
        GeocodeSearch.OnGeocodeSearchListener,
        PoiSearch.OnPoiSearchListener {
    //Defined const
    public static final int GET_LOC = 1;
    //Defined log tag
    private static final String TAG = SearchLocationActivity.class.getSimpleName();
    /**
     * Paged keyword-search results, backed by poiSearchPoiItems through mPoiResultAdapter.
     */
    private PullToRefreshListView poiSearchAddressLv;
    private TextView title_right;
    /**
     * Kept as strings from the extras; onClick may replace both with "0" when they are not valid
     * coordinates.
     */
    private String latitude;// 纬度
    private String longitude;// 经度
    private String companyAddr;
    private ImageButton modifyOriginAddrBtn;
    private TextView primaryAddressTv;// 原客戶地址
    private RelativeLayout modifyOriginAddrRl;
    private NearByAddrListView nearbyAddressLv;
    /**
     * Filled only by onRegeocodeSearched, which clears it first, so it holds the places from the
     * latest reverse-geocode reply.
     */
    private List<PoiItem> nearbyAddrPoiItems;// 附近地址range
    private NearbyAddrLvAdaper mNearbyAddrLvAdaper;
    private ProgressDialog mNearProgressDialog;
    private GeocodeSearch geocoderSearch;
    private RelativeLayout poiSearchResultListLayout;
    private EditText inputEdit;// 关键字 edittext
    /**
     * Remembered so pull-to-refresh can rerun the same search after the user has submitted it.
     */
    private String mKeyWord = "";// 要输入的poi搜索关键字
    private String provinceCode;
    private String cityCode;
    private String districtCode;
    private String countryCode;
    private String provinceDesc;
    private String cityDesc;
    private String districtDesc;
    private String countryDesc;
    /**
     * Accumulates results across pages; a new keyword search or a pull-down clears it before
     * searching again.
     */
    private List<PoiItem> poiSearchPoiItems;// poi数据
    private PoiSearch poiSearch;
    /**
     * Holds the most recent query object; onPoiSearched compares replies against it to drop
     * replies from older requests.
     */
    private PoiSearch.Query query;// Poi查询条件类
    private NearbyAddrLvAdaper mPoiResultAdapter;
    private ProgressDialog mPoiProgressDialog;
    /**
     * The page being requested; onPoiSearched lowers it again when a reply brings no items, so the
     * next pull-up asks for the same page.
     */
    private int currentPage = 0;// 当前页面，从0开始计数
    /**
     * Guards onLocationChanged so only the first successful fix starts a reverse geocode.
     */
    private Boolean isRegeocodeSearched = false;
    /**
     * Starting point that the first successful location fix overwrites in place before reverse
     * geocoding.
     */
    private LatLonPoint mGeocodelatLonPoint = new LatLonPoint(30.189774,120.190236);//初始化经纬度
    /**
     * City scope for keyword searches until the first successful location fix replaces it with the
     * device's city code.
     */
    private String mCityCode = "0571";

    /**
     * Pull-down restarts the search from page 0 with an empty list; pull-up asks for the next page
     * of the same keyword and city.
     */
    private PullToRefreshBase.OnRefreshListener2<ListView> poiSearchLvRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            poiSearchPoiItems.clear();
            currentPage = 0;
            doPoiSearch(mKeyWord, mCityCode);// 发起poi查询
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            currentPage++;
            doPoiSearch(mKeyWord, mCityCode);// 发起poi查询
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects extras to be present; every region and address field below is read from them
        // before the views are built, because initView shows companyAddr.
        setContentView(R.layout.activity_find_location);
        Bundle extras = getIntent().getExtras();
        latitude = extras.getString("latitude");
        longitude = extras.getString("longitude");
        companyAddr = extras.getString("companyAddr");// 原始客户定位地址
        provinceCode = extras.getString("provinceCode");
        provinceDesc = extras.getString("provinceDesc");
        cityCode = extras.getString("cityCode");
        cityDesc = extras.getString("cityDesc");
        districtCode = extras.getString("districtCode");
        districtDesc = extras.getString("districtDesc");
        countryCode = extras.getString("countryCode");
        countryDesc = extras.getString("countryDesc");
        initView();
        initViewListener();
    }

    private void initView() {
        modifyOriginAddrRl = (RelativeLayout) findViewById(R.id.modifyOriginAddrRl);
        modifyOriginAddrBtn = (ImageButton) findViewById(R.id.modifyOriginAddrBtn);

        // change icon color,使用tint效果
        Drawable d = ImageUtils.tintDrawable(ContextCompat.
                        getDrawable(this,
                                R.drawable.icon_visit_normal),
                ColorStateList.valueOf(Color.parseColor("#ff5300")));

        modifyOriginAddrBtn.setImageDrawable(d);
        primaryAddressTv = (TextView) findViewById(R.id.primaryAddressTv);

        primaryAddressTv.setText(companyAddr);

        nearbyAddressLv = (NearByAddrListView) findViewById(R.id.nearbyAddressLv);
        nearbyAddrPoiItems = new ArrayList<PoiItem>();
        mNearbyAddrLvAdaper = new NearbyAddrLvAdaper(nearbyAddrPoiItems, this);
        // This call comes before setAdapter, so if the list has no adapter yet the method returns
        // without resizing; the list is resized again once places arrive.
        setListViewHeightBasedOnChildren(nearbyAddressLv);
        nearbyAddressLv.setAdapter(mNearbyAddrLvAdaper);

        // The same GeocodeSearch instance serves every reverse-geocode request made by getAddress,
        // and it reports back to this activity.
        geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(this);

        inputEdit = (EditText) findViewById(R.id.search_input_keyword);
        inputEdit.setHint(getString(R.string.poi_search_input_hint));
        poiSearchResultListLayout = (RelativeLayout) findViewById(R.id.poiSearchResultListLayout);

        poiSearchAddressLv = (PullToRefreshListView) findViewById(R.id.poiSearchAddressLv);
        poiSearchPoiItems = new ArrayList<PoiItem>();
        mPoiResultAdapter = new NearbyAddrLvAdaper(poiSearchPoiItems, this);
        poiSearchAddressLv.setAdapter(mPoiResultAdapter);
        poiSearchAddressLv.setOnRefreshListener(poiSearchLvRefreshListener);
        // Only pulling from the end is enabled, which drives the page-loading path of the refresh
        // listener.
        poiSearchAddressLv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

        title_right = (TextView) findViewById(R.id.title_right);
    }

    private void initViewListener() {
        inputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search key starts a search; a blank entry shows a toast instead.
                // Returning true consumes every editor action, including ones that are not the
                // search key.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    UTUtil.commit("geographicalposition_addressmodifysearch");
                    String inputText = v.getText().toString().trim();
                    if (StringUtil.isBlank(inputText)) {
                        UIHelper.showToastAsCenter(SearchLocationActivity.this,
                                getString(R.string.search_input_cannot_none));
                    } else {
                        // 先清空以前的
                        poiSearchPoiItems.clear();
                        mPoiResultAdapter.notifyDataSetChanged();
                        currentPage = 0;
                        poiSearchResultListLayout.setVisibility(View.VISIBLE);
                        mKeyWord = inputText;
                        doPoiSearch(inputText, mCityCode);
                        // Hides the soft keyboard after the request is sent so the results list is
                        // visible.
                        closeKeyBoard(inputEdit);
                    }
                }
                return true;
            }
        });
        inputEdit.addTextChangedListener(this);// 添加文本输入框监听事件

        // The click listener for both views is this activity's onClick.
        title_right.setOnClickListener(this);
        modifyOriginAddrRl.setOnClickListener(this);

        poiSearchAddressLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position is reduced by one before indexing poiSearchPoiItems, while
                // the nearby list uses its position directly. Only the coordinates and snippet
                // come from the item; the region codes passed on are the ones received in the
                // extras.
                goToGetLocationActivity(String.valueOf(poiSearchPoiItems.get(position - 1)
                        .getLatLonPoint()
                        .getLatitude()), String.valueOf(poiSearchPoiItems.get(position - 1)
                        .getLatLonPoint()
                        .getLongitude()), poiSearchPoiItems.get(position - 1).getSnippet(),
                        provinceCode, provinceDesc, cityCode, cityDesc, districtCode, districtDesc);
            }
        });

        nearbyAddressLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                goToGetLocationActivity(String.valueOf(nearbyAddrPoiItems.get(position)
                        .getLatLonPoint()
                        .getLatitude()), String.valueOf(nearbyAddrPoiItems.get(position)
                        .getLatLonPoint()
                        .getLongitude()), nearbyAddrPoiItems.get(position).getSnippet(),
                        provinceCode, provinceDesc, cityCode, cityDesc, districtCode, districtDesc);
            }
        });
    }

    /**
     * Handles the close button and the original-address row, then always hands the view to the
     * base class's onClick.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.title_right) {
            finish();
        } else if (viewId == R.id.modifyOriginAddrRl) {
            //如果不存在定位的经纬度
            if (!AMapUtil.checkIsValid(latitude) || !AMapUtil.checkIsValid(longitude)) {
                latitude = "0";
                longitude = "0";
                UIHelper.showToastAsCenter(this,
                        getString(R.string.modify_customer_map_position_not_exist));
            }
            goToGetLocationActivity(latitude, longitude, companyAddr, provinceCode, provinceDesc,
                    cityCode, cityDesc, districtCode, districtDesc);
        }
        super.onClick(v);
    }

    /**
     * Sums the measured heights of every row plus the dividers between them and sets that as the
     * list's height. For example, three rows of 60 px with a 2 px divider give 180 + 2 × 2 = 184
     * px.
     */
    private void setListViewHeightBasedOnChildren(ListView listView) {
        NearbyAddrLvAdaper listAdapter = (NearbyAddrLvAdaper) listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            View listItem = listAdapter.getView(i, null, listView);
            // Measuring with zero specs (unspecified) lets each row report its natural height.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    /**
     * input text change
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Clearing the input hides the results panel. It does not empty poiSearchPoiItems; the next
     * submitted search does that.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() <= 0) {
            poiSearchResultListLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 开始进行poi搜索
     */
    private void doPoiSearch(String keyWord, String cityCode) {
        // A null or empty keyword or city code returns without showing a dialog or sending a
        // request.
        if (keyWord == null || keyWord.equals("") || cityCode == null || cityCode.equals("")) {
            return;
        }
        // Only the first page shows a blocking dialog; onPoiSearched closes it only when
        // currentPage is still 0.
        if (currentPage == 0) {
            mPoiProgressDialog = UIHelper.showProDialogWithoutCancelable(this,
                    "", getString(R.string.loading));
        }
        // A new Query is built on every call and stored in the field, so onPoiSearched accepts
        // only the reply to the latest request.
        query = new PoiSearch.Query(keyWord, "", cityCode);// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域
        // Twenty items per page, so page n covers items 20n to 20n+19 of the result set.
        query.setPageSize(20);// 设置每页最多返回多少条poiitem
        query.setPageNum(currentPage);// 设置查询页码

        poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();
    }

    /**
     * Builds one text line per suggested city, giving its name, city code and ad code. The text is
     * only written to the log, not shown to the user.
     */
    private void showSuggestCity(List<SuggestionCity> cities) {
        if (cities == null) {
            return;
        }
        String infomation = "\u63a8\u8350\u57ce\u5e02\n";
        for (int i = 0; i < cities.size(); i++) {
            infomation +=
                    "\u57ce\u5e02\u540d\u79f0:" + cities.get(i).getCityName() + "\u57ce\u5e02\u533a\u53f7:" + cities.get(i)
                            .getCityCode() + "\u57ce\u5e02\u7f16\u7801:" + cities.get(i).getAdCode() + "\n";
        }
        Logger.v(TAG, "infomation: " + infomation);
    }

    /**
     * poi搜索回调接口
     */
    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        // A reply to an older request leaves the dialog and page counter to the current request.
        if (result != null && result.getQuery() != null && !result.getQuery().equals(query)) {
            return;
        }
        // Must run before the decrement below; otherwise a first-page reply would find currentPage
        // at -1 and leave the dialog open.
        if (currentPage == 0) {
            UIHelper.closeProgress(mPoiProgressDialog);
        }
        // Lowers the page, then the branch below raises it again only when the page brought items.
        // For example, a pull-up moves to page 2; if page 2 returns items the counter stays at 2,
        // and if it returns none it goes back to 1.
        currentPage--;
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getQuery() != null) {// 搜索poi成功
                if (result.getQuery().equals(query)) {// 是否是同一条
                    List<PoiItem> poiItems = result.getPois();// 取得当前页的poiitem数据，页数从数字0开始
                    List<SuggestionCity> suggestionCities = result.getSearchSuggestionCitys();// 当搜索不到poiitem数据时，会返回含有搜索关键字的城市信息
                    if (poiItems != null && poiItems.size() > 0) {
                        currentPage++;
                        for (PoiItem p : poiItems) {
                            // Appends rather than replaces, because pages accumulate in one list.
                            // The adapter is notified after each item added.
                            poiSearchPoiItems.add(p);
                            mPoiResultAdapter.notifyDataSetChanged();
                        }
                        Logger.v(TAG, "poiSearchPoiItems.size():" + poiSearchPoiItems.size());
                    } else if (suggestionCities != null && suggestionCities.size() > 0) {
                        showSuggestCity(suggestionCities);
                    } else {
                        UIHelper.showToastAsCenter(this, getString(R.string.poi_search_no_result));
                    }
                }
            } else {
                UIHelper.showToastAsCenter(this, getString(R.string.poi_search_no_result));
            }
        } else {
            Logger.e(TAG, "poisearchCode:" + rCode);
        }
        // Ends the pull-to-refresh animation whatever the outcome, including failures and empty
        // pages.
        poiSearchAddressLv.onRefreshComplete();
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int rCode) {
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // The base class processes the fix first; this override then acts only on fixes whose
        // error code is 0.
        super.onLocationChanged(aMapLocation);
        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                if (!isRegeocodeSearched) {
                    // The shared point is updated in place and passed to getAddress. The device's
                    // city code then becomes the scope for later keyword searches.
                    mGeocodelatLonPoint.setLatitude(aMapLocation.getLatitude());
                    mGeocodelatLonPoint.setLongitude(aMapLocation.getLongitude());
                    getAddress(mGeocodelatLonPoint);
                    mCityCode = aMapLocation.getCityCode();
                    // Set after the request is sent, so later fixes neither repeat the reverse
                    // geocode nor change mCityCode.
                    isRegeocodeSearched = true;
                    doLocateEnd();
                }
            } else {
                Logger.e(TAG, "location Error, ErrCode:" + aMapLocation.getErrorCode()
                        + ", errInfo:" + aMapLocation.getErrorInfo());
            }
        }
    }

    /**
     * Shows a blocking dialog, which onRegeocodeSearched closes, and asks for places within 5000
     * of the point using GeocodeSearch.AMAP as the coordinate type.
     */
    public void getAddress(final LatLonPoint latLonPoint) {
        mNearProgressDialog = UIHelper
                .showProDialogWithoutCancelable(this,
                        "", getString(R.string.loading));
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 5000, GeocodeSearch.AMAP);
        geocoderSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
    }

    /**
     * 逆地理编码回调
     */
    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // Closes the dialog before checking the result, so it goes away on failure as well.
        UIHelper.closeProgress(mNearProgressDialog);
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getRegeocodeAddress().getPois() != null && result
                    .getRegeocodeAddress().getPois().size() > 0) {
                //geo返回的地址信息
                Logger.v(TAG,
                        result.getRegeocodeAddress().getProvince() + "_" + result
                                .getRegeocodeAddress().getCity()
                                + "_" + result.getRegeocodeAddress().getTownship() + "_" + result
                                .getRegeocodeAddress().getDistrict()
                                + "_" + result.getRegeocodeAddress().getNeighborhood());
                // Replaces the nearby list rather than appending to it.
                nearbyAddrPoiItems.clear();

                for (PoiItem p : result.getRegeocodeAddress().getPois()) {
                    // Copies the reverse-geocoded region onto each place, so every item carries
                    // province, city, district and their codes from the same reply.
                    p.setProvinceName(result.getRegeocodeAddress().getProvince());
                    p.setCityName(result.getRegeocodeAddress().getCity());
                    p.setAdName(result.getRegeocodeAddress().getDistrict());
                    p.setCityCode(result.getRegeocodeAddress().getCityCode());
                    p.setAdCode(result.getRegeocodeAddress().getAdCode());
                    nearbyAddrPoiItems.add(p);
                }
                // Resizes the list to its new rows, then refreshes its content.
                setListViewHeightBasedOnChildren(nearbyAddressLv);
                mNearbyAddrLvAdaper.notifyDataSetChanged();
            } else {
                UIHelper.showToastAsCenter(this, getString(R.string.poi_search_no_result));
            }
        } else {
            // Failure codes are appended to the no-result message so the user sees the numeric
            // code.
            UIHelper.showToastAsCenter(this,
                    getString(R.string.poi_search_no_result) + "\u7f16\u7801\uff1a" + rCode);
        }

    }

    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {
    }

    /**
     * 关闭键盘
     */
    private void closeKeyBoard(EditText et) {
        if (et != null) {
            InputMethodManager imm =
                    (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // Hides the keyboard through the EditText's window token; a null EditText is ignored.
            imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
        }
    }

    private void goToGetLocationActivity(String latitude, String longitude, String addr,
            String provinceCode, String provinceDesc, String cityCode, String cityDesc,
            String districtCode, String districtDesc) {
        Intent intent = new Intent(this, GetLocationActivity.class);
        // Starts from this activity's own launch extras, so keys not overwritten here, such as
        // "what", pass through. Country code and description always come from the fields, not from
        // the parameters.
        Bundle bundle = getIntent().getExtras();
        bundle.putString("latitude", latitude);
        bundle.putString("longitude", longitude);
        bundle.putString("companyAddr", addr);
        bundle.putString("provinceCode", provinceCode);
        bundle.putString("provinceDesc", provinceDesc);
        bundle.putString("cityCode", cityCode);
        bundle.putString("cityDesc", cityDesc);
        bundle.putString("districtCode", districtCode);
        bundle.putString("districtDesc", districtDesc);
        bundle.putString("countryCode", countryCode);
        bundle.putString("countryDesc", countryDesc);
        intent.putExtras(bundle);
        // Opens the next screen for a result under GET_LOC, so onActivityResult can forward what
        // it returns.
        startActivityForResult(intent, GET_LOC);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result for GET_LOC is forwarded. Other results leave this screen open.
        if (requestCode == GET_LOC && resultCode == RESULT_OK) {
            Intent intent = new Intent();
            Bundle bdle = data.getExtras();
            // Copies "what" from this activity's launch extras (0 if absent) onto the returned
            // extras, then returns them to the caller and closes this screen.
            bdle.putInt("what", getIntent().getExtras().getInt("what", 0));
            intent.putExtras(bdle);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
