package com.ali.crm.uikit.pulltorefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ali.crm.uikit.R;

/**
 * Wraps a scrolling view so that pulling past its start (or end) shows a loading row and, once
 * released past the row's height, asks the listener to refresh (or load more). The row stays until
 * onRefreshComplete. Children declared inside it in a layout go into the wrapped view.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** How much the finger moves for one pixel of pull. */
    private static final float FRICTION = 2.0f;
    private static final int SMOOTH_SCROLL_DURATION_MS = 200;

    public enum Mode {
        /** Pulling down at the start refreshes. */
        PULL_FROM_START,
        /** Pulling up at the end loads more. */
        PULL_FROM_END,
        /** Both. */
        BOTH;

        boolean showHeaderLoadingLayout() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean showFooterLoadingLayout() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    /** Look of the loading rows: a spinner beside the label. */
    public enum AnimationStyle {
        ROTATE
    }

    enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private T mRefreshableView;
    private LinearLayout mHeaderLayout;
    private LinearLayout mFooterLayout;
    private int mLoadingLayoutSize;
    private Mode mMode = Mode.PULL_FROM_START;
    /** The end being pulled or refreshed. */
    private Mode mCurrentMode = Mode.PULL_FROM_START;
    private State mState = State.RESET;
    private int mTouchSlop;
    private float mInitialMotionY;
    private float mLastMotionX;
    private float mLastMotionY;
    private boolean mIsBeingDragged;
    private OnRefreshListener2<T> mOnRefreshListener2;
    private ValueAnimator mScrollAnimator;

    public PullToRefreshBase(Context context) {
        super(context);
        init(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PullToRefreshBase(Context context, Mode mode) {
        super(context);
        mMode = mode;
        init(context, null);
    }

    public PullToRefreshBase(Context context, Mode mode, AnimationStyle animStyle) {
        this(context, mode);
    }

    /**
     * Builds the view that is wrapped; attrs are the layout's attributes of this widget.
     */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the wrapped view shows its very start, so a pull down may begin. */
    protected abstract boolean isReadyForPullStart();

    /** True when the wrapped view shows its very end, so a pull up may begin. */
    protected abstract boolean isReadyForPullEnd();

    private void init(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mLoadingLayoutSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
        mHeaderLayout = createLoadingLayout(context);
        mFooterLayout = createLoadingLayout(context);
        mRefreshableView = createRefreshableView(context, attrs);
        super.addView(mRefreshableView, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
        updateUIForMode();
    }

    private LinearLayout createLoadingLayout(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER);
        ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progressBar.setVisibility(View.GONE);
        layout.addView(progressBar);
        TextView label = new TextView(context);
        label.setPadding(mLoadingLayoutSize / 6, 0, 0, 0);
        layout.addView(label);
        return layout;
    }

    private void setLoadingLabel(LinearLayout layout, int textRes, boolean refreshing) {
        layout.getChildAt(0).setVisibility(refreshing ? View.VISIBLE : View.GONE);
        ((TextView) layout.getChildAt(1)).setText(textRes);
    }

    /** Shows the loading rows that the mode needs, just outside the visible area. */
    private void updateUIForMode() {
        if (mHeaderLayout.getParent() == this) {
            removeView(mHeaderLayout);
        }
        if (mFooterLayout.getParent() == this) {
            removeView(mFooterLayout);
        }
        if (mMode.showHeaderLoadingLayout()) {
            super.addView(mHeaderLayout, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mLoadingLayoutSize));
        }
        if (mMode.showFooterLoadingLayout()) {
            super.addView(mFooterLayout, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mLoadingLayoutSize));
        }
        setPadding(getPaddingLeft(), mMode.showHeaderLoadingLayout() ? -mLoadingLayoutSize : 0,
                getPaddingRight(), mMode.showFooterLoadingLayout() ? -mLoadingLayoutSize : 0);
        setLoadingLabel(mHeaderLayout, R.string.pull_to_refresh_pull_label, false);
        setLoadingLabel(mFooterLayout, R.string.pull_to_refresh_from_bottom_pull_label, false);
        mCurrentMode = mMode == Mode.PULL_FROM_END ? Mode.PULL_FROM_END : Mode.PULL_FROM_START;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Layout children belong to the wrapped view.
        if (mRefreshableView instanceof ViewGroup) {
            ((ViewGroup) mRefreshableView).addView(child, index, params);
        } else {
            super.addView(child, index, params);
        }
    }

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final void setMode(Mode mode) {
        if (mode != mMode) {
            mMode = mode;
            updateUIForMode();
        }
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
    }

    public final boolean isRefreshing() {
        return mState == State.REFRESHING;
    }

    /**
     * Hides the loading row again after a refresh or load.
     */
    public final void onRefreshComplete() {
        if (isRefreshing()) {
            setState(State.RESET);
        }
    }

    private boolean isReadyForPull() {
        return (mMode.showHeaderLoadingLayout() && isReadyForPullStart())
                || (mMode.showFooterLoadingLayout() && isReadyForPullEnd());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            mIsBeingDragged = false;
            return false;
        }
        if (action != MotionEvent.ACTION_DOWN && mIsBeingDragged) {
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                if (!isRefreshing() && isReadyForPull()) {
                    float y = event.getY();
                    float x = event.getX();
                    float diff = y - mLastMotionY;
                    float absDiff = Math.abs(diff);
                    if (absDiff > mTouchSlop && absDiff > Math.abs(x - mLastMotionX)) {
                        if (mMode.showHeaderLoadingLayout() && diff >= 1f && isReadyForPullStart()) {
                            mLastMotionY = y;
                            mLastMotionX = x;
                            mIsBeingDragged = true;
                            mCurrentMode = Mode.PULL_FROM_START;
                        } else if (mMode.showFooterLoadingLayout() && diff <= -1f && isReadyForPullEnd()) {
                            mLastMotionY = y;
                            mLastMotionX = x;
                            mIsBeingDragged = true;
                            mCurrentMode = Mode.PULL_FROM_END;
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_DOWN:
                if (isReadyForPull()) {
                    mLastMotionY = mInitialMotionY = event.getY();
                    mLastMotionX = event.getX();
                    mIsBeingDragged = false;
                }
                break;
            default:
                break;
        }
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While refreshing the wrapped view does not scroll.
        if (isRefreshing()) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (isReadyForPull()) {
                    mLastMotionY = mInitialMotionY = event.getY();
                    mLastMotionX = event.getX();
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mIsBeingDragged) {
                    mLastMotionY = event.getY();
                    mLastMotionX = event.getX();
                    pullEvent();
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    if (mState == State.RELEASE_TO_REFRESH && mOnRefreshListener2 != null) {
                        setState(State.REFRESHING);
                    } else {
                        setState(State.RESET);
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    /** Follows the finger and switches the label when the pull passes the row's height. */
    private void pullEvent() {
        int newScrollValue;
        if (mCurrentMode == Mode.PULL_FROM_END) {
            newScrollValue = Math.round(Math.max(mInitialMotionY - mLastMotionY, 0) / FRICTION);
        } else {
            newScrollValue = Math.round(Math.min(mInitialMotionY - mLastMotionY, 0) / FRICTION);
        }
        scrollTo(0, newScrollValue);
        if (newScrollValue != 0) {
            if (mState != State.PULL_TO_REFRESH && mLoadingLayoutSize >= Math.abs(newScrollValue)) {
                setState(State.PULL_TO_REFRESH);
            } else if (mState == State.PULL_TO_REFRESH && mLoadingLayoutSize < Math.abs(newScrollValue)) {
                setState(State.RELEASE_TO_REFRESH);
            }
        }
    }

    final void setState(State state) {
        mState = state;
        boolean fromEnd = mCurrentMode == Mode.PULL_FROM_END;
        LinearLayout layout = fromEnd ? mFooterLayout : mHeaderLayout;
        switch (state) {
            case RESET:
                setLoadingLabel(mHeaderLayout, R.string.pull_to_refresh_pull_label, false);
                setLoadingLabel(mFooterLayout, R.string.pull_to_refresh_from_bottom_pull_label, false);
                smoothScrollTo(0);
                break;
            case PULL_TO_REFRESH:
                setLoadingLabel(layout, fromEnd ? R.string.pull_to_refresh_from_bottom_pull_label : R.string.pull_to_refresh_pull_label, false);
                break;
            case RELEASE_TO_REFRESH:
                setLoadingLabel(layout, fromEnd ? R.string.pull_to_refresh_from_bottom_release_label : R.string.pull_to_refresh_release_label, false);
                break;
            case REFRESHING:
                setLoadingLabel(layout, R.string.pull_to_refresh_refreshing_label, true);
                smoothScrollTo(fromEnd ? mLoadingLayoutSize : -mLoadingLayoutSize);
                if (mOnRefreshListener2 != null) {
                    if (fromEnd) {
                        mOnRefreshListener2.onPullUpToRefresh(this);
                    } else {
                        mOnRefreshListener2.onPullDownToRefresh(this);
                    }
                }
                break;
            default:
                break;
        }
    }

    private void smoothScrollTo(int y) {
        if (mScrollAnimator != null) {
            mScrollAnimator.cancel();
        }
        if (getScrollY() == y) {
            return;
        }
        mScrollAnimator = ValueAnimator.ofInt(getScrollY(), y);
        mScrollAnimator.setDuration(SMOOTH_SCROLL_DURATION_MS);
        mScrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo(0, (Integer) animation.getAnimatedValue());
            }
        });
        mScrollAnimator.start();
    }
}
