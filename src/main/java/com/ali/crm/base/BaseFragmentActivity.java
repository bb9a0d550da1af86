/*
 * FragmentActivity counterpart of BaseActivity, without swipe-back. It forwards lifecycle
 * callbacks to a BaseActivityHelper, applies the theme and language, tracks clicks, and shares
 * WorkAppContext.isAppActive to trigger the URL router on return to the foreground. It does not
 * route setContentView or findViewById through the helper, so the sliding-menu layout never
 * applies here.
 */
package com.ali.crm.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.ali.crm.base.app.UrlRouterActivity;
import com.ali.crm.base.util.LanguageUtils;
import com.ali.crm.base.util.ThemeUtils;
import com.ali.crm.base.util.UTUtil;

/**
 * 基类FragmentActivity
 */
public class BaseFragmentActivity extends FragmentActivity implements View.OnClickListener{
	public BaseActivityHelper mBaseActivityHelper = new BaseActivityHelper();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mBaseActivityHelper.onActivityCreate(this);
		setTheme(ThemeUtils.getTheme());
		super.onCreate(savedInstanceState);
		LanguageUtils.initLanguage(this);
	}
	
	@Override
	protected void onResume() {
		mBaseActivityHelper.onActivityResume(this);
		isResume = true;
		
		super.onResume();
	}

	@Override
	protected void onPause() {
		mBaseActivityHelper.onActivityPause(this);

		super.onPause();
	}

	@Override
	protected void onDestroy() {
		mBaseActivityHelper.onActivityDestroy(this);

		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The first base activity to start while the flag is false claims it and runs the URL
		// router. onStop clears the flag only once WorkAppContext reports that the app has left
		// the foreground.
		if (!WorkAppContext.isAppActive) {
			WorkAppContext.isAppActive = true;
			UrlRouterActivity.doUrlRouter();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (!WorkAppContext.isAppOnForeground()) {
			WorkAppContext.isAppActive = false;
		}
	}
	private boolean isResume;
	/**
	 * 判断是否已经执行过onResume
	 * 
	 */
	public boolean isResume() {
		return isResume;
	}
	@Override
	public void onClick(View v) {
		UTUtil.clickByView(getResources().getResourceEntryName(v.getId()), getClass().getSimpleName());
	}
}
