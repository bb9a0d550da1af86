/*
 * Collects and validates a registration form (company, first and last name, email, password)
 * inside a fragment, and reports the outcome back to the hosting activity. initBodyControl binds
 * the views and makes the fragment the text watcher of every field. When the host marks the
 * registration as SNS-based through OnRegisterFormContract, it also pre-fills fields from the SNS
 * account. The host calls submitRegisterForm to validate; on success the trimmed values are kept
 * in fields and, for SNS registration, copied onto the SNS account. After the request the host
 * calls onRegisterSuccess or one of the SNS result methods, which set the activity result, send
 * tracking events and close the activity. While the user types, onTextChanged clears a field's
 * error as soon as its text passes that field's pattern.
 */
package android.alibaba.member.fragment;

import android.alibaba.member.R;
import android.alibaba.member.contract.OnRegisterFormContract;
import android.alibaba.member.sdk.pojo.RegisterCountryData;
import android.alibaba.member.sdk.pojo.RegisterCountryInfo;
import android.alibaba.member.sdk.pojo.RegisterUserInfo;
import android.alibaba.member.signin.sns.entity.SNSSignInAccount;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.base.fragment.FragmentMaterialParentBase;
import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.Spanned;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.intl.hybrid.interfaces.HybridInterface;
import com.alibaba.android.intl.hybrid.models.HybridRequest;
import com.alibaba.android.intl.ppc.PPCInterface;

import java.util.Collections;
import java.util.HashMap;
import java.util.regex.Pattern;

/**
 * 个人信息注册表单
 */
public class FragmentRegisterForm extends FragmentMaterialParentBase implements TextWatcher {

    /**
     * 注册时国家列表数据
     */
    public static final String ARG_COUNTRY_DATA = "_arg_country_data";

    /**
     * Country selection passed in under ARG_COUNTRY_DATA. It stays null when the no-argument
     * factory was used or newInstance got null, and then submitRegisterForm copies no country onto
     * the SNS account.
     */
    protected RegisterCountryData mCountryData;


    protected EditText mEditTextCompanyName;
    protected EditText mEditTextFirstName;
    protected EditText mEditTextLastName;
    protected EditText mEditTextEmail;
    protected EditText mEditTextPassword;

    TextView mTextViewAgreement;
    Pattern REG_EMAIL = Pattern.compile("^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$");
    /**
     * A negative lookahead runs at every character, so the whole address matches only if neither
     * of the two domain suffixes in the pattern appears anywhere in it. A match here therefore
     * means the address is allowed.
     */
    Pattern REG_EMAIL_NO_YAHOO = Pattern.compile("^((?!@yahoo\\.cn|@yahoo\\.com\\.cn).)*$");
    /**
     * Same lookahead scheme: a match means the '@' prefix named in the pattern occurs nowhere in
     * the address.
     */
    Pattern REG_EMAIL_NO_ALIBABA = Pattern.compile("^((?!@alibaba).)*$");


    /**
     * Six to twenty word characters (letters, digits, underscore): "abc_123" passes, while "abc12"
     * (five characters) and "abc-123" (hyphen) fail.
     */
    Pattern REG_PASSWORD = Pattern.compile("^\\w{6,20}$");
    /**
     * Letters, space, dot and hyphen only, 1 to 128 characters: "Mary-Ann" passes, "O'Neil" fails
     * on the apostrophe.
     */
    Pattern REG_NAME = Pattern.compile("^[a-zA-Z .-]{1,128}$");
    /**
     * Any 7-bit ASCII characters, 1 to 250 of them; a name containing an accented letter such as é
     * fails.
     */
    Pattern REG_COMPANY_NAME = Pattern.compile("^[\\x00-\\x7F]{1,250}$");

    /**
     * Trimmed values captured by the last submitRegisterForm call. onRegisterSuccess reads the
     * email and password from here, so they are null until a submit has run.
     */
    String mStringCompanyName;
    String mStringFirstName;
    String mStringLastName;
    String mStringEmail;
    String mStringPassword;

    TextInputLayout mTextInputLayoutCompanyName;
    TextInputLayout mTextInputLayoutFirstName;
    TextInputLayout mTextInputLayoutLastName;
    TextInputLayout mTextInputLayoutEmail;
    TextInputLayout mTextInputLayoutPassword;


    /**
     * Supplied by the host, which decides whether this is an SNS registration and provides the
     * account. It must be set before initBodyControl runs, or the SNS pre-fill does not happen.
     */
    protected OnRegisterFormContract onRegisterFormContract;

    public void setOnRegisterFormContract(OnRegisterFormContract onRegisterFormContract){
        this.onRegisterFormContract = onRegisterFormContract;
    }

    public static FragmentRegisterForm newInstance() {
        FragmentRegisterForm fragment = new FragmentRegisterForm();
        return fragment;

    }


    /**
     * Arguments are attached only for non-null data, and onCreate reads them back into
     * mCountryData.
     */
    public static FragmentRegisterForm newInstance(RegisterCountryData countryData) {
        FragmentRegisterForm fragment = new FragmentRegisterForm();
        if (countryData != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable(ARG_COUNTRY_DATA, countryData);
            fragment.setArguments(bundle);
        }

        return fragment;
    }

    public final String URL_AGREEMENT = "https://rules.example/rule/detail/2042.htm";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments is null after the no-argument factory or a null country, which leaves
        // mCountryData null.
        if (getArguments() != null) {
            mCountryData = (RegisterCountryData) getArguments().getSerializable(ARG_COUNTRY_DATA);
        }
    }

    @Override
    protected void initBodyControl(View baseView) {
        super.initBodyControl(baseView);
        mTextViewAgreement = (TextView) baseView.findViewById(R.id.id_tv_register_agreement);
        mTextViewAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HybridRequest request = new HybridRequest();
                request.mPageTrackName = URL_AGREEMENT;
                request.mPageTrackId = "";
                request.mUrl = URL_AGREEMENT;
                request.mTitle = getResources().getString(R.string.signup_user_agreement);
                request.mEnableAnimation = true;
                request.mIgnoreDefaultExtParams = false;
                request.mMenuFlag = 0;
                HybridInterface.getInstance().navToCommonWebView(getContext(), request);

            }
        });

        mEditTextCompanyName = (EditText) baseView.findViewById(R.id.id_et_register_company_name);
        // The fragment itself watches all five fields, and onTextChanged works out which one
        // changed.
        mEditTextCompanyName.addTextChangedListener(this);

        mEditTextFirstName = (EditText) baseView.findViewById(R.id.id_et_register_first_name);
        mEditTextFirstName.addTextChangedListener(this);


        mEditTextLastName = (EditText) baseView.findViewById(R.id.id_et_register_last_name);
        mEditTextLastName.addTextChangedListener(this);


        mEditTextEmail = (EditText) baseView.findViewById(R.id.id_et_register_email);
        mEditTextEmail.addTextChangedListener(this);


        mEditTextPassword = (EditText) baseView.findViewById(R.id.id_et_register_password);
        mEditTextPassword.addTextChangedListener(this);
        // Initial right-hand icon of the password field. OnPasswordTouchListener later swaps it
        // between this orange visibility icon and a grey visibility-off icon.
        Drawable drawableRight = getResources().getDrawable(R.drawable.ic_visibility);
        if (drawableRight != null) {
            drawableRight.setColorFilter(getResources().getColor(R.color.orange), PorterDuff.Mode.SRC_IN);
        }
        mEditTextPassword.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableRight, null);
        mEditTextPassword.setOnTouchListener(new OnPasswordTouchListener());


        mTextInputLayoutCompanyName = (TextInputLayout) baseView.findViewById(R.id.id_til_register_company_name);
        mTextInputLayoutFirstName = (TextInputLayout) baseView.findViewById(R.id.id_til_register_first_name);
        mTextInputLayoutLastName = (TextInputLayout) baseView.findViewById(R.id.id_til_register_last_name);
        mTextInputLayoutEmail = (TextInputLayout) baseView.findViewById(R.id.id_til_register_email);
        mTextInputLayoutPassword = (TextInputLayout) baseView.findViewById(R.id.id_til_register_password);

        // Runs after the lookups above because it writes into mTextViewAgreement.
        setAgreement();


        // if pre sns register ,show related info added
        if (onRegisterFormContract != null && onRegisterFormContract.isRegisterWithSNS()) {
            SNSSignInAccount snsSignInAccount = onRegisterFormContract.getSNSSignInAccount();
            if (snsSignInAccount != null) {

                // Only non-empty SNS values overwrite a field; empty or null ones leave the field
                // as the layout created it.
                setTextIfNotNull(mEditTextFirstName, snsSignInAccount.getFirstName());
                setTextIfNotNull(mEditTextLastName, snsSignInAccount.getLastName());
                setTextIfNotNull(mEditTextCompanyName, snsSignInAccount.getCompany());

                // if email exists, use sns email
                String snsEmail = snsSignInAccount.getEmail();
                // With an SNS email present, the field is filled and disabled so the user cannot
                // change it. Without one, the field stays editable for manual entry.
                if (!TextUtils.isEmpty(snsEmail)) {
                    mEditTextEmail.setText(snsEmail);
                    mEditTextEmail.setEnabled(false);
                } else {
                    mEditTextEmail.setEnabled(true);
                }
            }
        }
    }

    /**
     * Writes msg into et only when it is non-empty, so a null or "" value never clears existing
     * text.
     */
    private void setTextIfNotNull(EditText et, String msg) {
        if (!TextUtils.isEmpty(msg)) {
            et.setText(msg);
        }
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.fragment_fragment_register_foreign_form;
    }


    public void setAgreement() {
        String sourceStr = getString(R.string.signup_user_agreement);
        String finalString = getString(R.string.signup_user_statement).replace("{{agreement}}", sourceStr);
        int startIndex = finalString.indexOf(sourceStr);
        int endIndex = startIndex + sourceStr.length();
        SpannableStringBuilder spannableString = new SpannableStringBuilder(finalString);
        // indexOf returns -1 when the title is absent from the final text, and the text is then
        // shown uncoloured. If the title occurs more than once, only the first occurrence is
        // coloured.
        if (startIndex > -1)
            spannableString.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color
                            .content_blue)), startIndex,
                    endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        mTextViewAgreement.setText(spannableString);

    }

    /**
     * Returns true only when every field passes its check, and stores the trimmed values for
     * onRegisterSuccess. On false, the first failing field gets focus and each failing field shows
     * its own error.
     */
    public boolean submitRegisterForm() {
        EditText firstWrongInput = null;

        // trim input
        mStringCompanyName = mEditTextCompanyName.getText().toString().trim();
        mStringFirstName = mEditTextFirstName.getText().toString().trim();
        mStringLastName = mEditTextLastName.getText().toString().trim();
        mStringEmail = mEditTextEmail.getText().toString().trim();
        mStringPassword = mEditTextPassword.getText().toString().trim();


        // Fields are checked in the order first name, last name, company, email, password. Every
        // failing field gets an error, but firstWrongInput is assigned only while still null, so
        // it keeps the first failure in this order.
        if (TextUtils.isEmpty(mStringFirstName)) {
            mTextInputLayoutFirstName.setError(getString(R.string.signup_error_first_name_can_not_be_empty));
            firstWrongInput = mEditTextFirstName;
        } else if (!REG_NAME.matcher(mStringFirstName).matches()) {
            mTextInputLayoutFirstName.setError(getString(R.string.signup_error_company_name_invalidate));
            firstWrongInput = mEditTextFirstName;
        }

        if (TextUtils.isEmpty(mStringLastName)) {
            mTextInputLayoutLastName.setError(getString(R.string.signup_error_last_name_can_not_be_empty));
            if (firstWrongInput == null) {
                firstWrongInput = mEditTextLastName;
            }

        } else if (!REG_NAME.matcher(mStringLastName).matches()) {
            mTextInputLayoutLastName.setError(getString(R.string.signup_error_company_name_invalidate));
            if (firstWrongInput == null) {
                firstWrongInput = mEditTextLastName;
            }
        }

        if (TextUtils.isEmpty(mStringCompanyName)) {
            mTextInputLayoutCompanyName.setError(getString(R.string.signup_error_company_name_can_not_be_empty));
            if (firstWrongInput == null) {
                firstWrongInput = mEditTextCompanyName;
            }
        } else if (!REG_COMPANY_NAME.matcher(mStringCompanyName).matches()) {
            mTextInputLayoutCompanyName.setError(getString(R.string.signup_error_company_name_invalidate));
            if (firstWrongInput == null) {
                firstWrongInput = mEditTextCompanyName;
            }
        }

        // The email checks below are separate ifs, so a later failing check overwrites an earlier
        // message. The one shown comes from the last failure in the order: empty, format, first
        // domain rule, second domain rule.
        if (TextUtils.isEmpty(mStringEmail)) {
            mTextInputLayoutEmail.setError(getString(R.string.signup_error_email_can_not_be_empty));
            if (firstWrongInput == null) {
                firstWrongInput = mEditTextEmail;
            }
        }

        if (!TextUtils.isEmpty(mStringEmail) && !REG_EMAIL.matcher(mStringEmail).matches()) {
            mTextInputLayoutEmail.setError(getString(R.string.signup_error_email_invalidate));
            if (firstWrongInput == null) {
                firstWrongInput = mEditTextEmail;
            }
        }

        if (!TextUtils.isEmpty(mStringEmail) && !REG_EMAIL_NO_ALIBABA.matcher(mStringEmail).matches()) {
            mTextInputLayoutEmail.setError("You cant input alibaba email");
            if (firstWrongInput == null) {
                firstWrongInput = mEditTextEmail;
            }
        }

        if (!TextUtils.isEmpty(mStringEmail) && !REG_EMAIL_NO_YAHOO.matcher(mStringEmail).matches()) {
            mTextInputLayoutEmail.setError("Sorry, emails from yahoo.com.cn and yahoo.cn cannot be registered as Yahoo China is going to stop its email service");
            if (firstWrongInput == null) {
                firstWrongInput = mEditTextEmail;
            }
        }


        if (TextUtils.isEmpty(mStringPassword)) {
            mTextInputLayoutPassword.setError(getString(R.string.signup_error_password_can_not_be_empty));
            if (firstWrongInput == null) {
                firstWrongInput = mEditTextPassword;
            }
        } else if (!REG_PASSWORD.matcher(mStringPassword).matches()) {
            mTextInputLayoutPassword.setError(getString(R.string.signup_error_password_invalidate));
            if (firstWrongInput == null) {
                firstWrongInput = mEditTextPassword;
            }
        }

        // On failure, nothing is copied onto the SNS account; the errors stay visible until
        // onTextChanged sees passing text.
        if (firstWrongInput != null) {
            firstWrongInput.requestFocus();
            return false;
        }

        // copy the form input into the sns account
        if (onRegisterFormContract != null && onRegisterFormContract.isRegisterWithSNS()) {
            SNSSignInAccount snsSignInAccount = onRegisterFormContract.getSNSSignInAccount();
            if (snsSignInAccount != null) {
                snsSignInAccount.setFirstName(mStringFirstName);
                snsSignInAccount.setLastName(mStringLastName);
                snsSignInAccount.setCompany(mStringCompanyName);

                // Country name and abbreviation are copied only when both the country data and its
                // inner country info are non-null.
                if (mCountryData != null) {
                    RegisterCountryInfo registerCountryInfo = mCountryData.getCountryData();
                    if (registerCountryInfo != null) {
                        snsSignInAccount.setCountryFullName(registerCountryInfo.getAliCountryFullName());
                        snsSignInAccount.setCountryAbbr(registerCountryInfo.getAliCountryAbbr());
                    }
                }
                // The password is not copied onto the SNS account; it remains only in
                // mStringPassword.
                snsSignInAccount.setEmail(mStringEmail);

            }
        }

        return true;

    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // The changed field is identified by comparing the hash of each field's Editable with the
        // hash of s. The first match in the order email, password, last name, first name, company
        // is handled.
        if (mEditTextEmail.getText().hashCode() == s.hashCode()) {
            // Clears only an error that is currently showing, and only when the text passes the
            // same patterns submitRegisterForm applies. The untrimmed text is tested here, so a
            // password "abc123 " with a trailing space keeps its error even though the trimmed
            // value would pass.
            if (mTextInputLayoutEmail.isErrorEnabled() && REG_EMAIL.matcher(s).matches()
                    && REG_EMAIL_NO_ALIBABA.matcher(s).matches() && REG_EMAIL_NO_YAHOO.matcher(s).matches()) {
                mTextInputLayoutEmail.setErrorEnabled(false);
                mTextInputLayoutEmail.setError("");
            }
        } else if (mEditTextPassword.getText().hashCode() == s.hashCode()) {
            if (mTextInputLayoutPassword.isErrorEnabled() && REG_PASSWORD.matcher(s).matches()) {
                mTextInputLayoutPassword.setErrorEnabled(false);
                mTextInputLayoutPassword.setError("");
            }
        } else if (mEditTextLastName.getText().hashCode() == s.hashCode()) {
            if (mTextInputLayoutLastName.isErrorEnabled() && REG_NAME.matcher(s).matches()) {
                mTextInputLayoutLastName.setErrorEnabled(false);
                mTextInputLayoutLastName.setError("");
            }
        } else if (mEditTextFirstName.getText().hashCode() == s.hashCode()) {
            if (mTextInputLayoutFirstName.isErrorEnabled() && REG_NAME.matcher(s).matches()) {
                mTextInputLayoutFirstName.setErrorEnabled(false);
                mTextInputLayoutFirstName.setError("");
            }
        } else if (mEditTextCompanyName.getText().hashCode() == s.hashCode()) {
            if (mTextInputLayoutCompanyName.isErrorEnabled() && REG_COMPANY_NAME.matcher(s).matches()) {
                mTextInputLayoutCompanyName.setErrorEnabled(false);
                mTextInputLayoutCompanyName.setError("");
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Applies to all five fields alike. Passing true also re-enables an email field that the SNS
     * pre-fill had disabled.
     */
    public void setFormEditTextEnabled(boolean enable){
        mEditTextCompanyName.setEnabled(enable);
        mEditTextFirstName.setEnabled(enable);
        mEditTextLastName.setEnabled(enable);
        mEditTextEmail.setEnabled(enable);
        mEditTextPassword.setEnabled(enable);
    }

    /**
     * Depends on a successful submitRegisterForm having filled mStringEmail and mStringPassword.
     * It passes them back to the host as a RegisterUserInfo under the
     * "_name_register_account_result" extra with RESULT_OK, then finishes the activity.
     */
    public void onRegisterSuccess() {
        showSnackBar(getString(R.string.common_ok), 0);
        RegisterUserInfo registerUserInfo = new RegisterUserInfo();
        registerUserInfo.setUserName(mStringEmail);
        registerUserInfo.setPassword(mStringPassword);
        Intent intent = new Intent();
        intent.putExtra("_name_register_account_result", registerUserInfo);
        getActivity().setResult(Activity.RESULT_OK, intent);

        PPCInterface ppcInterface = PPCInterface.getInstance();
        // Tracking is skipped when no PPCInterface instance is returned.
        if (ppcInterface != null) {
            ppcInterface.trackEvent(getContext(), "Register", Collections.EMPTY_MAP, false);
        }

        finishActivity();
    }


    /**
     * Runs the normal success path first, which sets the result and finishes the activity, and
     * only then sends SNS tracking. The snsType goes out as a parameter, and the two SNS types
     * named below also get their own binding-success event.
     */
    public void onRequestSNSLoginAfterAddInfo() {
        onRegisterSuccess();

        if (onRegisterFormContract != null && onRegisterFormContract.isRegisterWithSNS()) {
            SNSSignInAccount snsSignInAccount = onRegisterFormContract.getSNSSignInAccount();
            if (snsSignInAccount != null) {

                HashMap<String, String> params = new HashMap<>();
                String snsType = snsSignInAccount.getSnsType();
                params.put("snsType", snsType);
                AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "SubmitSuccess", params, 0);

                if ("Facebook".equals(snsType)) {
                    AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "FacebookBindingSuccess",
                            "", 0);
                } else if ("Google".equals(snsType)) {
                    AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "GoogleBindingSuccess",
                            "", 0);
                }
            }
        }
    }

    /**
     * Sends tracking only: the activity gets no result and is not finished, so the form stays
     * open.
     */
    public void onRequestSNSLoginAfterAddInfoFailed() {
        if (onRegisterFormContract != null && onRegisterFormContract.isRegisterWithSNS()) {
            SNSSignInAccount snsSignInAccount = onRegisterFormContract.getSNSSignInAccount();
            if (snsSignInAccount != null) {

                String snsType = snsSignInAccount.getSnsType();
                HashMap<String, String> params = new HashMap<>();
                params.put("snsType", snsType);
                AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "SubmitFail", params, 0);

                if ("Facebook".equals(snsType)) {
                    AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "FacebookBindingFail",
                            "", 0);
                } else if ("Google".equals(snsType)) {
                    AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "GoogleBindingFail",
                            "", 0);
                }
            }
        }
    }

    /**
     * Shows or hides the password when the right-hand icon is tapped. The toggle happens on
     * release, and the press is consumed so the EditText does not act on it.
     */
    class OnPasswordTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (v instanceof EditText) {
                EditText et = (EditText) v;

                // The cursor end is saved before the transformation changes and restored with
                // setSelection afterwards, so toggling leaves the cursor where it was.
                int selection = et.getSelectionEnd();
                if (event.getAction() == MotionEvent.ACTION_DOWN) {// 按下
                    // A touch counts as on the icon when its raw X is at or beyond the field's
                    // right edge minus the icon width. For example, with a right edge of 1000 and
                    // a 48-pixel icon, any X of 952 or more hits.
                    if (event.getRawX() >= (et.getRight() - et.getCompoundDrawables()[2].getBounds().width())) {


                        // Consuming the press on the icon keeps the EditText's own touch handling
                        // from acting on it.
                        return true;
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {// 抬起
                    if (event.getRawX() >= (et.getRight() - et.getCompoundDrawables()[2].getBounds().width())) {

                        // A masked field is switched to plain text and given the orange visibility
                        // icon. Otherwise it is masked again with the grey visibility-off icon, so
                        // each release on the icon flips the state.
                        if (et.getTransformationMethod() instanceof PasswordTransformationMethod) {
                            // show
                            Drawable drawableRight = getResources().getDrawable(R.drawable.ic_visibility);
                            if (drawableRight != null) {
                                drawableRight.setColorFilter(getResources().getColor(R.color.orange), PorterDuff.Mode.SRC_IN);
                            }
                            et.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableRight, null);

                            et.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                            et.setSelection(selection);
                        } else {
                            // hide
                            Drawable drawableRight = getResources().getDrawable(R.drawable.ic_visibility_off);
                            if (drawableRight != null) {
                                drawableRight.setColorFilter(getResources().getColor(R.color.color_value_6), PorterDuff
                                        .Mode.SRC_IN);
                            }

                            et.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableRight, null);


                            et.setTransformationMethod(PasswordTransformationMethod.getInstance());
                            et.setSelection(selection);
                        }

                        return true;
                    }
                } else if (event.getAction() == MotionEvent.ACTION_DOWN) {// 按下
                    if (event.getRawX() >= (et.getRight() - et.getCompoundDrawables()[2].getBounds().width())) {


                        return true;
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {// 抬起
                    if (event.getRawX() >= (et.getRight() - et.getCompoundDrawables()[2].getBounds().width())) {

                        if (et.getTransformationMethod() instanceof PasswordTransformationMethod) {
                            // show
                            Drawable drawableRight = getResources().getDrawable(R.drawable.ic_visibility);
                            if (drawableRight != null) {
                                drawableRight.setColorFilter(getResources().getColor(R.color.orange), PorterDuff.Mode.SRC_IN);
                            }
                            et.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableRight, null);

                            et.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                            et.setSelection(selection);
                        } else {
                            // hide
                            Drawable drawableRight = getResources().getDrawable(R.drawable.ic_visibility_off);
                            if (drawableRight != null) {
                                drawableRight.setColorFilter(getResources().getColor(R.color.color_value_6), PorterDuff
                                        .Mode.SRC_IN);
                            }

                            et.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableRight, null);


                            et.setTransformationMethod(PasswordTransformationMethod.getInstance());
                            et.setSelection(selection);
                        }

                        return true;
                    }
                }
            }
            // Touches away from the icon return false, so the EditText handles them normally.
            return false;
        }
    }
}
