/*
 * Lets the user give up a customer with a chosen reason and submits that to the server. onCreate
 * reads globalId and transferType from the intent extras, and finishes right away when there are
 * no extras. initView reads oppId and the company name from the customer JSON in the same extras.
 * The radio group keeps reason in step with the checked option, while the last option opens a
 * free-text field that supplies the reason at submit time. A success response sets RESULT_OK with
 * the launching intent and closes the page.
 */
package com.ali.crm.base.plugin.customer;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ali.crm.base.BaseActivity;
import com.ali.crm.base.R;
import com.ali.crm.base.api.RemoteApiClient;
import com.ali.crm.base.util.BackButtonOnClickListener;
import com.ali.crm.base.util.MessageHelper;
import com.ali.crm.base.util.UIHelper;
import com.ali.crm.common.platform.api.RemoteApiResponse;

import org.json.JSONObject;

public class PublicCustomerActivity extends BaseActivity{

    // 添加其他放弃原因
    private EditText therReason;
    /**
     * The "other" option; when it is checked, the reason is taken from therReason at submit time
     * instead of from the option text.
     */
    private RadioButton rbOpenReason9;
    private TextView backButton;
    /**
     * The launching intent, returned unchanged as the result on success.
     */
    private Intent resultIntent;
    private String oppId;
    private String globalId;
    private String transferType;
    private ProgressDialog progressDialog;
    private RemoteApiClient remoteApiClient;

    // 放弃原因
    private String reason;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pub_customer);

        Bundle extras = getIntent().getExtras();
        // Without extras there is no globalId, so a toast is shown and the activity finishes
        // without building the view.
        if (extras == null) {
            UIHelper.showToastAsCenter(this, getString(R.string.customer_globalid_none));
            finish();
        } else {
            globalId = extras.getString("globalId");
            transferType = extras.getString("transferType");
            remoteApiClient = new RemoteApiClient(this);
            backButton = (TextView) findViewById(R.id.back);
            backButton.setOnClickListener(new BackButtonOnClickListener(this));
            initView();
        }
    }

    private void initView() {
        TextView tv_customer_name = (TextView) findViewById(R.id.tv_customerName);
        resultIntent = getIntent();

        // Both lookups return "" when data is missing, so oppId may be empty and is still sent.
        try {
            JSONObject customeInfo = CustomerInfoDataHelper.getCustomerInfo(getIntent().getExtras());
            oppId = CustomerInfoDataHelper.optStringValue("directopportunityInfo", "oppId", customeInfo);
            tv_customer_name.setText(CustomerInfoDataHelper.optStringValue("custBaseInfo", "companyName", customeInfo));
        } catch (Exception e) {
            e.printStackTrace();
        }

        findViewById(R.id.btn_submit_pub).setOnClickListener(this);
        therReason = (EditText) findViewById(R.id.input_other_reason);
        rbOpenReason9 = (RadioButton) findViewById(R.id.rbtn_open_reason_9);
        RadioGroup rg = (RadioGroup) findViewById(R.id.rg_pub_reason);

        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Choosing a regular option copies its label into reason and hides the free-text
                // field and keyboard if they are shown; choosing the other option shows the field
                // but leaves reason unchanged until submit.
                if (checkedId != R.id.rbtn_open_reason_9) {
                    RadioButton rbtn = (RadioButton) findViewById(checkedId);
                    reason = rbtn.getText().toString();
                    if (therReason.getVisibility() == View.VISIBLE) {
                        therReason.setVisibility(View.GONE);
                        UIHelper.hideKeyboard(PublicCustomerActivity.this, therReason);
                    }
                } else {
                    therReason.setVisibility(View.VISIBLE);
                    therReason.requestFocus();
                    UIHelper.showKeyboard(PublicCustomerActivity.this, therReason);
                }
            }

        });
    }

    @Override
    public void onClick(View v) {

        final int id = v.getId();

        if (id == R.id.btn_submit_pub) { // 属于点击客户放弃
            doSendPublicCustomer();
        }

        super.onClick(v);
    }

    protected void doSendPublicCustomer() {
        // Read here at submit because the text can change after the option is checked.
        if (rbOpenReason9.isChecked()) {
            reason = therReason.getText().toString();
        }

        // An unset or whitespace-only reason is rejected with a toast, and nothing is sent.
        if (reason != null && !reason.trim().equals("")) {
            progressDialog = UIHelper.showSimpleProDialog4ApiHelper(PublicCustomerActivity.this,remoteApiClient);
            // 800 is the what code that the handler matches below.
            remoteApiClient.sendPublicCustomer(handler, 800, oppId, globalId, reason, transferType);
        } else {
            UIHelper.showToastAsCenter(this, getString(R.string.customer_choose_open_reason));
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Handles the response only when MessageHelper.process returns true.
            if (MessageHelper.process(msg, PublicCustomerActivity.this)) {

                RemoteApiResponse res = (RemoteApiResponse) msg.obj;
                switch (msg.what) {
                    case 800: // 放弃
                        // Only status 800 counts as success; any other status leaves the page
                        // open.
                        if (res.status == 800) {
                            UIHelper.closeProgress(progressDialog);
                            UIHelper.showToastAsCenter(getApplicationContext(), getString(R.string.customer_open_success));
                            setResult(RESULT_OK, resultIntent);
                            finish();
                        }
                        break;
                }
            }
            // Runs for every message, so the progress dialog closes whether or not the request
            // succeeded.
            UIHelper.closeProgress(progressDialog);
        }
    };
}
