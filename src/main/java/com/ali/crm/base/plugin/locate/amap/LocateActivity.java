/*
 * Lets the user pick a map point using one draggable, labelled marker whose icon is drawn from a
 * view bitmap. setUpMap registers one adapter for map clicks, marker drags and marker clicks, and
 * shows the point from the "coordinates" extra when it parses. Tapping the tagged marker returns
 * the point with result code 500 and finishes.
 */
package com.ali.crm.base.plugin.locate.amap;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ali.crm.base.R;
import com.ali.crm.base.plugin.locate.amap.marker.AbstractMarkerCommonAdapter;
import com.ali.crm.base.plugin.locate.amap.utils.AMapUtil;
import com.ali.crm.base.util.BackButtonOnClickListener;
import com.ali.crm.base.util.UIHelper;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

/**
 * <P />手机端高德地图选点
 */
public class LocateActivity extends BaseAMapLocateActivity {
	/** 用于返回的经度纬度信息 */
	public static final String INTENT_LOCATION = "location";

	/**
	 * Stored as the marker's object, so marker clicks can tell the picker marker apart from any
	 * other marker.
	 */
	private static final String MK = "mk";

	private TextView ibBack;

	/**
	 * The single picker marker; toMarker creates it on the first call and moves it on later calls.
	 */
	private Marker newLocationMarker;
	/** marker点的公共处理类 */
	private AbstractMarkerCommonAdapter markerAdapter = new AbstractMarkerCommonAdapter() {
		@Override
		public Marker createMarker(LatLng location) {
			// Moves the shared marker to the location and labels it with the
			// map_click_confirm_position string.
			return toMarker(location, getString(R.string.map_click_confirm_position));
		}

		@Override
		public boolean onMarkerClick(Marker marker) {
			super.onMarkerClick(marker);
			// Only the tagged marker returns a result; false is returned for other markers.
			boolean isLocateMk = MK.equals(marker.getObject());
			if (isLocateMk) {
				LatLng point = marker.getPosition();
				Intent intent = new Intent();
				// The point is returned three ways: as a LatLng, as AMapUtil's coordinate string,
				// and as separate latitude and longitude strings.
				intent.putExtra(INTENT_LOCATION, point);
				intent.putExtra("coordinates", AMapUtil.convertPointToCoodinates(point));
				intent.putExtra("latitude", "" + point.latitude);
				intent.putExtra("longitude", "" + point.longitude);
				UIHelper.showToastAsCenter(LocateActivity.this, getString(R.string.map_select_coordinate_success));
				// Callers must check for result code 500, not RESULT_OK.
				setResult(500, intent);
				finish();
			}
			return isLocateMk;
		}
	};

	@Override
	protected void setUpMap() {
		super.setUpMap();
		ibBack = (TextView) findViewById(R.id.ib_back);
		ibBack.setOnClickListener(new BackButtonOnClickListener(this));
		((TextView) findViewById(R.id.main_bottom_right)).setText(getString(R.string.map_confirm_in_pop));
		getAMap().setOnMapClickListener(markerAdapter);
		getAMap().setOnMarkerDragListener(markerAdapter);
		getAMap().setOnMarkerClickListener(markerAdapter);
		// If the extra is null the marker is not placed and auto-move is left as the base class
		// set it.
		LatLng oldPoint = AMapUtil.convertCoodinatesToPoint(getIntent().getStringExtra("coordinates"));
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
	 * After the first call the marker is moved and its icon rebuilt, because the label can change,
	 * for example from map_selected_position to map_click_confirm_position.
	 */
	private Marker toMarker(LatLng location, String text) {
		if (newLocationMarker == null) {
			View markerView = AMapUtil.getMarkerView(this, text, null);
			MarkerOptions markerOptions = new MarkerOptions().position(location).draggable(true)
					.icon(BitmapDescriptorFactory.fromBitmap(AMapUtil.getViewBitmap(markerView)));
			Marker marker = getAMap().addMarker(markerOptions);
			marker.setObject(MK);
			newLocationMarker = marker;
		} else {
			newLocationMarker.setPosition(location);
			View markerView = AMapUtil.getMarkerView(this, text, null);
			newLocationMarker.setIcon(BitmapDescriptorFactory.fromBitmap(AMapUtil.getViewBitmap(markerView)));
		}
		return newLocationMarker;
	}
}
