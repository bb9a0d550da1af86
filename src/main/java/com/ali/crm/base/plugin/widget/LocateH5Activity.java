/*
 * Map screen that lets an H5 page pick a coordinate. setUpMap finds the WindVane callback context
 * by the hash code passed in the intent and routes map clicks, drags and marker clicks to
 * markerAdapter. toMarker keeps a single draggable marker, reusing it on every call. If the intent
 * carries an earlier latitude and longitude, the marker starts there and the camera moves to it.
 * Tapping the marker sends the position back as JSON through the callback and closes the screen.
 */
package com.ali.crm.base.plugin.widget;

import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.view.View;
import android.widget.TextView;

import com.ali.crm.base.R;
import com.ali.crm.base.plugin.h5.JsBridgeRouterApi;
import com.ali.crm.base.plugin.locate.amap.BaseAMapLocateActivity;
import com.ali.crm.base.plugin.locate.amap.marker.AbstractMarkerCommonAdapter;
import com.ali.crm.base.plugin.locate.amap.utils.AMapUtil;
import com.ali.crm.base.util.UIHelper;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 定位
 */
public class LocateH5Activity extends BaseAMapLocateActivity {

	private WVCallBackContext mWVContext;
	
	/**
	 * Tag set on the marker made by toMarker, so onMarkerClick can tell it apart from other
	 * markers on the map.
	 */
	private static final String MK = "mk";
	
	/**
	 * 新的坐标
	 */
	private Marker newLocationMarker;

	private AbstractMarkerCommonAdapter markerAdapter = new AbstractMarkerCommonAdapter() {
		@Override
		public Marker createMarker(LatLng location) {
			return toMarker(location, getString(R.string.map_click_confirm_position));
		}
		
		@Override
		public boolean onMarkerClick(Marker marker) {
			super.onMarkerClick(marker);
			// Only a tap on the picked-point marker returns a result; returning false leaves taps
			// on other markers to default handling.
			if (MK.equals(marker.getObject())) {
				LatLng point = marker.getPosition();
				UIHelper.showToastAsCenter(LocateH5Activity.this, getString(R.string.map_select_coordinate_success));
				// 返回数据，关闭当前页面
				if (mWVContext != null) {
					JSONObject data = new JSONObject();
					JSONObject result = new JSONObject();
					try {
						result.put("latitude", String.valueOf(point.latitude));
						result.put("longitude", String.valueOf(point.longitude));
						data.put("memo", "");
						// The reply is
						// {"memo":"","code":1,"result":{"latitude":...,"longitude":...}}, with
						// both coordinates as strings.
						data.put("code", 1);
						data.put("result", result);
					} catch (JSONException e) {
						e.printStackTrace();
					}

					mWVContext.success(data.toString());
				}
				finish();
				return true;
			}
			return false;
		}
	};

	@Override
	protected void setUpMap() {
		super.setUpMap();

		// Defaults to 0 when the extra is absent; JsBridgeRouterApi looks up the callback context
		// by this hash code.
		int ctxHashCode = getIntent().getIntExtra("ctxHashCode", 0);
		mWVContext = JsBridgeRouterApi.getWVCallBackContext(ctxHashCode);
		findViewById(R.id.ib_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 取消，直接finish
				finish();
			}
		});
		
		((TextView) findViewById(R.id.main_bottom_right)).setText(getString(R.string.map_confirm_in_pop));
		
		getAMap().setOnMapClickListener(markerAdapter);
		getAMap().setOnMarkerDragListener(markerAdapter);
		getAMap().setOnMarkerClickListener(markerAdapter);

		// 设置聚焦到已有的位置
		String lat = getIntent().getStringExtra("latitude");
		String lon = getIntent().getStringExtra("longitude");
		LatLng oldPoint = AMapUtil.convertToPoint(lat, lon);
		// With a valid earlier position, the marker is placed there and the camera moves to it.
		// Auto-moving to the device location is turned off so the view is not pulled away from
		// that point.
		if (oldPoint != null) {
			toMarker(oldPoint, getString(R.string.map_selected_position));
			getAMap().animateCamera(CameraUpdateFactory.newCameraPosition(pointToCameraPosition(oldPoint)));
			setAutoMoveToMyLocation(false);
		}
	}

	@Override
	public int getlayoutResID() {
		return R.layout.customer_locate_amap;
	}

	/**
	 * 将经纬度转为标注
	 */
	private Marker toMarker(LatLng location, String title) {
		// Keeps a single marker. The first call creates a draggable one tagged MK; later calls
		// move it and redraw its icon with the new title.
		if (newLocationMarker == null) {
			// 添加位置标注
			View view = AMapUtil.getMarkerView(this, title, null);
			MarkerOptions markerOptions = new MarkerOptions().position(location).draggable(true)
					.icon(BitmapDescriptorFactory.fromBitmap(AMapUtil.getViewBitmap(view)));
			Marker marker = getAMap().addMarker(markerOptions);
			marker.setObject(MK);
			newLocationMarker = marker;
		} else {
			newLocationMarker.setPosition(location);
			// 添加位置标注
			View view = AMapUtil.getMarkerView(this, title, null);
			newLocationMarker.setIcon(BitmapDescriptorFactory.fromBitmap(AMapUtil.getViewBitmap(view)));
		}
		return newLocationMarker;
	}
	
	public static final String INTENT_LOCATION = "location";
	
}
