package com.ali.crm.uikit.viewflow;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

import java.util.ArrayList;

/**
 * Horizontal pager over an adapter, one full-width page at a time, for banners. Only the current
 * page and its two neighbours are built. A swipe or the auto-flow timer moves to the next page;
 * an adapter that reports a huge count makes the banner endless, with mSideBuffer real pages.
 */
public class ViewFlow extends AdapterView<Adapter> {
    private static final int SNAP_VELOCITY = 1000;
    private static final int INVALID_SCREEN = -1;
    private static final int TOUCH_STATE_REST = 0;
    private static final int TOUCH_STATE_SCROLLING = 1;
    private static final int MSG_AUTO_FLOW = 1;

    private final ArrayList<View> mLoadedViews = new ArrayList<View>();
    private final ArrayList<View> mRecycledViews = new ArrayList<View>();
    private Adapter mAdapter;
    private int mCurrentAdapterIndex;
    private int mCurrentBufferIndex;
    /** Number of real pages behind an endless adapter; the indicator draws this many dots. */
    private int mSideBuffer = 2;
    private int mNextScreen = INVALID_SCREEN;
    private boolean mFirstLayout = true;
    private Scroller mScroller;
    private VelocityTracker mVelocityTracker;
    private int mTouchState = TOUCH_STATE_REST;
    private float mLastMotionX;
    private int mTouchSlop;
    private int mMaximumVelocity;
    private FlowIndicator mIndicator;
    private long timeSpan = 3000;
    private boolean autoFlowStarted;

    private final DataSetObserver mDataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            setSelection(mCurrentAdapterIndex);
        }

        @Override
        public void onInvalidated() {
        }
    };

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_AUTO_FLOW && autoFlowStarted) {
                if (mCurrentBufferIndex < mLoadedViews.size() - 1 && getWidth() > 0) {
                    snapToScreen(mCurrentBufferIndex + 1);
                }
                sendEmptyMessageDelayed(MSG_AUTO_FLOW, timeSpan);
            }
        }
    };

    public interface ViewSwitchListener {
        /**
         * @param view the page now shown
         * @param position its position in the adapter
         */
        void onSwitched(View view, int position);
    }

    public ViewFlow(Context context) {
        super(context);
        init();
    }

    public ViewFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mScroller = new Scroller(getContext());
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        mTouchSlop = configuration.getScaledTouchSlop();
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    /**
     * Milliseconds between two pages of the auto flow.
     */
    public void setTimeSpan(long timeSpan) {
        this.timeSpan = timeSpan;
    }

    public void setmSideBuffer(int sideBuffer) {
        this.mSideBuffer = sideBuffer;
    }

    public int getViewsCount() {
        return mSideBuffer;
    }

    public void startAutoFlowTimer() {
        autoFlowStarted = true;
        handler.removeMessages(MSG_AUTO_FLOW);
        handler.sendEmptyMessageDelayed(MSG_AUTO_FLOW, timeSpan);
    }

    public void stopAutoFlowTimer() {
        autoFlowStarted = false;
        handler.removeMessages(MSG_AUTO_FLOW);
    }

    public void setFlowIndicator(FlowIndicator flowIndicator) {
        mIndicator = flowIndicator;
        mIndicator.setViewFlow(this);
    }

    public void updateFlowIndicator() {
        if (mIndicator != null) {
            mIndicator.onSwitched(getSelectedView(), mCurrentAdapterIndex);
        }
    }

    @Override
    public Adapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataSetObserver);
        }
        setSelection(0);
    }

    @Override
    public View getSelectedView() {
        return mCurrentBufferIndex < mLoadedViews.size() ? mLoadedViews.get(mCurrentBufferIndex) : null;
    }

    @Override
    public int getSelectedItemPosition() {
        return mCurrentAdapterIndex;
    }

    /**
     * Shows the page at the position at once, without scrolling; positions past the end are
     * clamped.
     */
    @Override
    public void setSelection(int position) {
        mNextScreen = INVALID_SCREEN;
        mScroller.forceFinished(true);
        if (mAdapter == null || mAdapter.getCount() == 0) {
            mCurrentAdapterIndex = 0;
            recycleViews();
            return;
        }
        mCurrentAdapterIndex = Math.max(0, Math.min(position, mAdapter.getCount() - 1));
        loadViews();
        updateFlowIndicator();
    }

    private void recycleViews() {
        mRecycledViews.addAll(mLoadedViews);
        mLoadedViews.clear();
        removeAllViewsInLayout();
        requestLayout();
    }

    /** Builds the current page and its neighbours, reusing the pages built before. */
    private void loadViews() {
        recycleViews();
        int count = mAdapter.getCount();
        mCurrentBufferIndex = 0;
        for (int i = mCurrentAdapterIndex - 1; i <= mCurrentAdapterIndex + 1; i++) {
            if (i < 0 || i >= count) {
                continue;
            }
            if (i == mCurrentAdapterIndex) {
                mCurrentBufferIndex = mLoadedViews.size();
            }
            View convertView = mRecycledViews.isEmpty() ? null : mRecycledViews.remove(0);
            View child = mAdapter.getView(i, convertView, this);
            LayoutParams params = child.getLayoutParams();
            if (params == null) {
                params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            }
            addViewInLayout(child, -1, params, true);
            mLoadedViews.add(child);
        }
        mRecycledViews.clear();
        mFirstLayout = true;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(width, height);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childLeft = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(childLeft, 0, childLeft + child.getMeasuredWidth(), child.getMeasuredHeight());
            childLeft += child.getMeasuredWidth();
        }
        if (mFirstLayout || changed) {
            scrollTo(mCurrentBufferIndex * getWidth(), 0);
            mFirstLayout = false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionX = ev.getX();
                mTouchState = mScroller.isFinished() ? TOUCH_STATE_REST : TOUCH_STATE_SCROLLING;
                // The auto flow waits while a finger is down.
                handler.removeMessages(MSG_AUTO_FLOW);
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getX() - mLastMotionX) > mTouchSlop) {
                    mTouchState = TOUCH_STATE_SCROLLING;
                    mLastMotionX = ev.getX();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mTouchState = TOUCH_STATE_REST;
                if (autoFlowStarted) {
                    startAutoFlowTimer();
                }
                break;
            default:
                break;
        }
        return mTouchState == TOUCH_STATE_SCROLLING;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }
                mLastMotionX = ev.getX();
                // The auto flow waits while a finger is down.
                handler.removeMessages(MSG_AUTO_FLOW);
                break;
            case MotionEvent.ACTION_MOVE:
                int deltaX = (int) (mLastMotionX - ev.getX());
                mLastMotionX = ev.getX();
                int maxScroll = (getChildCount() - 1) * getWidth();
                scrollTo(Math.max(0, Math.min(getScrollX() + deltaX, maxScroll)), 0);
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
                int velocityX = (int) mVelocityTracker.getXVelocity();
                if (velocityX > SNAP_VELOCITY && mCurrentBufferIndex > 0) {
                    snapToScreen(mCurrentBufferIndex - 1);
                } else if (velocityX < -SNAP_VELOCITY && mCurrentBufferIndex < getChildCount() - 1) {
                    snapToScreen(mCurrentBufferIndex + 1);
                } else {
                    snapToDestination();
                }
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                mTouchState = TOUCH_STATE_REST;
                if (autoFlowStarted) {
                    startAutoFlowTimer();
                }
                break;
            default:
                break;
        }
        return true;
    }

    private void snapToDestination() {
        int width = getWidth();
        if (width > 0) {
            snapToScreen((getScrollX() + width / 2) / width);
        }
    }

    private void snapToScreen(int whichScreen) {
        whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
        mNextScreen = whichScreen;
        int delta = whichScreen * getWidth() - getScrollX();
        mScroller.startScroll(getScrollX(), 0, delta, 0, Math.max(1, Math.abs(delta)));
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        } else if (mNextScreen != INVALID_SCREEN) {
            int direction = mNextScreen - mCurrentBufferIndex;
            mNextScreen = INVALID_SCREEN;
            if (direction != 0) {
                mCurrentAdapterIndex += direction;
                loadViews();
                updateFlowIndicator();
            }
        }
    }

    @Override
    protected void onScrollChanged(int h, int v, int oldh, int oldv) {
        super.onScrollChanged(h, v, oldh, oldv);
        if (mIndicator != null) {
            // The indicator sees the offset as if every page were laid out.
            int offset = (mCurrentAdapterIndex - mCurrentBufferIndex) * getWidth();
            mIndicator.onScrolled(h + offset, v, oldh + offset, oldv);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeMessages(MSG_AUTO_FLOW);
    }
}
