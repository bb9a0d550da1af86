/*
 * Lists the visits recorded for one customer, taken from the customer JSON that
 * CustomerInfoDataHelper builds from the intent extras. getVisitRecordList turns each string of
 * the visitInfo array into a VisitRecordModel. onCreate stores the result in the static
 * visitRecords field, hands the same list to VisitRecordListAdapter, and shows either the list or
 * the notice text depending on whether the list is empty.
 */
package com.ali.crm.base.plugin.customer.visitRecord;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ali.crm.base.BaseActivity;
import com.ali.crm.base.R;
import com.ali.crm.base.model.VisitRecordModel;
import com.ali.crm.base.plugin.customer.CustomerInfoDataHelper;
import com.ali.crm.base.util.BackButtonOnClickListener;
import com.ali.crm.common.platform.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CustomerVisitRecordsActivity extends BaseActivity {
    private static String tag = "CustomerShowVisitsActivity";
    private VisitRecordListAdapter adapter;
    /**
     * Replaced on each onCreate; the adapter holds this same list object, not a copy.
     */
    public static List<VisitRecordModel> visitRecords;
    private ListView listview;
    private TextView tvNotice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customer_show_visits);

        tvNotice = (TextView) findViewById(R.id.tvNotice);
        listview = (ListView) findViewById(R.id.listview);

        Bundle extras = getIntent().getExtras();
        JSONObject customeInfo = CustomerInfoDataHelper.getCustomerInfo(extras);

        visitRecords = getVisitRecordList(customeInfo);
        adapter = new VisitRecordListAdapter(this, visitRecords);
        listview.setAdapter(adapter);

        // Exactly one of the list and the notice is visible; when no record was parsed, only the
        // notice shows.
        if (visitRecords.size() == 0) {
            listview.setVisibility(View.GONE);
            tvNotice.setVisibility(View.VISIBLE);
        } else {
            listview.setVisibility(View.VISIBLE);
            tvNotice.setVisibility(View.GONE);
        }

        findViewById(R.id.back).setOnClickListener(new BackButtonOnClickListener(this));
    }

    @Override
    protected void onResume() {
        // Redraws the rows from the list each time the screen returns; the list and notice
        // visibility set in onCreate is not recomputed here.
        adapter.notifyDataSetChanged();
        super.onResume();
    }

    /**
     * Returns an empty list, never null, when customeInfo is null or has no visitInfo array.
     */
    @SuppressWarnings("null")
    private List<VisitRecordModel> getVisitRecordList(JSONObject customeInfo) {
        List<VisitRecordModel> list = new ArrayList<VisitRecordModel>();
        if (customeInfo != null) {
            try {
                JSONArray jsonObjs = customeInfo.optJSONArray("visitInfo");

                if (jsonObjs != null) {
                    String[] fields = null;
                    StringBuilder sb = null;
                    // An entry with fewer than five parts is skipped, and parsing goes on with
                    // the next entry.
                    for (int i = 0; i < jsonObjs.length(); i++) {
                        // Format: date/salesName/method/linkmanName/content
                        fields = jsonObjs.getString(i).split("/", -1);
                        // The split limit of -1 keeps trailing empty parts, so d/s/m/l/ still
                        // gives five fields with empty content, while d/s/m/l gives four fields
                        // and is skipped.
                        if (fields.length < 5) {
                            Logger.i(tag, "解析访问记录字符串时候出现错误：" + jsonObjs.getString(i));
                            continue;
                        }

                        VisitRecordModel item = new VisitRecordModel();
                        item.setDate("[" + fields[0] + "]");
                        item.setSalesName(fields[1]);
                        item.setMethod(fields[2]);
                        item.setLinkmanName(fields[3]);
                        // Given the check above, this branch means exactly five parts.
                        if (fields.length <= 5) {
                            item.setContent(fields[4]);
                        } else {
                            // The content itself contained '/', so join the remaining parts back
                            sb = new StringBuilder();
                            // Example: d/s/m/l/a/b splits into six parts, and parts 4 and 5 are
                            // joined as a/b, which restores the original content.
                            for (int j = 4; j < fields.length; j++) {
                                if (j > 4) {
                                    sb.append("/");
                                }
                                sb.append(fields[j]);
                            }
                            item.setContent(sb.toString());
                        }
                        list.add(item);
                    }
                }
            } catch (Exception ex) {
                // An exception ends parsing at the entry that threw it; records added before it
                // stay in the list that is returned.
                Logger.i(tag, "解析访问记录字符串时候出现错误：" + ex.getLocalizedMessage());
            }
        }

        return list;
    }
}
