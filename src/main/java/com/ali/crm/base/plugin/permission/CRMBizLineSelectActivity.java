/*
 * Shows the business lines passed in the starting intent and, when one is tapped, asks the server
 * to switch to it, stores the returned role and business line, and finishes with RESULT_OK. On
 * create the stored business line is cleared first, so none is current until a choice succeeds. A
 * tap goes through chooseBizLine, the remote reply arrives on the handler with what 2, and the
 * handler passes the response to setCrmUro, which saves the role and calls setBizLine, which saves
 * the line and ends the screen.
 */
package com.ali.crm.base.plugin.permission;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import com.ali.crm.base.BaseActivity;
import com.ali.crm.base.R;
import com.ali.crm.base.api.RemoteApiClient;
import com.ali.crm.base.plugin.customer.modifyLocation.NearByAddrListView;
import com.ali.crm.base.plugin.util.PluginManager;
import com.ali.crm.base.util.LocalAccessor;
import com.ali.crm.base.util.MessageHelper;
import com.ali.crm.base.util.UIHelper;
import com.ali.crm.common.platform.api.RemoteApiResponse;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * crm 业务线选择
 */
public class CRMBizLineSelectActivity extends BaseActivity {

    private RemoteApiClient remoteApiClient;
    private ProgressDialog progressDialog;
    private NearByAddrListView bizLineLv;
    private BizLineLvAdaper mBizLineLvAdaper;
    private ArrayList<BizLineModel> mBizLineModels;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(false);
        setContentView(R.layout.activity_crmbiz_line_select);
        CRMPermission.getInstance().setCurrentBizLine("");// 设置选择的业务线为空
        PluginManager.syncPluginIds(new ArrayList<>(), "tabPluginIds");
        remoteApiClient = new RemoteApiClient(this);
        // The list arrives under the extra key mBizLineModels; if it is absent no adapter is set,
        // yet the click listener is still attached.
        mBizLineModels= getIntent().getParcelableArrayListExtra("mBizLineModels");
        bizLineLv = (NearByAddrListView) findViewById(R.id.bizLineLv);

        if (null != mBizLineModels) {
            mBizLineLvAdaper = new BizLineLvAdaper(mBizLineModels, CRMBizLineSelectActivity.this);
            UIHelper.setListViewHeightBasedOnChildren(bizLineLv);
            bizLineLv.setAdapter(mBizLineLvAdaper);
        }
        bizLineLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the bizLine code of the tapped entry is sent; its display name is not used
                // further.
                chooseBizLine(mBizLineModels.get(position).getBizLine());
            }
        });

    }

    private void chooseBizLine(String bizLine) {
        // A non-cancelable progress dialog covers the request; the handler closes it on every
        // reply before doing anything else.
        progressDialog = UIHelper.showProDialogWithoutCancelable(
                CRMBizLineSelectActivity.this, "", "");
        // The 2 passed here is the message code the handler switches on; both must match for the
        // reply to be saved.
        remoteApiClient.chooseBizLine(handler, 2, bizLine);
    }

    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            UIHelper.closeProgress(progressDialog);
            boolean processed = MessageHelper.process(msg,
                    CRMBizLineSelectActivity.this);

            // Only a reply that MessageHelper reports as processed and whose response carries a
            // JSON object is saved; otherwise the dialog is still closed and the screen stays
            // open.
            if (processed) {
                RemoteApiResponse resp = null;
                resp = (RemoteApiResponse) msg.obj;
                if (resp != null && resp.obj != null) {
                    switch (msg.what) {
                        case 2:
                            setCrmUro(resp.obj);
                            break;
                        default:
                            break;
                    }
                }
            }
            // Returning true marks every message as handled by this callback.
            return true;
        }
    });

    /**
     * 保存当前角色
     *
     * @param data
     */
    private void setCrmUro(JSONObject data) {
        // The role record is built from the server reply; fields the reply does not carry are set
        // to empty strings, and roleName takes the crmRoleId value.
        CRMUroObj uro = new CRMUroObj();
        uro.crmRoleId = data.optString("crmRoleId");
        uro.orgId = data.optString("crmOrgId");
        uro.crmTenantNum = data.optString("crmTenantNum");
        uro.crmRoleManagerPro = data.optString("crmRoleManagerPro");
        uro.orgName = "";
        uro.roStr = "";
        uro.roleName = data.optString("crmRoleId");
        uro.roleNameDisplay = "";
        uro.bizLine = data.optString("crmBizLine");
        // The role is saved before the business line, so both are stored by the time finishSuccess
        // ends the screen.
        CRMPermission.getInstance().setCurrentPermission(uro);
        setBizLine(uro.bizLine);
    }

    /**
     * 设置当前角色的业务线
     *
     * @param bizLine
     */
    private void setBizLine(String bizLine) {
        CRMPermission.getInstance().setCurrentBizLine(bizLine);
        // The line is also written to the rnCache store under its own key, apart from the per-user
        // key CRMPermission uses.
        LocalAccessor.getInstance("rnCache").saveString("WBCurrentSelectedBizlineKey",
                bizLine);
        finishSuccess();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * 完成操作
     */
    private void finishSuccess() {
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key is consumed here, so pressing it does not close this screen.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
