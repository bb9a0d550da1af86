/*
 * Registration form for overseas users that extends the base register form with a slider captcha
 * group and a country selector. A successful slide stores the captcha token, signature and
 * session, then calls submitRegisterForm. That method runs the base validation, then either hands
 * the data to the presenter for SNS sign-ups or starts SubmitFormAsyncTask, which posts the form
 * fields, captcha values and country abbreviation through BizMember. The selected country comes
 * either from the fragment arguments or from the country list screen opened with request code
 * 1992. The captcha fields, mCountryData and the inherited form strings are shared by the
 * callbacks and the task.
 */
package android.alibaba.member.fragment;

import android.alibaba.member.R;
import android.alibaba.member.activity.ActivityRegisterCountryList;
import android.alibaba.member.sdk.biz.BizMember;
import android.alibaba.member.sdk.pojo.RegisterCaptchaValidateResult;
import android.alibaba.member.sdk.pojo.RegisterCountryData;
import android.alibaba.member.sdk.pojo.RegisterJoinResult;
import android.alibaba.member.util.MemberMonitorUtil;
import android.alibaba.member.widgets.NoCaptchaView;
import android.alibaba.member.widgets.NoCaptchaViewGroup;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.minitor.AliMonitorConfig;
import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.intl.android.graphics.AsyncTask;
import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;
import com.alibaba.intl.android.picture.widget.LoadableImageView;

import java.io.Serializable;

/**
 * 海外用户注册表单界面
 */
public class FragmentRegisterForeignForm extends FragmentRegisterForm implements NoCaptchaView.OnVerifyListener, View.OnClickListener {


    public static FragmentRegisterForeignForm newInstance() {
        FragmentRegisterForeignForm fragment = new FragmentRegisterForeignForm();
        return fragment;
    }

    /**
     * Arguments are attached only for non-null country data, so onCreate then leaves mCountryData
     * as set by the base class.
     */
    public static FragmentRegisterForeignForm newInstance(RegisterCountryData countryData) {
        FragmentRegisterForeignForm fragment = new FragmentRegisterForeignForm();
        if (countryData != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("_arg_country_data", countryData);
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    public FragmentRegisterForeignForm() {

    }

    NoCaptchaViewGroup mNoCaptchaViewGroup;
    View mCountryLayout;
    TextView mCountryTextView;
    LoadableImageView mCountryFlag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mCountryData = (RegisterCountryData) getArguments().getSerializable("_arg_country_data");
        }
        // The presenter is created in onCreate so it exists before any submission can reach the
        // SNS path, and onDestroy releases it.
        mPresenter = new RegisterFormPresenter(this);
    }

    private RegisterFormPresenter mPresenter;

    @Override
    protected void initBodyControl(View contentView) {
        super.initBodyControl(contentView);
        mNoCaptchaViewGroup = (NoCaptchaViewGroup) contentView.findViewById(R.id.id_view_no_captcha_view_group);
        mNoCaptchaViewGroup.setOnVerifyListener(this);

        // The SNS hint is shown only when a contract is present and reports an SNS sign-up;
        // otherwise it is hidden.
        contentView.findViewById(R.id.fragment_fragment_register_foreign_form_sns_tip_tv).setVisibility((onRegisterFormContract != null && onRegisterFormContract.isRegisterWithSNS()) ? View.VISIBLE : View.GONE);

        mCountryLayout = contentView.findViewById(R.id.id_layout_country_select);
        // The country selector may be absent from the layout; then the click listener, the tint
        // and the flag are skipped, and updateCountryDisplay does nothing.
        if (mCountryLayout != null) {
            mCountryLayout.setOnClickListener(this);
            mCountryTextView = (TextView) contentView.findViewById(R.id.id_tv_country_name);
            // Index 2 of getCompoundDrawables is the right-hand drawable, which is tinted with the
            // standard N2_2 colour.
            mCountryTextView.getCompoundDrawables()[2].setColorFilter(getResources().getColor(R.color.color_standard_N2_2), PorterDuff.Mode.SRC_IN);
            mCountryFlag = (LoadableImageView) contentView.findViewById(R.id.id_iv_country_flag);
        }
        updateCountryDisplay();
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.fragment_fragment_register_foreign_form;
    }

    public void updateCountryDisplay() {
        // mCountryLayout is checked because the text and flag views are looked up only when the
        // layout exists.
        if (mCountryData != null && mCountryLayout != null) {
            mCountryTextView.setText(mCountryData.getCountryName());
            mCountryFlag.load(mCountryData.getCountryFlag());
        }
    }

    @Override
    public boolean submitRegisterForm() {
        // The base class validates and collects the fields first; on failure nothing is sent and
        // false tells onVerifySuccess to reset the slider.
        if (!super.submitRegisterForm()) return false;
        if (onRegisterFormContract != null && onRegisterFormContract.isRegisterWithSNS()) {
            // 如果是SNS注册,则直接请求补充注册信息接口
            mPresenter.requestSNSLoginAfterAddInfo(onRegisterFormContract.getSNSSignInAccount(), mStringPassword, mNCToken, mNCSignature, mNCSessionId);
            // The SNS path passes the password and the stored captcha values to the presenter
            // instead of running the local task.
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "Submit", "", 0);
        } else {
            // 接着提交表单信息
            new SubmitFormAsyncTask().execute(2, new Void[0]);
        }
        return true;
    }


    @Override
    public void onVerifyStart() {
        // The fields stay disabled while the slider runs; the success, failure and retry callbacks
        // enable them again.
        setFormEditTextEnabled(false);
    }

    /**
     * These captcha values stay null until the first successful slide; both submission paths read
     * them.
     */
    String mNCToken;
    String mNCSessionId;
    String mNCSignature;

    /**
     * 验证完滑动验证码回调
     *
     * @param token     token
     * @param signature signature
     * @param sessionId sessionId
     */
    @Override
    public void onVerifySuccess(String token, String signature, String sessionId) {
        if (!isActivityAvaiable()) return;
        mNCSessionId = sessionId;
        mNCSignature = signature;
        mNCToken = token;
        // A rejected form resets the slider so the next attempt must solve a new captcha.
        if (!submitRegisterForm()) {
            // 表单校验未通过,重新初始化验证码控件
            mNoCaptchaViewGroup.initVerify();
        }
        // This runs whether or not submission started, undoing the lock set in onVerifyStart.
        setFormEditTextEnabled(true);
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "noCaptchaResult", "status=102", 0);

    }

    /**
     * 滑动验证失败回调
     *
     * @param status  status
     * @param errCode errCode
     */
    @Override
    public void onVerifyFailed(int status, int errCode) {
        if (!isActivityAvaiable()) return;
        setFormEditTextEnabled(true);
        // For example, status 3 and errCode 10 build the parameter string "status=3,errorCode=10".
        StringBuilder keyValues = new StringBuilder();
        keyValues.append("status=").append(status).append(",");
        keyValues.append("errorCode=").append(errCode);
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "noCaptchaResult", keyValues.toString(), 0);
    }

    @Override
    public void onVerifyRetry() {
        setFormEditTextEnabled(true);
    }


    @Override
    public void onRegisterSuccess() {
        // The captcha view is marked done before the base class handles the successful
        // registration.
        mNoCaptchaViewGroup.setDone();
        super.onRegisterSuccess();
    }

    @Override
    public void onRequestSNSLoginAfterAddInfoFailed() {
        // After a failed SNS request the slider is reset, so the user must slide again to retry.
        mNoCaptchaViewGroup.initVerify();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.id_layout_country_select) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), ActivityRegisterCountryList.class);
            // The host activity starts the country list with request code 1992, which
            // onActivityResult checks.
            getActivity().startActivityForResult(intent, 1992);
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "selectCountry", "", 0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Because of the && short-circuit, the intent is examined only when the result is OK and
        // the request code is 1992.
        if (resultCode == Activity.RESULT_OK && requestCode == 1992 && data.hasExtra("_name_register_country_data")) {
            Serializable serializable = data.getSerializableExtra("_name_register_country_data");
            // The instanceof test also rejects a null extra, so the old country is kept.
            if (serializable instanceof RegisterCountryData) {
                mCountryData = (RegisterCountryData) serializable;
                updateCountryDisplay();
            }
        }
    }

    @Override
    public PageTrackInfo getPageInfo() {
        // A new tracking object is built on each call with the fixed page name and code.
        return new PageTrackInfo("RegisterForeignForm", "H07");
    }

    /**
     * 提交表单到服务器,需要之前先通过滑动验证码
     */
    public class SubmitFormAsyncTask extends AsyncTask<Void, Void, RegisterJoinResult> {


        @Override
        protected void onPreExecute() {
            // The attempt is logged on the UI thread before the network work begins.
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "registerIfmSubmit", "email=" + mStringEmail, 0);
        }

        @Override
        protected RegisterJoinResult doInBackground(Void... params) {
            try {
                // Null is returned when the fragment has no activity; the exceptions caught below
                // also yield null, which onPostExecute reports as a server error.
                return getActivity() == null ? null : BizMember.getInstance().submitIfmJoinInForm(getActivity().getApplicationContext(), mStringFirstName, mStringLastName
                        , mStringEmail, mStringCompanyName, mStringPassword, mCountryData.getCountryAbbr(), mNCSignature, mNCSessionId, mNCToken);
            } catch (InvokeException e) {
                e.printStackTrace();
            } catch (ServerStatusException e) {
                e.printStackTrace();
            }
            return null;
        }

        private String getCountryAbbr(){
            // Falls back to "unknown" so the monitoring calls always get a country label.
            return null == mCountryData ? "unknown" :mCountryData.getCountryAbbr();
        }
        @Override
        protected void onPostExecute(RegisterJoinResult registerJoinResult) {
            super.onPostExecute(registerJoinResult);
            // Once the activity is gone, no UI or monitoring work is done.
            if (!isActivityAvaiable()) return;
            setFormEditTextEnabled(true);
            // A null result covers a detached fragment and both caught exceptions; the user sees
            // the generic server error and must slide again.
            if (registerJoinResult == null) {
                MemberMonitorUtil.registerFailed(getCountryAbbr());
                AliMonitorConfig.joinInFailed(null);
                showSnackBar(getString(R.string.severerror), Snackbar.LENGTH_LONG);
                mNoCaptchaViewGroup.initVerify();
                AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "registerIfmFailed", "", 0);
            } else if (registerJoinResult.isJoinSuccess()) {
                MemberMonitorUtil.registerSucceed(getCountryAbbr());
                AliMonitorConfig.joinInSuccess(mStringEmail);
                onRegisterSuccess();
                AnalyticsTrackerUtil.onAnalyticsUserRegister(mStringEmail);
                AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "registerIfmSuccess", "email=" + mStringEmail, 0);
            } else {
                MemberMonitorUtil.registerFailed(getCountryAbbr());
                String errorMsg = "";
                // Any failed join resets the slider before the message is chosen, so a retry needs
                // a new captcha.
                mNoCaptchaViewGroup.initVerify();
                if (registerJoinResult.getValidateResult() != null && !registerJoinResult.getValidateResult().isEmpty()) {
                    // Only the first validation result's msg is used; a null first entry gives a
                    // null message.
                    errorMsg = registerJoinResult.getValidateResult().get(0)==null?null:((RegisterCaptchaValidateResult) registerJoinResult.getValidateResult().get(0)).msg;
                    AliMonitorConfig.joinInFailed(errorMsg);
                    // An empty message falls back to the generic error, and errorMsg is reset to
                    // "" so tracking sends "errorMsg=".
                    if (TextUtils.isEmpty(errorMsg)) {
                        errorMsg="";
                        showSnackBar(getString(R.string.severerror), Snackbar.LENGTH_LONG);
                    } else {
                        showSnackBar(((RegisterCaptchaValidateResult) registerJoinResult.getValidateResult().get(0)).msg, Snackbar.LENGTH_SHORT);
                    }
                } else {
                    AliMonitorConfig.joinInFailed(null);
                    showSnackBar(getString(R.string.severerror), Snackbar.LENGTH_LONG);
                }
                // For example, a message "Email exists" is tracked as "errorMsg=Email exists".
                AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "registerIfmFailed", "errorMsg=" + errorMsg, 0);
            }
        }
    }

    @Override
    public void onDestroy() {
        // The presenter is released before the base class tears the fragment down.
        mPresenter.onViewerDestroy();
        super.onDestroy();
    }
}
