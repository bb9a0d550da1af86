/*
 * Lets the user choose a new location for a customer. The first successful location fix is
 * reverse-geocoded into a list of nearby POIs, and a keyword POI search within the located city
 * fills a second list, twenty items per page, with more pages loaded by pulling up. Tapping a
 * nearby POI, a search result or the original-address row opens ModifyCustomerLocationActivity for
 * a result, passing coordinates, the address and the region fields from this screen's launching
 * extras. Searches run asynchronously, so currentPage, query, mKeyWord and mCityCode carry state
 * between the triggers and onPoiSearched. An OK result from that screen is passed back to this
 * screen's caller, and this screen then closes.
 */
package com.ali.crm.base.plugin.customer.modifyLocation;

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
import com.ali.crm.base.plugin.customer.visitRecord.AddVisitRecordActivity;
import com.ali.crm.base.plugin.locate.amap.BaseLocateActivity;
import com.ali.crm.base.plugin.locate.amap.utils.AMapUtil;
import com.ali.crm.base.util.ImageUtils;
import com.ali.crm.base.util.UIHelper;
import com.ali.crm.base.util.UTUtil;
import com.ali.crm.common.platform.util.Logger;
import com.ali.crm.common.platform.util.StringUtil;
import com.ali.crm.uikit.pulltorefresh.PullToRefreshBase;
import com.ali.crm.uikit.pulltorefresh.PullToRefreshListView;
import com.amap.api.location.AMapLocation;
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
 * Registers itself as the keyword field's TextWatcher, as the GeocodeSearch listener for the
 * nearby list and as the PoiSearch listener for keyword results, so all three callbacks update the
 * shared lists below.
 */
public class FindLocationActivity extends BaseLocateActivity implements TextWatcher,
        GeocodeSearch.OnGeocodeSearchListener, PoiSearch.OnPoiSearchListener {
    private static final String TAG = FindLocationActivity.class.getSimpleName();
    /**
     * Shown by getAddress and closed first thing in onRegeocodeSearched, whatever the outcome.
     */
    private ProgressDialog mNearProgressDialog;
    /**
     * Created only for page 0 of a search and closed in onPoiSearched only while currentPage is
     * still 0, so loading further pages shows no dialog.
     */
    private ProgressDialog mPoiProgressDialog;

    //列表展示
    private RelativeLayout modifyOriginAddrRl;
    private TextView primaryAddressTv;
    private NearByAddrListView nearbyAddressLv;
    private PullToRefreshListView poiSearchAddressLv;

    /**
     * the data list for the listview
     */
    private NearbyAddrLvAdaper mNearbyAddrLvAdaper;
    /**
     * Both lists use the same adapter class, each over its own list. The lists are changed in
     * place and then notifyDataSetChanged is called, so each adapter always reads the current
     * contents.
     */
    private NearbyAddrLvAdaper mPoiResultAdapter;
    private List<PoiItem> nearbyAddrPoiItems;
    private List<PoiItem> poiSearchPoiItems;

    //geo coordinate converter
    private GeocodeSearch geocoderSearch;

    //input keyword for poiSerach
    private EditText inputEdit;
    /**
     * Replaced by each submitted keyword. The refresh listener reuses it, so a refresh before any
     * search runs with this default.
     */
    private String mKeyWord = "酒店";
    private RelativeLayout poiSearchResultListLayout;

    //poiSearch
    private PoiSearch.Query query;// Poi查询条件类
    private PoiSearch poiSearch;// POI搜索
    /**
     * Each non-stale onPoiSearched decrements it and then increments it again only when the page
     * returned items. A failed or empty page therefore rolls back the increment that requested it.
     */
    private int currentPage = 0;// 当前页面，从0开始计数

    /**
     * Set once, after the first successful fix, so later location updates never repeat the reverse
     * geocode or change mCityCode.
     */
    private Boolean isRegeocodeSearched = false;
    /**
     * Mutated in place with the fixed coordinates before being passed to getAddress.
     */
    private LatLonPoint mGeocodelatLonPoint = new LatLonPoint(30.189774, 120.190236);
    /**
     * Overwritten by the located city's code. Every POI search uses it, and doPoiSearch does
     * nothing if it is null or empty.
     */
    private String mCityCode = "0571";// 默认是杭州

    private ImageButton modifyOriginAddrBtn;
    private TextView title_right;

    //principle params
    private String latitude;
    private String longitude;
    private String globalId;
    private String companyAddr;
    private String provinceCode;
    private String provinceDesc;
    private String cityCode;
    private String cityDesc;
    private String districtCode;
    private String districtDesc;
    private String countryCode;
    private String countryDesc;

    /**
     * Request code that onActivityResult matches against.
     */
    public static final int MODIFY_LOC = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_location);

        // Bundle.getString yields null for a key that is absent, so any of these fields may be
        // null.
        Bundle bundle = getIntent().getExtras();
        globalId = bundle.getString("globalId");
        latitude = bundle.getString("latitude");
        longitude = bundle.getString("longitude");
        companyAddr = bundle.getString("companyAddr");
        provinceCode = bundle.getString("provinceCode");
        provinceDesc = bundle.getString("provinceDesc");
        cityCode = bundle.getString("cityCode");
        cityDesc = bundle.getString("cityDesc");
        districtCode = bundle.getString("districtCode");
        districtDesc = bundle.getString("districtDesc");
        countryCode = bundle.getString("countryCode");
        countryDesc = bundle.getString("countryDesc");

        // initView must run first, because the listeners attach to the views it looks up.
        initView();
        initViewListener();
    }

    /**
     * 初始化界面控件
     */
    private void initView() {
        modifyOriginAddrRl = (RelativeLayout) findViewById(R.id.modifyOriginAddrRl);
        modifyOriginAddrBtn = (ImageButton) findViewById(R.id.modifyOriginAddrBtn);
        Drawable drawable = ImageUtils.tintDrawable(ContextCompat.getDrawable(this, R.drawable.icon_visit_normal),
                ColorStateList.valueOf(Color.parseColor("#ff5300")));
        modifyOriginAddrBtn.setImageDrawable(drawable);

        primaryAddressTv = (TextView) findViewById(R.id.primaryAddressTv);
        primaryAddressTv.setText(companyAddr);
        nearbyAddressLv = (NearByAddrListView) findViewById(R.id.nearbyAddressLv);
        // The list is filled later by onRegeocodeSearched and starts empty.
        nearbyAddrPoiItems = new ArrayList<PoiItem>();
        mNearbyAddrLvAdaper = new NearbyAddrLvAdaper(nearbyAddrPoiItems, this);
        setListViewHeightBasedOnChildren(nearbyAddressLv);
        nearbyAddressLv.setAdapter(mNearbyAddrLvAdaper);

        // Reverse-geocode replies go to onRegeocodeSearched on this activity.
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
        // Enables pulling only from the end of the list, which triggers onPullUpToRefresh to load
        // the next page.
        poiSearchAddressLv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

        title_right = (TextView) findViewById(R.id.title_right);
    }

    private void initViewListener() {
        inputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a search. The listener returns true for
                // every action, so it consumes all of them.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    UTUtil.commit("geographicalposition_addressmodifysearch");
                    String keyword = v.getText().toString().trim();
                    if (StringUtil.isBlank(keyword)) {
                        UIHelper.showToastAsCenter(FindLocationActivity.this, getString(R.string.search_input_cannot_none));
                    } else {
                        // Old results are cleared and the page is reset to 0 before searching, so
                        // new results replace the old ones instead of being appended, and the
                        // progress dialog appears.
                        poiSearchPoiItems.clear();
                        mPoiResultAdapter.notifyDataSetChanged();
                        currentPage = 0;
                        poiSearchResultListLayout.setVisibility(View.VISIBLE);
                        mKeyWord = keyword;
                        doPoiSearch(keyword, mCityCode);
                        closeKeyBoard(inputEdit);
                    }
                }
                return true;
            }
        });
        inputEdit.addTextChangedListener(this);
        title_right.setOnClickListener(this);
        modifyOriginAddrRl.setOnClickListener(this);

        poiSearchAddressLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position is offset by one, so position 1 selects
                // poiSearchPoiItems[0]. The POI snippet becomes the address, while the province,
                // city and district come from this screen's extras, not from the POI.
                goToModifyLocationActivity(
                        String.valueOf(poiSearchPoiItems.get(position - 1).getLatLonPoint().getLatitude()),
                        String.valueOf(poiSearchPoiItems.get(position - 1).getLatLonPoint().getLongitude()),
                        globalId,
                        poiSearchPoiItems.get(position - 1).getSnippet(),
                        provinceCode,
                        provinceDesc,
                        cityCode,
                        cityDesc,
                        districtCode,
                        districtDesc);
            }
        });

        nearbyAddressLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This list is indexed directly by position, and its region fields also come from
                // the extras.
                goToModifyLocationActivity(
                        String.valueOf(((PoiItem) nearbyAddrPoiItems.get(position)).getLatLonPoint().getLatitude()),
                        String.valueOf(((PoiItem) nearbyAddrPoiItems.get(position)).getLatLonPoint().getLongitude()),
                        globalId,
                        nearbyAddrPoiItems.get(position).getSnippet(),
                        provinceCode,
                        provinceDesc,
                        cityCode,
                        cityDesc,
                        districtCode,
                        districtDesc);
            }
        });
    }

    @Override
    public void onClick(View view) {

        // Compares view ids, so only the close button and the original-address row get special
        // handling here.
        int i = view.getId();
        if (i == R.id.title_right) {
            finish();

        } else if (i == R.id.modifyOriginAddrRl) {
            // If either stored coordinate fails AMapUtil.checkIsValid, both are replaced by "0"
            // and a toast is shown. Navigation still goes ahead with the original company address.
            if (!AMapUtil.checkIsValid(latitude) || !AMapUtil.checkIsValid(longitude)) {
                latitude = "0";
                longitude = "0";
                UIHelper.showToastAsCenter(FindLocationActivity.this, getString(R.string.modify_customer_map_position_not_exist));
            }
            goToModifyLocationActivity(
                    latitude,
                    longitude,
                    globalId,
                    companyAddr,
                    provinceCode,
                    provinceDesc,
                    cityCode,
                    cityDesc,
                    districtCode,
                    districtDesc);
        }
        // Runs for every click, including after finish() has been called for the close button.
        super.onClick(view);
    }

    /**
     * 根据所有子项的高度设置ListView的高度
     */
    private void setListViewHeightBasedOnChildren(ListView listView) {
        // Returns early when no adapter is attached yet.
        NearbyAddrLvAdaper listAdapter = (NearbyAddrLvAdaper) listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            View listItem = listAdapter.getView(i, null, listView);
            //计算子项View 的宽高
            listItem.measure(0, 0);
            //统计所有子项的总高度
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Sums each measured row height and adds one divider per gap. For example, 3 rows of 60 px
        // with a 2 px divider give 60·3 + 2·2 = 184 px.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    /**
     * POI单点查询回调方法，未使用
     */
    @Override
    public void onPoiItemSearched(PoiItem poiItems, int errorCode) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * 当输入为空时，隐藏显示结果列表
     */
    @Override
    public void afterTextChanged(Editable s) {
        // Hides the results when the field becomes empty, but the old items stay in the list until
        // the next search clears them.
        if (s.length() <= 0) {
            poiSearchResultListLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 开始进行poi搜索
     */
    private void doPoiSearch(String keyWord, String cityCode) {
        //定义查询条件
        if (keyWord == null || keyWord.equals("")) {
            // A null or empty keyword or city code returns without a request and without a dialog.
            return;
        }
        if (cityCode == null || cityCode.equals("")) {
            return;
        }

        // Only the first page shows a blocking dialog.
        if (currentPage == 0) {
            mPoiProgressDialog = UIHelper.showProDialogWithoutCancelable(this, "", getString(R.string.loading));
        }
        // A new Query and PoiSearch are built on each call, and the field query is replaced.
        // onPoiSearched compares the reply's query with this field to recognise the latest
        // request.
        query = new PoiSearch.Query(keyWord, "", cityCode);
        query.setPageSize(20);
        query.setPageNum(currentPage);
        poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();
    }


    /**
     * 输出推荐城市信息
     */
    private void showSuggestCity(List<SuggestionCity> cities) {
        if (cities != null) {
            // Suggested cities are only written to the log; the user sees nothing.
            String infomation = "推荐城市\n";
            for (int i = 0; i < cities.size(); i++) {
                infomation += "城市名称:" + cities.get(i).getCityName() + "城市区号:"
                        + cities.get(i).getCityCode() + "城市编码:"
                        + cities.get(i).getAdCode() + "\n";
            }
            Logger.v(TAG, "infomation: " + infomation);
        }
    }

    /**
     * POI信息查询回调方法
     */
    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        // A reply to an older request leaves the dialog and page counter to the current request.
        if (result != null && result.getQuery() != null && !result.getQuery().equals(query)) {
            return;
        }
        // This check comes before the decrement, so the dialog is closed only for a page-0
        // request.
        if (currentPage == 0) {
            UIHelper.closeProgress(mPoiProgressDialog);
        }
        // Trace: a first search with currentPage 0 that returns items goes to -1 and then back to
        // 0. A pull-up to page 1 that returns nothing leaves currentPage at 0, so the next pull-up
        // asks for page 1 again. A first search with no items leaves -1, and the next pull-up
        // requests page 0 again without a dialog.
        currentPage--;

        if (rCode == 1000) {
            if (result != null && result.getQuery() != null) {// 搜索poi的结果
                if (result.getQuery().equals(query)) {// 是否是同一条
                    List<PoiItem> poiItems = result.getPois();// 取得第一页的poiitem数据，页数从数字0开始
                    List<SuggestionCity> suggestionCities = result
                            .getSearchSuggestionCitys();// 当搜索不到poiitem数据时，会返回含有搜索关键字的城市信息

                    // Results are appended, so pages accumulate until a new search or a pull-down
                    // clears the list.
                    if (poiItems != null && poiItems.size() > 0) {
                        currentPage++;// 刷新成功，页码要加1
                        for (PoiItem p : poiItems) {
                            poiSearchPoiItems.add(p);
                            mPoiResultAdapter.notifyDataSetChanged();
                        }
                        Logger.v(TAG, "poiSearchPoiItems.size():" + poiSearchPoiItems.size());
                    } else if (suggestionCities != null
                            && suggestionCities.size() > 0) {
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
        // Ends the pull-to-refresh indicator for every non-stale reply, including errors.
        poiSearchAddressLv.onRefreshComplete();
    }

    /**
     * 定位结果回调
     *
     * @param amapLocation 位置信息类
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // The base handling runs first, before the first-fix check.
        super.onLocationChanged(amapLocation);

        if (amapLocation != null) {
            if (amapLocation.getErrorCode() == 0) {

                // Only the first error-free fix triggers getAddress, sets mCityCode, sets the flag
                // and calls doLocateEnd.
                if (!isRegeocodeSearched) {
                    mGeocodelatLonPoint.setLatitude(amapLocation.getLatitude());
                    mGeocodelatLonPoint.setLongitude(amapLocation.getLongitude());
                    getAddress(mGeocodelatLonPoint);

                    mCityCode = amapLocation.getCityCode();
                    isRegeocodeSearched = true;

                    // Called only after the first error-free fix, just after the reverse geocode
                    // is requested.
                    this.doLocateEnd();
                }

            } else {
                //显示错误信息ErrCode是错误码，errInfo是错误信息，详见错误码表。
                Logger.e(TAG, "location Error, ErrCode:"
                        + amapLocation.getErrorCode() + ", errInfo:"
                        + amapLocation.getErrorInfo());
            }
        }

    }

    public void getAddress(final LatLonPoint latLonPoint) {
        mNearProgressDialog = UIHelper.showProDialogWithoutCancelable(this, "", getString(R.string.loading));
        // The local query is separate from the POI query field, which is left untouched. The
        // request uses a 5000 radius around the point with AMap coordinates, and the reply arrives
        // in onRegeocodeSearched.
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 5000, GeocodeSearch.AMAP);
        geocoderSearch.getFromLocationAsyn(query);
    }


    /**
     * 地理编码查询回调
     */
    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {


    }

    /**
     * 逆地理编码回调
     */
    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // Closed before any checks, so every reply, including failures, removes the dialog.
        UIHelper.closeProgress(mNearProgressDialog);
        if (rCode == 1000) {
            // Succeeds only when the code is 1000 and the reply holds at least one POI. Otherwise
            // a no-result toast is shown and the previous nearby list stays as it was.
            if (result != null && null != result.getRegeocodeAddress().getPois() && result.getRegeocodeAddress().getPois().size() > 0) {
                Logger.v(TAG, result.getRegeocodeAddress().getProvince() + "_" + result.getRegeocodeAddress().getCity() + "_"
                        + result.getRegeocodeAddress().getTownship() + "_" + result.getRegeocodeAddress().getDistrict() + "_" + result.getRegeocodeAddress().getNeighborhood());

                nearbyAddrPoiItems.clear();
                for (PoiItem p : result.getRegeocodeAddress().getPois()) {
                    // Each POI is stamped with the reverse-geocoded province, city, district and
                    // their codes before being added.
                    p.setProvinceName(result.getRegeocodeAddress().getProvince());
                    p.setCityName(result.getRegeocodeAddress().getCity());
                    p.setAdName(result.getRegeocodeAddress().getDistrict());
                    p.setCityCode(result.getRegeocodeAddress().getCityCode());
                    p.setAdCode(result.getRegeocodeAddress().getAdCode());

                    nearbyAddrPoiItems.add(p);
                }

                // The list is never empty here, so the height formula has at least one row and no
                // negative divider count. The height is set from the new items before the adapter
                // is notified.
                setListViewHeightBasedOnChildren(nearbyAddressLv);
                mNearbyAddrLvAdaper.notifyDataSetChanged();

            } else {
                UIHelper.showToastAsCenter(this, getString(R.string.poi_search_no_result));
            }
        } else {
            // The raw result code is appended to the toast.
            UIHelper.showToastAsCenter(this, getString(R.string.poi_search_no_result) + "编码：" + rCode);
        }
    }

    //关闭键盘事件
    private void closeKeyBoard(EditText et) {
        if (et != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
        }
    }

    private void goToModifyLocationActivity(String latitude, String longitude, String globalId, String addr, String provinceCode, String provinceDesc,
                                            String cityCode, String cityDesc, String districtCode, String districtDesc) {
        Intent intent = new Intent(FindLocationActivity.this, ModifyCustomerLocationActivity.class);

        // Keys are written into the bundle taken from this screen's launching intent, so any other
        // extras it holds pass through to the next screen unchanged.
        Bundle bundle = FindLocationActivity.this.getIntent().getExtras();
        bundle.putString("globalId", globalId);
        bundle.putString("latitude", latitude);
        bundle.putString("longitude", longitude);
        bundle.putString("companyAddr", addr);
        bundle.putString("provinceCode", provinceCode);
        bundle.putString("provinceDesc", provinceDesc);
        bundle.putString("cityCode", cityCode);
        bundle.putString("cityDesc", cityDesc);
        bundle.putString("districtCode", districtCode);
        bundle.putString("districtDesc", districtDesc);
        // The country fields always come from this screen's extras, whatever the caller passes in.
        bundle.putString("countryCode", countryCode);
        bundle.putString("countryDesc", countryDesc);

        intent.putExtras(bundle);
        // The reply is handled in onActivityResult under MODIFY_LOC.
        FindLocationActivity.this.startActivityForResult(intent, MODIFY_LOC);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On success the OK result is passed up to the caller and this screen
        // closes. The intent only carries the result; it does not start anything.
        if (requestCode == MODIFY_LOC && resultCode == RESULT_OK) {
            Intent intent = new Intent(this, AddVisitRecordActivity.class);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Drives paging of the keyword results by using mKeyWord and mCityCode, with currentPage as
     * the page index.
     */
    private PullToRefreshBase.OnRefreshListener2<ListView> poiSearchLvRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Clears the items and restarts at page 0, which shows the dialog again. The adapter
            // is not notified until results arrive.
            poiSearchPoiItems.clear();
            currentPage = 0;
            doPoiSearch(mKeyWord, mCityCode);


        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {//加载更多
            // Requests the next page. If that page brings no items, onPoiSearched rolls this
            // increment back.
            currentPage++;
            doPoiSearch(mKeyWord, mCityCode);
        }
    };
}
