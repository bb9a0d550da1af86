/*
 * Shows the owner-transfer history of one customer in a list. onCreate reads the globalId extra,
 * opens a progress dialog and asks RemoteApiClient for the transfers with request code 501,
 * passing the handler that later receives the reply. The handler turns each entry of the reply's
 * custCsreasonInfo array into an OwnerTransferModel, appends it to rows and tells
 * TransferListAdapter to redraw. The adapter reads rows directly on each call, so the handler and
 * the adapter share that one list. The handler closes the progress dialog at the end of every
 * message it receives.
 */
package com.ali.crm.base.plugin.customer.transfer;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ali.crm.base.BaseActivity;
import com.ali.crm.base.R;
import com.ali.crm.base.api.RemoteApiClient;
import com.ali.crm.base.model.OwnerTransferModel;
import com.ali.crm.base.util.BackButtonOnClickListener;
import com.ali.crm.base.util.MessageHelper;
import com.ali.crm.base.util.UIHelper;
import com.ali.crm.common.platform.api.RemoteApiResponse;
import com.ali.crm.common.platform.util.StringUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CustomerOwnerTransferActivity extends BaseActivity {

    private TextView backButton;

    private RemoteApiClient remoteApiClient;

    private ListView transfersView;

    private String globalId;

    private TransferListAdapter adapter;

    private ProgressDialog progressDialog;

    /**
     * Points at the rows of the most recently created instance; each activity itself reads and
     * fills only its own rows, so rows from another screen are not mixed in.
     */
    public static ArrayList<OwnerTransferModel> list;

    /**
     * Backing list of the adapter and target of the handler; being final, the object that the
     * adapter, the handler and the static list field share never changes.
     */
    private final ArrayList<OwnerTransferModel> rows = new ArrayList<OwnerTransferModel>();

    public CustomerOwnerTransferActivity() {
        // Runs when the system creates the activity, so each newer instance moves the static field
        // to its own rows.
        list = rows;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customer_owner_transfer);

        remoteApiClient = new RemoteApiClient(this);

        backButton = (TextView) findViewById(R.id.back);
        backButton.setOnClickListener(new BackButtonOnClickListener(this));

        transfersView = (ListView) findViewById(R.id.transfers);
        // getExtras() is dereferenced directly, so the starting intent must carry extras; globalId
        // is the only extra read, and it is sent with the request.
        globalId = this.getIntent().getExtras().getString("globalId");

        // The dialog is opened before the request is sent, and handleMessage closes it when the
        // reply arrives.
        progressDialog =  UIHelper.showSimpleProDialog4ApiHelper(this, remoteApiClient);
        // 501 is the request code that handleMessage matches against msg.what to choose the
        // parsing branch.
        remoteApiClient.sendGetOwnerTransfer(handler, 501, globalId);
        // The adapter is assigned after the request is sent and handleMessage uses it, so this
        // relies on the reply arriving through the handler's queue once onCreate has returned.
        adapter = new TransferListAdapter(this);
        transfersView.setAdapter(adapter);
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // Only messages that MessageHelper.process accepts are parsed; their obj is cast to
            // RemoteApiResponse, whose own obj field holds the JSON body.
            if (MessageHelper.process(msg, CustomerOwnerTransferActivity.this)) {
                RemoteApiResponse res = (RemoteApiResponse) msg.obj;

                switch (msg.what) {
                case 501:
                    // optJSONArray gives null for a missing key or a non-array value; parsing is
                    // then skipped and rows stay as they were.
                    JSONArray jsonArray = res.obj.optJSONArray("custCsreasonInfo");

                    if (jsonArray != null) {
                        // Each entry adds a row to this screen's list; rows are appended, never
                        // cleared, within one activity instance.
                        for (int i = 0; i != jsonArray.length(); i++) {
                            JSONObject obj = jsonArray.optJSONObject(i);
                            OwnerTransferModel transfer = new OwnerTransferModel();

                            // optString yields an empty string for a missing key; whenever
                            // StringUtil.isNull rejects a value, each of the four fields falls
                            // back to a single space instead.
                            if (!StringUtil.isNull(obj.optString("creatorName"))) {
                                transfer.owner = obj.optString("creatorName");
                            } else {
                                transfer.owner = " ";
                            }

                            if (!StringUtil.isNull(obj.optString("reasonType"))) {
                                transfer.operate_type = obj.optString("reasonType");
                            } else {
                                transfer.operate_type = " ";
                            }

                            if (!StringUtil.isNull(obj.optString("gmtCreate"))) {
                                // The creation time is wrapped in brackets, so a value t is shown
                                // as [t].
                                transfer.operate_time = "[" + obj.optString("gmtCreate") + "]";
                            } else {
                                transfer.operate_time = " ";
                            }

                            if (!StringUtil.isNull(obj.optString("reasonDesc"))) {
                                transfer.operate_content = obj.optString("reasonDesc");
                            } else {
                                transfer.operate_content = " ";
                            }

                            rows.add(transfer);
                        }

                        // Called once after the whole batch has been added, not once per row.
                        adapter.notifyDataSetChanged();
                    }
                    // Checks the running total in rows, so the no-result toast appears only when
                    // nothing has been added yet, including when the array was absent.
                    if(rows == null || rows.size() == 0) {
                        UIHelper.showToastAsCenter(getApplicationContext(), R.string.no_result);
                    }
                    break;
                }
            }

            // Runs for every message, whether it was accepted and whatever its code, so the dialog
            // does not stay open after a failed or unmatched reply.
            UIHelper.closeProgress(progressDialog);
        }
    };

    /**
     * Declared as an inner class so it can read the activity's rows directly without holding its
     * own copy; each position maps to the row at the same index.
     */
    class TransferListAdapter extends BaseAdapter {
        private Context context;

        public TransferListAdapter(Context c) {
            context = c;
        }

        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(int position) {
            return rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position is used as the row id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TransferItemView itemView;

            // A row view is inflated only when there is none to recycle; its four TextViews are
            // looked up once and kept in the tag, so recycled views skip findViewById.
            if (convertView == null) {
                itemView = new TransferItemView();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.list_owner_transfer, null);

                itemView.owner = (TextView) convertView.findViewById(R.id.owner);
                itemView.operate_type = (TextView) convertView.findViewById(R.id.operate_type);
                itemView.operate_time = (TextView) convertView.findViewById(R.id.operate_time);
                itemView.operate_content = (TextView) convertView.findViewById(R.id.operate_content);

                convertView.setTag(itemView);
            } else {
                itemView = (TransferItemView) convertView.getTag();
            }

            // All four texts are set on every call, which overwrites whatever a recycled view
            // showed for its earlier row.
            itemView.owner.setText(rows.get(position).owner);
            itemView.operate_type.setText(rows.get(position).operate_type);
            itemView.operate_time.setText(rows.get(position).operate_time);
            itemView.operate_content.setText(rows.get(position).operate_content);

            return convertView;
        }

        private class TransferItemView {
            TextView owner;
            TextView operate_type;
            TextView operate_time;
            TextView operate_content;
        }
    }
}
