/*
 * Shows a dialog that walks the user through three levels of address codes (province, city, area)
 * in one RecyclerView whose adapter is refilled at each step. Lists come from
 * CityDataTask.findChildrenByCode, so the shared city data must already be loaded when the dialog
 * is built, or the province list is empty. PickViewAdapter reports clicks as selectItem calls
 * tagged with its state; each pick stores ids and names in mResultMap and moves one level down,
 * while the forward view steps back up. When a level has no children, or an area is picked,
 * handleResultData hands the map to the listener and dismisses the dialog.
 */
package com.alibaba.android.riskmanager.component.view.view;

import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.support.base.dialog.DialogConfirm;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.riskmanager.component.view.sdk.CityData.CityDataItem;
import com.alibaba.android.riskmanager.component.view.sdk.CityDataTask;
import com.alibaba.intl.android.material.recyclerview.RecyclerViewExtended;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Dialog for picking a province, a city and an area step by step.
 */

public class DialogPickerView extends DialogConfirm implements View.OnClickListener,
        PickViewAdapter.OnItemSelectListener {
    private TextView mBackView;
    private TextView mCancelView;
    private PickViewAdapter mProvincePickViewAdapter;
    private RecyclerViewExtended mProvinceRecyclerView;
    private TextView mTitleTv;
    private ArrayList<CityDataItem> mProvinceArrayList;
    private ArrayList<CityDataItem> mCityArrayList;
    private ArrayList<CityDataItem> mAreaArrayList;
    /**
     * Kept equal to the adapter's state at every step, so the back view knows which list to
     * restore.
     */
    private int mCurrentState = PickViewAdapter.STATE_PROVINCE;

    /**
     * Names of the picked levels; handleResultData joins them with no separator into "detail".
     */
    private String mPriovinceName = "";
    private String mCityName = "";
    private String mAreaName = "";

    /**
     * Holds ids under "province", "city" and "area", their names under the same keys with a "Name"
     * suffix, and "detail"; the map itself, not a copy, goes to the listener.
     */
    private HashMap<String, String> mResultMap;


    private OnAddressSetListener mOnAddressSetListener;

    public DialogPickerView(Context context, OnAddressSetListener addressSetListener) {
        super(context);
        mOnAddressSetListener = addressSetListener;
        mResultMap = new HashMap<String, String>();
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_dialog_picker_view, null);
        mTitleTv = (TextView) view.findViewById(R.id.picker_view_title_view);
        setCustomContent(view);
        // getInstance keeps the context in a static instance, so the application context is given
        // instead of the dialog's.
        CityDataTask task = CityDataTask.getInstance(mContext.getApplicationContext());
        mProvincePickViewAdapter = new PickViewAdapter(mContext, this,
                PickViewAdapter.STATE_PROVINCE);
        mProvinceRecyclerView = (RecyclerViewExtended) view
                .findViewById(R.id.province_recycle_view);
        // Top-level entries are those whose parent code is "1"; with no data loaded this gives an
        // empty list, not null.
        mProvinceArrayList = task.findChildrenByCode("1");
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        mProvinceRecyclerView.setLayoutManager(linearLayoutManager);
        mProvincePickViewAdapter.setArrayList(mProvinceArrayList);
        mProvinceRecyclerView.setAdapter(mProvincePickViewAdapter);
        mCancelView = (TextView) view.findViewById(R.id.picker_view_cancel_view);
        mCancelView.setOnClickListener(this);
        mBackView = (TextView) view.findViewById(R.id.picker_view_forward_view);
        mBackView.setOnClickListener(this);
        // Hidden at the province level, where there is nothing to go back to; the first pick shows
        // it.
        mBackView.setVisibility(View.INVISIBLE);
    }

    public void setTitle(String title) {
        if (mTitleTv != null) {
            mTitleTv.setText(title);
        }
    }

    /**
     * itemState is the adapter's state when the row was clicked, not mCurrentState; a null item
     * does nothing.
     */
    @Override
    public void selectItem(CityDataItem cityDataItem, int itemState) {
        if (null == cityDataItem) {
            return;
        }
        switch (itemState) {
            case PickViewAdapter.STATE_PROVINCE:
                // Going back and picking again overwrites this level's keys and names and clears
                // the city and area values from before.
                mResultMap.put("province", cityDataItem.selfId);
                mResultMap.put("provinceName", cityDataItem.name);
                mResultMap.remove("city");
                mResultMap.remove("cityName");
                mResultMap.remove("area");
                mResultMap.remove("areaName");
                mPriovinceName = cityDataItem.name;
                mCityName = "";
                mAreaName = "";
                CityDataTask task = CityDataTask.getInstance(mContext.getApplicationContext());
                mCityArrayList = task.findChildrenByCode(cityDataItem.selfId);
                // A province with no cities ends the picking here, and the result is sent with
                // empty city and area names; the adapter is still switched to the empty list
                // below.
                if (null == mCityArrayList || mCityArrayList.size() == 0) {
                    try {
                        handleResultData();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The one adapter moves to the next level: its list, the state it reports on later
                // clicks, and mCurrentState all change to the city level together.
                mProvincePickViewAdapter.setArrayList(mCityArrayList);
                mProvincePickViewAdapter.setCurrentState(PickViewAdapter.STATE_CITY);
                mCurrentState = PickViewAdapter.STATE_CITY;
                mProvincePickViewAdapter.notifyDataSetChanged();
                mBackView.setVisibility(View.VISIBLE);
                break;
            case PickViewAdapter.STATE_CITY:
                // Example: picking city C stores city=C and its name, then the list switches to
                // entries whose parent code is C.
                mResultMap.put("city", cityDataItem.selfId);
                mResultMap.put("cityName", cityDataItem.name);
                mCityName = cityDataItem.name;
                CityDataTask taskArea = CityDataTask.getInstance(mContext.getApplicationContext());
                mAreaArrayList = taskArea.findChildrenByCode(cityDataItem.selfId);
                // A city with no areas finishes the same way as a childless province.
                if (null == mAreaArrayList || mAreaArrayList.size() == 0) {
                    try {
                        handleResultData();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                mProvincePickViewAdapter.setArrayList(mAreaArrayList);
                mProvincePickViewAdapter.setCurrentState(PickViewAdapter.STATE_AREA);
                mCurrentState = PickViewAdapter.STATE_AREA;
                mProvincePickViewAdapter.notifyDataSetChanged();
                mBackView.setVisibility(View.VISIBLE);
                break;
            case PickViewAdapter.STATE_AREA:
                mResultMap.put("area", cityDataItem.selfId);
                mResultMap.put("areaName", cityDataItem.name);
                mAreaName = cityDataItem.name;
                //Page destroy action with result.
                try {
                    // Picking an area always finishes: names "A", "B" and "C" give detail "ABC".
                    handleResultData();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Cancel closes the dialog without calling the listener.
        if (view.getId() == R.id.picker_view_cancel_view) {
            this.dismiss();
        } else if (view.getId() == R.id.picker_view_forward_view) {
            // The forward view acts as a back button, moving up one level; at the province level
            // it does nothing.
            switch (mCurrentState) {
                case PickViewAdapter.STATE_CITY:
                    mProvincePickViewAdapter.setArrayList(mProvinceArrayList);
                    mProvincePickViewAdapter.notifyDataSetChanged();
                    mProvincePickViewAdapter.setCurrentState(PickViewAdapter.STATE_PROVINCE);
                    mCurrentState = PickViewAdapter.STATE_PROVINCE;
                    // Ids already stored stay in mResultMap until the next province pick removes
                    // the lower levels.
                    mBackView.setVisibility(View.GONE);
                    break;
                case PickViewAdapter.STATE_AREA:
                    // From the area list back to the city list; the back view stays visible.
                    mProvincePickViewAdapter.setCurrentState(PickViewAdapter.STATE_CITY);
                    mProvincePickViewAdapter.setArrayList(mCityArrayList);
                    mCurrentState = PickViewAdapter.STATE_CITY;
                    mProvincePickViewAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Every caller wraps this in try/catch and only prints an exception, such as one thrown by the
     * listener.
     */
    public void handleResultData() throws Exception {
        if (null != mResultMap) {
            mResultMap.put("detail", mPriovinceName + mCityName
                    + mAreaName);
            // The listener gets the live map before the dialog is dismissed.
            mOnAddressSetListener.onDataSet(mResultMap);
            this.dismiss();
        }
    }

    /**
     * Receives the picked address.
     */
    public interface OnAddressSetListener {
        /**
         * Called when an address has been picked.
         * @param map The picked ids, names and the full address under "detail"
         */
        void onDataSet(HashMap<String, String> map);

    }
}
