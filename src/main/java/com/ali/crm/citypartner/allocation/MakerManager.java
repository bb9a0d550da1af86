/*
 * Keeps the store models for an AMap and one marker per shown model; each marker carries its model
 * as its object, so clicks map back to data. Clicking cycles a model through NORMAL, SELECTED_BOLD
 * (detail shown) and SELECTED. Each status change recounts the selected models in allList and
 * reports the count to the listener. Most public actions first call onMapClick(null), which
 * settles the last bold selection before markers are redrawn, filtered or cleared. Camera fitting
 * works only after onMapLoaded has been called.
 */
package com.ali.crm.citypartner.allocation;

import com.ali.crm.base.plugin.locate.amap.model.MakerStatusEnum;
import com.ali.crm.base.plugin.locate.amap.model.MakerTypeEnum;
import com.ali.crm.base.util.UIHelper;
import com.ali.crm.citypartner.allocation.model.StoreModel;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;

import java.util.ArrayList;

public class MakerManager {
	/**
	 * In multiple mode, a bold marker drops to SELECTED rather than NORMAL when focus moves, so
	 * selections build up.
	 */
	private boolean isMultiple;
	private boolean isMapLoaded;
	private OnMakerStatusChangeListener statusListener;
	private AMap aMap;
	/**
	 * Its model is the one onMapClick demotes; it is set on every marker click and cleared by
	 * onMapClick.
	 */
	private Marker lastClickedMarker;
	private ArrayList<StoreModel> allList = new ArrayList<StoreModel>();


	public MakerManager() {
	}

	public MakerManager(AMap aMap, OnMakerStatusChangeListener listener, boolean isMultiple) {
		this.aMap = aMap;
		this.statusListener = listener;
		this.isMultiple = isMultiple;
	}

	/**
	 * 赋值数据完成后，添加所有Maker到地图上
	 */
	public void showAllList() {
		onMapClick(null);
		for (StoreModel model : allList) {
			// addOrRefreshMaker removes any existing marker first, so calling this again does not
			// stack duplicates.
			addOrRefreshMaker(model);
		}
	}

	/**
	 * 只显示已签约Maker
	 */
	public void showSignedList() {
		onMapClick(null);
		for (StoreModel model : allList) {
			if (model.type == MakerTypeEnum.UNSIGNED && model.marker != null) {
				// Reset before hiding, so a hidden store no longer counts as selected.
				updateStatus(model, MakerStatusEnum.NORMAL);
				model.marker.remove();
				model.marker = null;
			} else if (model.type == MakerTypeEnum.SIGNED && model.marker == null) {
				addOrRefreshMaker(model);
			}
		}
	}

	/**
	 * 只显示未签约Maker
	 */
	public void showUnSignedList() {
		onMapClick(null);
		for (StoreModel model : allList) {
			if (model.type == MakerTypeEnum.SIGNED && model.marker != null) {
				updateStatus(model, MakerStatusEnum.NORMAL);
				model.marker.remove();
				model.marker = null;
			} else if (model.type == MakerTypeEnum.UNSIGNED && model.marker == null) {
				addOrRefreshMaker(model);
			}
		}
	}

	/**
	 * Maker点击事件
	 */
	public boolean onMarkerClick(Marker marker) {
		// Models are compared by identity; clicking the same marker again skips the demotion, so
		// the switch below toggles it.
		if (lastClickedMarker != null && lastClickedMarker.getObject() != marker.getObject()) {
			//须先取消前一个选中的Maker
			onMapClick(null);
		}
		//赋值新点击的StoreModel
		if (marker.getObject() instanceof StoreModel) {
			StoreModel model = (StoreModel)marker.getObject();

			switch (model.status) {
				case NORMAL:    // 默认状态
					updateStatus(model, MakerStatusEnum.SELECTED_BOLD);  // 大图标更新
					statusListener.showDetail(model);   // 显示详情View
					break;

				case SELECTED_BOLD: // 选中状态 (大图标)
					updateStatus(model, MakerStatusEnum.NORMAL); // 置为默认状态
					statusListener.hide();			// 隐藏详情View
					break;

				case SELECTED:      // 选中状态
					updateStatus(model, MakerStatusEnum.NORMAL); // 更新状态
					break;
			}
			// Redraws the marker from the model's current resource after the status change.
			addOrRefreshMaker(model);
		}
		lastClickedMarker = marker;
		return true;
	}

	/**
	 * 更新状态并通知选中总数
	 */
	private void updateStatus(StoreModel m, MakerStatusEnum status) {
		m.status = status;
		// The count covers the whole list: two SELECTED and one SELECTED_BOLD report 3.
		int counts = 0;
		for (StoreModel model : allList) {
			if (model.status == MakerStatusEnum.SELECTED_BOLD || model.status == MakerStatusEnum.SELECTED) {
				counts++;
			}
		}
		statusListener.updateSelectedCounts(counts);
	}

	/**
	 * 点击空白处 地图点击事件
	 */
	public void onMapClick(LatLng latLng) {
		if (lastClickedMarker != null) {
			//将上一个操作的StoreModel初始化
			if (lastClickedMarker.getObject() instanceof StoreModel) {
				StoreModel model = (StoreModel)lastClickedMarker.getObject();
				switch (model.status) {
					case SELECTED_BOLD:
						// Only a bold model is demoted; SELECTED models are left as they are.
						updateStatus(model, isMultiple ? MakerStatusEnum.SELECTED : MakerStatusEnum.NORMAL);
						statusListener.hide();	// 详情View隐藏
						addOrRefreshMaker(model); // 更新Maker图标
						break;
				}
			}
			lastClickedMarker = null;
		}
	}

	/**
	 * 将数据添加到allList中
	 */
	public void addList(ArrayList<StoreModel> list, boolean isShow) {
		if (list != null && list.size() > 0) {
			for (StoreModel model : list) {
				// contains relies on StoreModel's equals, so an equal model is not added twice and
				// keeps its earlier data.
				if (!allList.contains(model)) {
					allList.add(model);
					if (isShow) {
						addOrRefreshMaker(model);
					}
				}
			}
		}
	}

	/**
	 * 清空所有门店，先清除地图，解除所有Maker，然后再清空Maker列表为初始化状态
	 */
	public void clearList() {
		onMapClick(null);
		// aMap.clear() already takes every marker off the map, so the references below are only
		// nulled, not removed one by one.
		aMap.clear();
		if (allList.size() > 0) {
			for (StoreModel model : allList) {
				if (model.marker != null) {
					model.marker = null;
				}
			}
		}
		allList.clear();
	}

	/**
	 * 更新或新添maker样式 仅控制图片变化
	 */
	private void addOrRefreshMaker(StoreModel model) {
		if (model.marker != null) {
			model.marker.remove();
		}
		// setObject links the marker back to its model, which onMarkerClick and onMapClick read.
		model.marker = aMap.addMarker(model.getMarkerOptions().icon(BitmapDescriptorFactory.fromResource(model.getResource())));
		model.marker.setObject(model);
	}

	/**
	 * 当地图加载完成进入
	 */
	public void onMapLoaded() {
		isMapLoaded = true;
	}

	/**
	 * 对Maker进行中心点居中定位
	 */
	public void moveCameraToLatLngBounds() {
		// Bounds include only models that have a marker, with a padding of 50dp converted to
		// pixels; with none, the camera does not move.
		if (isMapLoaded) {
			LatLngBounds.Builder builder = new LatLngBounds.Builder();
			boolean hasMaker = false;
			for (StoreModel model : allList) {
				if (model.marker != null) {
					hasMaker = true;
					builder.include(new LatLng(model.latitude, model.longitude));
				}
			}
			if (hasMaker) {
				aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), UIHelper.dip2Pixel(50)));
			}
		}
	}


	public StoreModel getClickedMarker() {
		// Needs a clicked marker that onMapClick has not cleared since; otherwise
		// lastClickedMarker is null.
		if (lastClickedMarker.getObject() instanceof StoreModel) {
			return (StoreModel)lastClickedMarker.getObject();
		} else {
			return null;
		}
	}

	/**
	 * 得到所有的选中数据
	 */
	public ArrayList<StoreModel> getSelectedMarker() {
		ArrayList<StoreModel> list = new ArrayList<StoreModel>();
		for (StoreModel model : allList) {
			if (model.status == MakerStatusEnum.SELECTED || model.status == MakerStatusEnum.SELECTED_BOLD) {
				list.add(model);
			}
		}
		return list;
	}

	public ArrayList<StoreModel> getAllList() {
		return allList;
	}

	public void setAllList(ArrayList<StoreModel> allList) {
		// The list is swapped by reference; markers already on the map are not added or removed.
		this.allList = allList;
	}

	public boolean isMapLoaded() {
		return isMapLoaded;
	}

	public boolean isMultiple() {
		return isMultiple;
	}

	public void setMultiple(boolean multiple) {
		isMultiple = multiple;
	}

	public interface OnMakerStatusChangeListener {
		// 更新此门店详细信息
		void refreshDetail(StoreModel model);

		// 更新选中门店总数
		void updateSelectedCounts(int counts);

		// 显示详情页
		void showDetail(StoreModel model);

		void hide();

	}

}
