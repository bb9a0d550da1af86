/*
 * Collects a member id, domain name and email to enable a member account for the customer given by
 * globalId, and checks each field with the server as the user leaves it. Losing focus on a field
 * calls its check method, which sends a request tagged 2400, 2410 or 2420. The shared handler then
 * shows either the field's check icon or its tip row with the server's message. Submitting is
 * refused while any field is blank or its tip row is visible; otherwise it sends the request
 * tagged 2440. That reply either finishes the page or first triggers createOppAndPickup, tagged
 * 2450, whose reply finishes it, and both paths return RESULT_OK.
 */
package com.ali.crm.base.plugin.customer.registerMember;

import android.annotation.SuppressLint;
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
import com.ali.crm.common.platform.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class CustomerEnableMemberActivity extends BaseActivity {

    private TextView backButton;

    private TextView customer;

    private EditText memberIdEt;

    private EditText domainEt;

    private EditText emailEt;

    private Button sumbit;

    private RemoteApiClient remoteApiClient;

    private ProgressDialog progressDialog;

    /**
     * Read from the extras in onCreate and sent with every check and with the enable request.
     */
    private String globalId;

    private String companyName;

    /**
     * Each field has a check icon, a tip row and a tip text; after a check the handler shows
     * either the icon or the tip row.
     */
    private ImageView memberRight;

    /**
     * Its visibility serves as the member id's failed-check flag that sumbit reads before sending.
     */
    private LinearLayout ll_member_tip;

    private TextView tv_member_tip;

    private ImageView domainRight;

    private LinearLayout ll_domain_tip;

    private TextView tv_domain_tip;

    private ImageView emailRight;

    private LinearLayout ll_email_tip;

    private TextView tv_email_tip;

    /**
     * Holds the launching intent, so the caller gets that same intent, extras included, back as
     * the result data.
     */
    private Intent resultIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.customer_enable_member);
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
        // Checks run on focus loss, not on each keystroke, so a field is checked only once the
        // user moves away from it.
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

        // The activity itself is the listener; onClick picks out the submit button by its id.
        sumbit.setOnClickListener(this);

        resultIntent = getIntent();
        Bundle bundle = this.getIntent().getExtras();
        // The bundle is used without a null check, so the page expects to be started with these
        // extras.
        globalId = bundle.getString("globalId");
        companyName = bundle.getString("companyName");

        customer.setText(companyName);

        remoteApiClient = new RemoteApiClient(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.sumbit) {
            sumbit();
        }
        // The click is passed on to BaseActivity's onClick as well, after any submit has been
        // started.
        super.onClick(v);
    }

    /**
     * The handler is an anonymous inner class bound to the activity; the annotation only silences
     * lint's warning about that.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (MessageHelper.process(msg, CustomerEnableMemberActivity.this)) {
                RemoteApiResponse res = (RemoteApiResponse) msg.obj;
                switch (msg.what) {
                case 2400:
                    // A check passes only when the status is 812 and the reply's isValid is true;
                    // anything else shows the tip row with the reply's msg, which may be empty.
                    if (res.status == 812 && res.obj.optBoolean("isValid")) {
                        // 校验成功
                        memberRight.setVisibility(View.VISIBLE);
                        ll_member_tip.setVisibility(View.GONE);
                    } else {
                        // INVISIBLE rather than GONE keeps the icon's space, so the field's layout
                        // does not shift when the result changes.
                        memberRight.setVisibility(View.INVISIBLE);
                        ll_member_tip.setVisibility(View.VISIBLE);
                        tv_member_tip.setText(res.obj.optString("msg"));
                    }
                    break;
                case 2410:
                    if (res.status == 812 && res.obj.optBoolean("isValid")) {
                        // 校验成功
                        domainRight.setVisibility(View.VISIBLE);
                        ll_domain_tip.setVisibility(View.GONE);
                    } else {
                        domainRight.setVisibility(View.INVISIBLE);
                        ll_domain_tip.setVisibility(View.VISIBLE);
                        tv_domain_tip.setText(res.obj.optString("msg"));
                    }

                    break;
                case 2420:
                    if (res.status == 812 && res.obj.optBoolean("isValid")) {
                        // 校验成功
                        emailRight.setVisibility(View.VISIBLE);
                        ll_email_tip.setVisibility(View.GONE);
                    } else {
                        emailRight.setVisibility(View.INVISIBLE);
                        ll_email_tip.setVisibility(View.VISIBLE);
                        tv_email_tip.setText(res.obj.optString("msg"));
                    }

                    break;
                case 2440:

                    // The follow-up request is made only when isNeedOpp is true and newGlobalId is
                    // not blank; for example isNeedOpp true with an empty newGlobalId takes the
                    // else branch and finishes at once.
                    if (res.obj.optBoolean("isNeedOpp") && StringUtil.isNotBlank(res.obj.optString("newGlobalId"))) {
                        // 需要创建商机
                        createOppAndPickup(res.obj.optString("newGlobalId"));
                    } else {
                        // 不需要创建商机
                        UIHelper.closeProgress(progressDialog);
                        UIHelper.showToastAsCenter(getApplicationContext(), getString(R.string.customer_enable_cnfm_member_exclamation));
                        // Both finishing paths return RESULT_OK with resultIntent; only the toast
                        // text differs between them.
                        setResult(RESULT_OK, resultIntent);
                        finish();
                    }

                    break;
                case 2450:
                    UIHelper.closeProgress(progressDialog);
                    UIHelper.showToastAsCenter(getApplicationContext(), getString(R.string.customer_enable_cnfm_member_pickup));

                    setResult(RESULT_OK, resultIntent);
                    finish();
                    break;
                default:
                    break;
                }
            }
            // Runs for every message, including ones MessageHelper.process rejects, so a failed
            // request also closes the dialog.
            UIHelper.closeProgress(progressDialog);
        }
    };

    /**
     * Fields are tested in page order and only the first failing one gets a toast; a visible tip
     * row counts as failing even when the field has text, so the user must correct that field and
     * leave it to rerun its check.
     */
    private void sumbit() {
        if (memberIdEt.getText().toString().trim().length() == 0 || ll_member_tip.getVisibility() == View.VISIBLE) {
            UIHelper.showToastAsCenter(this, R.string.register_member_right_memberid_required);
        } else if (domainEt.getText().toString().trim().length() == 0 || ll_domain_tip.getVisibility() == View.VISIBLE) {
            UIHelper.showToastAsCenter(this, R.string.register_member_right_domainname_required);
        } else if (emailEt.getText().toString().trim().length() == 0 || ll_email_tip.getVisibility() == View.VISIBLE) {
            UIHelper.showToastAsCenter(this, R.string.register_member_right_email_required);
        } else {
            // Values are trimmed the same way as in the checks, so the server receives the same
            // text it validated.
            HashMap<String, String> param = new HashMap<String, String>();
            param.put("memberId", memberIdEt.getText().toString().trim());
            param.put("domainName", domainEt.getText().toString().trim());
            param.put("email", emailEt.getText().toString().trim());
            param.put("globalId", globalId);

            progressDialog = UIHelper.showSimpleProDialog4ApiHelper(this, remoteApiClient);
            remoteApiClient.enableMember(handler, 2440, param);
        }
    }

    /**
     * 检验memberId
     */
    private void checkMemberId() {
        // An empty id gets a toast and no request, leaving the icon and tip row as they were.
        String memberId = memberIdEt.getText().toString().trim();
        if (memberId.length() == 0) {
            UIHelper.showToastAsCenter(this, R.string.register_member_memberid_required);
        } else {
            HashMap<String, String> param = new HashMap<String, String>();
            param.put("memberId", memberIdEt.getText().toString().trim());
            param.put("globalId", globalId);

            progressDialog = UIHelper.showSimpleProDialog4ApiHelper(this, remoteApiClient);
            remoteApiClient.checkEnableMember(handler, 2400, param);
        }
    }

    /**
     * 检验domainName
     */
    private void checkDomainName() {
        String domainName = domainEt.getText().toString().trim();
        if (domainName.length() == 0) {
            UIHelper.showToastAsCenter(this, R.string.register_member_domainname_required);
        } else {
            HashMap<String, String> param = new HashMap<String, String>();
            param.put("domainName", domainEt.getText().toString().trim());
            param.put("globalId", globalId);

            progressDialog = UIHelper.showSimpleProDialog4ApiHelper(this, remoteApiClient);
            remoteApiClient.checkEnableMember(handler, 2410, param);
        }
    }

    /**
     * 检验email
     */
    private void checkEmail() {
        String email = emailEt.getText().toString().trim();
        if (email.length() == 0) {
            UIHelper.showToastAsCenter(this, R.string.register_member_email_required);
        } else if (memberIdEt.getText().toString().trim().length() == 0) {
            UIHelper.showToastAsCenter(this, R.string.register_member_memberid_required);
        } else {
            HashMap<String, String> param = new HashMap<String, String>();
            param.put("email", emailEt.getText().toString().trim());
            param.put("globalId", globalId);
            param.put("memberId", memberIdEt.getText().toString().trim());

            progressDialog = UIHelper.showSimpleProDialog4ApiHelper(this, remoteApiClient);
            remoteApiClient.checkEnableMember(handler, 2420, param);
        }
    }

    /**
     * Sends only newGlobalId from the 2440 reply; the 2450 reply finishes the page without reading
     * the response body.
     */
    private void createOppAndPickup(String newGlobalId) {
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("newGlobalId", newGlobalId);

        progressDialog = UIHelper.showSimpleProDialog4ApiHelper(this, remoteApiClient);
        remoteApiClient.createOppAndPickup(handler, 2450, param);
    }

}
