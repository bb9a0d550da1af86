/*
 * Holds the shared logic for entering a six-digit SMS code during registration. onCreate reads the
 * country model and session id from the arguments and creates the verification and token-login
 * presenters with this fragment as their view. initViews makes this class the text watcher of the
 * code field and the click listener of both buttons. Tapping next validates the code locally,
 * builds an OceanRegisterParam and asks the presenter to verify it. The presenter answers through
 * the view callbacks: success logs in with the returned token, or opens the login page, and
 * broadcasts register success. Subclasses supply the phone number and layout, and a CountDownTimer
 * drives the get-code button.
 */
package com.ali.user.mobile.icbu.register.ui.sms;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.base.helper.BroadCastHelper;
import com.ali.user.mobile.icbu.base.ui.BaseFragmentMaterial;
import com.ali.user.mobile.icbu.base.ui.IcbuBaseActivity;
import com.ali.user.mobile.icbu.navigation.NavigatorManager;
import com.ali.user.mobile.icbu.register.presenter.RegisterSMSVerificationPresenter;
import com.ali.user.mobile.icbu.register.presenter.TokenLoginPresenter;
import com.ali.user.mobile.icbu.register.ui.form.TokenLoginView;
import com.ali.user.mobile.icbu.ui.R;
import com.ali.user.mobile.log.UserTrackAdapter;
import com.ali.user.mobile.login.param.LoginParam;
import com.ali.user.mobile.register.model.OceanRegisterParam;
import com.ali.user.mobile.rpc.register.model.RegisterCountryModel;
import com.alibaba.fastjson.JSON;
import com.pnf.dex2jar4;
import com.taobao.login4android.broadcast.LoginAction;

import java.util.HashMap;
import java.util.Map;

public class BaseRegisterSMSVerificationFragment extends BaseFragmentMaterial implements
    TextWatcher, View.OnClickListener, TokenLoginView, RegisterSMSVerificationView {
    /**
     * Created in onCreate, so clicks and callbacks that reach it must come after that point.
     */
    protected RegisterSMSVerificationPresenter mPresenter;
    protected TokenLoginPresenter mTokenLoginPresenter;

    protected ImageView mCountryFlag;
    protected EditText mSmsVerificationCodeET;
    protected TextInputLayout mSmsVerificationCodeTIL;
    protected Button mNextBtn;
    protected Button mGetSmsVerificationCodeBtn;

    protected RegisterCountryModel mCountryData;
    protected String mSessionId;

    /**
     * Kept so onDestroy can cancel the running countdown.
     */
    protected TimeCountDown mTimeCountDown;
    /**
     * Never set in this class, only by subclasses; here it is only read into the success
     * broadcast.
     */
    protected String snsType;

    public static BaseRegisterSMSVerificationFragment newInstance() {
        return new BaseRegisterSMSVerificationFragment();
    }

    /**
     * The bundle is set only when countryData is non-null; otherwise onCreate leaves both fields
     * null.
     */
    public static BaseRegisterSMSVerificationFragment newInstance(String sessionId, RegisterCountryModel countryData) {
        BaseRegisterSMSVerificationFragment fragment = new BaseRegisterSMSVerificationFragment();
        if (countryData != null) {
            Bundle args = new Bundle();
            args.putParcelable("PARAM_COUNTRY_DATA", countryData);
            args.putString("PARAM_SESSION_ID", sessionId);
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        dex2jar4.b(dex2jar4.a() ? 1 : 0);
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mCountryData = getArguments().getParcelable("PARAM_COUNTRY_DATA");
            mSessionId = getArguments().getString("PARAM_SESSION_ID");
        }

        mPresenter = new RegisterSMSVerificationPresenter(this);
        mTokenLoginPresenter = new TokenLoginPresenter(this);
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);

        mSmsVerificationCodeET = (EditText) view.findViewById(R.id.aliuser_register_sms_verification_code_et);
        // Watching its own field lets the fragment clear the error once six characters are typed.
        mSmsVerificationCodeET.addTextChangedListener(this);
        mSmsVerificationCodeTIL = (TextInputLayout) view.findViewById(R.id.aliuser_register_sms_verification_code);
        mGetSmsVerificationCodeBtn = (Button) view.findViewById(R.id.aliuser_register_get_sms_verification_code_btn);
        mGetSmsVerificationCodeBtn.setOnClickListener(this);
        mNextBtn = (Button) view.findViewById(R.id.aliuser_register_next_btn);
        mNextBtn.setOnClickListener(this);
    }

    protected ActionBar getActionBar() {
        return getSupportActionBar();
    }

    @Override
    protected int getLayoutContent() { return R.layout.aliuser_fragment_register_sms_verify; }

    /** Is SMS verification code valid */
    protected boolean smsVerificationCodeValidation() {
        dex2jar4.b(dex2jar4.a() ? 1 : 0);
        boolean isValidate = true;
        String smsVerificationCode = mSmsVerificationCodeET.getText().toString();
        // Only the length is checked, not the characters, so "abc123" passes while "12345" fails;
        // on failure the error text shows under the field.
        if (TextUtils.isEmpty(smsVerificationCode) || smsVerificationCode.length() != 6) {
            mSmsVerificationCodeTIL.setError(getString(R.string.aliuser_signup_error_verification_code_invalidate));
            isValidate = false;
        }
        return isValidate;
    }

    @Override
    public void onClick(View v) {
        dex2jar4.b(dex2jar4.a() ? 1 : 0);
        if (v.getId() == R.id.aliuser_country_select_layout) {
            UserTrackAdapter.sendControlUT("ICBU_Page_Msg", "Btn_CountrySelect");
           NavigatorManager.getInstance().navToCountryListPage(getActivity(), true);
        } else if (v.getId() == R.id.aliuser_register_next_btn) {
            UserTrackAdapter.sendControlUT("ICBU_Page_Msg", "Btn_Next");
            // The verify request is sent only after the local check passes.
            if (smsVerificationCodeValidation()) {
                mPresenter.verifySMS(buildRegisterParam());
            }
        }
    }

    protected OceanRegisterParam buildRegisterParam() {
        dex2jar4.b(dex2jar4.a() ? 1 : 0);
        OceanRegisterParam registParam = new OceanRegisterParam();
        registParam.sessionId = mSessionId;
        // Without a country model, the check code, country code and area code stay unset, and only
        // session id and phone number are filled.
        if (mCountryData != null) {
            registParam.countryCode = mCountryData.countryCode;
            registParam.checkCode = mSmsVerificationCodeET.getText().toString();
            registParam.mobileAreaCode = mCountryData.areaCode;
        }
        // The base version returns an empty string, so the phone number depends on the subclass
        // override.
        registParam.mobileNum = getPhoneNumber();
        return registParam;
    }

    protected String getPhoneNumber() {
        return "";
    }

    /** TextWatcher Implement Interfaces */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        dex2jar4.b(dex2jar4.a() ? 1 : 0);
        // Compares the hash codes of the field's text and the changed text, so the step acts only
        // on changes to this field.
        if (mSmsVerificationCodeET.getText().hashCode() == s.hashCode()) {
            if (mSmsVerificationCodeTIL.isErrorEnabled()) {
                // The error is cleared only while it is showing and the text is exactly six
                // characters long; any other length keeps it.
                if (s.length() == 6) {
                    mSmsVerificationCodeTIL.setErrorEnabled(false);
                    mSmsVerificationCodeTIL.setError("");
                }
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) { }

    @Override
    public boolean isActive() {
        return isActivityAvaiable();
    }

    @Override
    public void countDownTextView(long time) {
        mTimeCountDown = new TimeCountDown(mGetSmsVerificationCodeBtn, time, 1000);
        mTimeCountDown.start();
    }

    @Override
    public void onSMSVerifyAndRegisterSuccess(String continueLoginToken) {
        dex2jar4.b(dex2jar4.a() ? 1 : 0);
        // Automatic login
        LoginParam loginParam = new LoginParam();
        // The returned token drives the automatic login, with a fixed scene and login site.
        loginParam.token = continueLoginToken;
        loginParam.scene = "1012";
        loginParam.loginSite = 4;

        // The data provider decides the path: login in place through the token presenter, or a
        // jump to the login page, which gets the param as a JSON string.
        if (DataProviderFactory.getDataProvider().isLoginInRegModule()) {
            if (mTokenLoginPresenter != null) {
                mTokenLoginPresenter.login(loginParam);
            }
        } else {
            NavigatorManager.getInstance().navToLoginPage(mAttachedActivity, JSON.toJSONString(loginParam), true);
        }

        // The broadcast is sent in both branches, right after the login call or navigation
        // returns.
        Map<String,String> broadcastParam = new HashMap<String,String>();
        broadcastParam.put("snsType",snsType);
        BroadCastHelper.sendBroadcast(LoginAction.NOTIFY_REGISTER_SUCCESS,broadcastParam);
    }

    @Override
    public void onSMSVerifyFail(String toast) {
        // An empty or null message falls back to the generic system error text; onSMSSendFail does
        // the same.
        snackBar(TextUtils.isEmpty(toast) ? getString(R.string.aliuser_system_error) : toast, -1);
    }

    @Override
    public void onSMSSendFail(String toast) {
        snackBar(TextUtils.isEmpty(toast) ? getString(R.string.aliuser_system_error) : toast, -1);
    }

    @Override
    public IcbuBaseActivity getBaseActivity() { return mAttachedActivity; }

    @Override
    public void toast(String msg, int duration) {
        super.toast(msg, duration);
    }

    @Override
    public void showLoading() {
        showProgress("");
    }

    @Override
    public void dismissLoading() {
        // Dismisses only while the fragment still has an activity that is not finishing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            dismissProgress();
        }
    }

    @Override
    public void onDestroy() {
        // The presenter is released first, and the timer is cancelled after super, so no tick
        // touches the button once the fragment is gone.
        mPresenter.onDestory();
        super.onDestroy();
        if (mTimeCountDown != null) {
            mTimeCountDown.cancel();
            mTimeCountDown = null;
        }
    }

    /**
     * Drives the get-code button: each tick shows the re-get text with seconds left and keeps the
     * button disabled and grey, and the finish restores the get-code text, enables it and sets the
     * orange background.
     */
    private class TimeCountDown extends CountDownTimer {
        TextView mTextView = null;

        TimeCountDown(TextView view, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            this.mTextView = view;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Each update is guarded because ticks can still arrive after the activity is no
            // longer available.
            if (isActivityAvaiable() && mTextView != null) {
                // Seconds are truncated, so 42500 ms left shows the re-get text followed by "42s".
                mTextView.setText(getString(R.string.aliuser_signup_verification_reGetCode) + " " + String.valueOf(millisUntilFinished / 1000) + "s");
                mTextView.setEnabled(false);
                mTextView.setBackgroundResource(R.color.aliuser_color_cccccc);
            }
        }

        @Override
        public void onFinish() {
            dex2jar4.b(dex2jar4.a() ? 1 : 0);
            if (isActivityAvaiable() && mTextView != null) {
                mTextView.setText(getString(R.string.aliuser_signup_verification_getCode));
                mTextView.setEnabled(true);
                mTextView.setBackgroundResource(R.drawable.aliuser_button_common_orange);

            }
        }
    }
}
