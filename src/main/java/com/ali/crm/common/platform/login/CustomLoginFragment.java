/*
 * Customises the SDK login fragment. It supplies its own layout, hides the action bar, skips the
 * success hook when the host activity is gone, and reroutes one link to the LoginManager login.
 * The other overrides only call super.
 */
package com.ali.crm.common.platform.login;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.view.View;

import com.ali.crm.common.R;
import com.ali.user.mobile.icbu.login.presenter.TemporarySession;
import com.ali.user.mobile.icbu.login.ui.AliUserLoginFragment;
import com.obravex.alilang.login.LoginManager;

public class CustomLoginFragment extends AliUserLoginFragment {

	@Override
	public int getLayoutContent() {
		return R.layout.ali_user_taobao_custom_login_fragment;
	}

	@Override
	public void initViews(View view) {
		super.initViews(view);

		ActionBar actionBar = getActionBar();
		actionBar.hide();
	}

	@Override
	protected boolean isActivityAvaiable() {
		// Activity.isDestroyed exists only from API 17, so older devices check only for null and
		// isFinishing.
		if (Build.VERSION.SDK_INT < 17) {
			return (mAttachedActivity != null && !mAttachedActivity.isFinishing());
		} else {
			return (mAttachedActivity != null && !mAttachedActivity.isFinishing() && !mAttachedActivity
					.isDestroyed());
		}
	}

	@Override
	protected void beforeLoginSuccess(TemporarySession temporarySession, LoginResultCallback callback) {
		// When the activity is unavailable, super is not called and the callback is not passed on.
		if (isActivityAvaiable()) {
			super.beforeLoginSuccess(temporarySession, callback);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		// This id opens the LoginManager login instead of the inherited action and slides it in
		// from the left. It then presses back on this screen 300 ms later. The null check covers
		// the fragment being detached before the delayed run.
		if (id == R.id.aliuser_id_forgot_password_frag_member_signin_tv) {
			LoginManager.getInstance().login(view.getContext());
			getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (getActivity() != null)
						getActivity().onBackPressed();
				}
			}, 300);
			// Returning here stops super.onClick from also handling this id.
			return;
		}
		super.onClick(view);
	}

	@Override
	protected ActionBar getActionBar() {
		return super.getActionBar();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
