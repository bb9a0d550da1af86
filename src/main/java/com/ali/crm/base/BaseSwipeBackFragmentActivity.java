/*
 * FragmentActivity with left-edge swipe-back that forwards lifecycle callbacks to a
 * BaseActivityHelper for page tracking and the security lock. It shares the app-active flag with
 * the other base activities. Unlike BaseActivity, it skips LanguageUtils, has no isResume flag,
 * and does not route setContentView or findViewById through the helper.
 */
package com.ali.crm.base;

import android.os.Bundle;
import android.view.View;

import com.ali.crm.base.app.UrlRouterActivity;
import com.ali.crm.base.util.ImageUtils;
import com.ali.crm.base.util.ThemeUtils;
import com.ali.crm.base.util.UTUtil;
import com.ali.crm.uikit.swipebacklayout.SwipeBackFragmentActivity;
import com.ali.crm.uikit.swipebacklayout.SwipeBackLayout;

/**
 * 可滑动返回的基类FragmentActivity
 */
public class BaseSwipeBackFragmentActivity extends SwipeBackFragmentActivity implements View.OnClickListener  {
	public BaseActivityHelper mBaseActivityHelper = new BaseActivityHelper();
	protected SwipeBackLayout mSwipeBackLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		mBaseActivityHelper.onActivityCreate(this);
        // setTheme comes before super.onCreate so the theme is in place when the window is built.
        setTheme(ThemeUtils.getTheme());
		super.onCreate(savedInstanceState);
		mSwipeBackLayout = getSwipeBackLayout();
		mSwipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
		// Swipe-back starts only from touches within 20dp of the left edge, converted to pixels
		// for this device.
		mSwipeBackLayout.setEdgeSize(ImageUtils.dipToPx(WorkAppContext.getApplication(),20));
	}

	@Override
	protected void onResume() {
		mBaseActivityHelper.onActivityResume(this);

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
	
	@Override
	public void onClick(View v) {
		UTUtil.clickByView(getResources().getResourceEntryName(v.getId()), getClass().getSimpleName());
	}
}
