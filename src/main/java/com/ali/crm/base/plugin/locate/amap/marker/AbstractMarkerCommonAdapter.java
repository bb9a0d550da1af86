package com.ali.crm.base.plugin.locate.amap.marker;

import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

/**
 * marker点的公共处理类
 * 地图的点击、长按、加载完成、镜头移动，marker的点击、拖动、信息窗口，都由这一个对象接收。
 * 点击地图时用 createMarker 在点击处放一个点；子类只重写要用的回调。
 */
public abstract class AbstractMarkerCommonAdapter implements AMap.OnMapClickListener, AMap.OnMapLongClickListener,
		AMap.OnMapLoadedListener, AMap.OnCameraChangeListener, AMap.OnMarkerClickListener,
		AMap.OnMarkerDragListener, AMap.OnInfoWindowClickListener, AMap.InfoWindowAdapter {

	/** 上一次点击地图放的点 */
	private Marker lastMarker;

	/**
	 * 在该位置放一个点，返回它（不放时返回null）
	 */
	public abstract Marker createMarker(LatLng location);

	/**
	 * 点击地图：在点击处放点；新放的点替换上一次放的点（同一个点被移动时保留）
	 */
	@Override
	public void onMapClick(LatLng point) {
		Marker marker = createMarker(point);
		if (marker != null) {
			if (lastMarker != null && lastMarker != marker) {
				lastMarker.remove();
			}
			lastMarker = marker;
		}
	}

	@Override
	public void onMapLongClick(LatLng point) {
	}

	@Override
	public void onMapLoaded() {
	}

	@Override
	public void onCameraChange(CameraPosition position) {
	}

	@Override
	public void onCameraChangeFinish(CameraPosition position) {
	}

	/**
	 * 不处理点击，地图照常打开信息窗口
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		return false;
	}

	@Override
	public void onMarkerDragStart(Marker marker) {
	}

	@Override
	public void onMarkerDrag(Marker marker) {
	}

	@Override
	public void onMarkerDragEnd(Marker marker) {
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
	}

	/**
	 * 用地图默认的信息窗口（标题和摘要）
	 */
	@Override
	public View getInfoWindow(Marker marker) {
		return null;
	}

	@Override
	public View getInfoContents(Marker marker) {
		return null;
	}
}
