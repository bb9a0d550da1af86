/*
 * Static helpers that animate a view with Android property animators, all using an accelerating
 * interpolator. objectAnimator drives any named float property of a target. animateY and animateX
 * tween an integer from start to end over 200 ms and write each frame into the view's layout
 * height or width. They set the layout params back on the view so that it is laid out again on
 * every frame.
 */
package com.ali.crm.base.plugin.util;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AccelerateInterpolator;

public class AnimateUtil {

	@SuppressLint("NewApi")
	public static void objectAnimator(Object target, long duration, String propertyName,
			float... values) { // 创建动画对象
		// ObjectAnimator.ofFloat treats the values as keyframes, and a single value animates from
		// the property's current value.
		ObjectAnimator animator = ObjectAnimator.ofFloat(target, propertyName, values); // 添加入场动画效果（插值器）
		animator.setInterpolator(new AccelerateInterpolator()); // 设置动画时长
		animator.setDuration(duration); // 启动动画效果
		animator.start();
	}

	
	@SuppressLint("NewApi")
	public static void animateY(final View view,int start, int end) {
		// A null view makes the call do nothing.
		if (view != null) {
			ValueAnimator va = ValueAnimator.ofInt(start, end);
			va.setInterpolator(new AccelerateInterpolator());
			va.setTarget(view);
			va.setDuration(200);
			va.addUpdateListener(new AnimatorUpdateListener() {

				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					// The height is written into the view's current layout params on every frame
					// and set back so the new size takes effect.
					ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
					layoutParams.height = (Integer) animation.getAnimatedValue();
					view.setLayoutParams(layoutParams);
				}
			});
			va.start();
		}
	}

	@SuppressLint("NewApi")
	public static void animateX(final View view,int start, int end) {
		if (view != null) {
			final LayoutParams layoutParams = view.getLayoutParams();
			// No animation starts when the width already equals end, so repeated calls with the
			// same target do nothing. The params object is captured once and changed in place on
			// each frame.
			if (layoutParams.width != end) {
				ValueAnimator va = ValueAnimator.ofInt(start, end);
				va.setInterpolator(new AccelerateInterpolator());
				va.setTarget(view);
				va.setDuration(200);
				va.addUpdateListener(new AnimatorUpdateListener() {

					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						layoutParams.width = (Integer) animation.getAnimatedValue();
						view.setLayoutParams(layoutParams);
					}
				});
				va.start();
			}
		}

	}

}
