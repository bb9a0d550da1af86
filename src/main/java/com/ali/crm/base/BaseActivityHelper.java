/*
 * Shared lifecycle logic for the base activities: each owns a helper and forwards onCreate,
 * onResume, onPause, onDestroy, setContentView and findViewById to it. Create records the page
 * name and the activity. Resume and pause report page appear and disappear to UTAnalytics and
 * drive the SecurityLock. A DefaultSlidingMenuImpl wraps the layout only when useSlidingMenu is
 * switched on before setContentView.
 */
package com.ali.crm.base;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ali.crm.base.app.AppStart;
import com.ali.crm.base.util.UTUtil;
import com.ali.crm.common.platform.config.AppConfigFactory;
import com.ali.crm.common.platform.util.StringUtil;
import com.ut.mini.UTAnalytics;

/**
 * Activity通用的处理方法<br>
 * 具体可处理Activity的方法：
 * 1.setContentView时，统一使用滑动页面；并去除页面切换时上下bar的变动
 * 2.统一页面埋点
 * 3.用户解锁密码设置等
 *
 */
public class BaseActivityHelper {
	private SecurityLock mSecurityLock = new SecurityLock();
	private boolean      useSecurityLock;

	/**
	 * 设置是否在页面恢复时使用安全锁
	 */
	public void setSecurityLock(boolean success) {
		useSecurityLock = success;
	}

	private Activity              mActivity;
	private String                mPageName;

	public BaseActivityHelper() {
		// The security lock is on by default only in RELEASE builds; setSecurityLock can change
		// that afterwards.
		useSecurityLock = "RELEASE".equalsIgnoreCase(AppConfigFactory.getAppConfig().getBuildMode());
		slidingMenuHelper = new DefaultSlidingMenuImpl();
		useSlidingMenu = false;
		useSlidingMenuButtomView = true;
	}

	public void onActivityCreate(Activity activity) {
		mPageName = Global.getPageName(activity);
		// AppStart is kept out of the application's activity list; any other activity is added.
		if (!(activity instanceof AppStart)) {
			WorkAppContext.getApplication().addActivity(activity);
		}
		mActivity = activity;
	}

	public void onActivityResume(Activity activity) {
		if (!StringUtil.isBlank(mPageName)) {
			// The SPM count is updated before pageAppear and the SPM URL after it; a page with a
			// blank name gets no tracking at all.
			UTUtil.updateSpmCnt(activity);
			UTAnalytics.getInstance().getDefaultTracker().pageAppear(activity, mPageName);
			UTUtil.updateSpmUrl(activity);
		}
		if (useSecurityLock) {
			mSecurityLock.onActivityResume(activity);
		}
	}

	public void onActivityPause(Activity activity) {
		if (!StringUtil.isBlank(mPageName)) {
			UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(activity);
		}
		// Unlike resume, pause always notifies the lock, whether or not useSecurityLock is set.
		mSecurityLock.onActivityPause();

	}

	public void onActivityDestroy(Activity activity) {
		WorkAppContext.getApplication().finishActivity(activity);
	}

	private DefaultSlidingMenuImpl slidingMenuHelper;
	private boolean                useSlidingMenu;
	private boolean                useSlidingMenuButtomView;//是否显示底部

	public boolean setContentView(Activity activity, int layoutResID) {
		boolean moved = false;
		// Returns false while the sliding menu is off, telling the caller to fall back to its own
		// setContentView. The sliding-menu and bottom-view flags must be set before this call to
		// take effect.
		if (useSlidingMenu) {
			slidingMenuHelper.setContentView(activity, layoutResID);
			// 如果底部不显示
			if (!useSlidingMenuButtomView) {
				slidingMenuHelper.setSlidingMenuButtomView(View.GONE);
			}
			moved = true;
		}
		return moved;
	}

	public View findViewById(int id) {
		View v = null;
		if (useSlidingMenu) {
			v = slidingMenuHelper.findViewById(id);
		}
		return v;
	}

	/**
	 * 获取右下角的按钮
	 * 
	 */
	public Button getBottomRightButton() {
		Button v = null;
		if (useSlidingMenu) {
			v = slidingMenuHelper.getBottomRightButton();
		}
		return v;
	}

	public View getBottomBarView() {
		View v = null;
		if (useSlidingMenu) {
			v = slidingMenuHelper.getBottomBar();
		}
		return v;
	}

	/**
	 * 获取底部中间的文字
	 * 
	 */
	public TextView getBottomCenterText() {
		TextView v = null;
		if (useSlidingMenu) {
			v = slidingMenuHelper.getBottomCenterText();
		}
		return v;
	}

	public void setBottomCenterText(String txt) {
		if (useSlidingMenu) {
			slidingMenuHelper.setBottomCenterText(txt);
		}
	}

	public void setBottomRightOnClickListener(View.OnClickListener listener) {
		if (useSlidingMenu) {
			slidingMenuHelper.setBottomRightOnClickListener(listener);
		}
	}

	/**
	 * 是否使用滑动层
	 * 
	 */
	public void setSlidingMenu(boolean use) {
		useSlidingMenu = use;
	}

	/**
	 * 是否使用滑动的底部
	 * 
	 */
	public void setSlidingButtomView(boolean use) {
		useSlidingMenuButtomView = use;
	}

	public void setBottomViewVisible(boolean visibility) {
		// This method does not check useSlidingMenu, so the sliding-menu layout must already have
		// been built by setContentView.
		slidingMenuHelper.setSlidingMenuButtomView(visibility ? View.VISIBLE : View.GONE);
	}

	/**
	 * 默认只是设置成无色
	 * 
	 */
	public void setBottomRightIcon() {
		// Makes the bottom-right button visible through getBottomRightButton, removes its padding
		// and gives it a transparent background. mActivity comes from onActivityCreate.
		if (useSlidingMenu) {
			Button btnMenu = slidingMenuHelper.getBottomRightButton();
			btnMenu.setPadding(0, 0, 0, 0);
			btnMenu.setBackgroundColor(mActivity.getResources().getColor(android.R.color.transparent));
		}
	}

}
