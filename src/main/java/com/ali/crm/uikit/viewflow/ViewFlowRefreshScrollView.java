/*
 * Pull-to-refresh scroll container whose inner scrolling view is an InterceptScrollView, so one
 * flag can turn off touch handling on both levels. setIntercept stores the flag for this wrapper's
 * own intercept and touch methods and also passes it to the inner view. While the flag is set,
 * neither layer claims the gesture, which leaves it to child views or the parent.
 */
package com.ali.crm.uikit.viewflow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.ali.crm.uikit.R;
import com.ali.crm.uikit.pulltorefresh.PullToRefreshBase;
import com.ali.crm.uikit.pulltorefresh.PullToRefreshScrollView;
import com.pnf.dex2jar4;

public class ViewFlowRefreshScrollView extends PullToRefreshScrollView {
	// 是否拦截
	private boolean isIntercept = false;

	public ViewFlowRefreshScrollView(Context context) {
		super(context);
	}

	public ViewFlowRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ViewFlowRefreshScrollView(Context context, PullToRefreshBase.Mode mode) {
		super(context, mode);
	}

	public ViewFlowRefreshScrollView(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.AnimationStyle style) {
		super(context, mode, style);
	}

	// 设置是否拦截
	public void setIntercept(boolean isIntercept) {
		// The cast below relies on createRefreshableView having built an InterceptScrollView.
		this.isIntercept = isIntercept;
		((InterceptScrollView)getRefreshableView()).setIntercept(isIntercept);
	}

	/**
	 * 创建刷新控件对象
	 */
	@Override
	protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
		dex2jar4.b(dex2jar4.a() ? 1 : 0);
		ScrollView scrollView;
		scrollView = new InterceptScrollView(context, attrs);
		// A fixed id lets the inner view be looked up. Android also ties saved view state to ids,
		// so the scroll position can be restored.
		scrollView.setId(R.id.scrollview);
		return scrollView;
	}

	// 拦截事件分发
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// While the flag is set, this wrapper never takes the gesture away from its children, so
		// no pull-to-refresh drag starts.
		return isIntercept ? false : super.onInterceptTouchEvent(event);
	}

	// 拦截触摸事件处理
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return isIntercept ? false : super.onTouchEvent(event);
	}
}
