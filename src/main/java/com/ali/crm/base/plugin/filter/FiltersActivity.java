/*
 * Edits the sign-status and distance filters as a draft and commits them to FilterData on confirm.
 * onCreate copies FilterData into this class's static draft fields. Tapping either row launches
 * FilterCommonActivity with code 110 or 120, and onActivityResult stores the returned id and label
 * in the draft and refreshes the labels. The ensure button copies the draft back to FilterData and
 * finishes with result code 100; no other path in this class writes to FilterData.
 */
package com.ali.crm.base.plugin.filter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ali.crm.base.BaseActivity;
import com.ali.crm.base.R;
import com.ali.crm.base.util.BackButtonOnClickListener;
import com.ali.crm.common.platform.util.Logger;
import com.pnf.dex2jar3;

public class FiltersActivity extends BaseActivity {

    private Button       btnEnsure;                                             //确定
    private TextView     btnCancel;                                             //取消
    private TextView     tvType,tvDistance;
    private TextView     tvTypeValue,tvDistanceValue;
    /**
     * These draft fields are static, so they are shared across instances and overwritten from
     * FilterData on every onCreate.
     */
    public static String FILTER_SIGNSTATUS;
    public static String FILTER_SIGNSTATUS_STR;
    public static String FILTER_DISTANCE;
    public static String FILTER_DISTANCE_STR;

    private static String tag = "FiltersActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        dex2jar3.b(dex2jar3.a() ? 1 : 0);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map_filters);

        btnEnsure = (Button)findViewById(R.id.btn_ensure);
        btnCancel = (TextView)findViewById(R.id.btn_cancel);
        tvTypeValue = (TextView)findViewById(R.id.tv_type_value);
        tvDistanceValue = (TextView)findViewById(R.id.tv_distance_value);

        tvType = (TextView)findViewById(R.id.tv_type);
        tvDistance = (TextView)findViewById(R.id.tv_distance);

        btnEnsure.setOnClickListener(this);
        btnCancel.setOnClickListener(new BackButtonOnClickListener(this));

        tvType.setOnClickListener(this);
        tvDistance.setOnClickListener(this);
        tvTypeValue.setOnClickListener(this);
        tvDistanceValue.setOnClickListener(this);

        // Reloading here discards any draft left over from an earlier visit, so the screen always
        // opens with the committed values.
        FILTER_SIGNSTATUS = FilterData.FILTER_SIGNSTATUS;
        FILTER_SIGNSTATUS_STR = FilterData.FILTER_SIGNSTATUS_STR;
        FILTER_DISTANCE = FilterData.FILTER_DISTANCE;
        FILTER_DISTANCE_STR = FilterData.FILTER_DISTANCE_STR;

        updateLabels();
    }

    @Override
    public void onClick(View v) {
        dex2jar3.b(dex2jar3.a() ? 1 : 0);
        int viewId = v.getId();
        if (viewId == R.id.btn_ensure) {
            //保存到本地和传出去
            FilterData.FILTER_SIGNSTATUS = FILTER_SIGNSTATUS;
            FilterData.FILTER_SIGNSTATUS_STR = FILTER_SIGNSTATUS_STR;
            FilterData.FILTER_DISTANCE = FILTER_DISTANCE;
            FilterData.FILTER_DISTANCE_STR = FILTER_DISTANCE_STR;
            // The result carries only an empty bundle; the chosen values themselves are left in
            // FilterData.
            Intent intent = new Intent();
            Bundle extras = new Bundle();
            intent.putExtras(extras);
            setResult(100, intent);
            finish();
        } else if (viewId == R.id.tv_type || viewId == R.id.tv_type_value) {
            Intent indent = new Intent(this, FilterCommonActivity.class);
            // Type "all" makes the picker show the full status list, including the combined
            // entries.
            indent.putExtra("type", "all");
            indent.putExtra("return_code", 110);
            // Passes the committed FilterData values rather than the draft, so the picker checks
            // the last confirmed choice.
            indent.putExtra("signStatus", FilterData.FILTER_SIGNSTATUS);
            indent.putExtra("signStatusStr", FilterData.FILTER_SIGNSTATUS_STR);
            startActivityForResult(indent, 110);
        } else if (viewId == R.id.tv_distance || viewId == R.id.tv_distance_value) {
            Intent indent = new Intent(this, FilterCommonActivity.class);
            indent.putExtra("return_code", 120);
            indent.putExtra("distance", FilterData.FILTER_DISTANCE);
            indent.putExtra("distanceStr", FilterData.FILTER_DISTANCE_STR);
            startActivityForResult(indent, 120);
        }
        super.onClick(v);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        dex2jar3.b(dex2jar3.a() ? 1 : 0);
        // Switches on resultCode rather than requestCode; this works because FilterCommonActivity
        // sets its result code to its return_code. Any other code, such as RESULT_CANCELED, leaves
        // the draft unchanged.
        switch (resultCode) {
            case 110:
                {
                    if (data != null) {
                        FILTER_SIGNSTATUS = data.getStringExtra("signStatus");
                        FILTER_SIGNSTATUS_STR = data.getStringExtra("signStatusStr");
                        Logger.i(tag, "设置条件成功:signStatus=" + data.getStringExtra("signStatus") + " " + data.getStringExtra("signStatusStr"));
                    }
                }
                break;
            case 120:
                {
                    FILTER_DISTANCE  = data.getStringExtra("distance");
                    FILTER_DISTANCE_STR = data.getStringExtra("distanceStr");
                    Logger.i(tag,"设置条件成功:distance=" + data.getStringExtra("distance") + " " + data.getStringExtra("distanceStr"));
                }
                break;
        } 
        // Runs after every result, including unhandled ones, so the labels always show the current
        // draft.
        updateLabels();
    }

    /**
     * Shows only the label fields; the ids are kept for FilterData and are not displayed.
     */
    private void updateLabels() {
        dex2jar3.b(dex2jar3.a() ? 1 : 0);
        tvTypeValue.setText(FILTER_SIGNSTATUS_STR);
        tvDistanceValue.setText(FILTER_DISTANCE_STR);
    }


}
