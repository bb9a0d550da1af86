/*
 * Drives the mainland-China phone sign-up step: the user picks a country, types an 11-character
 * number shown with a fixed "+86" prefix, requests an SMS code and submits a 6-character code.
 * Clicks lead to the country list activity, to GetCaptchaAsyncTask or to ValidateCaptchaAsyncTask,
 * and each task calls BizMember off the main thread. The time of a successful send is saved in
 * AppCacheSharedPreferences, so a new instance resumes the 60-second resend countdown on the
 * get-code button. Validation outcomes go to the OnRegisterFormContract that the host sets, and
 * every call to it is skipped while it is null.
 */
package android.alibaba.member.fragment;

import android.alibaba.member.R;
import android.alibaba.member.activity.ActivityRegisterCountryList;
import android.alibaba.member.contract.OnRegisterFormContract;
import android.alibaba.member.sdk.biz.BizMember;
import android.alibaba.member.sdk.pojo.RegisterCaptcha;
import android.alibaba.member.sdk.pojo.RegisterCaptchaValidateResult;
import android.alibaba.member.sdk.pojo.RegisterCountryData;
import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.fragment.FragmentMaterialParentBase;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.intl.android.graphics.AsyncTask;
import com.alibaba.intl.android.graphics.textdrawable.TextDrawable;
import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;
import com.alibaba.intl.android.picture.widget.LoadableImageView;

import java.io.Serializable;

public class FragmentRegisterChinaVerify extends FragmentMaterialParentBase implements TextWatcher, View.OnClickListener {

    @SuppressWarnings("unused")
	private final String TAG = getClass().getSimpleName();
    private static final String ARG_COUNTRY_DATA = "_arg_country_data";
    /**
     * Comes from the fragment arguments and is replaced by a successful country pick; it stays
     * null when newInstance got null.
     */
    RegisterCountryData mCountryData;
    TextInputLayout mTextInputLayoutPhoneNumber, mTextInputLayoutCaptcha;
    EditText mEditTextPhoneNumber, mEditTextCaptcha;
    Button mButtonGetCaptcha, mButtonNext;
    View mLayoutCountry;
    TextView mTextViewCountry;
    LoadableImageView mCountryFlag;
    /**
     * The number used for validation: set on each get-code tap, or taken from the field at
     * validation time if still empty.
     */
    String mPhoneNumber;
    /**
     * At most one live timer is kept here so onDestroy can cancel it.
     */
    public TimeCountDown mTimeCountDown;
    private OnRegisterFormContract onRegisterFormContract;

    /**
     * Success carries the mobile number and a key, and failure carries an error text.
     */
    public static interface OnCaptchaVerifyListener {
        public void onCaptchaVerifySuccess(String mobileNumber, String key);

        public void onCaptchaVerifyFailure(String error);
    }

    public void setOnRegisterFormContract(OnRegisterFormContract onRegisterFormContract) {
        this.onRegisterFormContract = onRegisterFormContract;
    }

    /**
     * With null country data no arguments are set, so onCreate leaves mCountryData null and no
     * country is shown.
     */
    public static FragmentRegisterChinaVerify newInstance(RegisterCountryData countrydata) {
        FragmentRegisterChinaVerify fragment = new FragmentRegisterChinaVerify();
        if (countrydata != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable(ARG_COUNTRY_DATA, countrydata);
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (getArguments() != null) {
            mCountryData = (RegisterCountryData) getArguments().getSerializable(ARG_COUNTRY_DATA);
        }
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.fragment_fragment_register_china_verify;
    }

    @Override
    protected void initBodyControl(View view) {
        super.initBodyControl(view);
        mLayoutCountry = view.findViewById(R.id.id_layout_country_select);
        mLayoutCountry.setOnClickListener(this);
        mTextViewCountry = (TextView) view.findViewById(R.id.id_tv_country_name);
        // Tints the right-hand compound drawable of the country label, index 2 in left, top,
        // right, bottom order; the layout must give that drawable or this line throws.
        mTextViewCountry.getCompoundDrawables()[2].setColorFilter(getResources().getColor(R.color.color_standard_N2_2), PorterDuff.Mode.SRC_IN);
        mCountryFlag = (LoadableImageView) view.findViewById(R.id.id_iv_country_flag);
        mEditTextPhoneNumber = (EditText) view.findViewById(R.id.id_et_register_phone_number);
        mEditTextPhoneNumber.addTextChangedListener(this);
        Paint paint = mEditTextPhoneNumber.getPaint();
        // Puts a "+86" text drawable at the left of the phone field, as wide as the measured text
        // and as tall as the body text size, so the prefix shows without being part of the entered
        // text.
        mEditTextPhoneNumber.setCompoundDrawablesWithIntrinsicBounds(
                TextDrawable.builder().beginConfig().textColor(getResources().getColor(R.color.color_standard_N2_4)).fontSize((int) getResources().getDimension(R.dimen.dimen_md_text_size_body)).width((int) paint.measureText("+86"))
                        .height((int) getResources().getDimension(R.dimen.dimen_md_text_size_body)).endConfig().buildRect("+86", -1), null, null, null);
        mEditTextCaptcha = (EditText) view.findViewById(R.id.id_et_register_sms_captcha);
        mEditTextCaptcha.addTextChangedListener(this);

        mTextInputLayoutPhoneNumber = (TextInputLayout) view.findViewById(R.id.id_til_register_phone_number);
        mTextInputLayoutCaptcha = (TextInputLayout) view.findViewById(R.id.id_til_register_sms_captcha);
        mButtonGetCaptcha = (Button) view.findViewById(R.id.id_bt_register_get_captcha);
        mButtonGetCaptcha.setOnClickListener(this);
        mButtonNext = (Button) view.findViewById(R.id.id_bt_register_next);
        mButtonNext.setOnClickListener(this);

        updateCountryDisplay();

        // resume the resend countdown if an SMS was sent less than a minute ago
        long time = AppCacheSharedPreferences.getCacheLong(getActivity(), "_send_join_in_sms_time_stamp") + 60 * 1000 - System.currentTimeMillis();
        // If the minute has passed, time is zero or negative, so this still holds and
        // CountDownTimer goes straight to onFinish, which restores the enabled button.
        if (time < 60 * 1000) {
            countDownTextView(mButtonGetCaptcha, time);
        }

        updateCountryDisplay();
    }

    private void updateCountryDisplay() {
        if (mCountryData != null) {
            if (mTextViewCountry != null) {
                mTextViewCountry.setText(mCountryData.getCountryName());
            }
            if (mCountryFlag != null) {
                mCountryFlag.load(mCountryData.getCountryFlag());
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.id_layout_country_select) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), ActivityRegisterCountryList.class);
            // Started from the host activity with request code 1992, so the result reaches the
            // activity first; onActivityResult below handles it only when it arrives at this
            // fragment.
            getActivity().startActivityForResult(intent, 1992);
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "selectCountry", "", 0);
        } else if (view.getId() == R.id.id_bt_register_get_captcha) {
            sendJoinInSms();
        } else if (view.getId() == R.id.id_bt_register_next) {
            validateJoinInSms();
        }
    }

    /**
     * send joinIn sms
     */
    public void sendJoinInSms() {
        // Saved before checking, so a later validation uses whatever number was in the field at
        // the last get-code tap.
        mPhoneNumber = mEditTextPhoneNumber.getText().toString();
        if (TextUtils.isEmpty(mPhoneNumber)) {
            mTextInputLayoutPhoneNumber.setError(getString(R.string.signup_error_mobile_phone_number_invalidate));

        } else if (mPhoneNumber.length() == 11) {
            // The string argument after the leading 2 becomes params[0] in doInBackground, the
            // number to send to.
            new GetCaptchaAsyncTask().execute(2, mEditTextPhoneNumber.getText().toString());
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "sendSms", "", 0);
        } else {
            mTextInputLayoutPhoneNumber.setError(getString(R.string.signup_error_mobile_phone_number_invalidate));

        }
    }

    /**
     * validate joinIn sms
     */
    public void validateJoinInSms() {
        String mobileNumber = mEditTextPhoneNumber.getText().toString();
        // Keeps the number from the last get-code tap; only when none was saved is the current
        // field text used.
        if (TextUtils.isEmpty(mPhoneNumber)) {
            mPhoneNumber = mobileNumber;
        }

        if (TextUtils.isEmpty(mobileNumber)) {
            mTextInputLayoutPhoneNumber.setError(getString(R.string.signup_error_mobile_phone_number_invalidate));

        } else if (mobileNumber.length() != 11) {
            mTextInputLayoutPhoneNumber.setError(getString(R.string.signup_error_mobile_phone_number_invalidate));

        } else {
            String captcha = mEditTextCaptcha.getText().toString();
            if (TextUtils.isEmpty(captcha)) {
                mTextInputLayoutCaptcha.setError(getString(R.string.common_to_enter_verification_code));
            } else if (captcha.length() != 6) {
                mTextInputLayoutCaptcha.setError(getString(R.string.signup_error_verification_code_invalidate));
            } else {
                new ValidateCaptchaAsyncTask().execute(2, mPhoneNumber, captcha);
                AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "next", "", 0);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Only an OK result for request 1992 with an extra that really is RegisterCountryData
            // replaces the country; anything else leaves the current choice.
            if (requestCode == 1992) {
                if (data.hasExtra("_name_register_country_data")) {
                    Serializable object = data.getSerializableExtra("_name_register_country_data");
                    if (object instanceof RegisterCountryData) {
                        mCountryData = (RegisterCountryData) object;
                        updateCountryDisplay();
                    }
                }
            }
        }
    }

    public void countDownTextView(TextView view, long millSecond) {
        // Ticks every 1,000 ms; any earlier timer in mTimeCountDown is replaced by this one.
        mTimeCountDown = new TimeCountDown(view, millSecond, 1000);
        mTimeCountDown.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelled so no more ticks or a finish try to touch views after the fragment is gone.
        if (mTimeCountDown != null) {
            mTimeCountDown.cancel();
            mTimeCountDown = null;
        }
    }

    public class GetCaptchaAsyncTask extends AsyncTask<String, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingControl();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // An empty number skips the network call and reports failure, which shows the server
            // error snackbar.
            if (params.length == 0 || TextUtils.isEmpty(params[0])) {
                return false;
            }
            try {
                if (getActivity() == null) {
                    return false;
                }
                boolean success = BizMember.getInstance().sendJoinInSms(getActivity().getApplicationContext(), params[0]);
                // The send time is stored only after a successful send, and it is what
                // initBodyControl reads to resume the countdown.
                if (success && isActivityAvaiable()) {
                    AppCacheSharedPreferences.putCacheLong(getActivity(), "_send_join_in_sms_time_stamp", System.currentTimeMillis());
                }
                return success;
            } catch (InvokeException e) {
                e.printStackTrace();
            } catch (ServerStatusException e) {
                e.printStackTrace();
            }
            // Reached after either caught exception, so network and server errors both count as a
            // failed send.
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // Skips all UI work when the activity is not available, so the loading control stays
            // up in that case.
            if (isActivityAvaiable()) {
                dismisLoadingControl();
                if (!result) {
                    showSnackBar(getString(R.string.severerror), 0);
                } else {
                    // A full 60,000 ms countdown begins, the same window initBodyControl uses when
                    // resuming from the saved time.
                    countDownTextView(mButtonGetCaptcha, 60 * 1000);
                }
            }
        }
    }

    public class ValidateCaptchaAsyncTask extends AsyncTask<String, Void, RegisterCaptcha> {
        /**
         * Kept from doInBackground so onPostExecute can hand the number and code to
         * onCaptchaVerifySuccess.
         */
        private String phoneNumber = null, captcha = null;

        @Override
        protected void onPreExecute() {
            showLoadingControl();
        }

        @Override
        protected RegisterCaptcha doInBackground(String... params) {
            // Needs both the number and the code; either missing gives null, which onPostExecute
            // treats as a generic failure.
            if ((params.length < 2) || TextUtils.isEmpty(params[0]) || TextUtils.isEmpty(params[1])) {
                return null;
            }
            phoneNumber = params[0];
            captcha = params[1];

            try {
                if (getActivity() != null) {
                    RegisterCaptcha result = BizMember.getInstance().validateJoinInSms(getActivity().getApplicationContext(), params[0], params[1]);
                    return result;
                }
            } catch (InvokeException e) {
                e.printStackTrace();
            } catch (ServerStatusException e) {
                e.printStackTrace();
            }
            // Also returned when the activity is gone or an exception was caught, all counted as
            // generic failure.
            return null;
        }

        @Override
        protected void onPostExecute(RegisterCaptcha result) {
            if (isActivityAvaiable()) {
                dismisLoadingControl();
                // Three outcomes: null gives a generic failure, invalid gives the first server
                // message or a generic one if there is none, and valid only notifies the contract
                // with no snackbar.
                if (result == null) {
                    if (onRegisterFormContract != null) {
                        onRegisterFormContract.onCaptchaVerifyFailure(getString(R.string.common_failed));
                    }
                    showSnackBar(getString(R.string.common_failed), 0);
                } else if (!result.isValid()) {
                    if (result.getValidateResult() == null || result.getValidateResult().size() == 0) {
                        showSnackBar(getString(R.string.common_failed), 0);
                        if (onRegisterFormContract != null) {
                            onRegisterFormContract.onCaptchaVerifyFailure(getString(R.string.common_failed));
                        }
                    } else {
                        if (onRegisterFormContract != null) {
                            // Only the first validate result's msg is used; later entries are
                            // ignored.
                            onRegisterFormContract.onCaptchaVerifyFailure(((RegisterCaptchaValidateResult) result.getValidateResult().get(0)).msg);
                        }
                        showSnackBar(((RegisterCaptchaValidateResult) result.getValidateResult().get(0)).msg, 0);
                    }
                } else {
                    if (onRegisterFormContract != null) {
                        // The code entered by the user is passed as the key argument.
                        onRegisterFormContract.onCaptchaVerifySuccess(phoneNumber, captcha);
                    }
                }
            }
        }
    }

    class TimeCountDown extends CountDownTimer {
        TextView mTextView = null;

        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public TimeCountDown(TextView textView, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            mTextView = textView;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (isActivityAvaiable()) {
                if (mTextView != null) {
                    StringBuilder builder = new StringBuilder(getString(R.string.signup_verification_reGetCode));
                    // Seconds are whole-number divided, so 59,400 ms left shows as "59s" and the
                    // last second shows as "0s".
                    builder.append(" ").append(String.valueOf(millisUntilFinished / 1000)).append("s");
                    mTextView.setText(builder.toString());
                    // The button stays disabled and gray for the whole countdown, which blocks
                    // repeat sends until onFinish.
                    mTextView.setEnabled(false);
                    mTextView.setBackgroundResource(R.color.gray_cccccc);
                }
            }
        }

        @Override
        public void onFinish() {
            if (isActivityAvaiable()) {
                if (mTextView != null) {
                    mTextView.setText(getString(R.string.signup_verification_getCode));
                    mTextView.setEnabled(true);
                    // Restores the get-code label, enables the button and sets the orange
                    // background again.
                    mTextView.setBackgroundResource(R.drawable.button_common_orange);
                }
            }
        }

    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Tells the two fields apart by comparing the changed text's hash code with each field's
        // text; the phone field is checked first.
        if (mEditTextPhoneNumber.getText().hashCode() == charSequence.hashCode()) {
            // An error clears only once the text reaches the valid length, 11 here and 6 for the
            // code, so partial input keeps its message.
            if (mTextInputLayoutPhoneNumber.isErrorEnabled() && charSequence.length() == 11) {
                mTextInputLayoutPhoneNumber.setErrorEnabled(false);
                mTextInputLayoutPhoneNumber.setError("");
            }
        } else if (mEditTextCaptcha.getText().hashCode() == charSequence.hashCode()) {
            if (mTextInputLayoutCaptcha.isErrorEnabled() && charSequence.length() == 6) {
                mTextInputLayoutCaptcha.setErrorEnabled(false);
                mTextInputLayoutCaptcha.setError("");
            }
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public PageTrackInfo getPageInfo() {
        // The page name here is the one reported with the selectCountry, sendSms and next events.
        return new PageTrackInfo("RegisterChinaVerify", "H08");
    }
}
