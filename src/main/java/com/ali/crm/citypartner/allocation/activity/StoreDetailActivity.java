/*
 * Shows one store's details as a list of title and value rows, and lets city sales or area
 * managers start reassigning that store. The rows are built from two parallel string arrays of
 * titles and value keys. They are shown at once through StoreDetailLvAdaper with the StoreModel
 * from the intent, then filled in when the detail request (code 10001) returns and StoreJsonHelper
 * maps the JSON onto them. Tapping the row whose key is "phone" offers two ways to call. The
 * allocate button opens StoreAllocateActivity with a one-item store list, passing on the search
 * keyword and coordinates.
 */
package com.ali.crm.citypartner.allocation.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ali.crm.base.BaseActivity;
import com.ali.crm.base.api.RemoteApiClient;
import com.ali.crm.base.model.LinkmanModel;
import com.ali.crm.base.plugin.customer.linkman.CustomerLinkmanUtil;
import com.ali.crm.base.util.BackButtonOnClickListener;
import com.ali.crm.base.util.CrmUserRoleUtils;
import com.ali.crm.base.util.MessageHelper;
import com.ali.crm.base.util.UIHelper;
import com.ali.crm.citypartner.R;
import com.ali.crm.citypartner.allocation.StoreJsonHelper;
import com.ali.crm.citypartner.allocation.adapter.StoreDetailLvAdaper;
import com.ali.crm.citypartner.allocation.model.StoreDetailModel;
import com.ali.crm.citypartner.allocation.model.StoreModel;
import com.ali.crm.common.platform.api.RemoteApiResponse;
import com.ali.crm.common.platform.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class StoreDetailActivity extends BaseActivity {

    private final static String TAG = StoreDetailActivity.class.getSimpleName();
    private StoreModel mStoreModel;
    private List<StoreDetailModel> storeDetailModels;
    private ListView storeInfoLv;
    /**
     * Parallel to titleValueKeyArrays: index i pairs a row title with the key used to find its
     * value, and the row loop runs over this array's length.
     */
    private String titleArrays[];
    private String titleValueKeyArrays[];
    private TextView backBtn;
    private Button allocateBtn;
    private StoreDetailLvAdaper mStoreDetailLvAdaper;

    private String keyWord;
    private String latitude;
    private String longitude;
    private RemoteApiClient remoteApiClient;
    private ProgressDialog progressDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_detail);
        // The store must be present in the intent, because it is read straight away for logging,
        // the adapter and the detail request id.
        mStoreModel = (StoreModel) getIntent().getParcelableExtra("mStoreModel");
        Logger.v(TAG, mStoreModel.getTitleName());
        initView();
        // Must run after initView, which assigns the allocate button that this hides.
        canAllocate();
        initListener();

        // Read after initListener is safe, because the click listener reads these fields only when
        // the button is clicked.
        keyWord = getIntent().getStringExtra("keyWord");
        latitude = getIntent().getStringExtra("latitude");
        longitude = getIntent().getStringExtra("longitude");
        remoteApiClient = new RemoteApiClient(this);
        if (progressDialog == null) {
            progressDialog = UIHelper.showSimpleProDialog4ApiHelper(this, remoteApiClient);
        } else {
            progressDialog.show();
        }
        // Request code 10001 is what the handler switches on to recognise the detail reply.
        remoteApiClient.sendStoreGetDetail(handler, 10001, mStoreModel.getId());
    }

    private void initView() {
        backBtn = (TextView) findViewById(R.id.back);
        TextView pageNav = (TextView) findViewById(R.id.pageNav);
        pageNav.setText(getString(R.string.store_detail_title));
        titleArrays = this.getResources().getStringArray(R.array.store_detail_title_name);
        titleValueKeyArrays = this.getResources().getStringArray(R.array.store_detail_title_value_key);
        storeInfoLv = (ListView) findViewById(R.id.storeInfoLv);
        storeDetailModels = new ArrayList<StoreDetailModel>();
        for (int i = 0; i < titleArrays.length; i++) {
            StoreDetailModel s = new StoreDetailModel();
            s.setTitleName(titleArrays[i]);
            s.setValueKey(titleValueKeyArrays[i]);
            storeDetailModels.add(s);
        }
        mStoreDetailLvAdaper = new StoreDetailLvAdaper(storeDetailModels, mStoreModel, this);
        storeInfoLv.setAdapter(mStoreDetailLvAdaper);
        allocateBtn = (Button) findViewById(R.id.allocateBtn);
    }

    private void initListener() {
        backBtn.setOnClickListener(new BackButtonOnClickListener(this));
        allocateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mStoreModel != null) {
                    Intent intent = new Intent(StoreDetailActivity.this, StoreAllocateActivity.class);
                    // A one-element list fits StoreAllocateActivity's "storeModels" extra;
                    // isFromMap is not set, so that screen records the list-entry event.
                    ArrayList<StoreModel> storeModels = new ArrayList<StoreModel>();
                    storeModels.add(mStoreModel);
                    intent.putExtra("keyWord", keyWord);
                    intent.putExtra("latitude", latitude);
                    intent.putExtra("longitude", longitude);
                    intent.putParcelableArrayListExtra("storeModels", storeModels);
                    startActivity(intent);
                }
            }
        });

        storeInfoLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Only the row keyed "phone" reacts; the option order must match the switch below,
                // where 0 calls makePhoneCall and 1 calls call.
                if (storeDetailModels != null && storeDetailModels.get(position).getValueKey().equals("phone")) {
                    String str[] = {getString(R.string.customer_free_call_linkman),
                            getString(R.string.customer_local_call_linkman)};
                    new AlertDialog.Builder(StoreDetailActivity.this).setTitle(getString(R.string.customer_select_call))
                            .setItems(str, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    LinkmanModel mLinkman = new LinkmanModel();
                                    // The number is read when an option is chosen, so once details
                                    // have loaded it is the value filled in by StoreJsonHelper.
                                    mLinkman.phone = storeDetailModels.get(position).getTitleValue();
                                    switch (which) {
                                        case 0:
                                            CustomerLinkmanUtil.makePhoneCall(mLinkman, StoreDetailActivity.this);
                                            break;
                                        case 1:
                                            CustomerLinkmanUtil.call(mLinkman, StoreDetailActivity.this);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            }).show();
                }
            }
        });
    }

    private void canAllocate() {
        // Users who are neither city sales nor area manager never see the allocate button.
        if (!CrmUserRoleUtils.isCitySalesOrAreaManager()) {
            allocateBtn.setVisibility(View.GONE);
        }
    }

    private Handler handler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            // The progress dialog is closed first, whatever the outcome of the request.
            UIHelper.closeProgress(progressDialog);
            if (MessageHelper.process(msg, StoreDetailActivity.this)) {
                RemoteApiResponse res = (RemoteApiResponse) msg.obj;
                switch (msg.what) {
                    case 10001:
                        // When the reply has no payload, the rows stay as initView built them.
                        if (res.obj != null) {
                            // The helper fills the row values from the JSON and its returned list
                            // replaces the field; notifyDataSetChanged then redraws the list.
                            storeDetailModels = StoreJsonHelper.jsonToDetailInfo(res.obj, storeDetailModels);
                            mStoreDetailLvAdaper.notifyDataSetChanged();
                            Logger.v(TAG, res.obj.toString());
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    };
}
