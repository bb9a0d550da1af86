/*
 * Keeps map markers for a list of EcologyModel items in step with each item's selection status on
 * an AMap. Marker clicks and map clicks drive changes between NORMAL, SELECTED and SELECTED_BOLD.
 * Each change recounts the selected items and reports the count to the listener, and some changes
 * also tell it to show or hide the detail. The last clicked marker is the shared state: a later
 * click on a different item, or on the map, first resets it. Markers are redrawn by removing and
 * re-adding them, and camera moves are skipped until onMapLoaded has been called.
 */
package com.ali.crm.base.plugin.locate.amap.ecologyMap;

import com.ali.crm.base.plugin.locate.amap.model.MakerStatusEnum;
import com.ali.crm.base.util.UIHelper;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;

import java.util.ArrayList;

public class CustomerMarkerManager {

    /**
     * Callbacks fired as statuses change: showDetail and hide drive the detail view, and
     * updateSelectedCounts receives the count recomputed after every status change.
     */
    public interface OnMakerStatusChangeListener {
        void refreshDetail(EcologyModel model);

        void hide();

        void showDetail(EcologyModel model);

        void updateSelectedCounts(int size);
    }

    private OnMakerStatusChangeListener statusListener;
    private AMap aMap;
    private boolean isMultiple;// 是否允许多选

    /**
     * 当前所有的marker数据
     */
    private ArrayList<EcologyModel> allList = new ArrayList<EcologyModel>();

    private Marker lastClickedMarker; //  点击的marker对象 null表示没有点击marker
    private boolean isMapLoaded; // 地图是否加载完毕,如果没有加载完毕,不能进行地图操作

    public CustomerMarkerManager(AMap aMap, OnMakerStatusChangeListener statusListener,
            boolean isMultiple) {
        this.aMap = aMap;
        this.statusListener = statusListener;
        this.isMultiple = isMultiple;
    }

    /**
     * maker被点击
     *
     * @param marker
     * @return
     */
    public boolean onMarkerClick(Marker marker) {
        // 已经被点击过一次,清空后,再次点击开始
        if (lastClickedMarker != null && lastClickedMarker.getObject() != marker.getObject()) {
            // Clicking an item other than the last one first runs the map-click reset. A bold
            // previous item then drops to SELECTED in multi-select mode, or to NORMAL otherwise,
            // and its detail is hidden; the objects are compared by identity.
            onMapClick(null);
        }
        if (marker.getObject() instanceof EcologyModel) {
            EcologyModel modle = (EcologyModel) marker.getObject();
            // A click cycles the status: NORMAL becomes SELECTED_BOLD and shows the detail, while
            // SELECTED or SELECTED_BOLD go back to NORMAL, and bold also hides the detail. So in
            // multi-select mode, clicking again on an item that an earlier reset left SELECTED
            // deselects it.
            switch (modle.status) {
                case NORMAL:
                    updateStatus(modle, MakerStatusEnum.SELECTED_BOLD);
                    statusListener.showDetail(modle);
                    break;
                case SELECTED:
                    updateStatus(modle, MakerStatusEnum.NORMAL);
                    break;
                case SELECTED_BOLD:
                    updateStatus(modle, MakerStatusEnum.NORMAL);
                    statusListener.hide();
                    break;
            }
            // Redraws the marker so the icon from item.getResource() is fetched again after the
            // status change.
            addOrRefreshMaker(modle);
        }

        // Stored even when the marker's object is not an EcologyModel; returning true reports the
        // click as handled to the map.
        lastClickedMarker = marker;
        return true;
    }

    /**
     * Sets the status first, then counts SELECTED and SELECTED_BOLD items across allList, so m is
     * counted only if it is in allList; for example two SELECTED items plus one bold item report
     * 3.
     */
    private void updateStatus(EcologyModel m, MakerStatusEnum status) {
        m.status = status;
        // 统计选中的数量
        int counts = 0;
        for (EcologyModel item : allList) {
            if (item.status == MakerStatusEnum.SELECTED_BOLD
                    || item.status == MakerStatusEnum.SELECTED) {
                counts++;
            }
        }
        statusListener.updateSelectedCounts(counts);
    }

    /**
     * 地图点击,非marker点击,清空点击事件
     *
     * @param latLng
     */
    public void onMapClick(LatLng latLng) {
        // Only a SELECTED_BOLD item changes here: it stays selected as SELECTED in multi-select
        // mode, or returns to NORMAL otherwise. Other statuses are left alone, but the stored
        // click is cleared in every case.
        if (lastClickedMarker != null) {// 之前点击过marker
            if (lastClickedMarker.getObject() instanceof EcologyModel) {
                EcologyModel model = (EcologyModel) lastClickedMarker.getObject();
                switch (model.status) {
                    case SELECTED_BOLD:
                        updateStatus(model, isMultiple ? MakerStatusEnum.SELECTED
                                : MakerStatusEnum.NORMAL);
                        statusListener.hide(); // 隐藏弹出的客户详情
                        addOrRefreshMaker(model);
                        break;
                }
            }
            lastClickedMarker = null;
        }
    }

    /**
     * 添加marker数据列表
     *
     * @param list
     */
    public void addList(ArrayList<EcologyModel> list, boolean isShow) {
        if (list != null && list.size() > 0) {
            for (EcologyModel item : list) {
                // contains relies on EcologyModel equality, so items already held are skipped and
                // not drawn twice. With isShow false, items are stored without a marker, and the
                // camera fit ignores them until they are drawn.
                if (!allList.contains(item)) {
                    allList.add(item);
                    if (isShow) {
                        addOrRefreshMaker(item);
                    }
                }
            }
        }
    }

    /**
     * 清除所有的marker
     */
    public void clearList() {
        // Resets the bold item first, so the listener hides the detail and gets a recount before
        // the markers are removed.
        onMapClick(null);
        if (allList.size() > 0) {
            for (EcologyModel item : allList) {
                if (item.marker != null) {
                    item.marker.remove();
                    item.marker = null;
                }
            }
        }
        allList.clear();
    }

    /**
     * 添加marker到地图或者刷新
     *
     * @param item
     */
    public void addOrRefreshMaker(EcologyModel item) {
        // Removing the old marker before adding keeps at most one marker per item; setObject links
        // the new marker back to the item so click handlers can read it.
        if (item.marker != null) {
            item.marker.remove();
        }
        item.marker = aMap.addMarker(item.getMarkerOptions()
                .icon(BitmapDescriptorFactory.fromResource(item.getResource())));
        item.marker.setObject(item);
    }

    public void onMapLoaded() {
        isMapLoaded = true;
    }

    /**
     * 把所有的点移动到适合全部展示的区域
     */
    public void moveCameraToLatLngBounds() {
        // Only items that have a marker contribute to the bounds, using the item's latitude and
        // longitude fields, with 50 dip of padding converted to pixels. Errors from building the
        // bounds or moving the camera are printed and ignored.
        if (isMapLoaded) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            boolean hasMaker = false;
            for (EcologyModel item : allList) {
                if (item.marker != null) {
                    hasMaker = true;
                    builder.include(new LatLng(item.latitude, item.longitude));
                }
            }
            if (hasMaker) {
                try {
                    aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(),
                            UIHelper.dip2Pixel(50)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 获取当前点击的marker
     *
     * @return
     */
    public EcologyModel getClickedMarker() {
        // Null after a map click, or when the clicked marker's object is not an EcologyModel.
        return lastClickedMarker != null && lastClickedMarker.getObject() instanceof EcologyModel ? (EcologyModel) lastClickedMarker
                .getObject() : null;
    }

    /**
     * 获取当前选中的marker
     *
     * @return
     */
    public ArrayList<EcologyModel> getSelectedMarker() {
        // Builds a new list on each call, using the same status test as the count in updateStatus.
        ArrayList<EcologyModel> list = new ArrayList<EcologyModel>();
        for (EcologyModel item : allList) {
            if (item.status == MakerStatusEnum.SELECTED
                    || item.status == MakerStatusEnum.SELECTED_BOLD) {
                list.add(item);
            }
        }
        return list;
    }

    public ArrayList<EcologyModel> getAllList() {
        // Returns the live list, so changes made by callers change the manager's state; setAllList
        // swaps the list without adding or removing any markers.
        return allList;
    }

    public void setAllList(ArrayList<EcologyModel> allList) {
        this.allList = allList;
    }

    public boolean isMapLoaded() {
        return isMapLoaded;
    }

    public boolean isMultiple() {
        return isMultiple;
    }

    /**
     * Affects only later resets of a bold item; statuses already set stay as they are.
     */
    public void setMultiple(boolean multiple) {
        isMultiple = multiple;
    }
}
