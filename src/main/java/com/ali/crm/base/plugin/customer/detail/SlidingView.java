/*
 * Reports a leftward swipe on this RelativeLayout to a registered OnOpenListener. onTouchEvent
 * records the x position when the finger goes down, and when it lifts it calls onOpen if the
 * finger moved left by more than MIN_DELTA_X pixels.
 */
package com.ali.crm.base.plugin.customer.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class SlidingView extends RelativeLayout {

	public interface OnOpenListener {
		public void onOpen();
	}

	private final int MIN_DELTA_X = 50;

	private OnOpenListener onOpenListener;

	public SlidingView(Context context) {
		super(context);
	}

	public SlidingView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SlidingView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	private int lastX;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {

			case MotionEvent.ACTION_DOWN:
				lastX = (int) event.getX();
				break;
			case MotionEvent.ACTION_UP:
				// Example: down at x=300 and up at x=240 gives 60, which is over 50, so onOpen
				// fires; up at x=260 gives 40 and nothing happens.
				int x = (int) event.getX();

				// a leftward swipe longer than the threshold opens the view
				if (lastX - x > MIN_DELTA_X) {
					if (onOpenListener != null) {
						onOpenListener.onOpen();
					}
				}
				break;
		}
		// Returning true for every event claims the gesture, so the ACTION_UP that follows an
		// ACTION_DOWN is delivered here.
		return true;
	}

	public OnOpenListener getOnOpenListener() {
		return onOpenListener;
	}

	public void setOnOpenListener(OnOpenListener onOpenListener) {
		this.onOpenListener = onOpenListener;
	}
}
