/*
 * Hosts a registration form whose submission is driven by a slider check. The slider is reset on
 * every resume, and its start callback locks the five inputs. Its success callback stores the
 * token, signature and session, validates every field, and hands an OceanRegisterParam to
 * RegisterFormPresenter. The presenter answers through the RegisterFormView callbacks, which
 * continue to token login, open an SMS verification page, or report the failure, unlock the form
 * and reset the slider. Country data comes from the fragment arguments or an activity result and
 * feeds both the header row and the request, while subclasses supply the phone number through
 * getPhoneNum.
 */
package com.ali.user.mobile.icbu.register.ui.form;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.icbu.base.ui.BaseFragmentMaterial;
import com.ali.user.mobile.icbu.base.ui.IcbuBaseActivity;
import com.ali.user.mobile.icbu.navigation.NavigatorManager;
import com.ali.user.mobile.icbu.register.OnRegisterFormSNS;
import com.ali.user.mobile.icbu.register.presenter.RegisterFormPresenter;
import com.ali.user.mobile.icbu.register.presenter.TokenLoginPresenter;
import com.ali.user.mobile.icbu.register.util.CountryUtils;
import com.ali.user.mobile.icbu.ui.R;
import com.ali.user.mobile.icbu.ui.widget.NoCaptchaView;
import com.ali.user.mobile.icbu.ui.widget.NoCaptchaViewGroup;
import com.ali.user.mobile.log.UserTrackAdapter;
import com.ali.user.mobile.login.model.SNSSignInAccount;
import com.ali.user.mobile.login.param.LoginParam;
import com.ali.user.mobile.register.model.OceanRegisterParam;
import com.ali.user.mobile.rpc.register.model.OceanRegisterResult;
import com.ali.user.mobile.rpc.register.model.RegisterCountryModel;
import com.alibaba.fastjson.JSON;

import java.util.Properties;
import java.util.regex.Pattern;

public class BaseRegisterFormFragment extends BaseFragmentMaterial implements TextWatcher,
		View.OnClickListener, RegisterFormView, TokenLoginView, NoCaptchaView.OnVerifyListener {

	/**
	 * Opened in a web view when the agreement text is tapped; see onClick.
	 */
	public final String URL_AGREEMENT = "https://rule.agreement.example/rule/detail/2042.htm";

	protected Pattern REG_EMAIL = Pattern
			.compile("^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$");

	/**
	 * The negative lookahead runs at every character position, so the whole address fails if
	 * either domain fragment written in the pattern appears anywhere in it; empty input matches.
	 */
	protected Pattern REG_EMAIL_NO_YAHOO = Pattern.compile("^((?!@yahoo\\.cn|@yahoo\\.com\\.cn).)*$");

	/**
	 * Uses the same lookahead technique as the pattern above and rejects any address that contains
	 * the single fragment written here.
	 */
	protected Pattern REG_EMAIL_NO_ALIBABA = Pattern.compile("^((?!@alibaba).)*$");

	/**
	 * Requires 6 to 20 characters from the printable ASCII range '!' to '~', so spaces are
	 * excluded. The three lookaheads reject input made only of digits, only of letters, or only of
	 * the listed symbols; abc123 passes, while 123456 and abcdef fail.
	 */
	protected Pattern REG_PASSWORD = Pattern
			.compile("^(?![0-9]+$)(?![a-zA-Z]+$)(?![`~!@#$%^&*()_\\-+=[{]};:',<.>/?|\\\"]+$)[!-~]{6,20}$");

	/**
	 * Allows letters and the middle dot, 1 to 50 characters; a value with a space such as ab cd
	 * fails, while abcd passes.
	 */
	protected Pattern REG_NAME = Pattern.compile("^[a-zA-Z·]{1,50}$");

	/**
	 * Allows any 7-bit ASCII text of 1 to 256 characters, so accented letters or other non-ASCII
	 * characters fail.
	 */
	protected Pattern REG_COMPANY_NAME = Pattern.compile("^[\\x00-\\x7F]{1,256}$");

	protected RegisterFormPresenter mPresenter;

	protected TokenLoginPresenter mTokenLoginPresenter;

	protected OnRegisterFormSNS onRegisterFormSNS;

	protected EditText mCompanyNameET, mFirstNameET, mLastNameET, mEmailET, mPasswordET;

	protected TextInputLayout mCompanyNameTIL, mFirstNameTIL, mLastNameTIL, mEmailTIL, mPasswordTIL;

	protected TextView mAgreementTV;

	protected View mCountryLayout;

	protected TextView mCountryTV;

	protected ImageView mCountryFlag;

	protected NoCaptchaViewGroup mNoCaptchaViewGroup;

	/**
	 * Trimmed copies of the inputs, filled only by submitFormatValidation; buildRegisterParam
	 * reads these, so it must run after a validation pass.
	 */
	protected String mCompanyNameStr, mFirstNameStr, mLastNameStr, mEmailStr, mPasswordStr;

	protected RegisterForm mRegisterForm;

	/**
	 * Results of the last successful slider check, stored in onVerifySuccess; the same values are
	 * also copied straight into the register param there.
	 */
	protected String mNCToken, mNCSignature, mNCSessionId;

	/**
	 * Site given to the login step in onRegisterSuccess; it keeps this default unless the
	 * PARAM_SITE argument overrides it.
	 */
	protected int mRegistSite = 4;

	/**
	 * Selected country, taken from the arguments or an activity result. While it is null the
	 * request carries no country or area code and the header row is not updated.
	 */
	protected RegisterCountryModel mCountryData;

	/**
	 * Read in initViews for the SNS tip and the prefill, so it has to be set before the views are
	 * built to affect them.
	 */
	public void setOnRegisterFormSNS(OnRegisterFormSNS onRegisterFormSNS) {
		this.onRegisterFormSNS = onRegisterFormSNS;
	}

	/**
	 * Prefill values, read only in initViews, so setting this after the views are built does not
	 * change the fields.
	 */
	public void setRegisterForm(RegisterForm registerForm) {
		this.mRegisterForm = registerForm;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reads country and site from the arguments when they are present; a missing PARAM_SITE
		// key keeps the current default.
		if (getArguments() != null) {
			mCountryData = getArguments().getParcelable("PARAM_COUNTRY_DATA");
			mRegistSite = getArguments().getInt("PARAM_SITE", mRegistSite);
		}
		// Both presenters get this fragment as their view, so their results come back through the
		// RegisterFormView and TokenLoginView callbacks below.
		mPresenter = new RegisterFormPresenter(this);
		mTokenLoginPresenter = new TokenLoginPresenter(this);
	}

	@Override
	public void onResume() {
		// The slider is re-initialised on every resume, so coming back from another page always
		// shows a fresh check.
		super.onResume();
		// 初始化滑块
		initVerify();

	}

	@Override
	protected void initViews(View view) {
		super.initViews(view);

		// 国家
		mCountryLayout = view.findViewById(R.id.aliuser_country_select_layout);
		// The country row is optional in the layout, so its child views are looked up only when it
		// exists; updateCountryDisplay checks the same field.
		if (mCountryLayout != null) {
			mCountryLayout.setOnClickListener(this);
			mCountryTV = view.findViewById(R.id.aliuser_country_name_tv);
			mCountryFlag = view.findViewById(R.id.aliuser_country_flag_iv);
		}
		// SNS提示
		view.findViewById(R.id.aliuser_fragment_register_foreign_form_sns_tip_tv).setVisibility(
				(onRegisterFormSNS != null && onRegisterFormSNS.isRegisterWithSNS()) ? View.VISIBLE
						: View.GONE);

		// 滑块
		mNoCaptchaViewGroup = view.findViewById(R.id.aliuser_no_captcha_view_group);

		// This fragment receives the slider's start, success, failure and retry callbacks, which
		// drive submission.
		mNoCaptchaViewGroup.setOnVerifyListener(this);

		// 注册协议
		mAgreementTV = view.findViewById(R.id.aliuser_register_agreement_tv);
		mAgreementTV.setOnClickListener(this);

		// 公司名
		mCompanyNameET = view.findViewById(R.id.aliuser_register_company_name_et);
		mCompanyNameET.addTextChangedListener(this);

		// 名
		mFirstNameET = view.findViewById(R.id.aliuser_register_first_name_et);
		mFirstNameET.addTextChangedListener(this);

		// 姓
		mLastNameET = view.findViewById(R.id.aliuser_register_last_name_et);
		mLastNameET.addTextChangedListener(this);

		// 邮箱
		mEmailET = view.findViewById(R.id.aliuser_register_email_et);
		mEmailET.addTextChangedListener(this);

		// 密码
		mPasswordET = view.findViewById(R.id.aliuser_register_password_et);
		mPasswordET.addTextChangedListener(this);
		// Tints the visibility icon orange before setting it as the right-hand drawable, the hit
		// target that OnPasswordTouchListener checks.
		Drawable searchIcon = ContextCompat.getDrawable(getContext(),
				R.drawable.aliuser_ic_visibility);
		if (searchIcon != null) {
			searchIcon.setColorFilter(
					ContextCompat.getColor(getContext(), R.color.aliuser_color_orange),
					PorterDuff.Mode.SRC_IN);
		}

		mPasswordET.setCompoundDrawablesWithIntrinsicBounds(null, null, searchIcon, null);
		mPasswordET.setOnTouchListener(new OnPasswordTouchListener());
		// Returning false from onCreateActionMode stops the text selection action mode, so no copy
		// or paste menu appears for the password field.
		mPasswordET.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
			@Override
			public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
				return false;
			}

			@Override
			public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
				return false;
			}

			@Override
			public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
				return false;
			}

			@Override
			public void onDestroyActionMode(ActionMode actionMode) {

			}
		});

		mCompanyNameTIL = view.findViewById(R.id.aliuser_register_company_name);
		mFirstNameTIL = view.findViewById(R.id.aliuser_register_first_name);
		mLastNameTIL = view.findViewById(R.id.aliuser_register_last_name);
		mEmailTIL = view.findViewById(R.id.aliuser_register_email);
		mPasswordTIL = view.findViewById(R.id.aliuser_register_password);
		// setAgreement writes into mAgreementTV, which is bound above.
		setAgreement();

		// Prefill order matters: values saved in mRegisterForm go in first, and SNS account
		// values, when non-empty, overwrite them.
		if (mRegisterForm != null) {
			setTextIfNotNull(mFirstNameET, mRegisterForm.firstName);
			setTextIfNotNull(mLastNameET, mRegisterForm.lastName);
			setTextIfNotNull(mCompanyNameET, mRegisterForm.companyName);
			setTextIfNotNull(mEmailET, mRegisterForm.email);
		}
		if (onRegisterFormSNS != null && onRegisterFormSNS.isRegisterWithSNS()) {
			SNSSignInAccount snsSignInAccount = onRegisterFormSNS.getSNSSignInAccount();
			if (snsSignInAccount != null) {
				setTextIfNotNull(mFirstNameET, snsSignInAccount.firstName);
				setTextIfNotNull(mLastNameET, snsSignInAccount.lastName);
				setTextIfNotNull(mCompanyNameET, snsSignInAccount.company);
				setTextIfNotNull(mEmailET, snsSignInAccount.email);
			}
		}
		// Runs after the views are bound because it writes into mCountryTV and mCountryFlag.
		updateCountryDisplay();
	}

	/**
	 * Also skips empty strings, because TextUtils.isEmpty is true for both null and empty, so
	 * existing field text is never blanked.
	 */
	private void setTextIfNotNull(EditText editText, String text) {
		if (!TextUtils.isEmpty(text)) {
			editText.setText(text);
		}
	}

	@Override
	protected int getLayoutContent() {
		return R.layout.aliuser_fragment_register_foreign_form;
	}

	protected ActionBar getActionBar() {
		return getSupportActionBar();
	}

	/**
	 * Replaces the placeholder in the statement with the clickable phrase and colours that phrase
	 * blue. For a statement 'I agree to {{agreement}}' and the phrase 'Terms', startIndex is 11
	 * and endIndex 16. If the phrase is not found, indexOf returns -1 and the text is shown
	 * without colour.
	 */
	public void setAgreement() {
		String clickString = getString(R.string.aliuser_signup_user_agreement);
		String agreement = getString(R.string.aliuser_signup_user_statement).replace(
				"{{agreement}}", clickString);
		int startIndex = agreement.indexOf(clickString);
		int endIndex = startIndex + clickString.length();
		SpannableStringBuilder style = new SpannableStringBuilder(agreement);
		if (startIndex > -1) {
			style.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(),
					R.color.aliuser_color_blue)), startIndex, endIndex,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		mAgreementTV.setText(style);
	}

	@Override
	public void onClick(View v) {
		// The country row opens the country list page and the agreement text opens URL_AGREEMENT
		// in a web view; each path first sends a tracking event.
		int id = v.getId();
		if (id == R.id.aliuser_country_select_layout) {
			UserTrackAdapter.sendControlUT("ICBU_Page_Reg", "Btn_CountrySelect");
			NavigatorManager.getInstance().navToCountryListPage(getActivity(), false);
		} else if (id == R.id.aliuser_register_agreement_tv) {
			UserTrackAdapter.sendControlUT("ICBU_Page_Reg", "Btn_Protol");
			NavigatorManager.getInstance().navToWebViewPage(getActivity(), URL_AGREEMENT, null,
					null);
		}
	}

	/**
	 * 格式校验
	 */
	protected boolean submitFormatValidation() {
		// Caches trimmed field values for buildRegisterParam, then checks every field without
		// stopping at the first error, so all invalid fields show their messages at once.
		// focusView keeps the first failing field in the order first name, last name, company,
		// email, password.
		mCompanyNameStr = mCompanyNameET.getText().toString().trim();
		mFirstNameStr = mFirstNameET.getText().toString().trim();
		mLastNameStr = mLastNameET.getText().toString().trim();
		mEmailStr = mEmailET.getText().toString().trim();
		mPasswordStr = mPasswordET.getText().toString().trim();
		EditText focusView = null;

		if (TextUtils.isEmpty(mFirstNameStr)) {
			mFirstNameTIL.setError(getString(R.string.aliuser_signup_error_first_name_can_not_be_empty));
			focusView = mFirstNameET;
		} else if (!REG_NAME.matcher(mFirstNameStr).matches()) {
			mFirstNameTIL.setError(getString(R.string.aliuser_signup_error_company_name_invalidate));
			focusView = mFirstNameET;
		}
		if (TextUtils.isEmpty(mLastNameStr)) {
			mLastNameTIL.setError(getString(R.string.aliuser_signup_error_last_name_can_not_be_empty));
			if (focusView == null) {
				focusView = mLastNameET;
			}
		} else if (!REG_NAME.matcher(mLastNameStr).matches()) {
			mLastNameTIL.setError(getString(R.string.aliuser_signup_error_company_name_invalidate));
			if (focusView == null) {
				focusView = mLastNameET;
			}
		}
		if (TextUtils.isEmpty(mCompanyNameStr)) {
			mCompanyNameTIL
					.setError(getString(R.string.aliuser_signup_error_company_name_can_not_be_empty));
			if (focusView == null) {
				focusView = mCompanyNameET;
			}
		} else if (!REG_COMPANY_NAME.matcher(mCompanyNameStr).matches()) {
			mCompanyNameTIL
					.setError(getString(R.string.aliuser_signup_error_company_name_invalidate));
			if (focusView == null) {
				focusView = mCompanyNameET;
			}
		}

		if (TextUtils.isEmpty(mEmailStr)) {
			mEmailTIL.setError(getString(R.string.aliuser_signup_error_email_can_not_be_empty));
			if (focusView == null) {
				focusView = mEmailET;
			}
		}
		// The three format checks run only on a non-empty email, and each later failure overwrites
		// the earlier message. An address that fails both the general pattern and a
		// blocked-fragment pattern therefore ends up showing the blocked-fragment message.
		if (!TextUtils.isEmpty(mEmailStr) && !REG_EMAIL.matcher(mEmailStr).matches()) {
			mEmailTIL.setError(getString(R.string.aliuser_signup_error_email_invalidate));
			if (focusView == null) {
				focusView = mEmailET;
			}
		}
		if (!TextUtils.isEmpty(mEmailStr)
				&& !REG_EMAIL_NO_ALIBABA.matcher(mEmailStr).matches()) {
			mEmailTIL.setError(getString(R.string.aliuser_signup_error_email_alibaba));
			if (focusView == null) {
				focusView = mEmailET;
			}
		}
		if (!TextUtils.isEmpty(mEmailStr) && !REG_EMAIL_NO_YAHOO.matcher(mEmailStr).matches()) {
			mEmailTIL.setError(getString(R.string.aliuser_signup_error_email_yahoo));
			if (focusView == null) {
				focusView = mEmailET;
			}
		}

		if (TextUtils.isEmpty(mPasswordStr)) {
			mPasswordTIL.setError(getString(R.string.aliuser_signup_error_password_can_not_be_empty));
			if (focusView == null) {
				focusView = mPasswordET;
			}
		} else if (!REG_PASSWORD.matcher(mPasswordStr).matches()) {
			mPasswordTIL.setError(getString(R.string.aliuser_signup_error_password_invalidate));
			if (focusView == null) {
				focusView = mPasswordET;
			}
		}

		// Returns true only when no field set an error; on failure the first failing field gets
		// focus.
		if (focusView != null) {
			focusView.requestFocus();
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 提交注册信息
	 */
	public boolean submitRegisterForm(OceanRegisterParam registParam) {
		// Always returns true; the outcome arrives later through the RegisterFormView callbacks.
		mPresenter.register(registParam);
		return true;
	}

	protected OceanRegisterParam buildRegisterParam() {
		// Copies the values cached by the last submitFormatValidation call, not the live field
		// text. Country and area code are set only when a country is selected, and SNS type and
		// user id only when registering with SNS; the caller adds the slider results and
		// mobileNum.
		OceanRegisterParam registParam = new OceanRegisterParam();
		registParam.firstName = mFirstNameStr;
		registParam.lastName = mLastNameStr;
		registParam.companyName = mCompanyNameStr;
		registParam.email = mEmailStr;
		if (mCountryData != null) {
			registParam.countryCode = mCountryData.countryCode;
			registParam.mobileAreaCode = mCountryData.areaCode;
		}
		registParam.password = mPasswordStr;
		// mobileNum由子类设置
		if (onRegisterFormSNS != null && onRegisterFormSNS.isRegisterWithSNS()) {
			// 第三方
			registParam.thirdType = onRegisterFormSNS.getSNSSignInAccount().snsType;
			registParam.thirdUserId = onRegisterFormSNS.getSNSSignInAccount().userId;
		}
		return registParam;
	}

	public RegisterForm getRegisterForm() {
		// Reads the live field text rather than the cached strings, so it reflects edits made
		// since the last validation; the password is left out.
		RegisterForm registerForm = new RegisterForm();
		registerForm.firstName = mFirstNameET.getText().toString().trim();
		registerForm.lastName = mLastNameET.getText().toString().trim();
		registerForm.companyName = mCompanyNameET.getText().toString().trim();
		registerForm.email = mEmailET.getText().toString().trim();
		return registerForm;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Finds which field changed by comparing hash codes of the changed text and each field's
		// text. It only clears an error once the new text passes that field's rule; errors are set
		// only in submitFormatValidation.
		if (mEmailET.getText().hashCode() == s.hashCode()) {
			// For email, all three patterns must pass before the error is cleared.
			if (mEmailTIL.isErrorEnabled() && REG_EMAIL.matcher(s).matches()
					&& REG_EMAIL_NO_ALIBABA.matcher(s).matches()
					&& REG_EMAIL_NO_YAHOO.matcher(s).matches()) {
				// Turning error display off and then clearing the message hides the error view as
				// well as its text.
				mEmailTIL.setErrorEnabled(false);
				mEmailTIL.setError("");
			}
		} else if (mPasswordET.getText().hashCode() == s.hashCode()) {
			if (mPasswordTIL.isErrorEnabled() && REG_PASSWORD.matcher(s).matches()) {
				mPasswordTIL.setErrorEnabled(false);
				mPasswordTIL.setError("");
			}
		} else if (mLastNameET.getText().hashCode() == s.hashCode()) {
			if (mLastNameTIL.isErrorEnabled() && REG_NAME.matcher(s).matches()) {
				mLastNameTIL.setErrorEnabled(false);
				mLastNameTIL.setError("");
			}
		} else if (mFirstNameET.getText().hashCode() == s.hashCode()) {
			if (mFirstNameTIL.isErrorEnabled() && REG_NAME.matcher(s).matches()) {
				mFirstNameTIL.setErrorEnabled(false);
				mFirstNameTIL.setError("");
			}
		} else if (mCompanyNameET.getText().hashCode() == s.hashCode()) {
			if (mCompanyNameTIL.isErrorEnabled() && REG_COMPANY_NAME.matcher(s).matches()) {
				mCompanyNameTIL.setErrorEnabled(false);
				mCompanyNameTIL.setError("");
			}
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	/**
	 * Locks or unlocks the five inputs together: false when the slider starts, and true when the
	 * slider succeeds, fails or retries, or when registration fails.
	 */
	public void setFormEditTextEnabled(boolean enable) {
		mCompanyNameET.setEnabled(enable);
		mFirstNameET.setEnabled(enable);
		mLastNameET.setEnabled(enable);
		mEmailET.setEnabled(enable);
		mPasswordET.setEnabled(enable);
	}

	@Override
	public void onRegisterSuccess(String continueLoginToken) {
		// Builds a token login request from the token that registration returned, with a fixed
		// scene, the register site and the Reg token type. Depending on the data provider's flag,
		// it either logs in directly through TokenLoginPresenter or opens the login page with the
		// request serialised to JSON.
		LoginParam loginParam = new LoginParam();
		loginParam.token = continueLoginToken;
		loginParam.scene = "1012";
		loginParam.loginSite = mRegistSite;
		loginParam.tokenType = "Reg";
		// 接入统一登录
		if (DataProviderFactory.getDataProvider().isLoginInRegModule()) {
			if (mTokenLoginPresenter != null) {
				mTokenLoginPresenter.login(loginParam);
			}
		} else {
			NavigatorManager.getInstance().navToLoginPage(mAttachedActivity,
					JSON.toJSONString(loginParam), true);
		}
	}

	@Override
	public void onRegisterCNSMS(OceanRegisterResult oceanRegisterResult) {
		// 不走token登录
		String snsType = "";
		// snsType stays empty when there is no SNS account, so the SMS page gets an empty string
		// rather than null. This path passes the subclass phone number, while onRegisterForeignSMS
		// passes null.
		if (onRegisterFormSNS != null && onRegisterFormSNS.getSNSSignInAccount() != null) {
			snsType = onRegisterFormSNS.getSNSSignInAccount().snsType;

		}
		NavigatorManager.getInstance().navToSMSVerficationPage(mAttachedActivity,
				oceanRegisterResult.sdkSessionId, getPhoneNum(), mCountryData, snsType);
	}

	@Override
	public void onRegisterForeignSMS(OceanRegisterParam registerParam,
									 OceanRegisterResult oceanRegisterResult) {
		// 不走token登录
		String snsType = "";
		// Works like onRegisterCNSMS, except that no phone number is passed and registerParam is
		// not read.
		if (onRegisterFormSNS != null && onRegisterFormSNS.getSNSSignInAccount() != null) {
			snsType = onRegisterFormSNS.getSNSSignInAccount().snsType;
		}
		NavigatorManager.getInstance().navToSMSVerficationPage(mAttachedActivity,
				oceanRegisterResult.sdkSessionId, null, mCountryData, snsType);
	}

	@Override
	public void initVerify() {
		// Resets the slider. It runs on resume, after a failed form check and after a failed
		// registration, so the user slides again before each new attempt.
		mNoCaptchaViewGroup.initVerify();
	}

	@Override
	public void onRegisterFail(int errorCode, String msg) {
		// Reports the failure with the error code and, when present, the message. When an SNS
		// account exists the event name gets '_' plus its type, so snsType x yields
		// Register_Result_x.
		Properties properties = new Properties();
		if (!TextUtils.isEmpty(msg)) {
			properties.setProperty("regFailMsg", msg);
		}
		String spa = "";
		if (onRegisterFormSNS != null && onRegisterFormSNS.getSNSSignInAccount() != null) {
			spa = "_" + onRegisterFormSNS.getSNSSignInAccount().snsType;
		}
		UserTrackAdapter.sendUT("ICBU_Page_Reg", "Register_Result" + spa,
				String.valueOf(errorCode), properties);
		// Unlocks the form and resets the slider so the user can correct input and try again; an
		// empty message falls back to the generic server error string.
		setFormEditTextEnabled(true);
		// 刷新滑块
		initVerify();
		snackBar(TextUtils.isEmpty(msg) ? getString(R.string.aliuser_sever_error) : msg,
				-1);
	}

	@Override
	public boolean isActive() {
		return isActivityAvaiable();
	}

	@Override
	public void onVerifyStart() {
		setFormEditTextEnabled(false);
	}

	@Override
	public void onVerifySuccess(String token, String signature, String sessionId) {
		// Does nothing once the hosting activity is unavailable, so slider callbacks that arrive
		// late are ignored.
		if (isActivityAvaiable()) {
			Properties properties = new Properties();
			properties.setProperty("result", "T");

			UserTrackAdapter.sendUT("ICBU_Page_Reg", "Check_Slider_Result",
					properties);
			setFormEditTextEnabled(true);
			// The slider results are stored before validation, but a validation failure resets the
			// slider, so the next submit needs a new check.
			mNCSessionId = sessionId;
			mNCSignature = signature;
			mNCToken = token;
			// 验证表单
			boolean isFormatValid = submitFormatValidation();
			if (!isFormatValid) {
				properties = new Properties();
				properties.setProperty("result", "F");

				UserTrackAdapter.sendUT("ICBU_Page_Reg", "Check_Info_Result",
						properties);
				// 重新显示滑块
				initVerify();
			} else {
				properties = new Properties();
				properties.setProperty("result", "T");

				UserTrackAdapter.sendUT("ICBU_Page_Reg", "Check_Info_Result",
						properties);

				// buildRegisterParam does not set the slider results or the phone number, so they
				// are added here.
				OceanRegisterParam registParam = buildRegisterParam();
				registParam.ncSessionId = sessionId;
				registParam.ncSignature = signature;
				registParam.ncToken = token;
				registParam.mobileNum = getPhoneNum();

				submitRegisterForm(registParam);
			}
		}
	}

	@Override
	public void onVerifyFailed(int status, int errorCode) {
		// Unlocks the form and sends the tracking event, with the error code as a string; the
		// slider is not reset here.
		if (isActivityAvaiable()) {
			setFormEditTextEnabled(true);
			Properties properties = new Properties();
			properties.setProperty("result", "F");

			UserTrackAdapter.sendUT("ICBU_Page_Reg", "Check_Slider_Result", errorCode + "",
					properties);
		}
	}

	/**
	 * 子类重写,获取手机号
	 */
	protected String getPhoneNum() {
		// Returns an empty string in this class, so the request's mobileNum and the phone given to
		// the SMS page are empty unless a subclass overrides it.
		return "";
	}

	@Override
	public void onVerifyRetry() {
		setFormEditTextEnabled(true);
		// Sends the fixed label retry in place of an error code.
		Properties properties = new Properties();
		properties.setProperty("result", "F");

		UserTrackAdapter.sendUT("ICBU_Page_Reg", "Check_Slider_Result", "retry",
				properties);
	}

	@Override
	public IcbuBaseActivity getBaseActivity() {
		return mAttachedActivity;
	}

	@Override
	public void toast(String msg, int duration) {
		super.toast(msg, duration);
	}

	@Override
	public void showLoading() {
		// Shows the progress indicator with an empty message.
		showProgress("");
	}

	@Override
	public void dismissLoading() {
		// Dismissal is skipped when the activity is gone or finishing.
		if (getActivity() != null && !getActivity().isFinishing()) {
			dismissProgress();
		}
	}

	public void updateCountryDisplay() {
		// Needs both a selected country and the optional country row. The flag URL is built from
		// the country's base URL and code, then loaded by the provider's image loader.
		if (mCountryData != null && mCountryLayout != null) {
			mCountryTV.setText(mCountryData.countryName);
			String countryFlag = CountryUtils.getCountryFlagUrl(mCountryData.countryFlagBaseUrl,
					mCountryData.countryCode);
			DataProviderFactory.getDataProvider().getImageLoader()
					.show(getContext(), mCountryFlag, countryFlag);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result for request code 1992 that carries a country replaces
		// mCountryData; the header is then refreshed and the form reset.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 1992) {
				RegisterCountryModel selectedCountryModel = data
						.getParcelableExtra("PARAM_COUNTRY_DATA");
				if (selectedCountryModel != null) {
					this.mCountryData = selectedCountryModel;
					updateCountryDisplay();
					resetRegisterForm();
				}
			}
		}
	}

	protected void resetRegisterForm() {
		// Clears the password text and every field's error message, leaving names, company and
		// email as typed; each view is null-checked first.
		if (mPasswordET != null) {
			mPasswordET.setText("");
		}
		// 恢复默认样式
		if (mFirstNameTIL != null) {
			mFirstNameTIL.setError("");
		}
		if (mLastNameTIL != null) {
			mLastNameTIL.setError("");
		}
		if (mCompanyNameTIL != null) {
			mCompanyNameTIL.setError("");
		}
		if (mEmailTIL != null) {
			mEmailTIL.setError("");
		}
		if (mPasswordTIL != null) {
			mPasswordTIL.setError("");
		}
	}

	@Override
	public void onDestroy() {
		// Tears down the register presenter before the base class destroy.
		mPresenter.onDestory();
		super.onDestroy();
	}

	/**
	 * Toggles password visibility when a touch lands on the right-hand compound drawable, index 2
	 * of getCompoundDrawables. The hit test compares the raw screen x against the field's right
	 * edge minus the icon width.
	 */
	private class OnPasswordTouchListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View view, MotionEvent motionEvent) {

			if (view instanceof EditText) {
				EditText editText = (EditText) view;
				int selection = editText.getSelectionEnd();
				boolean isTouchClose = false;
				// Returning true for a down inside the icon area consumes the gesture, so the
				// EditText does not handle that touch; touches elsewhere return false and behave
				// normally.
				if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
					isTouchClose = motionEvent.getRawX() >= (editText.getRight() - editText
							.getCompoundDrawables()[2].getBounds().width());
				} else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
					if (motionEvent.getRawX() >= (editText.getRight() - editText
							.getCompoundDrawables()[2].getBounds().width())) {
						// A masked field becomes plain text with the orange visibility icon;
						// otherwise it is masked again with the grey visibility_off icon.
						if (editText.getTransformationMethod() instanceof PasswordTransformationMethod) {
							Drawable drawable = ContextCompat.getDrawable(getContext(),
									R.drawable.aliuser_ic_visibility);
							if (drawable != null) {
								drawable.setColorFilter(
										ContextCompat.getColor(getContext(),
												R.color.aliuser_color_orange),
										PorterDuff.Mode.SRC_IN);
							}

							editText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable,
									null);
							editText.setTransformationMethod(HideReturnsTransformationMethod
									.getInstance());
							// Restores the cursor position read before the switch, so the cursor
							// stays where it was after the transformation method changes.
							editText.setSelection(selection);
						} else {
							Drawable drawable = ContextCompat.getDrawable(getContext(),
									R.drawable.aliuser_ic_visibility_off);
							if (drawable != null) {
								drawable.setColorFilter(
										ContextCompat.getColor(getContext(),
												R.color.aliuser_color_666666),
										PorterDuff.Mode.SRC_IN);
							}

							editText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable,
									null);
							editText.setTransformationMethod(PasswordTransformationMethod
									.getInstance());
							editText.setSelection(selection);
						}
						isTouchClose = true;
					}
				}
				return isTouchClose;

			}
			return false;
		}
	}
}
