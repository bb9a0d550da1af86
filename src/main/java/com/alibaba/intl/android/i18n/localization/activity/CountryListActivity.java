/*
 * Shows a searchable country list, a continent list as its header and a current-location row, and
 * returns the picked code and name to the caller through setResult. onCreate reads the scene id,
 * and initBodyControl wires every view and then calls getCountryList, which fetches CountryData on
 * the network queue and fills two lists: a master list and the displayed list the adapter shows.
 * SimpleFilter, installed on the adapter, rebuilds the displayed list from the master list for
 * each keyword, and sortAndBindCountry re-sorts it with PinyinComparator and refreshes the adapter
 * and side bar. Continent taps, country row taps and location row taps all end in
 * onLocationSelected, which finishes the activity. The location callbacks only redraw the location
 * row and set the country that row returns.
 */
package com.alibaba.intl.android.i18n.localization.activity;

import android.Manifest;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.alibaba.support.base.ctrl.SideBar;
import android.alibaba.support.base.listener.OnPermissionResultListener;
import android.alibaba.support.base.service.AliSourcingBaseService;
import android.alibaba.support.base.service.AliSourcingBaseService.LocatedCountryCallback;
import android.alibaba.support.base.service.pojo.LBSCountryInfo;
import android.alibaba.support.util.ScreenSizeUtil;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.async.contracts.Success;
import android.nirvana.core.bus.route.annotation.RouteScheme;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.intl.android.i18n.R;
import com.alibaba.intl.android.i18n.localization.adapter.ContinentListAdapter;
import com.alibaba.intl.android.i18n.localization.adapter.CountryListAdapter;
import com.alibaba.intl.android.i18n.localization.sdk.biz.BizI18n;
import com.alibaba.intl.android.i18n.localization.sdk.pojo.CountryData;
import com.alibaba.intl.android.i18n.localization.sdk.pojo.CountryInfo;
import com.alibaba.intl.android.i18n.localization.sdk.pojo.CountryModel;
import com.alibaba.intl.android.material.recyclerview.RecyclerViewExtended;
import com.alibaba.intl.android.material.recyclerview.listener.OnItemClickListener;
import com.alibaba.intl.android.picture.widget.LoadableImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * @desc CountryListActivity
 */
@RouteScheme(scheme_host = "countrySelector")
public class CountryListActivity extends ActivityParentSecondary
        implements LocatedCountryCallback, View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * 来源
     */
    private static final String KEY_REQUEST_SCENE_ID = "sceneId";

    private CountryListAdapter mCountryListAdapter;
    private ContinentListAdapter mContinentListAdapter;
    private ListView mCountryListView;
    private RecyclerViewExtended mContinentListView;

    private SideBar mSideBar;
    /**
     * Master list of every country with a non-empty name; only grpClear(true) empties it, so it
     * survives searches and SimpleFilter reads from it.
     */
    protected ArrayList<CountryInfo> mListCountryDataTotal;
    /**
     * Displayed list, handed to the adapter at creation; it is only changed in place with clear
     * and addAll and is never reassigned.
     */
    protected ArrayList<CountryInfo> mListCountryData;
    protected TextWatcher mFilterTextWatcher;
    protected EditText mEditSearchBox;
    private View mViewSearchClear;
    private View mViewGetCurrentLocation;
    private TextView mViewSearchNoMatch;

    private TextView mTextViewLocationCountryName;
    private LoadableImageView mImageViewLocationCountryFlag;
    private ProgressBar mProgressBarGetLocationCountry;
    private ImageView mImageViewGetLocationCountry;
    private View mViewCurrentLocation;

    /**
     * True from a granted permission in getCurrentLocation until onPostExecuteCallbackAction runs
     * while not finishing; it blocks a second request and tells onDestroy to stop the service.
     */
    private boolean isCallLocationService = false;
    /**
     * Country returned by the location row; while null, tapping that row does nothing.
     */
    private CountryInfo mLocationCountryData = null;

    /**
     * Passed unchanged to getCountryList; null when the intent carries no such extra.
     */
    private String mSceneId;

    @Override
    protected int getLayoutContent() {
        return R.layout.activity_country_list;
    }

    @Override
    public String getActivityNavTitle() {
        return getResources().getString(R.string.signup_account_region);
    }

    @Override
    public int getScreenOrientation() {
        return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    @Override
    public void onBackPressed() {
        // The back event is tracked before the default back handling finishes the activity.
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "back", "", 0);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, whose initBodyControl starts the request that sends it.
        if (getIntent() != null) {
            mSceneId = getIntent().getStringExtra(KEY_REQUEST_SCENE_ID);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initBodyControl() {
        super.initBodyControl();

        // Both lists are created here, before getCountryList runs, because its success callback
        // adds to them.
        mListCountryDataTotal = new ArrayList<CountryInfo>();
        mListCountryData = new ArrayList<CountryInfo>();

        mCountryListAdapter = new CountryListAdapter(this);
        // The filter is set before any data arrives, so searching works as soon as the list is
        // filled.
        mCountryListAdapter.setFilter(new SimpleFilter());
        mCountryListAdapter.setArrayList(mListCountryData);

        mCountryListView = (ListView) findViewById(R.id.id_list_fragment_hermes_freecall_country);

        View headerView = LayoutInflater.from(this).inflate(R.layout.continent_list_header, mCountryListView, false);
        mContinentListView = (RecyclerViewExtended) headerView.findViewById(R.id.continent_list_view);
        mContinentListView.setLayoutManager(new LinearLayoutManager(this));
        mContinentListAdapter = new ContinentListAdapter(this);
        mContinentListAdapter.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public boolean onItemLongClick(View view, int i) {
                // nothing.
                return false;
            }

            @Override
            public void onItemClick(View view, int pos) {
                // Continent items are CountryModel objects, and their code and name are returned
                // just like a country's.
                final CountryModel continentData = (CountryModel) mContinentListAdapter.getItem(pos);
                AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "chooseLocation",
                        "countryAbbr=" + continentData.code, 0);
                onLocationSelected(continentData.code, continentData.name);
            }
        });
        mContinentListView.setAdapter(mContinentListAdapter);

        // The header takes the first position of the ListView, so row positions in onItemClick
        // include it.
        mCountryListView.addHeaderView(mContinentListView);
        mCountryListView.setOnItemClickListener(this);
        mCountryListView.setAdapter(mCountryListAdapter);

        mSideBar = (SideBar) findViewById(R.id.id_sidebar_fragment_hermes_freecall_country);
        // The side bar is bound to the same list view and adapter that the search rewrites.
        mSideBar.setListView(mCountryListView, mCountryListAdapter);
        mFilterTextWatcher = new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button shows only while there is text.
                if (s != null && s.length() > 0) {
                    mViewSearchClear.setVisibility(View.VISIBLE);
                    mCountryListAdapter.quickSearch(s.toString());
                } else {
                    mViewSearchClear.setVisibility(View.GONE);
                    // An empty keyword is still sent so the list is reset; SimpleFilter treats an
                    // empty constraint as the show-all case.
                    mCountryListAdapter.quickSearch("");
                }
            }
        };
        mEditSearchBox = (EditText) findViewById(R.id.id_search_item_hermes_contacts_header);
        mEditSearchBox.addTextChangedListener(mFilterTextWatcher);
        mViewSearchClear = findViewById(R.id.id_clear_item_hermes_contacts_header);
        mViewSearchClear.setOnClickListener(this);
        mViewSearchNoMatch = (TextView) findViewById(R.id.id_empty_fragment_hermes_freecall_country);

        mViewGetCurrentLocation = findViewById(R.id.id_layout_register_country_list_get_current_location);
        mViewGetCurrentLocation.setOnClickListener(this);

        mImageViewLocationCountryFlag = (LoadableImageView) findViewById(R.id.id_iv_location_country_flag);
        mTextViewLocationCountryName = (TextView) findViewById(R.id.id_iv_location_country_name);
        mProgressBarGetLocationCountry = (ProgressBar) findViewById(R.id.id_progress_location_progress);
        // SRC_IN tints only the spinner's drawn pixels orange and keeps its transparent areas.
        mProgressBarGetLocationCountry.getIndeterminateDrawable()
                .setColorFilter(getResources().getColor(R.color.orange), PorterDuff.Mode.SRC_IN);
        mImageViewGetLocationCountry = (ImageView) findViewById(R.id.id_iv_location_image);

        mViewCurrentLocation = findViewById(R.id.id_layout_current_location_country);
        mViewCurrentLocation.setOnClickListener(this);

        // The fetch starts last, after every view it touches on success has been found.
        getCountryList();
    }

    @Override
    protected void onDestroy() {
        // The service is stopped only if a request started here is still waiting for its result.
        if (isCallLocationService) {
            AliSourcingBaseService.getInstance().stopSourcingLocationService();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Emptying the box fires the TextWatcher, which resets the list to all countries.
        if (v.getId() == R.id.id_clear_item_hermes_contacts_header) {
            // 搜索关键字点击
            mEditSearchBox.setText("");
        } else if (v.getId() == R.id.id_layout_register_country_list_get_current_location) {
            // 定位按钮：不做处理
        } else if (v.getId() == R.id.id_layout_current_location_country) {
            // Ignored until the response or the location service has supplied a country.
            if (mLocationCountryData != null) {
                AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "chooseLocation",
                        "isLbs=true, countryAbbr=" + mLocationCountryData.getCountryAbbr(), 0);
                onLocationSelected(mLocationCountryData.getCountryAbbr(), mLocationCountryData.getCountryName());
            }
        }
    }

    @Deprecated
    public void getCurrentLocation() {
        // The flag stops a second request; it is set only after permission is granted, so a denied
        // permission lets a later call try again. The callback goes through a WeakReference, so
        // the reference held does not by itself keep this activity reachable.
        if (!isCallLocationService) {
            checkPermission(new OnPermissionResultListener() {
                @Override
                public void onSucceed(String[] permissions) {
                    isCallLocationService = true;
                    AliSourcingBaseService.getInstance().setIsNeedDefaultValue(false)
                            .callSourcingLocationService(CountryListActivity.this,
                                    new WeakReference<>((LocatedCountryCallback) CountryListActivity.this));
                }

                @Override
                public void onFailed(String[] permissions) {
                }

                @Override
                public void onNotAskAgain(String[] permissions) {
                }

            }, Manifest.permission.ACCESS_FINE_LOCATION);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The header's position yields null here, so only real country rows are handled.
        final CountryInfo countryInfo = (CountryInfo) parent.getItemAtPosition(position);
        if (countryInfo != null) {
            // The keyword is added only when the box has text; picking AB after typing "ab" gives
            // the label "isLbs=false, countryAbbr=AB,keyword=ab".
            final String keyword = mEditSearchBox.getText().toString();
            final StringBuilder labelBuilder = new StringBuilder();
            labelBuilder.append("isLbs=false, countryAbbr=").append(countryInfo.getCountryAbbr());
            if (!TextUtils.isEmpty(keyword)) {
                labelBuilder.append(",").append("keyword=").append(keyword);
            }
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "chooseLocation",
                    labelBuilder.toString(), 0);
            onLocationSelected(countryInfo.getCountryAbbr(), countryInfo.getCountryName());
        }
    }

    /**
     * Every selection path ends here: RESULT_OK with "code" and "name" extras, then finish.
     */
    private void onLocationSelected(String code, String name) {
        final Intent intent = new Intent();
        intent.putExtra("code", code);
        intent.putExtra("name", name);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    public void getCountryList() {
        // Both the error and the success callbacks dismiss this dialog.
        showDialogLoading();

        Async.on(this, new Job<CountryData>() {
            @Override
            public CountryData doJob() throws Exception {
                // The blocking fetch runs on the network queue given to fire, not in
                // initBodyControl.
                return BizI18n.getInstance().getCountryListData(mSceneId);
            }
        }).error(new android.nirvana.core.async.contracts.Error() {
            @Override
            public void error(Exception e) {
                // On error only the dialog closes; both lists stay empty and no message is shown.
                dismissDialogLoading();
            }
        }).success(new Success<CountryData>() {
            @Override
            public void result(CountryData countryData) {
                dismissDialogLoading();
                if (countryData != null) {
                    // Each part of the response is optional, and a missing part leaves its view
                    // unchanged.
                    if (countryData.continentList != null) {
                        mContinentListAdapter.setArrayList(countryData.continentList);
                    }
                    if (countryData.countryList != null) {
                        // Both lists get the same converted items in response order, and only the
                        // displayed list is then sorted; filtered results are sorted again when
                        // they are shown.
                        final ArrayList<CountryInfo> sortList = filledCountryData(countryData.countryList);
                        grpClear(true);
                        mListCountryData.addAll(sortList);
                        mListCountryDataTotal.addAll(sortList);
                        sortAndBindCountry();
                    }
                    // A location in the response fills the row without starting the location
                    // service.
                    if (countryData.currentLocation != null) {
                        mProgressBarGetLocationCountry.setVisibility(View.GONE);
                        mTextViewLocationCountryName.setVisibility(View.VISIBLE);
                        mImageViewLocationCountryFlag.setVisibility(View.VISIBLE);
                        mLocationCountryData = new CountryInfo();
                        mLocationCountryData.setCountryData(countryData.currentLocation);
                        mTextViewLocationCountryName.setText(mLocationCountryData.getCountryName());
                        mImageViewLocationCountryFlag.load(mLocationCountryData.getCountryFlag());
                    }
                }
            }
        }).fire(Queues.obtainNetworkQueue());
    }

    /**
     * 将国家数据转换为带首字母分组的列表，名称为空的跳过
     */
    private ArrayList<CountryInfo> filledCountryData(List<CountryModel> list) {
        final ArrayList<CountryInfo> mSortList = new ArrayList<CountryInfo>();
        for (int i = 0; i < list.size(); i++) {
            final CountryModel countryContactData = list.get(i);
            final CountryInfo countyDataH = new CountryInfo();
            countyDataH.setCountryData(countryContactData);
            final String pinyin = countryContactData.name;
            // Countries with an empty name are dropped and never appear in the list or in search
            // results.
            if (!TextUtils.isEmpty(pinyin)) {
                // The group letter is the uppercased first character: "brazil" gives "B", while a
                // name starting with a digit or an accented letter gets "#".
                final String sortString = pinyin.substring(0, 1).toUpperCase();
                // 正则表达式，判断首字母是否是英文字母
                if (sortString.matches("[A-Z]")) {
                    countyDataH.setSortLetters(sortString.toUpperCase());
                } else {
                    countyDataH.setSortLetters("#");
                }
                mSortList.add(countyDataH);
            }
        }
        return mSortList;
    }

    private void sortAndBindCountry() {
        // The sort is tried up to three times (retryCount 0, 1 and 2). A thrown exception is
        // printed and the next attempt runs. If all three fail, the list keeps its order and is
        // still redrawn.
        int retryCount = 0;
        for (; retryCount <= 2; retryCount++) {
            try {
                Collections.sort(mListCountryData, new PinyinComparator());
            } catch (Exception e) {
                e.printStackTrace();
                continue;
            }
            break;
        }
        if (mCountryListAdapter != null) {
            mCountryListAdapter.notifyDataSetChanged();
        }
        if (null != mSideBar) {
            // The side bar is hidden whenever the displayed list is empty, for example after a
            // fetch that returned no countries.
            if (null == mListCountryData || 0 == mListCountryData.size()) {
                mSideBar.setVisibility(View.GONE);
            } else {
                mSideBar.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 按首字母分组排序，组内按国家名称排序
     */
    public class PinyinComparator implements Comparator<CountryInfo> {

        /**
         * Unless the "@" or "#" rules decide, the order is by uppercased name using
         * String.compareTo, which compares character codes and not locale rules. Because the group
         * letter is the name's first letter, this keeps groups together: "CHAD" against "BRAZIL"
         * is positive, so Brazil comes first. Empty names count as "". Names that are equal apart
         * from case return 0, and Collections.sort is stable, so such names keep their relative
         * order.
         */
        public int compare(CountryInfo o1, CountryInfo o2) {
            int result = 0;
            // "@" always sorts before everything else and "#" after everything else. Only letters
            // and "#" are assigned in filledCountryData, so in practice names starting with a non
            // A-Z character end up at the bottom. When both sides share the same sort letter, their
            // names are compared below.
            final boolean sameLetter = o1.getSortLetters().equals(o2.getSortLetters());
            if (!sameLetter && (o1.getSortLetters().equals("@") || o2.getSortLetters().equals("#"))) {
                result = -1;
            } else if (!sameLetter && (o1.getSortLetters().equals("#") || o2.getSortLetters().equals("@"))) {
                result = 1;
            } else {
                String str1 = o1.getCountryName();
                if (TextUtils.isEmpty(str1)) {
                    str1 = "";
                }
                String str2 = o2.getCountryName();
                if (TextUtils.isEmpty(str2)) {
                    str2 = "";
                }
                str1 = str1.toUpperCase();
                str2 = str2.toUpperCase();
                if (str1.equals(str2)) {
                    result = 0;
                } else {
                    result = str1.compareTo(str2);
                }
            }

            return result;
        }

    }

    /**
     * Searches pass false, so they clear only the displayed list and keep the master list to
     * rebuild from.
     */
    private void grpClear(boolean isToTal) {
        mListCountryData.clear();
        if (isToTal) {
            mListCountryDataTotal.clear();
        }
    }

    /**
     * 自定义过滤器
     */
    class SimpleFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            if ((constraint == null) || TextUtils.isEmpty(constraint.toString())) {
                // -1 marks "no keyword" so publishResults can tell show-all apart from a search
                // with zero matches.
                results.count = -1;
            } else {
                // The match is a substring anywhere in the name, not a prefix: "an" matches both
                // "Japan" and "Andorra". A keyword of only spaces is not empty here but trims to
                // "", and indexOf("") is 0, so every country matches.
                String keyStr = constraint.toString().trim().toLowerCase(Locale.getDefault());
                String countryName = null;
                ArrayList<CountryInfo> mData = new ArrayList<CountryInfo>();
                for (CountryInfo ctModel : mListCountryDataTotal) {
                    countryName = TextUtils.isEmpty(ctModel.getCountryName()) ? "" : ctModel.getCountryName()
                            .toLowerCase(Locale.getDefault());
                    if (countryName.indexOf(keyStr) >= 0) {
                        mData.add(ctModel);
                    }
                }
                results.values = mData;
                results.count = mData.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            int count = results.count;
            // Any count of 0 or more means a real keyword was searched.
            if (count >= 0) {
                // 有搜索关键字
                grpClear(false);

                if (count == 0) {
                    mViewSearchNoMatch.setVisibility(View.VISIBLE);
                    Drawable image = getResources().getDrawable(R.drawable.ic_no_item);
                    // 120 times the value from getDeivceDensity, so a value of 3.0 gives a 360
                    // pixel icon.
                    final int size = (int) (120 * ScreenSizeUtil.getDeivceDensity(CountryListActivity.this));
                    if (image != null) {
                        // setCompoundDrawables draws with the drawable's own bounds, so they must
                        // be set first.
                        image.setBounds(0, 0, size, size);
                        mViewSearchNoMatch.setCompoundDrawables(null, image, null, null); //画在上面
                    }
                    // The list and side bar are hidden, but the adapter is still notified because
                    // the displayed list was just cleared.
                    mSideBar.setVisibility(View.GONE);
                    mCountryListView.setVisibility(View.GONE);
                    mCountryListAdapter.notifyDataSetChanged();
                } else {
                    mViewSearchNoMatch.setVisibility(View.GONE);
                    // Matches are copied into the displayed list and then sorted;
                    // sortAndBindCountry also shows the side bar again.
                    mListCountryData.addAll(((ArrayList<CountryInfo>) results.values));
                    mCountryListView.setVisibility(View.VISIBLE);
                    sortAndBindCountry();
                }
            } else if (count == -1) {
                // 无关键字，显示所有的
                grpClear(false);
                // With no keyword, the full master list is restored and re-sorted.
                mListCountryData.addAll(mListCountryDataTotal);
                sortAndBindCountry();
                mCountryListView.setVisibility(View.VISIBLE);
                mViewSearchNoMatch.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public PageTrackInfo getPageInfo() {
        // Created once and reused for every tracking event on this page.
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("SelectCountryList", "H10");
        }
        return mPageTrackInfo;
    }

    @Override
    public void onPreExecuteCallbackAction() {
        // Runs when a location request starts: the flag and name are hidden behind the spinner
        // until the result arrives.
        mImageViewLocationCountryFlag.setVisibility(View.GONE);
        mTextViewLocationCountryName.setVisibility(View.GONE);
        mProgressBarGetLocationCountry.setVisibility(View.VISIBLE);
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "getCurrentLocation", "", 0);
    }

    @Override
    public void onPostExecuteCallbackAction(LBSCountryInfo resultJson) {
        // When finishing, nothing is redrawn and the flag stays true, so onDestroy still stops the
        // service.
        if (!isFinishing()) {
            isCallLocationService = false;
            mProgressBarGetLocationCountry.setVisibility(View.GONE);
            mTextViewLocationCountryName.setVisibility(View.VISIBLE);

            // Success needs a non-empty full name; the abbreviation is not checked. The result is
            // wrapped in a CountryModel so the row returns a code and name just as the list does.
            if (resultJson != null && !TextUtils.isEmpty(resultJson.aliCountryFullName)) {
                mImageViewLocationCountryFlag.setVisibility(View.VISIBLE);
                final CountryModel countryInfo = new CountryModel();
                countryInfo.name = resultJson.aliCountryFullName;
                countryInfo.code = resultJson.aliCountryAbbr;
                mLocationCountryData = new CountryInfo();
                mLocationCountryData.setCountryData(countryInfo);

                mTextViewLocationCountryName.setText(mLocationCountryData.getCountryName());
                mImageViewLocationCountryFlag.load(mLocationCountryData.getCountryFlag());
                AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(),
                        "getCurrentLocationSuccess", "countryAbbr=" + resultJson.aliCountryAbbr, 0);
            } else {
                mImageViewLocationCountryFlag.setVisibility(View.GONE);
                mTextViewLocationCountryName.setText(getString(R.string.signup_get_location_failed));
                // Clearing the country makes a later tap on the location row do nothing.
                mLocationCountryData = null;
                AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "getCurrentLocationFailed",
                        "", 0);
            }
        }
    }
}
