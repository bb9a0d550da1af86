/*
 * Shows a full-screen, single-level list of option strings and reports the user's choice to a
 * script callback. onCreate reads options, title and optional cancel and destructive indexes from
 * params, leaves the cancel option out of the list, and records each remaining option's text in
 * tIndexMap against its original index or the marker "destructive". The adapter copies mDataSource
 * when it is constructed, so the list must be filled before the adapter is created. Tapping a row
 * dismisses the dialog and sends a "button" or "destructive" result, while a back press or outside
 * touch sends a "cancel" result.
 */
package com.alibaba.icbu.iwb.strengthen.bridge.we.component;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.iwb.strengthen.R;
import com.taobao.weex.bridge.JSCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 1. 适用于动态选择对话框，全屏布局<br/>
 * 2. 支持一级选择：选项
 */
public class ActionSheetPickerDialog extends AppCompatDialog implements DialogInterface.OnCancelListener, View.OnClickListener {
    protected String value = null;
    protected List<String> mDataSource = new ArrayList<>();//数据源
    protected JSONObject params;
    protected JSCallback onCanceledOrPicked;
    protected JSCallback onFailed;

    protected String mTitle = null;
    /**
     * Maps option text to its position in the original options array, as a string, or to
     * "destructive"; two options with the same text share one entry, and the later option's value
     * replaces the earlier one.
     */
    protected Map<String, String> tIndexMap = new HashMap<>();

    public ActionSheetPickerDialog(Context context, JSONObject params, JSCallback onCanceledOrPicked, JSCallback onFailed) {
        super(context);
        this.params = params;
        this.onCanceledOrPicked = onCanceledOrPicked;
        this.onFailed = onFailed;
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        JSONArray options = params.getJSONArray("options");
        mTitle = params.getString("title");
        // A missing index reads as -1, so without cancelButtonIndex or destructiveButtonIndex every
        // option is listed and reported by its index.
        int cancelButtonIndex = params.get("cancelButtonIndex") != null ? params.getIntValue("cancelButtonIndex") : -1;
        int destructiveButtonIndex = params.get("destructiveButtonIndex") != null ? params.getIntValue("destructiveButtonIndex") : -1;

        int len = options.size();
        for (int i = 0; i < len; i++) {
            if (cancelButtonIndex != i) {
                String itemValue = options.getString(i);
                mDataSource.add(itemValue);
                if (destructiveButtonIndex == i) {
                    tIndexMap.put(itemValue, "destructive");
                } else {
                    // The stored index is the position in options, not in the shown list: with
                    // options [A, B, C] and cancelButtonIndex 1, the list shows A and C, and
                    // tapping C reports buttonIndex "2".
                    tIndexMap.put(itemValue, String.valueOf(i));
                }
            }
        }
        // The cancel listener runs for back presses and outside touches but not for dismiss(), so
        // a row click reports only its pick and never also a cancel.
        setOnCancelListener(this);
        setContentView(R.layout.qap_widget_action_sheet_list);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        TextView titleView = (TextView) findViewById(R.id.title);
        if (mTitle == null || mTitle.length() == 0) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(mTitle);
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(new NormalRecyclerViewAdapter(getContext()));
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Asks every ancestor not to intercept this gesture so that the list itself
                // scrolls; returning false still lets the RecyclerView handle the event normally.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // The cancel payload holds only type "cancel", with no buttonIndex.
        HashMap<String, String> result = new HashMap<>(1);
        result.put("type", "cancel");
        if (onCanceledOrPicked != null) {
            onCanceledOrPicked.invoke(result);
        }
    }

    class NormalRecyclerViewAdapter extends RecyclerView.Adapter<NormalRecyclerViewAdapter.NormalTextViewHolder> {

        /**
         * Snapshot taken when the adapter is built in onCreate, after the filtering loop; later
         * changes to mDataSource do not reach the list.
         */
        private String[] mTitles = mDataSource.toArray(new String[0]);
        private final LayoutInflater mLayoutInflater;

        public NormalRecyclerViewAdapter(Context context) {
            mLayoutInflater = LayoutInflater.from(context);
        }

        @Override
        public NormalTextViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new NormalTextViewHolder(mLayoutInflater.inflate(R.layout.qap_widget_action_sheet_item, parent, false));
        }

        @Override
        public void onBindViewHolder(NormalTextViewHolder holder, int position) {
            holder.mTextView.setText(mTitles[position]);
        }

        @Override
        public int getItemCount() {
            return (mTitles == null) ? 0 : mTitles.length;
        }

        class NormalTextViewHolder extends RecyclerView.ViewHolder {
            TextView mTextView;

            NormalTextViewHolder(View itemView) {
                super(itemView);
                mTextView = (TextView) itemView.findViewById(R.id.text_view);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The result is worked out from the row's displayed text by looking it up
                        // in tIndexMap, so the text shown must match the option string stored in
                        // onCreate.
                        dismiss();
                        if (onCanceledOrPicked != null) {
                            String selectStr = mTextView.getText().toString();
                            HashMap<String, String> result = new HashMap<>(1);
                            String buttonIndex = tIndexMap.get(selectStr);
                            if ("destructive".equals(buttonIndex)) {
                                result.put("type", "destructive");
                            } else {
                                result.put("type", "button");
                                // buttonIndex is sent as a string, the same value just read into
                                // buttonIndex.
                                result.put("buttonIndex", tIndexMap.get(selectStr));
                            }

                            onCanceledOrPicked.invoke(result);
                        }
                    }
                });
            }
        }
    }
}
