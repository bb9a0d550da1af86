/*
 * Lets a user reassign one or more stores, received as a parcelable list in the launching intent,
 * to a newly chosen partner with a written reason. The stores are shown as tags. The partner comes
 * back from StoreSelectPartnerActivity through onActivityResult. The confirm button checks the
 * reason, the partner and the store list, then sends one allocation request carrying comma-joined
 * store ids. The handler takes the reply under request code 10002: status 1009 opens a dialog with
 * the server memo, and any other non-null reply returns to StoreListActivity with a refresh flag
 * and closes this screen.
 */
package com.ali.crm.citypartner.allocation.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ali.crm.base.BaseActivity;
import com.ali.crm.base.api.RemoteApiClient;
import com.ali.crm.base.util.BackButtonOnClickListener;
import com.ali.crm.base.util.MessageHelper;
import com.ali.crm.base.util.UIHelper;
import com.ali.crm.base.util.UTUtil;
import com.ali.crm.citypartner.R;
import com.ali.crm.citypartner.allocation.model.NewPartnerModel;
import com.ali.crm.citypartner.allocation.model.StoreModel;
import com.ali.crm.common.platform.api.RemoteApiResponse;
import com.ali.crm.uikit.expandtabview.TagCloudView;
import com.ali.crm.uikit.expandtabview.TagModel;

import java.util.ArrayList;
import java.util.List;

public class StoreAllocateActivity extends BaseActivity {
    private static final String TAG = StoreAllocateActivity.class.getSimpleName();
    private Button chooseNewPartnerBtn;
    private EditText adjustReasonEt;
    private Button ensureAllocateBtn;
    /**
     * Request code passed to startActivityForResult and matched again in onActivityResult to
     * recognise the partner picker's reply.
     */
    public static final int SELECT_NEW_PARTNER = 1;
    private TextView adjustReasonErrorMsgTv;
    private TagCloudView mTagCloudView;

    /**
     * Stays null until a partner is picked, and confirm refuses to send while it is null; a later
     * pick replaces the earlier one.
     */
    private NewPartnerModel mNewPartner;
    private RemoteApiClient remoteApiClient;
    /**
     * The empty list is replaced in onCreate by the intent extra, which is null when the caller
     * sent no "storeModels", so every later use checks for null.
     */
    private List<StoreModel> storeModels = new ArrayList<StoreModel>();

    /**
     * The search keyword and coordinates are not used here; they are only handed back to
     * StoreListActivity after a successful allocation.
     */
    private String keyWord;
    private String latitude;
    private String longitude;
    /**
     * Created on the first confirm and shown again on later ones; the handler closes it when any
     * reply arrives.
     */
    private ProgressDialog progressDialog;

    /**
     * 区分从列表过来还是从地图过来，方便埋点
     */
    private boolean isFromMap = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_allocate);
        Intent intent = getIntent();
        storeModels = intent.getParcelableArrayListExtra("storeModels");
        keyWord = getIntent().getStringExtra("keyWord");
        latitude = getIntent().getStringExtra("latitude");
        longitude = getIntent().getStringExtra("longitude");
        // Only chooses which tracking event confirm commits; it defaults to false, which counts as
        // coming from the list.
        isFromMap = intent.getBooleanExtra("isFromMap", false);
        initView();
        initListener();
        remoteApiClient = new RemoteApiClient(this);
    }

    private void initView() {
        chooseNewPartnerBtn = (Button) findViewById(R.id.chooseNewPartnerBtn);
        adjustReasonEt = (EditText) findViewById(R.id.adjustReasonEt);
        ensureAllocateBtn = (Button) findViewById(R.id.ensureAllocateBtn);
        mTagCloudView = (TagCloudView) findViewById(R.id.mTagCloudView);


        if (storeModels != null) {
            List<TagModel> tagModels = new ArrayList<TagModel>();
            // Each store becomes one tag, using the store id as tag id and the store title as its
            // text.
            for (int i = 0; i < storeModels.size(); i++) {
                TagModel tag = new TagModel();
                tag.setTagId(storeModels.get(i).getId());
                tag.setTagText(storeModels.get(i).getTitleName());
                tagModels.add(tag);
            }
            mTagCloudView.initView(R.layout.tag_item, tagModels, false);
        }
        adjustReasonErrorMsgTv = (TextView) findViewById(R.id.adjustReasonErrorMsgTv);
    }

    private void initListener() {
        findViewById(R.id.back).setOnClickListener(new BackButtonOnClickListener(this));
        chooseNewPartnerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.hideKeyboard(StoreAllocateActivity.this, adjustReasonEt);
                Intent intent = new Intent(StoreAllocateActivity.this, StoreSelectPartnerActivity.class);
                startActivityForResult(intent, SELECT_NEW_PARTNER);
            }
        });
        ensureAllocateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.hideKeyboard(StoreAllocateActivity.this, adjustReasonEt);
                // The trimmed reason must have at least 10 characters, so "  too short " (9 after
                // trimming) only reveals the error text and sends nothing.
                if (adjustReasonEt.getText().toString().trim().length() < 10) {
                    adjustReasonErrorMsgTv.setVisibility(View.VISIBLE);
                } else {
                    adjustReasonErrorMsgTv.setVisibility(View.GONE);
                    // Partner is checked before the store list, so with no partner picked the user
                    // sees the partner message even if the list is empty.
                    if (mNewPartner == null) {
                        UIHelper.showToastAsCenter(StoreAllocateActivity.this, getString(R.string.store_new_partner_null));
                    } else if (storeModels != null && storeModels.size() >= 1) {
                        // Builds the id list without a trailing comma: the first id is taken alone
                        // and each later one is prefixed with a comma, so ids a, b, c give
                        // "a,b,c".
                        String storeIds = storeModels.get(0).getId();
                        for (int i = 1; i < storeModels.size(); i++) {
                            storeIds += "," + storeModels.get(i).getId();
                        }
                        if (progressDialog == null) {
                            progressDialog = UIHelper.showSimpleProDialog4ApiHelper(StoreAllocateActivity.this, remoteApiClient);
                        } else {
                            progressDialog.show();
                        }
                        if (isFromMap) {
                            UTUtil.commit("citypartner_fenpei_map_confirm");
                        } else {
                            UTUtil.commit("citypartner_fenpei_list_confirm");
                        }
                        // The what-code 10002 is the one the handler switches on; the reason is
                        // sent trimmed, the same text that passed the length check.
                        remoteApiClient.sendStoreAllocate(handler, 10002, storeIds, mNewPartner.getId(), adjustReasonEt.getText().toString().trim());
                    } else {
                        UIHelper.showToastAsCenter(StoreAllocateActivity.this, getString(R.string.store_isnull));
                    }
                }
            }
        });
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The progress dialog is closed before the message is examined, so it goes away on
            // failure as well as on success.
            UIHelper.closeProgress(progressDialog);
            if (MessageHelper.process(msg, StoreAllocateActivity.this)) {
                RemoteApiResponse res = (RemoteApiResponse) msg.obj;
                switch (msg.what) {
                    case 10002:
                        if (res != null) {
                            // store cannot be allocated
                            if (res.status == 1009) {
                                showAllocateFailDialog(res.memo);
                                return;
                            }
                            UIHelper.showToastAsCenter(StoreAllocateActivity.this, getString(R.string.store_allocate_success));
                            Intent intent = new Intent(StoreAllocateActivity.this, StoreListActivity.class);
                            intent.putExtra("keyWord", keyWord);
                            intent.putExtra("latitude", latitude);
                            intent.putExtra("longitude", longitude);
                            intent.putExtra("isRefresh", true);
                            // CLEAR_TOP brings an existing StoreListActivity forward and drops the
                            // screens above it; isRefresh asks it to reload, and finish also
                            // closes this one.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    };

    private void showAllocateFailDialog(String memo) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The custom layout is set on the window only after show(), replacing the alert's default
        // content; its button only dismisses the dialog.
        final AlertDialog dialog = builder.create();
        View alertView = LayoutInflater.from(this).inflate(R.layout.store_allocate_fail_dialog, null);
        TextView memoTv = (TextView) alertView.findViewById(R.id.memo);
        memoTv.setText(memo);
        alertView.findViewById(R.id.ensureBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        dialog.getWindow().setContentView(alertView);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SELECT_NEW_PARTNER && resultCode == RESULT_OK) {
            // Takes the picked partner from the "newPartner" extra and puts the partner's name on
            // the choose button, so the choice is visible before confirming.
            mNewPartner = data.getParcelableExtra("newPartner");
            chooseNewPartnerBtn.setText(mNewPartner.getPartnerName());
        }
    }

}
