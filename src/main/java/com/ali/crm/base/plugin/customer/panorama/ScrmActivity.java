/*
 * Fetches a customer's diagnosis records from the server and lays them out as two side-by-side
 * tables. onCreate reads customerId, adminMemberId and globalId from the intent extras and sends
 * one request tagged 3100 while a progress dialog is shown. The handler passes the reply to
 * fillDataSets. That method copies each record of the "intlCustomerDiagnosModel" array into a map
 * in dataList. It then adds one row per map to each table: the stat date to leftTable and ten
 * metric columns to dataTable. The dialog is closed whatever the reply was.
 */
package com.ali.crm.base.plugin.customer.panorama;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.ali.crm.base.R;
import com.ali.crm.base.api.RemoteApiClient;
import com.ali.crm.base.plugin.util.PluginBaseActivity;
import com.ali.crm.base.util.BackButtonOnClickListener;
import com.ali.crm.base.util.MessageHelper;
import com.ali.crm.base.util.UIHelper;
import com.ali.crm.common.platform.api.RemoteApiResponse;
import com.ali.crm.common.platform.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScrmActivity extends PluginBaseActivity {

    /**
     * Sent as the month range of the request; nothing in this class changes it from the empty
     * string.
     */
    private String monthRange = "";

    /**
     * Holds only the stat date column, one row per record, matching dataTable's rows by index.
     */
    private TableLayout leftTable;

    private TableLayout dataTable;

    private String customerId;
    private String adminMemberId;
    private String globalId;

    private TextView backButton;

    private RemoteApiClient remoteApiClient;

    private ProgressDialog progressDialog;

    /**
     * One map per record, keyed by the JSON field names; cleared and rebuilt on each reply.
     */
    private List<Map<String, String>> dataList = new ArrayList<Map<String, String>>();

    int counter = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.scrm);

        backButton = (TextView) findViewById(R.id.back);
        backButton.setOnClickListener(new BackButtonOnClickListener(this));

        leftTable = (TableLayout) findViewById(R.id.leftTable);
        dataTable = (TableLayout) findViewById(R.id.dataTable);

        remoteApiClient = new RemoteApiClient(this);

        Bundle bundle = this.getIntent().getExtras();
        customerId = bundle.getString("customerId");
        adminMemberId = bundle.getString("adminMemberId");
        globalId = bundle.getString("globalId");

        doSearchCustomerDiag();

    }

    /**
     * A fresh WRAP_CONTENT params object with zero margins is created for every cell, not shared
     * between cells.
     */
    private TableRow.LayoutParams getCellParams() {
        TableRow.LayoutParams dayParams = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
        dayParams.setMargins(0, 0, 0, 0);
        return dayParams;
    }

    private void doSearchCustomerDiag() {
        progressDialog = UIHelper.showSimpleProDialog4ApiHelper(this, remoteApiClient);
        // The 3100 passed here is the message code the handler switches on, so the two must be
        // changed together.
        remoteApiClient.getCustomerScrmDiag(handler, 3100, customerId, adminMemberId, globalId, monthRange);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only replies that MessageHelper.process accepts are read; either way the dialog is
            // closed afterwards, so a failed request does not leave it on screen.
            if (MessageHelper.process(msg, ScrmActivity.this)) {
                RemoteApiResponse res = (RemoteApiResponse) msg.obj;
                switch (msg.what) {
                case 3100:
                    fillDataSets(res.obj, "intlCustomerDiagnosModel");
                    break;
                }
            }
            UIHelper.closeProgress(progressDialog);
        }
    };

    private void fillDataSets(JSONObject dataObj, final String dataKey) {
        dataList.clear();
        // A reply without this key, or with a non-array value under it, gives null and so an empty
        // dataList, and no rows are added.
        JSONArray jsonArray = dataObj.optJSONArray(dataKey); // 数据

        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.optJSONObject(i);
                Map<String, String> data = new HashMap<String, String>();
                data.put("monLoginCnt", StringUtil.optJsonString(json, "monLoginCnt"));
                data.put("monCreateProduct", StringUtil.optJsonString(json, "monCreateProduct"));
                data.put("monModifyWindowProduct", StringUtil.optJsonString(json, "monModifyWindowProduct"));
                data.put("monProdClickNum", StringUtil.optJsonString(json, "monProdClickNum"));
                data.put("stmEffectiveProduct", StringUtil.optJsonString(json, "stmEffectiveProduct"));
                data.put("lastMonthGrade", StringUtil.optJsonString(json, "lastMonthGrade"));
                data.put("monReceiveFeedBack", StringUtil.optJsonString(json, "monReceiveFeedBack"));
                data.put("monModifyProduct", StringUtil.optJsonString(json, "monModifyProduct"));
                data.put("monProdShowNum", StringUtil.optJsonString(json, "monProdShowNum"));
                data.put("statDate", StringUtil.optJsonString(json, "statDate"));
                data.put("monImOnlineDuration", StringUtil.optJsonString(json, "monImOnlineDuration"));
                dataList.add(data);
            }
        }

        // Each record adds exactly one row to each table, so row n of leftTable and row n of
        // dataTable describe the same record.
        for (Map<String, String> map : dataList) {
            TableRow leftTR = new TableRow(this);
            // The gray row background shows only through the 1-pixel bottom padding, because every
            // cell has a white background, so each row gets a thin gray line beneath it.
            leftTR.setBackgroundColor(Color.parseColor("#999999"));
            leftTR.setPadding(0, 0, 0, 1);
            leftTR.addView(makeCell(map.get("statDate")), getCellParams());
            leftTable.addView(leftTR);

            TableRow tr = new TableRow(this);
            tr.setBackgroundColor(Color.parseColor("#999999"));
            tr.setPadding(0, 0, 0, 1);
            // The order of these ten calls is the on-screen column order; for example monLoginCnt
            // is the fifth column, after grade, feedback, show count and click count.
            tr.addView(makeCell(map.get("lastMonthGrade")), getCellParams());
            tr.addView(makeCell(map.get("monReceiveFeedBack")), getCellParams());
            tr.addView(makeCell(map.get("monProdShowNum")), getCellParams());
            tr.addView(makeCell(map.get("monProdClickNum")), getCellParams());
            tr.addView(makeCell(map.get("monLoginCnt")), getCellParams());
            tr.addView(makeCell(map.get("monImOnlineDuration")), getCellParams());
            tr.addView(makeCell(map.get("monModifyProduct")), getCellParams());
            tr.addView(makeCell(map.get("monModifyWindowProduct")), getCellParams());
            tr.addView(makeCell(map.get("monCreateProduct")), getCellParams());
            tr.addView(makeCell(map.get("stmEffectiveProduct")), getCellParams());
            dataTable.addView(tr);
        }
    }

    /**
     * A null or empty value is shown as a single space so every cell still has text; each cell is
     * centered 12sp text with 5-pixel padding on a white background.
     */
    private TextView makeCell(String v) {
        if (TextUtils.isEmpty(v)) {
            v = " ";
        }

        TextView tv = new TextView(this);
        tv.setText(v);
        tv.setBackgroundColor(Color.parseColor("#ffffff"));

        tv.setTextSize(12);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(5, 5, 5, 5);// 设置边距

        return tv;
    }

}
