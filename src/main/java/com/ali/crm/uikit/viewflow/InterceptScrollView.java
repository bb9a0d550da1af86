/*
 * ScrollView whose touch handling can be switched off. While the intercept flag is set, it neither
 * takes touch events from its children nor handles them itself, so the gesture stays with the
 * touched child or goes to the parent. When the flag is cleared, it behaves as a plain ScrollView.
 */
package com.ali.crm.uikit.viewflow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 有可能触发左右滑动的ListView需处理触摸事件，在页面滚动处理时，采用此ScrollView处理触摸事件
 */
public class InterceptScrollView extends ScrollView {
	// 是否拦截
	private boolean isIntercept = false;

	public InterceptScrollView(Context context) {
		super(context);
	}

	public InterceptScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public InterceptScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	// 设置是否拦截
	public void setIntercept(boolean isIntercept) {
		this.isIntercept = isIntercept;
	}

	// 拦截事件分发
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Returning false lets the touched child keep the whole gesture.
		return isIntercept ? false : super.onInterceptTouchEvent(event);
	}

	// 拦截触摸事件处理
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return isIntercept ? false : super.onTouchEvent(event);
	}
}
