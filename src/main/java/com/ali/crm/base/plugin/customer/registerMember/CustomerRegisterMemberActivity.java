/*
 * Drives a form that registers the customer identified by the launching intent's globalId as a
 * member. Each of the member id, domain and email fields is checked remotely when it loses focus,
 * and the shared handler gets the reply under request code 2400, 2410 or 2420 and shows a tick or
 * an error tip for that field. Submitting reads those tip rows as the validation state and sends
 * request 2430 only when no field is empty or shows its tip. A successful registration returns
 * RESULT_OK and closes the screen.
 */
package com.ali.crm.base.plugin.customer.registerMember;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ali.crm.base.BaseActivity;
import com.ali.crm.base.R;
import com.ali.crm.base.api.RemoteApiClient;
import com.ali.crm.base.util.BackButtonOnClickListener;
import com.ali.crm.base.util.MessageHelper;
import com.ali.crm.base.util.UIHelper;
import com.ali.crm.common.platform.api.RemoteApiResponse;

import java.util.HashMap;

/**
 * 客户注册会员界面
 * 功能：校验会员号、域名、邮箱后提交注册
 */
public class CustomerRegisterMemberActivity extends BaseActivity {
    private TextView backButton;

    private TextView customer;

    private EditText memberIdEt;
    private EditText domainEt;
    private EditText emailEt;

    private ImageView memberRight;
    private ImageView domainRight;
    private ImageView emailRight;

    /**
     * Tip rows double as validation state: sumbit() refuses to send while any of them is VISIBLE.
     */
    private LinearLayout ll_member_tip;
    private LinearLayout ll_domain_tip;
    private LinearLayout ll_email_tip;


    private TextView tv_member_tip;
    private TextView tv_domain_tip;
    private TextView tv_email_tip;


    private Button sumbit;

    /**
     * Read from the launching intent's extras and sent with every field check and with the
     * registration.
     */
    private String globalId;
    private String companyName;

    private RemoteApiClient remoteApiClient;

    /**
     * The launching intent itself, handed back as the result once registration succeeds.
     */
    private Intent resultIntent;


    /**
     * Shared by all requests: each new request overwrites it, and the handler closes it after each
     * reply.
     */
    private ProgressDialog progressDialog;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            // Responses are only read when MessageHelper.process returns true; otherwise only the
            // progress dialog is closed below.
            if (MessageHelper.process(msg, CustomerRegisterMemberActivity.this)) {
                RemoteApiResponse res = (RemoteApiResponse) msg.obj;
                switch (msg.what) {
                    case 2400://判断会员号

                        // A field counts as valid only when status is 812 and the body's isValid
                        // is true; any other reply hides the tick (INVISIBLE keeps its space) and
                        // shows the server's msg text in the tip row.
                        if(res.status == 812&&res.obj.optBoolean("isValid")){
                            memberRight.setVisibility(View.VISIBLE);
                            ll_member_tip.setVisibility(View.GONE);

                        }else{
                            memberRight.setVisibility(View.INVISIBLE);
                            ll_member_tip.setVisibility(View.VISIBLE);
                            tv_member_tip.setText(res.obj.optString("msg"));
                        }
                        break;


                    case 2410://判断域名
                        if(res.status == 812&&res.obj.optBoolean("isValid")){
                            domainRight.setVisibility(View.VISIBLE);
                            ll_domain_tip.setVisibility(View.GONE);
                        }else{
                            domainRight.setVisibility(View.INVISIBLE);
                            ll_domain_tip.setVisibility(View.VISIBLE);
                            tv_domain_tip.setText(res.obj.optString("msg"));
                        }
                        break;


                    case 2420://判断邮件

                        if(res.status == 812&&res.obj.optBoolean("isValid")){
                            emailRight.setVisibility(View.VISIBLE);
                            ll_email_tip.setVisibility(View.GONE);
                        }else{
                            emailRight.setVisibility(View.INVISIBLE);
                            ll_email_tip.setVisibility(View.VISIBLE);
                            tv_email_tip.setText(res.obj.optString("msg"));
                        }
                        break;

                    // Any reply to 2430 that process accepts is treated as success: toast,
                    // RESULT_OK with resultIntent, then finish.
                    case 2430://注册会员
                        UIHelper.closeProgress(progressDialog);

                        UIHelper.showToastAsCenter(getApplicationContext(),
                                getString(R.string.customer_register_member_success));
                        setResult(Activity.RESULT_OK, resultIntent); // 返回结果
                        finish();

                        break;

                    default:
                        break;
                }
            }

            // Runs for every message, handled or not, so a reply of any kind closes the dialog;
            // for 2430 it was already closed above.
            UIHelper.closeProgress(progressDialog);

        }

        ;

    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.customer_register_member);

        backButton = (TextView) findViewById(R.id.back);

        customer = (TextView) findViewById(R.id.btn_customer_email);

        memberIdEt = (EditText) findViewById(R.id.memberIdEt);

        memberRight = (ImageView) findViewById(R.id.memberRight);
        ll_member_tip = (LinearLayout) findViewById(R.id.ll_member_tip);
        tv_member_tip = (TextView) findViewById(R.id.tv_member_tip);

        domainEt = (EditText) findViewById(R.id.domainEt);
        domainRight = (ImageView) findViewById(R.id.domainRight);
        ll_domain_tip = (LinearLayout) findViewById(R.id.ll_domain_tip);
        tv_domain_tip = (TextView) findViewById(R.id.tv_domain_tip);

        emailEt = (EditText) findViewById(R.id.emailEt);
        emailRight = (ImageView) findViewById(R.id.emailRight);
        ll_email_tip = (LinearLayout) findViewById(R.id.ll_email_tip);
        tv_email_tip = (TextView) findViewById(R.id.tv_email_tip);

        sumbit = (Button) findViewById(R.id.sumbit);

        backButton.setOnClickListener(new BackButtonOnClickListener(this));

        // Checks fire when a field loses focus, not on each keystroke, so an edit that keeps focus
        // leaves the previous tick or tip on screen until focus moves.
        memberIdEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    checkMemberId();
                }
            }
        });

        domainEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    checkDomainName();
                }
            }
        });

        emailEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    checkEmail();
                }
            }
        });

        sumbit.setOnClickListener(this);

        resultIntent = getIntent();// 获取携带结果intent

        // Precondition: the launching intent must carry extras; globalId and companyName are read
        // from them without a null check, and companyName is only displayed.
        Bundle extras = getIntent().getExtras();
        globalId = extras.getString("globalId");
        companyName = extras.getString("companyName");

        customer.setText(companyName);
        remoteApiClient = new RemoteApiClient(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.sumbit) {
            sumbit();
        }
        // The base class still handles every click after the submit check.
        super.onClick(v);
    }


    /**
     * Checks the fields in the order member id, domain, email and toasts only the first failure;
     * e.g. member id "  123 " with its tip hidden passes as "123", then an empty domain stops here
     * with the domain message.
     */
    private void sumbit() {

        if (memberIdEt.getText().toString().trim().length() == 0 || ll_member_tip.getVisibility() == View.VISIBLE) {
            UIHelper.showToastAsCenter(this, R.string.register_member_right_memberid_required);
        } else if (domainEt.getText().toString().trim().length() == 0 || ll_domain_tip.getVisibility() == View.VISIBLE) {
            UIHelper.showToastAsCenter(this, R.string.register_member_right_domainname_required);
        } else if (emailEt.getText().toString().trim().length() == 0 || ll_email_tip.getVisibility() == View.VISIBLE) {
            UIHelper.showToastAsCenter(this, R.string.register_member_right_email_required);
        } else {
            // Values are trimmed the same way the focus checks trimmed them.
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("memberId", memberIdEt.getText().toString().trim());
            params.put("domainName", domainEt.getText().toString().trim());
            params.put("email", emailEt.getText().toString().trim());
            params.put("globalId", globalId);
            progressDialog = UIHelper.showSimpleProDialog4ApiHelper(this, remoteApiClient);
            remoteApiClient.registerMember(handler, 2430, params);
        }
    }

    /**
     * An empty or all-space id is caught locally with a toast and no request; the tip row keeps
     * whatever state it had.
     */
    private void checkMemberId() {

        if (memberIdEt.getText().toString().trim().length() == 0) {
            UIHelper.showToastAsCenter(this, R.string.register_member_memberid_required);
        } else {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("memberId", memberIdEt.getText().toString().trim());
            params.put("globalId", globalId);
            progressDialog = UIHelper.showSimpleProDialog4ApiHelper(this, remoteApiClient);
            remoteApiClient.checkRegisterMember(handler, 2400, params);
        }
    }

    private void checkDomainName() {

        if (domainEt.getText().toString().trim().length() == 0) {
            UIHelper.showToastAsCenter(this, R.string.register_member_domainname_required);
        } else {
            HashMap<String, String> params = new HashMap<String, String>();

            params.put("domainName", domainEt.getText().toString().trim());
            params.put("globalId", globalId);
            progressDialog = UIHelper.showSimpleProDialog4ApiHelper(this, remoteApiClient);
            // Same endpoint as the member id check; only the request code and the key in params
            // tell the three checks apart.
            remoteApiClient.checkRegisterMember(handler, 2410, params);
        }
    }

    private void checkEmail() {

        if (emailEt.getText().toString().trim().length() == 0) {
            UIHelper.showToastAsCenter(this, R.string.register_member_email_required);
        } else {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("email", emailEt.getText().toString().trim());
            params.put("globalId", globalId);
            progressDialog = UIHelper.showSimpleProDialog4ApiHelper(this, remoteApiClient);
            remoteApiClient.checkRegisterMember(handler, 2420, params);
        }
    }


}
