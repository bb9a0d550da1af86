/*
 * Base activity that adds left-edge swipe-back, theme and language setup and click tracking. It
 * hands page tracking, the security lock and the optional sliding-menu layout to a
 * BaseActivityHelper, calling the helper before the superclass in each lifecycle callback. onStart
 * and onStop share WorkAppContext.isAppActive with the other base activities, so the URL router
 * runs once each time the app returns to the foreground.
 */
package com.ali.crm.base;

import android.os.Bundle;
import android.view.View;

import com.ali.crm.base.app.UrlRouterActivity;
import com.ali.crm.base.util.ImageUtils;
import com.ali.crm.base.util.LanguageUtils;
import com.ali.crm.base.util.ThemeUtils;
import com.ali.crm.base.util.UTUtil;
import com.ali.crm.uikit.swipebacklayout.SwipeBackActivity;
import com.ali.crm.uikit.swipebacklayout.SwipeBackLayout;

/**
 * 基类Activity
 */
public class BaseActivity extends SwipeBackActivity implements View.OnClickListener {
	public BaseActivityHelper mBaseActivityHelper = new BaseActivityHelper();
	protected SwipeBackLayout mSwipeBackLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		mBaseActivityHelper.onActivityCreate(this);
		// The theme has to be set before super.onCreate so the window is built with it.
		setTheme(ThemeUtils.getTheme());
		super.onCreate(savedInstanceState);
		LanguageUtils.initLanguage(this);
		mSwipeBackLayout = getSwipeBackLayout();
		mSwipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
		// Only touches that start within 20dp of the left edge begin a swipe-back; the 20dp is
		// converted to pixels for this device.
		mSwipeBackLayout.setEdgeSize(ImageUtils.dipToPx(WorkAppContext.getApplication(),20));

	}

	@Override
	public View findViewById(int id) {

		// When the helper's sliding menu is active, ids resolve inside its inflated content first;
		// otherwise the helper returns null and the normal window lookup is used.
		View v = mBaseActivityHelper.findViewById(id);
		if (v == null) {
			v = super.findViewById(id);
		}
		return v;
	}

	@Override
	public void setContentView(int layoutResID) {
		boolean isDone = mBaseActivityHelper.setContentView(this, layoutResID);
		if (!isDone) {
			super.setContentView(layoutResID);
		}
	}

	@Override
	protected void onResume() {
		mBaseActivityHelper.onActivityResume(this);
		// The flag is set once and never cleared, so isResume() reports whether onResume has ever
		// run, not whether the activity is resumed now.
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
