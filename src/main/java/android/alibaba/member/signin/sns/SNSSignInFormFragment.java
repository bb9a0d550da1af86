/*
 * Registration form variant for SNS sign-up. It prefills the name, company and email fields from
 * the SNSSignInAccount and adds a country selector and a NoCaptcha verification view. A successful
 * verification stores the token, signature and session id and then submits the form. Submitting
 * copies the edited fields and the chosen country back into the account and passes the account
 * with the password to SNSSignInFormPresenter. Country picking starts on the host activity with
 * request code 1992, and the chosen RegisterCountryData returns through onActivityResult to
 * refresh the country display.
 */
package android.alibaba.member.signin.sns;

import android.alibaba.member.R;
import android.alibaba.member.activity.ActivityRegisterCountryList;
import android.alibaba.member.fragment.FragmentRegisterForm;
import android.alibaba.member.sdk.pojo.RegisterCountryData;
import android.alibaba.member.sdk.pojo.RegisterCountryInfo;
import android.alibaba.member.signin.sns.entity.SNSSignInAccount;
import android.alibaba.member.widgets.NoCaptchaView;
import android.alibaba.member.widgets.NoCaptchaViewGroup;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.intl.android.picture.widget.LoadableImageView;

import java.io.Serializable;

/**
 *
 * This is a fragment used by Member's SNS Sign in/up
 *
 */
@Deprecated
public class SNSSignInFormFragment extends FragmentRegisterForm implements NoCaptchaView.OnVerifyListener
        , View.OnClickListener {

    /**
     * This key holds the account in the arguments, while the country data uses
     * "_arg_country_data". onCreate reads both back.
     */
    private static final String ARGUMENT_SNS_SIGN_IN_ACCOUNT = "ARGUMENT_SNS_SIGN_IN_ACCOUNT";

    NoCaptchaViewGroup mNoCaptchaViewGroup;
    String mNCToken;
    String mNCSignature;
    String mNCSessionId;

    LoadableImageView mCountryFlag;
    TextView mCountryTextView;
    View mCountryLayout;

    private SNSSignInAccount mSNSSignInAccount;

    private SNSSignInFormPresenter mPresenter;

    /**
     * Arguments, including the account, are attached only when registerCountryData is non-null.
     * MemberSNSSignInActivity always passes non-null country data.
     */
    public static SNSSignInFormFragment newInstance(final RegisterCountryData registerCountryData, SNSSignInAccount SNSSignInAccount) {
        SNSSignInFormFragment fragment = new SNSSignInFormFragment();
        if (registerCountryData != null) {
            Bundle args = new Bundle();
            args.putSerializable("_arg_country_data", registerCountryData);
            args.putSerializable(ARGUMENT_SNS_SIGN_IN_ACCOUNT, SNSSignInAccount);
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new SNSSignInFormPresenter(this);
        // getArguments is null only when newInstance received null country data, and in that case
        // neither field is set here.
        if (getArguments() != null) {
            mCountryData = (RegisterCountryData) getArguments().getSerializable("_arg_country_data");
            mSNSSignInAccount = (SNSSignInAccount) getArguments().getSerializable(ARGUMENT_SNS_SIGN_IN_ACCOUNT);
        }
    }

    @Override
    protected void initBodyControl(View view) {
        super.initBodyControl(view);
        mNoCaptchaViewGroup = (NoCaptchaViewGroup) view.findViewById(R.id.id_view_no_captcha_view_group);
        mNoCaptchaViewGroup.setOnVerifyListener(this);

        View tipSNS = view.findViewById(R.id.fragment_fragment_register_foreign_form_sns_tip_tv);
        tipSNS.setVisibility(View.VISIBLE);

        mCountryLayout = view.findViewById(R.id.id_layout_country_select);
        // The country row is optional in the layout. When it is absent, the text view and the flag
        // stay unset and updateCountryDisplay draws nothing.
        if(mCountryLayout != null){
            mCountryLayout.setOnClickListener(this);
            mCountryTextView = (TextView) view.findViewById(R.id.id_tv_country_name);
            Drawable[] compoundDrawables = mCountryTextView.getCompoundDrawables();
            // Index 2 of getCompoundDrawables is the right-hand drawable, so the layout must give
            // the text view one.
            compoundDrawables[2].setColorFilter(getResources().getColor(R.color.color_standard_N2_2), PorterDuff.Mode.SRC_IN);
            mCountryFlag = (LoadableImageView) view.findViewById(R.id.id_iv_country_flag);
        }
        updateCountryDisplay();

        // Only non-empty account values overwrite a field. For example, a profile without a
        // company leaves the company field's existing text.
        setTextIfNotNull(mEditTextFirstName, mSNSSignInAccount.getFirstName());
        setTextIfNotNull(mEditTextLastName, mSNSSignInAccount.getLastName());
        setTextIfNotNull(mEditTextCompanyName, mSNSSignInAccount.getCompany());
        setTextIfNotNull(mEditTextEmail, mSNSSignInAccount.getEmail());
    }

    private void setTextIfNotNull(EditText editText, String text){
        if(!TextUtils.isEmpty(text)){
            editText.setText(text);
        }
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.fragment_fragment_register_foreign_form;
    }

    public void updateCountryDisplay() {
        // mCountryTextView and mCountryFlag are assigned together with mCountryLayout, so checking
        // the layout also covers them.
        if (mCountryData != null) {
            if(mCountryLayout != null){
                mCountryTextView.setText(mCountryData.getCountryName());
                mCountryFlag.load(mCountryData.getCountryFlag());
            }
        }
    }

    @Override
    public boolean submitRegisterForm(){
        // The base class validates the inputs. On false nothing is copied or sent, and
        // onVerifySuccess then resets the verification.
        if(!super.submitRegisterForm()){
            return false;
        }
        mSNSSignInAccount.setFirstName(mEditTextFirstName.getText().toString());
        mSNSSignInAccount.setLastName(mEditTextLastName.getText().toString());
        mSNSSignInAccount.setCompany(mEditTextCompanyName.getText().toString());
        // The country is copied only when the data holds an entry, so otherwise the account keeps
        // the country it arrived with.
        RegisterCountryInfo countryData = mCountryData.getCountryData();
        if(countryData != null) {
            mSNSSignInAccount.setCountryFullName(countryData.getAliCountryFullName());
            mSNSSignInAccount.setCountryAbbr(countryData.getAliCountryAbbr());
        }
        mSNSSignInAccount.setEmail(mEditTextEmail.getText().toString());
        // The password goes to the presenter as a separate argument and is not stored on the
        // account.
        mPresenter.submitSNSForm(mSNSSignInAccount, mEditTextPassword.getText().toString());
        return true;
    }

    public void onEmailAlreadyReg() {

    }

    @Override
    public void onVerifyStart() {
        //3. 禁用表单，禁止修改
        setFormEditTextEnabled(false);
    }

    @Override
    public void onVerifySuccess(String token, String signature, String sessionId) {
        if (isActivityAvaiable()) {
            // These three values must be stored before submitRegisterForm, because the presenter's
            // background job reads them straight from these fields.
            mNCSessionId = sessionId;
            mNCSignature = signature;
            mNCToken = token;
            if (!submitRegisterForm()) {
                //2. 有输入框格式不对,重置验证码有
                mNoCaptchaViewGroup.initVerify();
            }
            // The inputs are unlocked whether or not the submit passed validation, which undoes
            // onVerifyStart.
            setFormEditTextEnabled(true);
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "noCaptchaResult", "status=102", 0);
        }
    }

    @Override
    public void onVerifyFailed(int status, int errorCode) {
        if (isActivityAvaiable()) {
            setFormEditTextEnabled(true);
            // Produces a value such as "status=3,errorCode=7", logged under the same
            // noCaptchaResult event that is used for success.
            StringBuilder sb = new StringBuilder();
            sb.append("status=").append(status).append(",");
            sb.append("errorCode=").append(errorCode);
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "noCaptchaResult", sb.toString(), 0);
        }
    }

    @Override
    public void onVerifyRetry() {
        setFormEditTextEnabled(true);
    }

    @Override
    public void onRegisterSuccess() {
        // Marks the verification view as finished before the base class handles the success.
        mNoCaptchaViewGroup.setDone();
        super.onRegisterSuccess();
    }

    @Override
    public void onRequestSNSLoginAfterAddInfoFailed() {
        super.onRequestSNSLoginAfterAddInfoFailed();
        // After a failed request the verification view is reset, so the user has to verify again
        // before the form can be sent.
        mNoCaptchaViewGroup.initVerify();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.id_layout_country_select) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), ActivityRegisterCountryList.class);
            // Started on the activity rather than the fragment, so the result goes to
            // MemberSNSSignInActivity.onActivityResult with code 1992, which forwards it here.
            getActivity().startActivityForResult(intent, 1992);
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "selectCountry", "", 0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == Activity.RESULT_OK && requestCode == 1992){
            if (data.hasExtra("_name_register_country_data")) {
                Serializable serializable = data.getSerializableExtra("_name_register_country_data");
                // Only a RegisterCountryData payload replaces the current country. Any other
                // payload leaves the display unchanged.
                if(serializable != null && serializable instanceof RegisterCountryData){
                    mCountryData = (RegisterCountryData)serializable;
                    updateCountryDisplay();
                }
            }
        }
    }

    @Override
    public PageTrackInfo getPageInfo() {
        return new PageTrackInfo("RegisterForeignForm", "H07");
    }

    @Override
    public void onDestroy() {
        mPresenter.onViewerDestroy();
        super.onDestroy();
    }
}
