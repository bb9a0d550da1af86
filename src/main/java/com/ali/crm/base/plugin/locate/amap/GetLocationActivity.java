/*
 * Lets the user edit a customer's detailed address, choose province, city and district through
 * ChooseAreaActivity, and set the coordinates by tapping the map or dragging a red marker on it.
 * onCreate loads the starting coordinates, address and area codes and descriptions from the
 * launching intent's extras. Map clicks and marker drags overwrite mLatitude and mLongitude. Area
 * choices come back through onActivityResult, which reads areaLevel, set just before the picker
 * was launched, to decide how many levels to replace. Confirming with a non-blank address and
 * valid coordinates returns every value with RESULT_OK.
 */
package com.ali.crm.base.plugin.locate.amap;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ali.crm.base.R;
import com.ali.crm.base.plugin.customer.ChooseAreaActivity;
import com.ali.crm.base.plugin.locate.amap.utils.AMapUtil;
import com.ali.crm.base.util.BackButtonOnClickListener;
import com.ali.crm.base.util.UIHelper;
import com.ali.crm.base.util.UTUtil;
import com.ali.crm.common.platform.util.StringUtil;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

/**
 * 手动编辑地址，并修改坐标
 */
public class GetLocationActivity extends BaseAMapActivity {
	private static final String TAG = GetLocationActivity.class.getSimpleName();

	private EditText customerAddrEt;// 公司详细地址
	private Button modifySureBtn;
	private Button modifyCancelBtn;
	private TextView backBtn;

	/**
	 * Replaced in onCreate by a red, draggable marker style; the click and drag handlers update
	 * its position, so each later addMarker draws the latest point.
	 */
	MarkerOptions mMarkerOptions = new MarkerOptions();
	/**
	 * Latitude as a string; it is null when the launching intent had no "latitude" extra, and it
	 * is rewritten by map clicks and marker drags.
	 */
	private String mLatitude;
	/*** 经度 ***/
	private String mLongitude;
	/*** 详细地址 **/
	private String mCompanyAddr;
	private TextView customerAddrBtn;
	// 地址code和描述
	private String provinceCode;
	private String cityCode;
	private String districtCode;
	private String provinceDesc;
	private String cityDesc;
	private String districtDesc;
	private String countryCode;
	private String countryDesc;
	private TextView proviceBtn;
	private TextView cityBtn;
	private TextView countyBtn;
	/**
	 * Level of the most recent area picker launch; onActivityResult reads it to decide which of
	 * the three levels to overwrite.
	 */
	private String areaLevel = "province";
	// 选择修改地址监听
	private View.OnClickListener chooseAddrListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// For cityBtn the current provinceCode is sent as areaId, and for countyBtn the
			// current cityCode, so the picker starts one level below the parent already chosen;
			// any other view sends no extras.
			Intent mIntent = new Intent(GetLocationActivity.this, ChooseAreaActivity.class);
			int id = v.getId();
			if (id == R.id.cityBtn) {
				areaLevel = "city";
				mIntent.putExtra("areaLevel", areaLevel);
				mIntent.putExtra("areaId", provinceCode);
			} else if (id == R.id.countyBtn) {
				areaLevel = "district";
				mIntent.putExtra("areaLevel", areaLevel);
				mIntent.putExtra("areaId", cityCode);
			} else {
				areaLevel = "province";
			}
			// 300 is the request code, but onActivityResult tests the result code against 300, so
			// the picker must finish with result code 300.
			startActivityForResult(mIntent, 300);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// getExtras() returns null when the intent carries no extras, so this activity must be
		// started with them.
		Bundle extras = getIntent().getExtras();
		mLatitude = extras.getString("latitude");
		mLongitude = extras.getString("longitude");
		mCompanyAddr = extras.getString("companyAddr");
		countryCode = extras.getString("countryCode");
		countryDesc = extras.getString("countryDesc");
		provinceCode = extras.getString("provinceCode");
		provinceDesc = extras.getString("provinceDesc");
		cityCode = extras.getString("cityCode");
		cityDesc = extras.getString("cityDesc");
		districtCode = extras.getString("districtCode");
		districtDesc = extras.getString("districtDesc");

		// The my-location layer stays on so the base class can get a fix; the built-in button is
		// hidden and locateBtn recentres in onClick instead.
		getAMap().setMyLocationEnabled(true);
		getAMap().getUiSettings().setMyLocationButtonEnabled(false);
		// 禁止手势倾斜
		getAMap().getUiSettings().setTiltGesturesEnabled(false);
		// 禁止手势旋转
		getAMap().getUiSettings().setRotateGesturesEnabled(false);
		getAMap().getUiSettings().setZoomControlsEnabled(false);
		// initView must run before initListener, which attaches listeners to backBtn,
		// modifyCancelBtn, modifySureBtn and customerAddrBtn, fields that initView assigns.
		initView();
		initListener();
		// Must be built before markMarker below reads it.
		mMarkerOptions = new MarkerOptions().icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED));
		mMarkerOptions.draggable(true);

		// 当前地图中心渲染地址标记
		if (AMapUtil.checkIsValid(mLatitude) && AMapUtil.checkIsValid(mLongitude)) {
			markMarker(new LatLng(Double.valueOf(mLatitude), Double.valueOf(mLongitude)));
			setAutoMoveToMyLocation(false);// 已有坐标，不自动移动到当前定位点位置
		}
		else {
			setAutoMoveToMyLocation(true);// 设置此次定位自动移动到当前定位点位置
		}
	}

	@Override
	public int getlayoutResID() {
		return R.layout.activity_modify_customer_location;
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		backBtn = (TextView) findViewById(R.id.back);
		customerAddrEt = (EditText) findViewById(R.id.customerAddrEt);
		customerAddrEt.setText(mCompanyAddr);
		modifySureBtn = (Button) findViewById(R.id.modifySureBtn);
		modifyCancelBtn = (Button) findViewById(R.id.modifyCancelBtn);
		customerAddrBtn = (TextView) findViewById(R.id.customerAddrBtn);
		customerAddrBtn.setOnClickListener(chooseAddrListener);
		proviceBtn = (TextView) findViewById(R.id.proviceBtn);
		proviceBtn.setText(provinceDesc);
		proviceBtn.setOnClickListener(chooseAddrListener);
		cityBtn = (TextView) findViewById(R.id.cityBtn);
		cityBtn.setText(cityDesc);
		cityBtn.setOnClickListener(chooseAddrListener);
		countyBtn = (TextView) findViewById(R.id.countyBtn);
		countyBtn.setText(districtDesc);
		countyBtn.setOnClickListener(chooseAddrListener);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Re-enables auto-move so the next location fix recentres the camera on the device.
		if (id == R.id.locateBtn) {
			setAutoMoveToMyLocation(true);// 设置此次定位自动移动到当前定位点位置
			getAMap().setMyLocationEnabled(true);
		} else if (id == R.id.modifySureBtn) {
			// 读取输入的详细地址
			mCompanyAddr = customerAddrEt.getText().toString();
			// A blank address only shows a toast; the activity stays open.
			if (StringUtil.isBlank(mCompanyAddr)) {
				UIHelper.showToastAsCenter(this, getString(R.string.modify_addr_cannot_none));
			} else {
				ensureLocation();
			}
		} else if (id == R.id.customerAddrBtn) {
			// The full address button always restarts at province level and passes no area extras.
			areaLevel = "province";
			Intent intent = new Intent(this, ChooseAreaActivity.class);
			startActivityForResult(intent, 300);
		}
		// Every click, handled above or not, is also passed on to the base class.
		super.onClick(v);
	}
	

	/**
	 * 监听
	 */
	private void initListener() {
		ImageButton locateBtn = (ImageButton) findViewById(R.id.locateBtn);
		locateBtn.setOnClickListener(this);

		backBtn.setOnClickListener(new BackButtonOnClickListener(this));
		modifyCancelBtn.setOnClickListener(new BackButtonOnClickListener(this));
		modifySureBtn.setOnClickListener(this);
		
		// 点击地图
		getAMap().setOnMapClickListener(new AMap.OnMapClickListener() {

			@Override
			public void onMapClick(LatLng latLng) {
				// Only one marker is shown after a tap: clear() removes all markers and overlays,
				// then the marker is re-added at the tapped point. Coordinates are stored by
				// string concatenation, for example 30.27 becomes "30.27".
				mMarkerOptions.position(latLng);
				// 获取经纬度
				mLatitude = "" + latLng.latitude;
				mLongitude = "" + latLng.longitude;
				// 清除所有标记
				getAMap().clear();
				getAMap().addMarker(mMarkerOptions);
			}
		});
		// 拖拽
		getAMap().setOnMarkerDragListener(new AMap.OnMarkerDragListener() {

			@Override
			public void onMarkerDragStart(Marker marker) {

			}

			@Override
			public void onMarkerDrag(Marker marker) {

			}

			@Override
			public void onMarkerDragEnd(Marker marker) {

				// The map has already moved the marker; updating the options keeps the next re-add
				// at the dragged point, and only drag end changes the coordinates.
				mMarkerOptions.position(marker.getPosition());
				mLatitude = "" + marker.getPosition().latitude;
				mLongitude = "" + marker.getPosition().longitude;
			}
		});
		// Replaces chooseAddrListener set in initView, so this button goes through onClick.
		customerAddrBtn.setOnClickListener(this);
	}

	/**
	 * 标记在地图上
	 * 
	 * @param touchLocation
	 */
	private void markMarker(LatLng touchLocation) {

		// Reports an analytics event each time a marker is placed here.
		UTUtil.commit("geographicalposition_addressmodifyclick");

		mMarkerOptions.position(touchLocation);
		getAMap().addMarker(mMarkerOptions);

		getAMap().animateCamera(CameraUpdateFactory.newCameraPosition(pointToCameraPosition(touchLocation)));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null bundle leaves all area values unchanged.
		if (resultCode == 300) {
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				// Province level replaces all three levels; city level keeps the province and
				// replaces city and district; district level replaces only the district. For
				// example, after tapping cityBtn the province text stays as it was.
				if (areaLevel.equals("province")) {
					districtDesc = bundle.getString("county");
					provinceDesc = bundle.getString("province");
					cityDesc = bundle.getString("city");
					districtCode = bundle.getString("countyCode");
					cityCode = bundle.getString("cityCode");
					provinceCode = bundle.getString("provinceCode");
					proviceBtn.setText(provinceDesc);
					cityBtn.setText(cityDesc);
					countyBtn.setText(districtDesc);
				} else if (areaLevel.equals("city")) {
					districtDesc = bundle.getString("county");
					cityDesc = bundle.getString("city");
					districtCode = bundle.getString("countyCode");
					cityCode = bundle.getString("cityCode");
					cityBtn.setText(cityDesc);
					countyBtn.setText(districtDesc);
				} else {
					districtDesc = bundle.getString("county");
					districtCode = bundle.getString("countyCode");
					countyBtn.setText(districtDesc);
				}
			}
		}
	}

	/** 确保地址定位正确 */
	private void ensureLocation() {
		// Returns the same eleven keys that onCreate read; the country values pass through
		// unchanged because nothing in this class edits them.
		if (AMapUtil.checkIsValid(mLatitude) && AMapUtil.checkIsValid(mLongitude)) {
			Intent intent = new Intent();
			intent.putExtra("latitude", mLatitude);
			intent.putExtra("longitude", mLongitude);
			intent.putExtra("companyAddr", mCompanyAddr);
			intent.putExtra("provinceCode", provinceCode);
			intent.putExtra("provinceDesc", provinceDesc);
			intent.putExtra("cityCode", cityCode);
			intent.putExtra("cityDesc", cityDesc);
			intent.putExtra("districtCode", districtCode);
			intent.putExtra("districtDesc", districtDesc);
			intent.putExtra("countryCode", countryCode);
			intent.putExtra("countryDesc", countryDesc);
			setResult(RESULT_OK, intent);
			finish();
		} else {
			// Without valid coordinates a toast is shown and the activity stays open.
			UIHelper.showToastAsCenter(this, getString(R.string.modify_customer_map_position_not_exist));
		}
	}
}
