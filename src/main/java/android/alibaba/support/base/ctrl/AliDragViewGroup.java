/*
 * Hosts one content view and lets the user drag it sideways by scrolling this group, then animates
 * it back open or off to the right. Touches are checked first in onInterceptTouchEvent and then in
 * onTouchEvent. Both start a drag once horizontal movement beats vertical movement and the touch
 * slop, track the last movement direction, and clamp the scroll so the content never passes its
 * resting position. On release, show scrolls back to 0 and hide scrolls to minus the whole width,
 * using a Scroller that computeScroll advances each frame. Listeners are told when each move
 * begins and, after MAX_SETTLE_DURATION, when it ends.
 */
package android.alibaba.support.base.ctrl;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 定制版的拖拽布局，单向拖拽
 */
public class AliDragViewGroup extends ViewGroup {

    /**
     * Horizontal movement must exceed this many pixels before a drag starts.
     */
    private static final int mMinDragThreshold = ViewConfiguration.getTouchSlop();
    /**
     * When true, gestures that start to the right of mThisReveal are left to the children instead
     * of being dragged.
     */
    private boolean mIfDispatchToChild = false;

    private float mLastDirectValue = 0f;    // 上一次的方向值，正值为手指向左，负值为手指向右
    /**
     * 动画持续时间
     */
    public static final int MAX_SETTLE_DURATION = 400;
    /**
     * 视窗内显示的宽度 
     */
    private int mThisReveal = 0;
    /**
     * View显示的全部宽度 
     */
    private int mWholeWidth;
    /**
     * Sliding active and the view has been moved. 
     */
    private boolean mIsBeingDragged;
    /**
     * Last known motion event x coordinate 
     */
    private float mLastMotionX;
    /**
     * Motion x coordinate when the user first puts his finger on the screen 
     */
    private float mInitialMotionX;
    /**
     * Last known motion event y coordinate 
     */
    private float mLastMotionY;
    /**
     * The distance of which the view is exposed. 
     */
    private static final float LEFT_BOUND_SHOW = (float) 0;
    /**
     * Current view scroller 
     */
    private Scroller mScroller;
    /**
     * A tag indicates if the view is scrolling. 
     */
    private boolean mScrolling;

    private View mContent;

    public AliDragViewGroup(Context context) {
        super(context);
        this.initAliDragViewGroup();
    }

    public AliDragViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initAliDragViewGroup();
    }

    private void initAliDragViewGroup() {
        setWillNotDraw(false);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        setFocusable(true);
        final Context context = getContext();
        mScroller = new Scroller(context);
    }

    /**
     * Replaces any earlier content view, so from here the group holds this one child.
     */
    public void setContent(View v) {
        if (mContent != null) {
            removeView(mContent);
        }
        mContent = v;
        addView(mContent);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int width = r - l;
        final int height = b - t;
        // mContent must be set by setContent before the first measure or layout pass. It always
        // fills this group and is moved only by scrolling.
        mContent.layout(0, 0, width, height);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int width = getDefaultSize(0, widthMeasureSpec);
        final int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);

        // Passing the full width and height as child dimensions gives exact specs, so the content
        // is measured to exactly this group's size.
        final int contentWidthSpec = getChildMeasureSpec(widthMeasureSpec, 0, width);
        final int contentHeightSpec = getChildMeasureSpec(heightMeasureSpec, 0, height);
        mContent.measure(contentWidthSpec, contentHeightSpec);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Resetting on each new gesture keeps a direction left from an earlier gesture
                // from deciding this one's release.
                mLastDirectValue = 0;
                final int pointerIdx = MotionEventCompat.getActionIndex(ev);
                mLastMotionX = mInitialMotionX = ev.getX();
                mLastMotionY = MotionEventCompat.getY(ev, pointerIdx);
                break;

            case MotionEvent.ACTION_MOVE:
                // Returning false leaves the whole gesture with the children when it started past
                // the revealed width.
                if(mIfDispatchToChild && mInitialMotionX > mThisReveal) {
                    return false;
                }
                if (!mIsBeingDragged) {
                    final float x = ev.getX();
                    final float xDiff = Math.abs(x - mLastMotionX);
                    final float y = ev.getY();
                    final float yDiff = Math.abs(y - mLastMotionY);

                    // Only a mostly horizontal move beyond the slop starts a drag. Moving 20 px
                    // across and 5 px down starts one when the slop is under 20; moving 5 across
                    // and 20 down does not.
                    if (xDiff > yDiff && xDiff > mMinDragThreshold) {
                        startDrag();
                        mLastMotionX = x;
                        mLastMotionY = y;
                    }
                }

                if (mIsBeingDragged) {
                    final float x = ev.getX();
                    // A finger moving right gives a negative delta, lowering scrollX so the
                    // content shifts right. A finger moving left raises it, clamped at 0.
                    final float delta = mLastMotionX - x;
                    mLastMotionX = x;
                    float oldScrollX = getScrollX();
                    float scrollX = oldScrollX + delta;

                    //  不允许向右滑
                    if (scrollX > LEFT_BOUND_SHOW) {
                        scrollX = LEFT_BOUND_SHOW;
                    }

                    //  We propagate the extra X (excess x) back to the motion x.
                    final float excessX = scrollX - (int) scrollX;
                    // scrollTo takes an int, so the dropped fraction is carried in mLastMotionX. A
                    // scrollX of -10.6 scrolls to -10 and subtracts 0.6 from the last x, so the
                    // next step effectively starts from -10.6.
                    mLastMotionX += excessX;
                    mLastDirectValue = delta;
                    scrollTo((int) scrollX, getScrollY());
                }
                break;
        }

        // Once dragging, the group takes the gesture and later events go to onTouchEvent.
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        float x;
        switch (action & MotionEventCompat.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mLastDirectValue = 0;
                x = ev.getX();
                mLastMotionX = mInitialMotionX = x;
                break;
            case MotionEvent.ACTION_MOVE:
                // Same cut-off as in onInterceptTouchEvent; the event is still consumed but
                // nothing moves.
                if(mIfDispatchToChild && mInitialMotionX > mThisReveal) {
                    break;
                }
                // The hide listener hears onHideBegin on every move that passes the check above,
                // even before a drag has started.
                if(mHideListener != null) {
                    mHideListener.onHideBegin();
                }
                if (!mIsBeingDragged) {
                    x = ev.getX();
                    final float xDiff = Math.abs(x - mLastMotionX);
                    final float y = ev.getY();
                    final float yDiff = Math.abs(y - mLastMotionY);

                    if (xDiff > yDiff && xDiff > mMinDragThreshold) {
                        startDrag();
                        mLastMotionX = x;
                        mLastMotionY = y;
                    }
                }

                if (mIsBeingDragged) {
                    x = ev.getX();
                    final float delta = mLastMotionX - x;
                    mLastMotionX = x;
                    float oldScrollX = getScrollX();
                    float scrollX = oldScrollX + delta;

                    //  不允许向右滑
                    if (scrollX > LEFT_BOUND_SHOW) {
                        scrollX = LEFT_BOUND_SHOW;
                    }

                    //  We propagate the extra X (excess x) back to the motion x.
                    final float excessX = scrollX - (int) scrollX;
                    mLastMotionX += excessX;
                    // A last move with no motion keeps the earlier direction, so pausing before
                    // lifting the finger does not change the outcome.
                    if(delta != 0) {
                        mLastDirectValue = delta;
                    }
                    scrollTo((int) scrollX, getScrollY());
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    // A cancelled drag returns the content to its resting position.
                    show();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mIsBeingDragged) {
                    x = ev.getX();
                    // The last nonzero move decides the outcome: a move to the left reopens, while
                    // a move to the right, or no move, slides the content away.
                    if(mLastDirectValue > 0) {
                        show();
                    }else {
                        hide();
                    }
                }
                break;
        }
        // Always consumes the event, so move and up events keep arriving here after the down.
        return true;
    }

    public void show() {
        // Made visible first so the return animation can be seen. onShowEnd fires after the same
        // delay as the scroll duration.
        setVisibility(View.VISIBLE);
        smoothScrollTo(0, getScrollY());
        if(mShowListener != null) {
            mShowListener.onShowBegin();
        }
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if(mShowListener != null) {
                    mShowListener.onShowEnd();
                }
            }
        }, MAX_SETTLE_DURATION);
        endDrag();
    }

    public void hide() {
        // If mWholeWidth was never set it is 0, so the content does not move, yet the group is
        // still hidden after the delay.
        smoothScrollTo(-mWholeWidth, getScrollY());
        endDrag();
        if(mHideListener != null) {
            mHideListener.onHideBegin();
        }
        // Visibility becomes GONE only once the 400 ms scroll has had time to finish.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                setVisibility(View.GONE);
                if(mHideListener != null) {
                    mHideListener.onHideEnd();
                }
            }
        }, MAX_SETTLE_DURATION);
    }

    private void completeScroll() {
        // Stops any running animation, jumps to where the Scroller currently stands, then clears
        // the scrolling flag.
        boolean needPopulate = mScrolling;
        if (needPopulate) {
            mScroller.abortAnimation();
            int oldX = getScrollX();
            int oldY = getScrollY();
            int x = mScroller.getCurrX();
            int y = mScroller.getCurrY();
            if (oldX != x || oldY != y) {
                scrollTo(x, y);
            }
        }
        mScrolling = false;
    }

    /**
     * Smooth scroll the child view
     */
    void smoothScrollTo(int x, int y) {
        int sx = getScrollX();
        int sy = getScrollY();
        int dx = x - sx;
        int dy = y - sy;
        // With no distance to travel, no animation starts and any pending one is ended in place.
        if (dx == 0 && dy == 0) {
            completeScroll();
        } else {
            mScrolling = true;
            int duration = MAX_SETTLE_DURATION;
            // The actual movement happens in computeScroll, which invalidate sets off on the next
            // draw.
            mScroller.startScroll(sx, sy, dx, dy, duration);
            invalidate();
        }
    }

    /**
     * @param sx
     *            The starting position.
     * @param dx
     *            The distance by dragging.
     */
    void autoScroll(int sx, int dx) {
        int sy = getScrollY();
        if (dx == 0) {
            completeScroll();
        } else {
            mScrolling = true;
            int duration = MAX_SETTLE_DURATION;
            duration = Math.min(duration, MAX_SETTLE_DURATION);
            mScroller.startScroll(sx, sy, dx, sy, duration);
            invalidate();
        }
    }

    @Override
    public void computeScroll() {
        // Each frame moves to the Scroller's current point and asks for another frame. Once the
        // Scroller finishes, completeScroll clears mScrolling.
        if (!mScroller.isFinished() && mScroller.computeScrollOffset()) {
            int oldX = getScrollX();
            int oldY = getScrollY();
            int x = mScroller.getCurrX();
            int y = mScroller.getCurrY();

            if (oldX != x || oldY != y) {
                scrollTo(x, y);
            }

            // Keep on drawing until the animation has finished.
            invalidate();
        } else {
            completeScroll();
        }
    }

    private void endDrag() {
        mIsBeingDragged = false;
    }

    private void startDrag() {
        mIsBeingDragged = true;
    }

    public void setmIfDispatchToChild(boolean mIfDispatchToChild) {
        this.mIfDispatchToChild = mIfDispatchToChild;
    }

    /**
     * Width in pixels from the left edge within which a gesture may start a drag while
     * mIfDispatchToChild is set.
     */
    public void setReveal(int reveal) {
        mThisReveal = reveal;
    }

    public void setWholeWidth(int width) {
        mWholeWidth = width;
    }

    public void setHideListener(IHideListener hideListener) {
        mHideListener = hideListener;
    }

    private IHideListener mHideListener;

    public void setShowListener(IShowListener showListener) {
        mShowListener = showListener;
    }

    private IShowListener mShowListener;

    public interface IShowListener {
        void onShowBegin();
        void onShowEnd();
    }
}
