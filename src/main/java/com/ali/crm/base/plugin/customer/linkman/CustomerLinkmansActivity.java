/*
 * Shows the contacts of one customer, fetched from the remote API by the "globalId" extra, and
 * returns the customer's refreshed data to the caller. getCustomerDetail sends the request, and
 * the handler takes the reply tagged 500, keeps its raw JSON text in customeInfoStr and passes the
 * parsed object to showLinkMans, which fills the shared linkmen list. A long press copies a row's
 * phone text, and a tap offers call or edit actions unless the role check blocks it. A successful
 * return from the add screen (400) or from request 2100 reloads the data and sets
 * needUpdateCustomerInfo. Every finish goes through doBackResult, which sends customeInfoStr back
 * only when that flag is set.
 */
package com.ali.crm.base.plugin.customer.linkman;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ali.crm.base.BaseActivity;
import com.ali.crm.base.R;
import com.ali.crm.base.api.RemoteApiClient;
import com.ali.crm.base.app.LoginManager;
import com.ali.crm.base.model.LinkmanModel;
import com.ali.crm.base.plugin.linkmen.CustomerAddLinkmanActivity;
import com.ali.crm.base.util.CrmUserRoleUtils;
import com.ali.crm.base.util.MessageHelper;
import com.ali.crm.base.util.UIHelper;
import com.ali.crm.base.util.UTUtil;
import com.ali.crm.common.platform.api.RemoteApiResponse;
import com.ali.crm.common.platform.util.StringUtil;

import java.util.List;

import org.json.JSONObject;

public class CustomerLinkmansActivity extends BaseActivity implements View.OnClickListener {
    private ListView listview;
    private LinkmanListAdapter adapter;
    private String globalId;
    private Intent resultIntent;
    private boolean needUpdateCustomerInfo;
    private String customeInfoStr;
    public List<LinkmanModel> linkmen;
    private TextView tvNotice;
    private RemoteApiClient remoteApiClient;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            UIHelper.closeProgress(progressDialog);
            if (MessageHelper.process(msg, CustomerLinkmansActivity.this)) {
                RemoteApiResponse res = (RemoteApiResponse) msg.obj;
                switch (msg.what) {
                case 500:
                    try {
                        // The raw text is stored before parsing because doBackResult hands this
                        // string back to the caller.
                        customeInfoStr = res.obj.toString();
                        JSONObject customeInfo = new JSONObject(customeInfoStr);
                        showLinkMans(customeInfo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customer_show_linkmans);
        initView();
        remoteApiClient = new RemoteApiClient(this);
        resultIntent = getIntent();
        // The launching intent must carry a "globalId" extra; it keys the detail request and the
        // add and edit actions.
        globalId = getIntent().getExtras().getString("globalId");
        getCustomerDetail(globalId);
    }

    private void initView() {
        tvNotice = (TextView) this.findViewById(R.id.tvNotice);
        listview = (ListView) this.findViewById(R.id.listview);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.btn_add_linkman).setOnClickListener(this);
        listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position indexes linkmen directly, which holds because the list view is
                // given no header rows here.
                LinkmanModel mLinkMan = linkmen.get(position);
                if (StringUtil.isNotEmpty(mLinkMan.phone)) {
                    int[] location = new int[] { 0, 0 };
                    TextView phoneTv = (TextView) view.findViewById(R.id.phone);
                    view.getLocationOnScreen(location);
                    ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    // Copies the text shown in the row, which newLinePhone may have split onto
                    // several lines, rather than the model's raw phone string.
                    clipboardManager.setPrimaryClip(ClipData.newPlainText(null, phoneTv.getText().toString()));
                    // The toast is placed at the row's on-screen x and at half its on-screen y.
                    UIHelper.showTipToast(CustomerLinkmansActivity.this, getString(R.string.customer_already_copy), location[0], location[1] / 2,
                            false);
                }
                // Returns true even when nothing was copied, which consumes the long press so the
                // tap handler does not also run.
                return true;
            }
        });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (!CrmUserRoleUtils.isSales() && LoginManager.getLoginType() == 2) {
                    UIHelper.showToastAsCenter(CustomerLinkmansActivity.this, getString(R.string.customer_call_permission));
                    return;
                }
                // The order of these labels must match the which indexes 0, 1 and 2 in the switch
                // below.
                final String[] phones = { getString(R.string.customer_free_call_linkman), getString(R.string.customer_local_call_linkman),
                        getString(R.string.customer_edit_linkman) };
                final LinkmanModel mLinkMan = linkmen.get(position);
                new AlertDialog.Builder(CustomerLinkmansActivity.this).setTitle(getString(R.string.customer_select_call))
                        .setItems(phones, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                case 0:
                                    CustomerLinkmanUtil.makePhoneCall(mLinkMan, CustomerLinkmansActivity.this);
                                    break;
                                case 1:
                                    CustomerLinkmanUtil.call(mLinkMan, CustomerLinkmansActivity.this);
                                    break;
                                case 2:
                                    CustomerLinkmanUtil.edit(mLinkMan, globalId, CustomerLinkmansActivity.this);
                                    break;
                                }
                            }
                        }).show();
            }
        });
    }

    protected void showLinkMans(JSONObject customeInfo) {
        // The existing list is refilled in place because the adapter holds this same instance;
        // assigning a new list would leave the adapter showing the old rows.
        if (linkmen != null) {
            linkmen.clear();
            linkmen.addAll(CustomerLinkmanUtil.getLinkmens(customeInfo));
        } else {
            linkmen = CustomerLinkmanUtil.getLinkmens(customeInfo);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        } else {
            adapter = new LinkmanListAdapter(this, globalId, linkmen);
            listview.setAdapter(adapter);
        }
        // An empty result hides the list and shows the notice text instead.
        if (linkmen.size() == 0) {
            listview.setVisibility(View.GONE);
            tvNotice.setVisibility(View.VISIBLE);
        } else {
            listview.setVisibility(View.VISIBLE);
            tvNotice.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.back) {
            doBackResult();
        } else if (id == R.id.btn_add_linkman) {
            UTUtil.updateSpmUrl(this, "add_contact.d1");
            Intent intent = new Intent(this, CustomerAddLinkmanActivity.class);
            Bundle extra = new Bundle();
            intent.putExtra("globalId", globalId);
            intent.putExtras(extra);
            // Request code 400 is matched in onActivityResult to trigger a reload.
            startActivityForResult(intent, 400);
        }
        // The base class handler runs for every click, including back and add.
        super.onClick(v);
    }

    @Override
    public void finish() {
        // Routing finish through doBackResult sets a result on every way out, including the back
        // key.
        doBackResult();
    }

    private void doBackResult() {
        if (needUpdateCustomerInfo) {
            resultIntent.putExtra("CUSTOMER_INFO_KEY", customeInfoStr);
            setResult(RESULT_OK, resultIntent);
        } else {
            setResult(RESULT_CANCELED);
        }
        // This calls super.finish and not finish, because the override redirects finish back here
        // and would loop.
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 400 && resultCode == RESULT_OK) {
            getCustomerDetail(globalId);
            // The flag is set before the new reply arrives, so leaving early returns the
            // customeInfoStr from the previous load.
            needUpdateCustomerInfo = true;
        } else if (requestCode == 2100 && resultCode == RESULT_OK) {
            getCustomerDetail(globalId);
            needUpdateCustomerInfo = true;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void getCustomerDetail(String globalId) {
        // showWaitDialog stores the dialog in progressDialog so the handler can close it when the
        // reply tagged 500 arrives.
        showWaitDialog();
        remoteApiClient.sendGetCustomerDetail(handler, 500, globalId);
    }

    /**
     * Shared by showWaitDialog and the handler; each new request replaces the reference.
     */
    private ProgressDialog progressDialog;

    private void showWaitDialog() {
        progressDialog = UIHelper.showSimpleProDialog4ApiHelper(this, remoteApiClient);
    }
}
