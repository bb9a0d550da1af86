/*
 * Shows a bottom picker dialog of wheels built from a key/value dataSource and reports the chosen
 * entries to a script callback. A string selectedKey gives one wheel over dataSource; an array
 * gives one wheel per element, where each deeper wheel lists the "children" of the item selected
 * above it, and initItem refills the levels below a wheel when it changes. Each deeper wheel keeps
 * the array it shows in its tag, which the change listeners and onClick read back. Confirm sends
 * the picked key/value pairs, the cancel button and system cancel send {"cancel": true}, and a tap
 * on the inner content area is ignored.
 */
package com.alibaba.icbu.iwb.strengthen.bridge.we.component;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.iwb.extension.util.IWBLogUtils;
import com.alibaba.icbu.iwb.strengthen.R;
import com.alibaba.icbu.iwb.strengthen.bridge.we.wheelview.adapters.AbstractWheelTextAdapter;
import com.alibaba.icbu.iwb.strengthen.bridge.we.wheelview.views.OnWheelChangedListener;
import com.alibaba.icbu.iwb.strengthen.bridge.we.wheelview.views.OnWheelScrollListener;
import com.alibaba.icbu.iwb.strengthen.bridge.we.wheelview.views.WheelView;
import com.taobao.weex.bridge.JSCallback;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 1. 适用于动态选择对话框<br/>
 * 2. 支持一级选择（selectedKey 为字符串）和多级联动选择（selectedKey 为数组）<br/>
 */
public class BottomSheetPickerDialog extends Dialog implements DialogInterface.OnCancelListener, View.OnClickListener {

    protected String title = null;
    protected String value = null;
    protected JSONArray dataSource = null;
    /**
     * A String selects the single-wheel mode, a JSONArray of keys (one per level) the cascading
     * mode, and any other type builds no wheel content; initItem also reads it again to preselect
     * each refilled level.
     */
    protected Object selectKey;
    protected JSCallback onCanceledOrPicked;
    protected JSCallback onFailed;

    private WheelView one;
    /**
     * Wheels for levels 1 to n-1 of the array mode, with wheelViews[i - 1] holding level i; stays
     * null in single mode.
     */
    private WheelView[] wheelViews;

    private Context context;
    /**
     * Text sizes, in sp, for items whose text matches the current item and for all others; passed
     * to every adapter and applied by setTextviewSize.
     */
    private int maxTextSize = 18;
    private int minTextSize = 16;

    /**
     * Instantiates a new picker dialog.
     *
     */
    public BottomSheetPickerDialog(Context context, JSONObject param, JSCallback onCanceledOrPicked, JSCallback onFailed) {
        super(context, R.style.datePickerDialog);
        this.context = context;
        this.title = param.getString("title");
        this.dataSource = param.getJSONArray("dataSource");
        this.selectKey = param.get("selectedKey");
        this.onCanceledOrPicked = onCanceledOrPicked;
        this.onFailed = onFailed;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setOnCancelListener(this);
        setContentView(R.layout.qap_widget_list_picker);

        one = (WheelView) findViewById(R.id.one);
        View btnSure = findViewById(R.id.btn_myinfo_sure);
        View btnCancel = findViewById(R.id.btn_myinfo_cancel);
        View vMyinfo = findViewById(R.id.ly_myinfo);
        View vMyinfoChild = findViewById(R.id.ly_myinfo_child);
        TextView titleView = (TextView) findViewById(R.id.qap_tv_title);
        titleView.setText(title);

        LinearLayout contentLayout = (LinearLayout) findViewById(R.id.content);

        btnSure.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        // The outer area's click reaches onClick and falls through to dismiss with no callback,
        // while clicks on the inner child are swallowed there.
        vMyinfo.setOnClickListener(this);
        vMyinfoChild.setOnClickListener(this);

        if (selectKey instanceof String) {
            // findIndex falls back to 0, so an unknown or missing key starts the wheel on the
            // first item.
            int index = findIndex((String) selectKey, dataSource);
            final ListPickerAdapter oneAdapter = new ListPickerAdapter(context, dataSource, index);
            one.setVisibleItems(3);
            one.setViewAdapter(oneAdapter);
            one.setCurrentItem(index);

            // Resizes the visible texts on each change so that the item now at the center is drawn
            // larger.
            one.addChangingListener(new OnWheelChangedListener() {
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    String currentText = (String) oneAdapter.getItemText(wheel.getCurrentItem());
                    setTextviewSize(currentText, oneAdapter);
                }
            });

            one.addScrollingListener(new OnWheelScrollListener() {
                public void onScrollingStarted(WheelView wheel) {

                }

                public void onScrollingFinished(WheelView wheel) {
                    String currentText = (String) oneAdapter.getItemText(wheel.getCurrentItem());
                    setTextviewSize(currentText, oneAdapter);
                }
            });
        } else if (selectKey instanceof JSONArray) {
            final JSONArray selectKeyArray = (JSONArray) selectKey;
            // The first key picks the top-level item, whose "children" feed level 1: with
            // selectedKey ["a", "x"] and dataSource[2] keyed "a", oneIndex is 2 and twoDataSource
            // is dataSource[2].children.
            int oneIndex = findIndex(selectKeyArray.getString(0), dataSource);

            final ListPickerAdapter oneAdapter = new ListPickerAdapter(context, dataSource, oneIndex);
            JSONArray twoDataSource = dataSource.getJSONObject(oneIndex).getJSONArray("children");

            one.setVisibleItems(3);
            one.setViewAdapter(oneAdapter);
            one.setCurrentItem(oneIndex);

            one.addChangingListener(new OnWheelChangedListener() {
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    int currentItem = wheel.getCurrentItem();
                    // Changing the top wheel rebuilds level 1 and, through initItem's recursion,
                    // every level under it.
                    initItem(1, dataSource.getJSONObject(currentItem).getJSONArray("children"));
                    String currentText = (String) oneAdapter.getItemText(wheel.getCurrentItem());
                    setTextviewSize(currentText, oneAdapter);
                }
            });

            one.addScrollingListener(new OnWheelScrollListener() {
                public void onScrollingStarted(WheelView wheel) {

                }

                public void onScrollingFinished(WheelView wheel) {
                    String currentText = (String) oneAdapter.getItemText(wheel.getCurrentItem());
                    setTextviewSize(currentText, oneAdapter);
                }
            });

            // One wheel for each key after the first; a one-element selectedKey gives an empty
            // array, and initItem(1, …) below then does nothing.
            wheelViews = new WheelView[selectKeyArray.size() - 1];
            final int len = selectKeyArray.size();
            for (int i = 1; i < len; i++) {
                // View.inflate with a root attaches the layout to contentLayout and returns
                // contentLayout itself, so the wheel for level i is read at child position i * 2;
                // the layout's child order must keep that spacing.
                ViewGroup view = (ViewGroup) View.inflate(context, R.layout.qap_widget_list_picker_item, contentLayout);
                final WheelView wheelView = (WheelView) view.getChildAt(i * 2);
                final int item = i;
                // Only a wheel with a level below it needs a cascading change listener; the last
                // wheel gets no listeners at all.
                if (item + 1 < len) {
                    wheelView.addChangingListener(new OnWheelChangedListener() {
                        public void onChanged(WheelView wheel, int oldValue, int newValue) {
                            int currentItem = wheel.getCurrentItem();
                            // Reads the array this wheel was last filled from, stored by initItem,
                            // instead of the outer dataSource.
                            JSONArray dataSource = (JSONArray) wheel.getTag();
                            initItem(item + 1, dataSource.getJSONObject(currentItem).getJSONArray("children"));
                            ListPickerAdapter oneAdapter = (ListPickerAdapter) wheel.getViewAdapter();
                            String currentText = (String) oneAdapter.getItemText(wheel.getCurrentItem());
                            setTextviewSize(currentText, oneAdapter);
                        }
                    });

                    wheelView.addScrollingListener(new OnWheelScrollListener() {
                        public void onScrollingStarted(WheelView wheel) {
                        }

                        public void onScrollingFinished(WheelView wheel) {
                            ListPickerAdapter oneAdapter = (ListPickerAdapter) wheel.getViewAdapter();
                            String currentText = (String) oneAdapter.getItemText(wheel.getCurrentItem());
                            setTextviewSize(currentText, oneAdapter);
                        }
                    });
                }
                wheelViews[i - 1] = wheelView;
            }
            // Fills every level below the top wheel once, preselecting from the given keys.
            initItem(1, twoDataSource);
        }
    }

    /**
     * Fills the wheel for level index from jsonArray and recurses into the selected item's
     * children. A null array (an item without children) leaves this and every deeper wheel empty.
     */
    private void initItem(int index, JSONArray jsonArray) {

        if (index <= wheelViews.length) {
            if (jsonArray == null) {
                jsonArray = new JSONArray();
            }
            WheelView wheelView = wheelViews[index - 1];
            // Each refill preselects this level's original key; after the user moves an upper
            // wheel, that key is often absent from the new children, and findIndex then falls back
            // to the first item.
            int indexTwo = findIndex(((JSONArray) selectKey).getString(index), jsonArray);
            ListPickerAdapter twoAdapter = new ListPickerAdapter(context, jsonArray, indexTwo);
            wheelView.setTag(jsonArray);
            wheelView.setVisibleItems(3);
            wheelView.setViewAdapter(twoAdapter);
            wheelView.setCurrentItem(indexTwo);

            if (index + 1 < ((JSONArray) selectKey).size()) {
                // indexTwo is 0 when the key is absent, so getJSONObject is reached only on a
                // non-empty array with a valid position.
                initItem(index + 1, jsonArray.isEmpty() ? null : jsonArray.getJSONObject(indexTwo).getJSONArray("children"));
            }
        }
    }

    /**
     * Returns the position of the first element whose "key" equals selectedKey, or 0 when none
     * matches or the array is empty: for keys [a, b, c], "b" gives 1 and "z" gives 0.
     */
    private int findIndex(String selectedKey, JSONArray array) {
        // find index
        int index = 0;
        for (int i = 0, len = array.size(); i < len; i++) {
            if (TextUtils.equals(selectedKey, array.getJSONObject(i).getString("key"))) {
                index = i;
                break;
            }
        }
        return index;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (onCanceledOrPicked != null) {
            // Same payload as the cancel button in onClick.
            HashMap<String, Boolean> result = new HashMap<>(1);
            result.put("cancel", true);
            onCanceledOrPicked.invoke(result);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_myinfo_sure) {
            if (selectKey instanceof String) {
                JSONObject item = null;
                // An empty dataSource leaves item null, so no callback is sent, but the dialog is
                // still dismissed below.
                if (one.getCurrentItem() < dataSource.size()) {
                    item = dataSource.getJSONObject(one.getCurrentItem());
                }
                if (item != null && onCanceledOrPicked != null) {
                    HashMap<String, String> result = new HashMap<>(1);
                    result.put("key", item.getString("key"));
                    result.put("value", item.getString("value"));

                    onCanceledOrPicked.invoke(result);
                }
            } else if (selectKey instanceof JSONArray) {
                JSONArray result = new JSONArray();
                // The top level comes first in the result array, followed by each deeper level in
                // order.
                JSONObject item = dataSource.getJSONObject(one.getCurrentItem());
                JSONObject object = new JSONObject();
                object.put("key", item.getString("key"));
                object.put("value", item.getString("value"));
                result.add(object);
                // Each deeper level's result comes from the array stored in that wheel's tag, in
                // top-down order. The first empty level ends the result.
                for (int i = 0, len = wheelViews.length; i < len; i++) {
                    if (((JSONArray) wheelViews[i].getTag()).isEmpty()) {
                        break;
                    }
                    item = ((JSONArray) wheelViews[i].getTag()).getJSONObject(wheelViews[i].getCurrentItem());
                    object = new JSONObject();
                    object.put("key", item.getString("key"));
                    object.put("value", item.getString("value"));
                    result.add(object);
                }

                if (onCanceledOrPicked != null) {
                    onCanceledOrPicked.invoke(result);
                }
            }
        } else if (v.getId() == R.id.btn_myinfo_cancel) {
            if (onCanceledOrPicked != null) {
                HashMap<String, Boolean> result = new HashMap<>(1);
                result.put("cancel", true);
                onCanceledOrPicked.invoke(result);
            }
        } else if (v.getId() == R.id.ly_myinfo_child) {//点击内容区域时不关闭对话框
            return;
        }
        // Reached by confirm, by cancel and by the outer area; dismiss() does not fire onCancel,
        // so the cancel payload is not sent a second time.
        dismiss();
    }

    private class ListPickerAdapter extends AbstractWheelTextAdapter {

        JSONArray list;

        protected ListPickerAdapter(Context context, JSONArray list, int currentItem) {
            // Every wheel shares the date_picker_item row layout, with its text in R.id.tempValue,
            // and the dialog's two text sizes.
            super(context, R.layout.date_picker_item, 0, currentItem, maxTextSize, minTextSize);
            this.list = list;
            setItemTextResource(R.id.tempValue);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            View view = super.getItem(index, cachedView, parent);
            return view;
        }

        @Override
        public int getItemsCount() {
            return list.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            try {
                // Out-of-range positions and items that fail to read give an empty string instead
                // of throwing, so a wheel over an empty array shows blank rows.
                if (list.size() > index) {
                    return list.getJSONObject(index).getString("value");
                }
            } catch (Exception e) {
                IWBLogUtils.e("getItemText() failed:", e);
            }
            return "";
        }
    }

    /**
     * Compares by text, so every view the adapter reports whose text equals the current item's is
     * enlarged, including duplicates; setTextSize with a single argument takes sp units.
     */
    public void setTextviewSize(String curriteItemText, ListPickerAdapter adapter) {
        ArrayList<View> arrayList = adapter.getTestViews();
        int size = arrayList.size();
        String currentText;
        for (int i = 0; i < size; i++) {
            TextView textvew = (TextView) arrayList.get(i);
            currentText = textvew.getText().toString();
            if (curriteItemText.equals(currentText)) {
                textvew.setTextSize(maxTextSize);
            } else {
                textvew.setTextSize(minTextSize);
            }
        }
    }

    private class Item {
        String key;
        String value;

        @Override
        public String toString() {
            return "Item{" +
                    "key='" + key + '\'' +
                    ", value='" + value + '\'' +
                    '}';
        }
    }
}
