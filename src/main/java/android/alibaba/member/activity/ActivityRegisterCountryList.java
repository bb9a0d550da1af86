/*
 * Shows a searchable, letter-indexed list of registration countries plus a row for the device's
 * located country, and returns the one the user picks as the activity result. initBodyControl
 * wires the list, side bar, search box and location row, then starts the country fetch and a
 * location request. The fetched countries fill a master list and a displayed list; SimpleFilter
 * rebuilds the displayed list from the master on each search, and sortAndBindCountry re-sorts and
 * refreshes it. The location flow runs from a permission check through the base service's
 * callbacks into mLocationCountryData. A tap on a list row or on the located-country row ends in
 * selectCountry.
 */
package android.alibaba.member.activity;

import android.Manifest;
import android.alibaba.member.R;
import android.alibaba.member.adapter.AdapterRegisterCountryList;
import android.alibaba.member.sdk.biz.BizMember;
import android.alibaba.member.sdk.pojo.RegisterCountryData;
import android.alibaba.member.sdk.pojo.RegisterCountryInfo;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.alibaba.support.base.ctrl.SideBar;
import android.alibaba.support.base.listener.OnPermissionResultListener;
import android.alibaba.support.base.service.AliSourcingBaseService;
import android.alibaba.support.base.service.pojo.LBSCountryInfo;
import android.alibaba.support.util.ScreenSizeUtil;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.intl.android.network.http2.func.ALFunc1;
import com.alibaba.intl.android.picture.widget.LoadableImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class ActivityRegisterCountryList extends
		ActivityParentSecondary implements
		AliSourcingBaseService.LocatedCountryCallback,View.OnClickListener,AdapterView.OnItemClickListener {
	protected TextWatcher mFilterTextWatcher;
	private SideBar mSideBar;
	protected EditText mEditSearchBox;
	private View mViewSearchClear;
	private TextView mViewSearchNoMatch;
	/**
	 * Master copy of every fetched country; the filter always searches this list, so it must keep
	 * all entries while the displayed list shrinks.
	 */
	protected ArrayList<RegisterCountryData> mListCountryDataTotal;
	/**
	 * List given to the adapter; fetching and filtering clear and refill it in place, then notify
	 * the adapter.
	 */
	protected ArrayList<RegisterCountryData> mListCountryData;
	private ListView mListViewCountry;
	private AdapterRegisterCountryList mAdapterCountry;
	private View mViewCurrentLocation;
	private View mViewGetCurrentLocation;
	private LoadableImageView mImageViewLocationCountryFlag;
	private TextView mTextViewLocationCountryName;
	private ProgressBar mProgressBarGetLocationCountry;
	private ImageView mImageViewGetLocationCountry;
	/**
	 * True while a location request is outstanding; it blocks a second request and tells onDestroy
	 * whether the service must be stopped.
	 */
	private boolean isCallLocationService = false;
	/**
	 * Stays null until a location succeeds; while null, a tap on the located-country row does
	 * nothing.
	 */
	private RegisterCountryData mLocationCountryData = null;

	@Override
	public String getActivityNavTitle() {
		return getString(R.string.signup_account_region);
	}

	@Override
	protected int getLayoutContent() {
		return R.layout.layout_activity_register_country_list;
	}

	@Override
	public void onBackPressed() {
		AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(),
				"back", "", 0);
		super.onBackPressed();
	}

	@Override
	protected void initBodyControl() {
		super.initBodyControl();
		// Both lists are created before the adapter so that the adapter and the filter never see a
		// null list.
		mListCountryDataTotal = new ArrayList<RegisterCountryData>();
		mListCountryData = new ArrayList<RegisterCountryData>();

		mAdapterCountry = new AdapterRegisterCountryList(this);
		mAdapterCountry.setFilter(new SimpleFilter());
		mAdapterCountry.setArrayList(mListCountryData);

		mListViewCountry = (ListView) findViewById(R.id.id_list_fragment_hermes_freecall_country);
		mListViewCountry.setOnItemClickListener(this);
		mListViewCountry.setAdapter(mAdapterCountry);

		mSideBar = (SideBar) findViewById(R.id.id_sidebar_fragment_hermes_freecall_country);
		mSideBar.setListView(mListViewCountry, mAdapterCountry);
		
		// Non-empty text shows the clear button and searches with it; empty or null text searches
		// with "", which the filter treats as restoring the full list.
		mFilterTextWatcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s != null && s.length() > 0) {
					mViewSearchClear.setVisibility(View.VISIBLE);
					mAdapterCountry.quickSearch(s.toString());
				} else {
					mViewSearchClear.setVisibility(View.GONE);
					mAdapterCountry.quickSearch("");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		};
		mEditSearchBox = (EditText) findViewById(R.id.id_search_item_hermes_contacts_header);
		mEditSearchBox.addTextChangedListener(mFilterTextWatcher);

		mViewSearchClear = findViewById(R.id.id_clear_item_hermes_contacts_header);
		mViewSearchClear.setOnClickListener(this);

		mViewSearchNoMatch = (TextView) findViewById(R.id.id_empty_fragment_hermes_freecall_country);
		
		mViewGetCurrentLocation=findViewById(R.id.id_layout_register_country_list_get_current_location);
		mViewGetCurrentLocation.setOnClickListener(this);
		mImageViewLocationCountryFlag=(LoadableImageView) findViewById(R.id.id_iv_location_country_flag);
		mTextViewLocationCountryName=(TextView) findViewById(R.id.id_iv_location_country_name);
		mProgressBarGetLocationCountry=(ProgressBar) findViewById(R.id.id_progress_location_progress);
		mProgressBarGetLocationCountry.getIndeterminateDrawable().setColorFilter(
				getResources().getColor(R.color.orange), PorterDuff.Mode.SRC_IN);
		mImageViewGetLocationCountry=(ImageView)findViewById(R.id.id_iv_location_image);
		
		mViewCurrentLocation=findViewById(R.id.id_layout_current_location_country);
		mViewCurrentLocation.setOnClickListener(this);

		// The fetch and the location request start together at setup; neither waits for the other.
		getCountryList();
		getCurrentLocation();
	}

	@Override
	protected void onDestroy() {
		// The service is stopped only if a request was started and no result has arrived.
		if (isCallLocationService){
			AliSourcingBaseService.getInstance().stopSourcingLocationService();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.id_clear_item_hermes_contacts_header){
			// Clearing the text fires the watcher with an empty string, which brings back the full
			// list.
			mEditSearchBox.setText("");
		}else if(v.getId()==R.id.id_layout_register_country_list_get_current_location){
			getCurrentLocation();
		}else if(v.getId()==R.id.id_layout_current_location_country&&mLocationCountryData!=null){
			AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(),
					"chooseLocation", "isLbs=true"+", countryAbbr="+mLocationCountryData.getCountryAbbr(), 0);
			selectCountry(mLocationCountryData);
		}
	}
	
	public void getCurrentLocation(){
		// If permission is refused, the flag stays false, so tapping the location row can ask
		// again.
		if(!isCallLocationService) {
			checkPermission(new OnPermissionResultListener() {
				@Override
				public void onSucceed(String[] permissions) {
					isCallLocationService = true;
					// The activity is passed to the service inside a WeakReference, so the
					// service's reference alone does not keep the activity reachable.
					AliSourcingBaseService.getInstance().setIsNeedDefaultValue(false).callSourcingLocationService(ActivityRegisterCountryList.this,new WeakReference<AliSourcingBaseService.LocatedCountryCallback>(ActivityRegisterCountryList.this));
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
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The item is read from the parent at the clicked position, so it matches the filtered
		// list as shown.
		RegisterCountryData contactData = (RegisterCountryData) parent
				.getItemAtPosition(position);
		String keyword = mEditSearchBox.getText().toString();
		// The label reads, for example, "isLbs=false, countryAbbr=US,keyword=uni" when a search is
		// active, or without the keyword part otherwise.
		StringBuilder labelBuilder = new StringBuilder("isLbs=false");
		labelBuilder.append(", countryAbbr="+contactData.getCountryAbbr());

		
		if (!TextUtils.isEmpty(keyword)) {
			labelBuilder.append(",").append("keyword=" + keyword);
		}

		AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(),
				"chooseLocation", labelBuilder.toString(), 0);
		selectCountry(contactData);
	}

	/**
	 * A null country is ignored and the screen stays open; otherwise the country goes back under
	 * the "_name_register_country_data" extra with RESULT_OK.
	 */
	private void selectCountry(RegisterCountryData countryData) {
		if (countryData != null) {
			Intent intent = new Intent();
			intent.putExtra(
					"_name_register_country_data",
					countryData);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	public void getCountryList() {
		showDialogLoading();
		BizMember.getInstance().getRegisterCountryList("",
				new ALFunc1<ArrayList<RegisterCountryInfo>>() {

					@Override
					public void call(ArrayList<RegisterCountryInfo> list) {
						// A response that arrives after the activity is finishing is dropped. A
						// null list only removes the loading dialog.
						if (!isFinishing()) {
							dismissDialogLoading();
							if (list != null) {
								ArrayList<RegisterCountryData> sortList = filledCountryData(list);
								// Both lists are cleared and filled from the same converted data;
								// only the displayed list is sorted here, and the master keeps the
								// fetch order.
								grpClear(true);
								mListCountryData.addAll(sortList);
								mListCountryDataTotal.addAll(sortList);
								sortAndBindCountry();
							}
						}
					}
				}, new ALFunc1<String>() {
					@Override
					public void call(String message) {
						dismissDialogLoading();
						if (!TextUtils.isEmpty(message)) {
							showToastMessage(message, 0);
						}
					}
				});
	}

	/**
	 * Each country with a non-empty full name becomes a RegisterCountryData. Its sort letter is
	 * the upper-cased first character if that is A–Z, otherwise "#". For example, "brazil" gives
	 * "B" and "Åland" gives "#". Countries with an empty name are dropped.
	 */
	private ArrayList<RegisterCountryData> filledCountryData(
			List<RegisterCountryInfo> list) {
		ArrayList<RegisterCountryData> mSortList = new ArrayList<RegisterCountryData>();
		for (int i = 0; i < list.size(); i++) {
			RegisterCountryInfo countryContactData = list
					.get(i);
			RegisterCountryData countyDataH = new RegisterCountryData();
			countyDataH.setCountryData(countryContactData);
			String pinyin = countryContactData
					.getAliCountryFullName();
			if (!TextUtils.isEmpty(pinyin)) {
				String sortString = pinyin.substring(0, 1).toUpperCase();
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

	@SuppressWarnings("unchecked")
	private void sortAndBindCountry() {
		// The sort is tried up to three times (i = 0, 1, 2); an exception moves on to the next
		// try. After three failures the list is left unsorted and is still refreshed.
		for (int i = 0; i <= 2; i++) {
			try {
				Collections.sort(mListCountryData, new PinyinComparator());
			} catch (Exception e) {
				e.printStackTrace();
				continue;
			}
			break;
		}

		if (mAdapterCountry != null) {
			mAdapterCountry.notifyDataSetChanged();
		}

		if (mSideBar != null) {
			// The index side bar is hidden when no rows are shown.
			if (mListCountryData == null || mListCountryData.size() == 0) {
				mSideBar.setVisibility(View.GONE);
			} else {
				mSideBar.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * A search passes false so that the master list survives; only a new fetch clears both lists.
	 */
	private void grpClear(boolean clearTotal) {
		mListCountryData.clear();
		if (clearTotal) {
			mListCountryDataTotal.clear();
		}
	}

	/**
	 * Rows with sort letter "@" go before other letters and rows with "#" go after them. Otherwise
	 * rows are ordered by upper-cased country name, with an empty name treated as "". For example,
	 * if o1 has "#" and o2 has "C", the result is 1, so o1 sorts later.
	 */
	public class PinyinComparator implements Comparator<RegisterCountryData> {

		@Override
		public int compare(RegisterCountryData o1, RegisterCountryData o2) {
			boolean sameLetter = o1.getSortLetters().equals(o2.getSortLetters());
			if (!sameLetter && (o1.getSortLetters().equals("@") || o2.getSortLetters().equals("#"))) {
				return -1;
			} else if (!sameLetter && (o1.getSortLetters().equals("#") || o2.getSortLetters().equals("@"))) {
				return 1;
			} else {
				String pinyin1 = o1.getCountryName();
				if (TextUtils.isEmpty(pinyin1)) {
					pinyin1 = "";
				}
				String pinyin2 = o2.getCountryName();
				if (TextUtils.isEmpty(pinyin2)) {
					pinyin2 = "";
				}
				pinyin1 = pinyin1.toUpperCase();
				pinyin2 = pinyin2.toUpperCase();
				return pinyin1.equals(pinyin2) ? 0 : pinyin1
						.compareTo(pinyin2);
			}
		}

	}

	class SimpleFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults results = new FilterResults();

			// A count of -1 marks an empty search, which publishResults reads as "show
			// everything".
			if (constraint == null || TextUtils.isEmpty(constraint.toString())) {
				results.count = -1;
			} else {
				// The match is a case-insensitive substring test on the trimmed text. For example,
				// "  BRA" becomes "bra" and matches both "Brazil" and "Gibraltar".
				String keyStr = constraint.toString().trim()
						.toLowerCase(Locale.getDefault());

				ArrayList<RegisterCountryData> mData = new ArrayList<RegisterCountryData>();

				for (RegisterCountryData ctModel : mListCountryDataTotal) {
					String countryName = TextUtils.isEmpty(ctModel
							.getCountryName()) ? "" : ctModel.getCountryName()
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

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			final int cnt = results.count;
			// Zero matches shows the no-match view with a 120dp icon (240px at density 2) and
			// hides the list and the side bar. Any other count refills the displayed list with the
			// matches and re-sorts it.
			if (cnt >= 0) {
				grpClear(false);
				if (cnt == 0) {
					mViewSearchNoMatch.setVisibility(View.VISIBLE);
					final Drawable image = getResources().getDrawable(
							R.drawable.ic_no_item);
					int size = (int) (120 * ScreenSizeUtil
							.getDeivceDensity(ActivityRegisterCountryList.this));
					if (image != null) {
						image.setBounds(0, 0, size, size);
						mViewSearchNoMatch.setCompoundDrawables(null, image,
								null, null);
					}
					mSideBar.setVisibility(View.GONE);
					mListViewCountry.setVisibility(View.GONE);
					mAdapterCountry.notifyDataSetChanged();
				} else {
					mViewSearchNoMatch.setVisibility(View.GONE);
					mListCountryData.addAll((ArrayList<RegisterCountryData>) results.values);
					mListViewCountry.setVisibility(View.VISIBLE);
					sortAndBindCountry();
				}
			} else if (cnt == -1) {
				grpClear(false);
				mListCountryData.addAll(mListCountryDataTotal);
				sortAndBindCountry();
				mListViewCountry.setVisibility(View.VISIBLE);
				mViewSearchNoMatch.setVisibility(View.GONE);
			}
		}

	}

	@Override
	public PageTrackInfo getPageInfo() {
		// The tracking info is created on first use and reused for every analytics event on this
		// page.
		if (mPageTrackInfo == null) {
			mPageTrackInfo = new PageTrackInfo("RegisterCountryList", "H10");
		}
		return mPageTrackInfo;
	}

	@Override
	public void onPreExecuteCallbackAction() {
			// The flag and the name are hidden while the spinner shows during the lookup.
			mImageViewLocationCountryFlag.setVisibility(View.GONE);
			mTextViewLocationCountryName.setVisibility(View.GONE);
			mProgressBarGetLocationCountry.setVisibility(View.VISIBLE);
			AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "getCurrentLocation",
					"", 0);
	}

	@Override
	public void onPostExecuteCallbackAction(
			LBSCountryInfo lbsCountryInfo) {
		// If the activity is finishing, the result is ignored and the flag stays set, so onDestroy
		// still stops the service.
		if (!isFinishing()) {
			isCallLocationService=false;
			mProgressBarGetLocationCountry.setVisibility(View.GONE);
			mTextViewLocationCountryName.setVisibility(View.VISIBLE);
			// A result counts as a success only if it is non-null with a non-empty full name. It
			// is wrapped as a RegisterCountryData so that a tap goes through the same
			// selectCountry path as the list.
			if (lbsCountryInfo != null && !TextUtils.isEmpty(lbsCountryInfo.aliCountryFullName)) {
				mImageViewLocationCountryFlag.setVisibility(View.VISIBLE);
				RegisterCountryInfo countryInfo = new RegisterCountryInfo();
				countryInfo.setAliCountryFullName(lbsCountryInfo.aliCountryFullName);
				countryInfo.setAliCountryAbbr(lbsCountryInfo.aliCountryAbbr);
				mLocationCountryData = new RegisterCountryData();
				mLocationCountryData.setCountryData(countryInfo);
				mTextViewLocationCountryName.setText(mLocationCountryData.getCountryName());
				mImageViewLocationCountryFlag
						.load(mLocationCountryData.getCountryFlag());
				AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo()
								.getPageName(), "getCurrentLocationSuccess",
						"countryAbbr=" + lbsCountryInfo.aliCountryAbbr, 0);
			}else{
				// On failure the stored country is cleared, so the row shows the failure text and
				// tapping it selects nothing.
				mImageViewLocationCountryFlag.setVisibility(View.GONE);
				mTextViewLocationCountryName.setText(getString(R.string.signup_get_location_failed));
				mLocationCountryData=null;
				AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo()
						.getPageName(), "getCurrentLocationFailed",
						"", 0);
			}
		}
	}
}
