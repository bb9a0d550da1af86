/*
 * Drives a registration form that carries a phone number and captcha code through to submission,
 * using either an SNS presenter or a background join-in request. newInstance packs both values
 * into the fragment arguments, onCreate reads them back and creates the presenter, and
 * initBodyControl wires the submit button. A click runs the inherited form validation first; only
 * then is a submission path chosen. The background task's result is reported through a snackbar,
 * monitoring and analytics.
 */
package android.alibaba.member.fragment;

import android.alibaba.member.R;
import android.alibaba.member.sdk.biz.BizMember;
import android.alibaba.member.sdk.pojo.RegisterCaptchaValidateResult;
import android.alibaba.member.sdk.pojo.RegisterJoinResult;
import android.alibaba.member.util.MemberMonitorUtil;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.minitor.AliMonitorConfig;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import com.alibaba.intl.android.graphics.AsyncTask;
import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;

public class FragmentRegisterChinaForm extends FragmentRegisterForm implements TextWatcher, View.OnClickListener {

	private static final String ARG_PHONE_NUMBER = "_arg_phone_number";
	private static final String ARG_CAPTCHA_CODE = "_arg_captcha_code";

	private String mStringPhoneNumber;

	private String mStringCaptchaCode;

	Button mButtonSubmit;

	private RegisterFormPresenter mPresenter;

	public static FragmentRegisterChinaForm newInstance(String phoneNumber, String captcha) {
		FragmentRegisterChinaForm fragment = new FragmentRegisterChinaForm();
		Bundle arg = new Bundle();
		arg.putString(ARG_PHONE_NUMBER, phoneNumber);
		arg.putString(ARG_CAPTCHA_CODE, captcha);
		fragment.setArguments(arg);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments can be absent when the fragment is built without newInstance, leaving the
		// phone number and captcha null.
		if (getArguments() != null) {
			mStringPhoneNumber = getArguments().getString(ARG_PHONE_NUMBER);
			mStringCaptchaCode = getArguments().getString(ARG_CAPTCHA_CODE);
		}

		// The presenter is released in onDestroy, so create and destroy stay paired.
		mPresenter = new RegisterFormPresenter(this);
	}

	@Override
	protected int getLayoutContent() {
		return R.layout.fragment_fragment_register_china_form;
	}

	@Override
	protected void initBodyControl(View fragmentView) {
		super.initBodyControl(fragmentView);

		mButtonSubmit = (Button) fragmentView.findViewById(R.id.id_bt_register_submit);
		mButtonSubmit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.id_bt_register_submit) {
			submitRegisterForm();
		}
	}

	@Override
	public boolean submitRegisterForm() {
		boolean isStringValidate = super.submitRegisterForm();
		if (!isStringValidate) {
			return false;
		}
		// The SNS path is taken only when a contract is attached and reports SNS registration; a
		// missing contract falls through to the plain join-in request.
		if (null != onRegisterFormContract && onRegisterFormContract.isRegisterWithSNS()) {
			// 走第三方 注册
			mPresenter.requestSNSLoginAfterAddInfo(onRegisterFormContract.getSNSSignInAccount(), mStringPassword, "", "", "", mStringPhoneNumber, mStringCaptchaCode);
			AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "Submit", "", 0);
		} else {
			new SubmitFormAsyncTask().execute(2, new Void[0]);
		}

		return true;
	}

	public class SubmitFormAsyncTask extends AsyncTask<Void, Void, RegisterJoinResult> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Showing the loader and disabling the inputs blocks edits and resubmits while the
			// request runs; onPostExecute restores both.
			showLoadingControl();
			setFormEditTextEnabled(false);

			AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "registerCnfmSubmit", "email=" + mStringEmail, 0);
		}

		@Override
		protected RegisterJoinResult doInBackground(Void... params) {

			RegisterJoinResult result = null;
			try {

				// A detached fragment yields null, which onPostExecute reports like a failed
				// request.
				if (getActivity() == null) {
					return null;
				}

				// Sends the inherited name, email, company and password fields together with the
				// phone number and captcha taken from the arguments.
				result = BizMember.getInstance().submitCnfmJoinInForm(getActivity().getApplicationContext(), mStringFirstName, mStringLastName, mStringEmail, mStringCompanyName, mStringPassword, mStringPhoneNumber, mStringCaptchaCode);
			} catch (InvokeException e) {
				e.printStackTrace();
			} catch (ServerStatusException e) {
				e.printStackTrace();
			}
			// Stays null when either exception is caught, so network and server failures reach the
			// same null branch.
			return result;
		}

		@Override
		protected void onPostExecute(RegisterJoinResult result) {
			super.onPostExecute(result);
			// Skips all UI updates if the activity is gone by the time the request finishes.
			if(isActivityAvaiable()) {
				setFormEditTextEnabled(true);
				dismisLoadingControl();

				if (result == null) {
					// 调用join in 接口失败
					MemberMonitorUtil.registerFailed("CN");
					AliMonitorConfig.joinInFailed(null);
					showSnackBar(getString(R.string.severerror), 0);

					AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "registerCnfmFailed", "", 0);

				} else if (result.isJoinSuccess()) {
					MemberMonitorUtil.registerSucceed("CN");
					AliMonitorConfig.joinInSuccess(mStringEmail);

					AnalyticsTrackerUtil.onAnalyticsUserRegister(mStringEmail);
					AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "registerCnfmSuccess", "email=" + mStringEmail, 0);

					onRegisterSuccess();
				} else {
					MemberMonitorUtil.registerFailed("CN");
					// 拿第一个错误显示
					String errorMsg = "";
					// Only the first validation entry is shown, for example the captcha message
					// when several fields fail.
					if (result.getValidateResult() != null && !result.getValidateResult().isEmpty()) {
						errorMsg = ((RegisterCaptchaValidateResult) result.getValidateResult().get(0)).msg;
						AliMonitorConfig.joinInFailed(errorMsg);
						// The message may be null or empty; resetting it to an empty string keeps
						// the analytics label as "errorMsg=" rather than "errorMsg=null".
						if (TextUtils.isEmpty(errorMsg)) {
							errorMsg = "";
							showSnackBar(getString(R.string.severerror), 0);
						} else {
							showSnackBar(((RegisterCaptchaValidateResult) result.getValidateResult().get(0)).msg, -1);
						}
					} else {
						AliMonitorConfig.joinInFailed(null);
						showSnackBar(getString(R.string.severerror), 0);
					}

					AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "registerCnfmFailed", "errorMsg=" + errorMsg, 0);
				}
			}
		}
	}

	@Override
	public PageTrackInfo getPageInfo() {
		return new PageTrackInfo("RegisterChinaForm", "H09");
	}

	@Override
	public void onDestroy() {
		// The presenter is released before the superclass teardown runs.
		mPresenter.onViewerDestroy();
		super.onDestroy();
	}
}
