/*
 * Fragment for phone-number registration with SMS code verification for foreign numbers. It keeps
 * a selected country (mCountryData) and shows its name, its flag and a "+areaCode" prefix drawn
 * inside the phone field. It checks the typed number against the country's regex and asks the
 * inherited mPresenter to send or resend the code. Country, session id and SNS type arrive as
 * arguments from newInstance. They change when an activity result with request code 1992 returns.
 * mFirstSend picks first send or resend and goes back to true when the area code changes or the
 * fragment is destroyed.
 */
package com.ali.user.mobile.icbu.register.ui.sms;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.icbu.register.util.CountryUtils;
import com.ali.user.mobile.icbu.ui.R;
import com.ali.user.mobile.icbu.ui.widget.TextDrawable;
import com.ali.user.mobile.log.UserTrackAdapter;
import com.ali.user.mobile.rpc.register.model.RegisterCountryModel;

import java.util.regex.Pattern;

public class RegisterForeignSMSVerificationFragment extends BaseRegisterSMSVerificationFragment implements TextWatcher, View.OnClickListener {

    protected EditText mPhoneNumberET;

    protected TextInputLayout mPhoneNumberTIL;

    /**
     * True until the get-code button first passes validation, and onClick uses it to choose
     * sendSMS over resendSMS. It is set back to true by an area-code change in onActivityResult
     * and in onDestroy.
     */
    protected boolean mFirstSend = true;

    protected TextView mCountryTV;

    protected View mCountryLayout;

    public static RegisterForeignSMSVerificationFragment newInstance() {
        return new RegisterForeignSMSVerificationFragment();
    }

    public static RegisterForeignSMSVerificationFragment newInstance(String sessionId, RegisterCountryModel data, String snsType) {
        RegisterForeignSMSVerificationFragment fragment = new RegisterForeignSMSVerificationFragment();
        // Arguments are set only when data is non-null, so a null country also drops sessionId and
        // snsType, and onCreate then leaves the inherited fields as they are.
        if (data != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("PARAM_COUNTRY_DATA", data);
            bundle.putString("PARAM_SESSION_ID", sessionId);
            bundle.putString("PARAM_SNS_TYPE", snsType);
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Keys must match the ones written in newInstance.
            mCountryData = getArguments().getParcelable("PARAM_COUNTRY_DATA");
            mSessionId = getArguments().getString("PARAM_SESSION_ID");
            snsType = getArguments().getString("PARAM_SNS_TYPE");
        }
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        mCountryLayout = view.findViewById(R.id.aliuser_country_select_layout);
        mCountryLayout.setOnClickListener(this);
        mCountryTV = (TextView) view.findViewById(R.id.aliuser_country_name_tv);
        mCountryFlag = (ImageView) view.findViewById(R.id.aliuser_country_flag_iv);
        mPhoneNumberET = (EditText) view.findViewById(R.id.aliuser_register_phone_number_et);
        // The same watcher is also used for the SMS code field, and onTextChanged tells the two
        // apart.
        mPhoneNumberET.addTextChangedListener(this);
        mPhoneNumberTIL = (TextInputLayout) view.findViewById(R.id.aliuser_register_phone_number);
        // Runs after mCountryLayout is assigned, because updateCountryDisplay returns early while
        // that field is still null.
        updateCountryDisplay();
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.aliuser_fragment_register_sms_verify;
    }

    @Override
    protected String getPhoneNumber() {
        return mPhoneNumberET.getText().toString().trim();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Returns false and shows an error on empty text. When the country has a checkPattern, the
     * untrimmed text is prefixed with the area code (no "+") and must match the whole pattern:
     * area code "44" and input "7700" tests "447700". Without a pattern, any non-empty text
     * passes.
     */
    protected boolean phoneNumValidation() {
        boolean valid = false;
        String phoneNum = mPhoneNumberET.getText().toString();
        if (TextUtils.isEmpty(phoneNum)) {
            mPhoneNumberTIL.setError(getString(R.string.aliuser_signup_error_mobile_foreign_phone_number_invalidate));
        } else {
            // 手机号验证
            if (mCountryData != null && !TextUtils.isEmpty(mCountryData.checkPattern)) {
                Pattern REG_PHONENUM = Pattern.compile(mCountryData.checkPattern);
                valid = REG_PHONENUM.matcher(mCountryData.areaCode + phoneNum).matches();
                if (!valid) {
                    mPhoneNumberTIL.setError(getString(R.string.aliuser_signup_error_mobile_foreign_phone_number_invalidate));
                    return false;
                }
            }
            valid = true;
        }
        return valid;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The field is found by comparing hash codes of each field's current text with s. This
        // method only clears errors and never sets them; errors come from phoneNumValidation.
        if (mPhoneNumberET.getText().hashCode() == s.hashCode()) {
            // The phone error stays until the text matches the country pattern; with no pattern it
            // is never cleared here.
            if (mPhoneNumberTIL.isErrorEnabled() && mCountryData != null && !TextUtils.isEmpty(mCountryData.checkPattern)) {
                Pattern REG_PHONENUM = Pattern.compile(mCountryData.checkPattern);
                boolean valid = REG_PHONENUM.matcher(mCountryData.areaCode + s).matches();
                if (valid) {
                    mPhoneNumberTIL.setErrorEnabled(false);
                    mPhoneNumberTIL.setError("");
                }
            }
        } else if (mSmsVerificationCodeET.getText().hashCode() == s.hashCode()) {
            // 验证码输入
            if (mSmsVerificationCodeTIL.isErrorEnabled() && s.length() == 6) {
                // The code error is cleared once exactly 6 characters are typed.
                mSmsVerificationCodeTIL.setErrorEnabled(false);
                mSmsVerificationCodeTIL.setError("");
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    public void updateCountryDisplay() {
        if (mCountryData == null || mCountryLayout == null) {
            return;
        }
        // The flag URL is built from the country's flag base URL and country code and loaded into
        // the inherited mCountryFlag through the data provider's image loader.
        mCountryTV.setText(mCountryData.countryName);
        String countryFlagUrl = CountryUtils.getCountryFlagUrl(mCountryData.countryFlagBaseUrl, mCountryData.countryCode);
        DataProviderFactory.getDataProvider().getImageLoader().show(getContext(), mCountryFlag, countryFlagUrl);
        // With an empty area code the prefix drawable is not replaced, so any earlier prefix stays
        // shown.
        if (mCountryData != null && !TextUtils.isEmpty(mCountryData.areaCode)) {
            Paint paintBalance = mPhoneNumberET.getPaint();
            // The prefix is drawn as a left compound drawable whose width is measured with the
            // field's own Paint, so the "+areaCode" text fits before the typed number.
            mPhoneNumberET.setCompoundDrawablesWithIntrinsicBounds(TextDrawable.builder().beginConfig()
                    .textColor(ContextCompat.getColor(getContext(), R.color.aliuser_color_333))
                    .fontSize((int) getResources().getDimension(R.dimen.aliuser_textsize_small))
                    .width((int) paintBalance.measureText("+" + mCountryData.areaCode))
                    .height((int) getResources().getDimension(R.dimen.aliuser_textsize_small))
                    .endConfig().buildRect("+" + mCountryData.areaCode, -1), null, null, null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, and data is then read without a null check.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1992:
                    RegisterCountryModel countryData = data.getParcelableExtra("PARAM_COUNTRY_DATA");
                    if (countryData != null) {
                        // Resend mode is reset only when the area code really changes; if no
                        // country was set before, mFirstSend keeps its value.
                        if (mCountryData != null && !TextUtils.equals(mCountryData.areaCode, countryData.areaCode)) {
                            mFirstSend = true;
                        }
                        mCountryData = countryData;
                        updateCountryDisplay();
                        // Both fields are emptied because the old number and code belonged to the
                        // previous country.
                        mPhoneNumberET.setText("");
                        mSmsVerificationCodeET.setText("");
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        mFirstSend = true;
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Only the get-code button is handled here; other clicks, including the country layout
        // registered in initViews, go to the base class.
        if (v.getId() == R.id.aliuser_register_get_sms_verification_code_btn) {
            if (phoneNumValidation()) {
                if (mFirstSend) {// Btn_SendMsg
                    UserTrackAdapter.sendControlUT("ICBU_Page_Msg", "Btn_SendMsg");
                    mPresenter.sendSMS(buildRegisterParam());
                    // Cleared right after the call, whatever the outcome of the request, so every
                    // later valid click resends.
                    mFirstSend = false;
                } else {//  Btn_SendMsgAgain,  reSendSMS
                    UserTrackAdapter.sendControlUT("ICBU_Page_Msg", "Btn_SendMsgAgain");
                    mPresenter.resendSMS(buildRegisterParam());
                }
            }
        } else {
            super.onClick(v);
        }
    }
}
