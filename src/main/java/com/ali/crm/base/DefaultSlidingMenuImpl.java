/*
 * Builds a SlidingMenu-based content view for an activity. The menu becomes the activity's content
 * and holds an empty left view and the sliding_main layout. The caller's layout is inflated into
 * that layout's mainContentView area. The other methods look up the bottom bar, its center text
 * and its right button inside sliding_main, so setContentView must run first or mainView and
 * mCenterView are still null.
 */
package com.ali.crm.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ali.crm.common.platform.util.StringUtil;
import com.ali.crm.uikit.SlidingMenu;

@SuppressWarnings("deprecation")
public class DefaultSlidingMenuImpl {
	private SlidingMenu   mSlidingMenu;//底部滑动menu 
	private View          mainView;//底部滑动menu view 
	private Activity      mActivity;//底部滑动menu 所在的父Activity 
	private View          mCenterView;//展示的中间内容 

	/**
	 * 底部滑动menu实现
	 * 
	 */
	public void setContentView(Activity activity, int layoutResID) {
		// A null activity or a zero layout id leaves the current views untouched.
		if (activity == null || layoutResID == 0) {
			return;
		}
		mActivity = activity;
		setMenuViews(layoutResID);
	}

	@SuppressLint("InflateParams")
	private void setMenuViews(int layoutResID) {
		// 滑动bar
		mSlidingMenu = new SlidingMenu(mActivity);
		mActivity.setContentView(mSlidingMenu);
		// 根页面
		mainView = mActivity.getLayoutInflater().inflate(R.layout.sliding_main, null);
		// 滑动layout
		mSlidingMenu.setLeftView(new View(mActivity));
		mSlidingMenu.setCenterView(mainView);
		// 展示内容
		mCenterView = mActivity.getLayoutInflater().inflate(layoutResID, null);
		// 展示区域（防止发生遮盖显示问题）
		LinearLayout viewGo = (LinearLayout) mainView.findViewById(R.id.mainContentView);
		// The content is inflated with no parent to supply layout params, so MATCH_PARENT is set
		// here to make it fill mainContentView.
		mCenterView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		viewGo.addView(mCenterView);
	}

	public View findViewById(int id) {
		return mCenterView.findViewById(id);
	}

	/**
	 * 设置底部中间的文字
	 * 
	 */
	public void setBottomCenterText(String txt) {
		// Empty text is skipped, leaving the previous label in place.
		if (!StringUtil.isEmpty(txt)) {
			TextView tv = (TextView) mainView.findViewById(R.id.main_bottom_center);
			tv.setText(txt);
		}
	}

	/**
	 * 设置底部右边的文字，并显示该按钮
	 * 
	 */
	public void setBottomRightText(String txt) {
		if (!StringUtil.isEmpty(txt)) {
			Button btn = (Button) mainView.findViewById(R.id.main_bottom_right);
			btn.setVisibility(View.VISIBLE);
			btn.setText(txt);
		}
	}

	/**
	 * 设置右下角的监听
	 * 
	 */
	public void setBottomRightOnClickListener(View.OnClickListener listener) {
		mainView.findViewById(R.id.main_bottom_right).setOnClickListener(listener);
	}

	/**
	 * 获取右下角的按钮
	 * 
	 */
	public Button getBottomRightButton() {
		// Getting the button also makes it visible.
		mainView.findViewById(R.id.main_bottom_right).setVisibility(View.VISIBLE);
		return (Button) mainView.findViewById(R.id.main_bottom_right);
	}

	/**
	 * 获取底部中间的文字
	 * 
	 */
	public TextView getBottomCenterText() {
		return (TextView) mainView.findViewById(R.id.main_bottom_center);
	}

	/**
	 * 设置slidingmenu底部view的可见性
	 * 
	 */
	public void setSlidingMenuButtomView(int visibility) {
		mainView.findViewById(R.id.mainBottomView).setVisibility(visibility);
	}

	/**
	 * 供设置
	 * 
	 */
	public View getBottomBar() {
		return mainView.findViewById(R.id.mainBottomView);
	}
}
