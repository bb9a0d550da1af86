/*
 * Hosts the login flow in one content frame and chooses between a guide fragment, a custom login
 * fragment and the built-in AliUserLoginFragment. The choice depends on the appearance extension
 * held in AliUserLogin.mAppreanceExtentions and on the "launchLoginFragment" intent extra. A
 * LoginParam arrives as a JSON string extra, is parsed into mLoginParam, is written back as JSON
 * into each login or guide fragment's arguments, and is kept across instance-state saves.
 * Fragments are found by the tags "aliuser_guide", "aliuser_login" and "aliuser_change_bind". Back
 * closes a visible change-bind fragment first; otherwise it broadcasts a cancel and finishes, and
 * onDestroy later broadcasts a login-status reset.
 */
package com.ali.user.mobile.icbu.login.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.ali.user.mobile.app.common.init.SDKReport;
import com.ali.user.mobile.base.helper.BroadCastHelper;
import com.ali.user.mobile.common.api.AliUserLogin;
import com.ali.user.mobile.icbu.base.ui.BaseFragmentMaterial;
import com.ali.user.mobile.icbu.base.ui.IcbuBaseActivity;
import com.ali.user.mobile.icbu.common.api.LoginApprearanceExtensionsForICBU;
import com.ali.user.mobile.icbu.ui.R;
import com.ali.user.mobile.log.TLogAdapter;
import com.ali.user.mobile.log.UserTrackAdapter;
import com.ali.user.mobile.login.param.LoginParam;
import com.alibaba.fastjson.JSON;
import com.pnf.dex2jar4;
import com.taobao.statistic.TBS;

/**
 * 登录入口，支持引导页、默认登录页和自定义登录页
 */
public class AliUserLoginActivity extends IcbuBaseActivity {
	private static final String TAG = "login.UserLoginActivity";
	protected FragmentManager mFragmentManager;
	public static final String RESET_LOGIN_STATUS = "NOTIFY_LOGIN_STATUS_RESET";
	LoginParam mLoginParam;

	private long startTime;// 进入页面时间记录

	/**
	 * Builds the launch intent: param must be a LoginParam JSON string for initParam to parse, and
	 * a true launchLoginFragment makes openFragmentByConfig skip a configured guide and go
	 * straight to a login page.
	 */
	public static Intent getCallingIntent(Context context, String param,
			boolean launchLoginFragment) {
		Intent intent = new Intent(context,
				AliUserLoginActivity.class);
		intent.putExtra("launchLoginFragment",
				launchLoginFragment);
		intent.putExtra("PARAM_LOGIN_PARAM", param);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		dex2jar4.b(dex2jar4.a() ? 1 : 0);
		TLogAdapter.d(TAG, "onCreate");
		// Runs before super.onCreate so that mLoginParam and mFragmentManager are already set when
		// the base class's onCreate runs.
		initParam(getIntent());
		super.onCreate(savedInstanceState);
		SDKReport.getInstance().reportAlipayInfo();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		initParam(intent);
		// A new intent re-parses its parameters and adds a fresh fragment for the current
		// configuration, replacing any fragment with the same tag.
		openFragmentByConfig(intent);
	}

	/**
	 * Also called for each new intent; if the extra is missing, empty or not valid JSON,
	 * mLoginParam keeps its previous value rather than being cleared.
	 */
	private void initParam(Intent intent) {
		isLoginObserver = true;
		UserTrackAdapter.skipPage(this);
		startTime = System.currentTimeMillis();

		if (intent != null) {
			String jParam = intent.getStringExtra("PARAM_LOGIN_PARAM");
			if (!android.text.TextUtils.isEmpty(jParam)) {
				try {
					mLoginParam = JSON.parseObject(jParam, LoginParam.class);
				} catch (Exception e) {
					// Do Nothing
				}
			}
		}
		this.mFragmentManager = getSupportFragmentManager();
	}

	@Override
	public boolean isNavIconLeftBack() {
		return false;
	}

	@Override
	public void setNavigationBackIcon() {
		super.setNavigationBackIcon();
	}

	@Override
	public void setNavigationCloseIcon() {
		super.setNavigationCloseIcon();
	}

	@Override
	protected int getLayoutContent() {
		return R.layout.aliuser_activity_frame_content;
	}

	@Override
	protected void initViews() {
		super.initViews();

		try {
			// getSupportActionBar can return null, so the title call is guarded and a failure only
			// prints the stack trace.
			this.getSupportActionBar().setTitle(R.string.aliuser_sign_in_title);
		} catch (Exception e) {
			e.printStackTrace();
		}

		openFragmentByConfig(getIntent());

	}

	/**
	 * 根据配置打开引导页/默认登录页/自定义登录页
	 * @param intent
	 */
	public void openFragmentByConfig(Intent intent) {
		dex2jar4.b(dex2jar4.a() ? 1 : 0);
		// Decision example: a guide class and no custom login class, with
		// launchLoginFragment=true, opens the default login page; the same setup without the extra
		// opens the guide. No extension, or an extension with neither class, always opens the
		// default login page.
		LoginApprearanceExtensionsForICBU customExtension = (LoginApprearanceExtensionsForICBU) AliUserLogin.mAppreanceExtentions;
		if (customExtension != null) {
			// Step 1. 存在自定义引导页
			if (customExtension.getCustomGuideFragment() != null) {
				if (intent != null && intent.getBooleanExtra("launchLoginFragment", false)) {
					if (customExtension.getCustomLoginFragment() != null) {
						openCustomLoginFragment(intent, customExtension);
					} else {
						// 默认登录页
						gotoLoginFragment(intent);
					}
				} else {
					openCustomGuideFragment(intent, customExtension);
				}
			} else if (customExtension.getCustomLoginFragment() != null) {
				// 自定义登录页是否存在
				openCustomLoginFragment(intent, customExtension);
			} else {
				gotoLoginFragment(intent);
			}
		} else {
			gotoLoginFragment(intent);
		}
	}

	/**
	 * 打开自定义的引导页
	 * @param intent
	 * @param customExtension
	 */
	private void openCustomGuideFragment(Intent intent, LoginApprearanceExtensionsForICBU customExtension) {
		dex2jar4.b(dex2jar4.a() ? 1 : 0);
		try {
			// The class is created by reflection, so it needs an accessible no-argument
			// constructor and must extend BaseFragmentMaterial; any failure is caught and no guide
			// is added.
			BaseFragmentMaterial guideFrag = (BaseFragmentMaterial) customExtension.getCustomGuideFragment().newInstance();
			Fragment fragment = mFragmentManager.findFragmentByTag("aliuser_guide");
			if (fragment != null) {
				mFragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
			}
			addFragmentWithIntent(intent, guideFrag, "aliuser_guide");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 默认登录页
	 * @param intent
	 */
	private void gotoLoginFragment(Intent intent) {
		dex2jar4.b(dex2jar4.a() ? 1 : 0);
		try {
			BaseFragmentMaterial loginFrag = null;
			// With a parsed LoginParam, the fragment gets ut_from_register, startTime and the
			// re-serialized parameter as arguments; without one, setDefaultLoginFragment adds it
			// with no arguments.
			if (mLoginParam != null) {
				Bundle bundle = new Bundle();
				boolean utFromFetchPwdReg = intent.getBooleanExtra("ut_from_register", false);
				bundle.putBoolean("ut_from_register", utFromFetchPwdReg);
				bundle.putLong("startTime", startTime);
				bundle.putString("PARAM_LOGIN_PARAM", JSON.toJSONString(mLoginParam));
				// 创建默认登录页面
				Fragment fragment = mFragmentManager.findFragmentByTag("aliuser_login");
				if (fragment != null) {
					// Removing the old fragment with this tag first keeps only one new fragment
					// added under "aliuser_login" by this path.
					mFragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
				}

				loginFrag = new AliUserLoginFragment();
				loginFrag.setArguments(bundle);
				mFragmentManager.beginTransaction().add(R.id.aliuser_content_frame, loginFrag, "aliuser_login").commitAllowingStateLoss();
				mFragmentManager.beginTransaction().show(loginFrag).commit();
			} else {
				setDefaultLoginFragment();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 打开自定义的登录页
	 * @param intent
	 * @param customExtension
	 */
	private void openCustomLoginFragment(Intent intent, LoginApprearanceExtensionsForICBU customExtension) {
		dex2jar4.b(dex2jar4.a() ? 1 : 0);
		try {
			// The custom login class must extend AliUserLoginFragment; a cast or instantiation
			// failure is caught and leaves no login page added.
			AliUserLoginFragment loginFrag = (AliUserLoginFragment) customExtension.getCustomLoginFragment().newInstance();
			Fragment fragment = mFragmentManager.findFragmentByTag("aliuser_login");
			if (fragment != null) {
				mFragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
			}
			addFragmentWithIntent(intent, loginFrag, "aliuser_login");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 添加Fragment同时设置参数
	 * @param intent
	 * @param loginFrag
	 * @param tag
	 */
	private void addFragmentWithIntent(Intent intent, BaseFragmentMaterial loginFrag, String tag) {
		dex2jar4.b(dex2jar4.a() ? 1 : 0);
		// Arguments are set only when both the intent and mLoginParam exist; otherwise the
		// fragment is still added, just without arguments.
		if (intent != null && mLoginParam != null) {
			try {
				Bundle bundle = new Bundle();
				boolean utFromFetchPwdReg = intent.getBooleanExtra("ut_from_register", false);
				bundle.putBoolean("ut_from_register", utFromFetchPwdReg);
				bundle.putLong("startTime", startTime);
				bundle.putString("PARAM_LOGIN_PARAM", JSON.toJSONString(mLoginParam));
				loginFrag.setArguments(bundle);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		mFragmentManager.beginTransaction().add(R.id.aliuser_content_frame, loginFrag, tag).commitAllowingStateLoss();
	}

	/**
	 * 设置默认登录页
	 */
	private void setDefaultLoginFragment() {
		dex2jar4.b(dex2jar4.a() ? 1 : 0);
		AliUserLoginFragment loginFrag = new AliUserLoginFragment();
		Fragment fragment = mFragmentManager.findFragmentByTag("aliuser_login");
		if (fragment != null) {
			mFragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
		}
		mFragmentManager.beginTransaction().add(R.id.aliuser_content_frame, loginFrag, "aliuser_login").commitAllowingStateLoss();
	}

	/**
	 * 进入登录页
	 */
	public AliUserLoginFragment gotoLoginFragmentFromGuide() {
		dex2jar4.b(dex2jar4.a() ? 1 : 0);
		// step 1.隐藏引导页
		Fragment guideFragment = mFragmentManager.findFragmentByTag("aliuser_guide");
		if (guideFragment != null && guideFragment.isVisible()) {
			mFragmentManager.beginTransaction().hide(guideFragment).commitAllowingStateLoss();
		}
		// 在这里打开登录页
		AliUserLoginFragment loginFragment = null;
		LoginApprearanceExtensionsForICBU customExtension = (LoginApprearanceExtensionsForICBU) AliUserLogin.mAppreanceExtentions;
		if (customExtension != null) {
			if (customExtension.getCustomLoginFragment() != null) {
				openCustomLoginFragment(getIntent(), customExtension);
			} else {
				// 打开默认登录页
				gotoLoginFragment(getIntent());
			}
			// Commits are asynchronous, so pending transactions are run now so that the lookup
			// below can find the login fragment just added.
			mFragmentManager.executePendingTransactions();
			loginFragment = (AliUserLoginFragment) mFragmentManager.findFragmentByTag("aliuser_login");
		}
		return loginFragment;
	}

	/**
	 * 打开绑定账户页
	 * @param intent
	 */
	public void openChangeBindFragment(Intent intent) {
		dex2jar4.b(dex2jar4.a() ? 1 : 0);
		try {
			Fragment changeBindFragment = mFragmentManager.findFragmentByTag("aliuser_change_bind");
			if (changeBindFragment != null) {
				mFragmentManager.beginTransaction().remove(changeBindFragment).commitAllowingStateLoss();
			}

			LoginApprearanceExtensionsForICBU customExtension = (LoginApprearanceExtensionsForICBU) AliUserLogin.mAppreanceExtentions;
			// A custom change-bind class from the extension takes precedence; if none is
			// configured, AliUserChangeBindFragment is used.
			if (customExtension != null && customExtension.getCustomChangeBindFragment() != null) {
				changeBindFragment = (Fragment) customExtension.getCustomChangeBindFragment().newInstance();
			}
			
			if(changeBindFragment == null){
				changeBindFragment = new AliUserChangeBindFragment();
			}
			
			// The intent's extras are passed through unchanged as the change-bind fragment's
			// arguments.
			changeBindFragment.setArguments(intent.getExtras());
			mFragmentManager.beginTransaction().add(R.id.aliuser_content_frame, changeBindFragment, "aliuser_change_bind").commitAllowingStateLoss();
			mFragmentManager.beginTransaction().show(changeBindFragment).commit();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 绑定账户页回退登录页
	 * @param intent
	 * @param loginId
	 */
	public void goLoginFragmentFromChangeBind(Intent intent, String loginId) {
		// Removes the change-bind page and fills loginId into the existing login fragment's
		// account field; the intent argument is not read.
		dex2jar4.b(dex2jar4.a() ? 1 : 0);
		Fragment changeBindFragment = mFragmentManager.findFragmentByTag("aliuser_change_bind");
		if (changeBindFragment != null) {
			mFragmentManager.beginTransaction().remove(changeBindFragment).commitAllowingStateLoss();
		}
		Fragment loginFragment = mFragmentManager.findFragmentByTag("aliuser_login");
		if (loginFragment != null) {
			((AliUserLoginFragment) loginFragment).setAccountContent(loginId);
		}
	}

	/**
	 * 发送关闭页面时的通知
	 */
	private void sendCancelBroadcast() {
		dex2jar4.b(dex2jar4.a() ? 1 : 0);
		// 登录状态重置广播
		Intent notifyIntent = new Intent(RESET_LOGIN_STATUS);
		// Broadcasts locally with the RESET_LOGIN_STATUS action; called from onDestroy on every
		// teardown.
		BroadCastHelper.sendLocalBroadCast(notifyIntent);
	}

	/**
	 * 优先关闭可见的绑定账户页，否则发送取消广播并退出登录
	 */
	public void finishCurrentAndNotify() {
		dex2jar4.b(dex2jar4.a() ? 1 : 0);
		// The manager is null after onDestroy, so both checks guard calls made late in the
		// lifecycle.
		if (mFragmentManager != null && !mFragmentManager.isDestroyed()) {
			Fragment changeBindFragment = mFragmentManager.findFragmentByTag("aliuser_change_bind");
			if (changeBindFragment != null && changeBindFragment.isVisible()) {
				mFragmentManager.beginTransaction().remove(changeBindFragment).commitAllowingStateLoss();
				// Returning here keeps the activity open, so Back first leaves the change-bind
				// page for the page beneath.
				return;
			}
		}

		// 退出时发一次cancel广播
		Intent cancelNotifyIntent = new Intent("com.ali.user.sdk.login.CANCEL");
		BroadCastHelper.sendLocalBroadCast(cancelNotifyIntent);
		dismissProgressDialog();
		try {
			finish();
		} catch (Throwable e) {
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		dex2jar4.b(dex2jar4.a() ? 1 : 0);
		super.onActivityResult(requestCode, resultCode, data);
		Fragment loginFragment = mFragmentManager.findFragmentByTag("aliuser_login");
		Fragment guideFragment = mFragmentManager.findFragmentByTag("aliuser_guide");
		// 只把结果分发给可见的登录页或引导页
		if (loginFragment != null && loginFragment.isVisible()) {
			loginFragment.onActivityResult(requestCode, resultCode, data);
		} else if (guideFragment != null && guideFragment.isVisible()) {
			guideFragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		dex2jar4.b(dex2jar4.a() ? 1 : 0);
		super.onSaveInstanceState(outState);
		if (mLoginParam != null) {
			try {
				// Stores the parameter under the same key as the intent extra, so
				// onRestoreInstanceState can read it back with identical parsing.
				outState.putString("PARAM_LOGIN_PARAM", JSON.toJSONString(mLoginParam));
			} catch (Exception e) {
				// Do Nothing
			}
		}
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		dex2jar4.b(dex2jar4.a() ? 1 : 0);
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState != null) {
			// 获取序列化后的参数对象
			String jParam = savedInstanceState.getString("PARAM_LOGIN_PARAM");
			if (!android.text.TextUtils.isEmpty(jParam)) {
				try {
					// As in initParam, an empty or unparsable value leaves mLoginParam unchanged.
					mLoginParam = JSON.parseObject(jParam, LoginParam.class);
				} catch (Exception e) {
					// Do Nothing
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		TBS.Page.buttonClicked("Button_back");
		finishCurrentAndNotify();
	}

	@Override
	protected void onStart() {
		try {
			super.onStart();
		} catch (Throwable t) {
			t.printStackTrace();
			// If the base class's onStart throws, the activity closes itself instead of crashing.
			finish();
		}
	}

	@Override
	protected void onPause() {
		try {
			UserTrackAdapter.pageDisAppear(this);
			super.onPause();
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	@Override
	protected void onStop() {
		try {
			super.onStop();
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		dex2jar4.b(dex2jar4.a() ? 1 : 0);
		try {
			// 发送登录状态重置广播
			sendCancelBroadcast();
			this.mFragmentManager = null;
			mLoginParam = null;
			super.onDestroy();
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

}
