/*
 * Shows a login guide page that can send the user to registration or ask the host
 * AliUserLoginActivity to open its login page. On creation it builds a GuideLoginPresenter from
 * the LoginParam JSON in its arguments. It then acts as that presenter's GuideLoginView, receiving
 * RPC results and loading-state calls. A successful login passes through the overridable
 * beforeLoginSuccess hook before the presenter's success handling runs.
 */
package com.ali.user.mobile.icbu.login.ui;

import android.os.Bundle;
import android.view.View;

import com.ali.user.mobile.icbu.base.ui.BaseFragmentMaterial;
import com.ali.user.mobile.icbu.base.ui.IcbuBaseActivity;
import com.ali.user.mobile.icbu.login.presenter.GuideLoginPresenter;
import com.ali.user.mobile.icbu.login.presenter.TemporarySession;
import com.ali.user.mobile.icbu.navigation.NavigatorManager;
import com.ali.user.mobile.icbu.ui.R;
import com.ali.user.mobile.log.UserTrackAdapter;
import com.ali.user.mobile.login.param.LoginParam;
import com.ali.user.mobile.rpc.RpcResponse;
import com.alibaba.fastjson.JSON;
import com.pnf.dex2jar4;

/**
 * 类描述：登录引导页面
 */
public class BaseGuideFragment extends BaseFragmentMaterial implements View.OnClickListener, GuideLoginView {
	protected AliUserLoginActivity mAliUserLoginActivity;
	protected GuideLoginPresenter mGuideLoginPresenter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initParams();
	}
	
	@Override
	public void onResume() {
		dex2jar4.b(dex2jar4.a() ? 1 : 0);
		super.onResume();
		UserTrackAdapter.updatePageName(getActivity(), "Page_Login4");
	}
	
	private void initParams() {
		Bundle bundle = getArguments();
		LoginParam loginParam = null;
		if (bundle != null) {
			String jParam = (String) bundle.get("PARAM_LOGIN_PARAM");
			if (!android.text.TextUtils.isEmpty(jParam)) {
				// No catch surrounds this parse, so malformed JSON throws out of onCreate; with no
				// arguments or an empty string, the presenter gets a null LoginParam.
				loginParam = JSON.parseObject(jParam, LoginParam.class);
			}
		}
		mGuideLoginPresenter = new GuideLoginPresenter(this, loginParam);
	}
	
	@Override
	public void initViews(View rootView) {
		// Assumes the host is AliUserLoginActivity; any other host makes this cast throw.
		mAliUserLoginActivity = (AliUserLoginActivity) getActivity();
	}
	
	@Override
	public void onClick(View v) {
		dex2jar4.b(dex2jar4.a() ? 1 : 0);
		int id = v.getId();
		if (id == R.id.aliuser_guide_id_join_for_free_tip_tv) {
			UserTrackAdapter.sendControlUT("Page_Login4", "Button-Register");
			NavigatorManager.getInstance().navToRegisterPage(getActivity(), null);
		} else if (id == R.id.aliuser_guide_id_signin_btn) {
			UserTrackAdapter.sendControlUT("Page_Login4", "Button-PwdLogin");
			gotoLoginFragment();
		}
	}
	
	private void gotoLoginFragment() {
		// Null until initViews has run, in which case a sign-in click does nothing.
		if (mAliUserLoginActivity != null) {
			mAliUserLoginActivity.gotoLoginFragmentFromGuide();
		}
	}
	
	@Override
	public void toast(String message, int duration) {
		super.toast(message, duration);
	}

	@Override
	public void dismissAlertDialog() {
		
	}

	@Override
	public IcbuBaseActivity getBaseActivity() {
		return null;
	}
	
	@Override
	public void onSuccess(RpcResponse unifyLoginRes) {
		dex2jar4.b(dex2jar4.a() ? 1 : 0);
		// A temporary session is built from the response and handed to the hook; only the
		// callback's onSuccess reaches presenter.onLoginSuccess, while onFail just removes the
		// loading indicator.
		beforeLoginSuccess(mGuideLoginPresenter.createTemporarySession(unifyLoginRes), new AliUserLoginFragment.LoginResultCallback(){

			@Override
			public void onSuccess() {
				dex2jar4.b(dex2jar4.a() ? 1 : 0);
				BaseGuideFragment.this.dismissLoading();
				BaseGuideFragment.this.mGuideLoginPresenter.onLoginSuccess(unifyLoginRes);
			}

			@Override
			public void onFail() {
				BaseGuideFragment.this.dismissLoading();
			}
		});
	}

	/**
	 * 登录成功前的处理，默认直接回调成功。
	 * @param session
	 * @param loginResultCallback
	 */
	protected void beforeLoginSuccess(TemporarySession session, AliUserLoginFragment.LoginResultCallback loginResultCallback) {
		// Subclasses can override this to do extra work, deciding by their choice of callback
		// whether the presenter's success handling runs at all.
		loginResultCallback.onSuccess();
	}

	@Override
	public void onError(RpcResponse unifyLoginRes) {
		mGuideLoginPresenter.onLoginFail(unifyLoginRes);
	}

	@Override
	public void showLoading() {
		showProgress("");
	}

	@Override
	public void dismissLoading() {
		// Skips dismissal when the fragment is detached or its activity is finishing.
		if (getActivity() != null && !getActivity().isFinishing()) {
			dismissProgress();
		}
	}

	@Override
	public boolean isActive() {
		// mAttachedActivity comes from the base class; the view counts as active only while
		// attached to an activity that is not finishing.
		return mAttachedActivity != null && !mAttachedActivity.isFinishing();
	}
}
