/*
 * Handles numbers with the "cn" country code. Its factory adds the phone number and sns type to
 * the session id and country arguments. When its views are built it shows the number masked and
 * starts a 60-second countdown on the get-code button. Its own click handler takes the get-code
 * button and asks the presenter to resend the SMS with the same register param used for
 * verification. All other clicks go to the base handler.
 */
package com.ali.user.mobile.icbu.register.ui.sms;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ali.user.mobile.icbu.ui.R;
import com.ali.user.mobile.icbu.utils.AccountUtil;
import com.ali.user.mobile.rpc.register.model.RegisterCountryModel;
import com.pnf.dex2jar4;

public class RegisterChinaSMSVerificationFragment extends BaseRegisterSMSVerificationFragment implements View.OnClickListener {
    /**
     * Returned by getPhoneNumber into the register param; stays null when the no-arg factory is
     * used, as the activity does for a custom class.
     */
    protected String mPhoneNumber;
    private TextView mPhoneNumTV;

    public static RegisterChinaSMSVerificationFragment newInstance() {
        return new RegisterChinaSMSVerificationFragment();
    }

    /**
     * This method will be called by Activity
     */
    public static RegisterChinaSMSVerificationFragment newInstance(String sessionId, String phoneNum, RegisterCountryModel countryData,String snsType) {
        RegisterChinaSMSVerificationFragment fragment = new RegisterChinaSMSVerificationFragment();
        // As in the base factory, no bundle is set unless countryData is non-null.
        if (countryData != null) {
            Bundle args = new Bundle();
            args.putString("PARAM_SESSION_ID", sessionId);
            args.putParcelable("PARAM_COUNTRY_DATA", countryData);
            args.putString("PARAM_PHONE_NUM", phoneNum);
            args.putString("PARAM_SNS_TYPE", snsType);
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        dex2jar4.b(dex2jar4.a() ? 1 : 0);
        super.onCreate(savedInstanceState);
        // Read after super.onCreate, so country and session id are read again here along with the
        // phone number and sns type the base does not read.
        if (getArguments() != null) {
            mCountryData = getArguments().getParcelable("PARAM_COUNTRY_DATA");
            mSessionId = getArguments().getString("PARAM_SESSION_ID");
            mPhoneNumber = getArguments().getString("PARAM_PHONE_NUM");
            snsType = getArguments().getString("PARAM_SNS_TYPE");
        }
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);

        mPhoneNumTV = (TextView) view.findViewById(R.id.aliuser_aliuser_register_sms_phone_num_tv);
        // Shown only when a number is present, masked through AccountUtil.hideAccount.
        if (!TextUtils.isEmpty(mPhoneNumber)) {
            mPhoneNumTV.setText(getString(R.string.aliuser_register_china_send_sms_phone_number, AccountUtil.hideAccount(mPhoneNumber)));
        }
        // Each time the views are built, a countdown of 60 × 1000 = 60000 ms starts, so the
        // get-code button begins disabled.
        countDownTextView(60 * 1000);
    }

    @Override
    protected int getLayoutContent() { return R.layout.aliuser_fragment_register_china_sms_verify; }

    @Override
    protected String getPhoneNumber() { return mPhoneNumber; }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        dex2jar4.b(dex2jar4.a() ? 1 : 0);
        // Resend is handled here and returns early, so the base handler never sees this id; it
        // reuses buildRegisterParam, including whatever code is typed.
        if (v.getId() == R.id.aliuser_register_get_sms_verification_code_btn) {
            mPresenter.resendSMS(buildRegisterParam());
            return;
        }

        super.onClick(v);
    }

}
