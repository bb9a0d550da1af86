/*
 * Turns a 3-by-3 grid of circular items into a pattern lock. Touches are hit-tested against the
 * nine items, and each item hit is appended to an ordered selection. When the finger lifts, the
 * selection is reported as a comma-separated list of item keys. initItems loads the circle bitmaps
 * and line colors from the lock theme, or from bundled defaults, and sizes the items from the
 * selected bitmap; onMeasure then places their centers. onTouchEvent updates mSelectItems,
 * mCheckingPattern and the trailing finger point, and onDraw reads that same state to paint the
 * circles and the connecting line.
 */
package com.obravex.patternlock;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.obravex.patternlock.utils.LogUtils;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.ArrayList;

public class PatternLockView extends View {
    private static final String TAG = "PatternView";
    /**
     * Delay in milliseconds before the selection is cleared when a pattern finishes and no
     * listener is set.
     */
    private static long SELECT_COMPLETED_TIME = 800;
    private Paint mPointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path mSelectPath = new Path();
    private Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Nine items in row-major order: index i sits at row i / 3, column i % 3.
     */
    private LocusItem[] mPatternItems = new LocusItem[9];
    /**
     * Ordered selection in the order the finger reached the items; each item appears here at most
     * once, and its contents become the locus string.
     */
    private ArrayList<LocusItem> mSelectItems = new ArrayList<>();

    private PointF mMovingPoint = new PointF();
    /**
     * Set when the finger is off every item (or crossing an earlier one) during a gesture, so
     * onDraw extends the line to mMovingPoint; cleared at the start of every touch event.
     */
    private boolean mMovingNoMatch = false;
    /**
     * True while a gesture that began on an item is in progress; reset() does nothing while it is
     * set.
     */
    private boolean mCheckingPattern = false;
    /**
     * When false, onDraw paints every item with the normal bitmap and draws no line, whatever the
     * selection holds.
     */
    private boolean mShowLocusLine = false;

    private Shader mLocusLineShader;
    private Shader mLocusErrorLineShader;
    private Bitmap mBitmapOriginal;
    private Bitmap mBitmapSelected;
    private Bitmap mBitmapError;
    private OnCompleteListener mCompleteListener;
    /**
     * Cleared by enableTouch(false); reset() sets it back to true, so a delayed clear re-enables
     * touch.
     */
    private boolean mEnableTouch = true;

    public PatternLockView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initItems();
    }

    public PatternLockView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PatternLockView(Context context) {
        this(context, null);
    }

    private void initItems() {
        // Items start with zero radius and center; the radius is set below once the bitmap is
        // known, and centers are set in calculateSize.
        for (int i = mPatternItems.length - 1; i >= 0; i--) {
            mPatternItems[i] = new LocusItem(i, i, 0, 0);
            mPatternItems[i].changeState(ItemState.STATE_NORMAL);
        }
        final LockTheme theme = LockManager.getInstance().getTheme();

        // Each theme value is used only when positive; otherwise the bundled default resource
        // applies.
        mBitmapOriginal = BitmapFactory.decodeResource(getResources(), getResId(theme.getLocusCircleNormalDrawable(), R.drawable.ic_pattern_round_original));
        mBitmapSelected = BitmapFactory.decodeResource(getResources(), getResId(theme.getLocusCircleSelectedDrawable(), R.drawable.ic_pattern_round_selected));
        mBitmapError = BitmapFactory.decodeResource(getResources(), getResId(theme.getLocusCircleErrorDrawable(), R.drawable.ic_pattern_round_selected_error));
        // Context.getColor exists from API 23; older releases fall back to the deprecated
        // Resources.getColor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Context context = getContext();
            setLocusLineColor(context.getColor(getResId(theme.getLocusLineColor(), R.color.patternlock_locus_line)), context.getColor(getResId(theme.getLocusLineErrorColor(), R.color.patternlock_locus_error_line)));
        } else {
            Resources resource = getResources();
            //noinspection deprecation
            setLocusLineColor(resource.getColor(getResId(theme.getLocusLineColor(), R.color.patternlock_locus_line)), resource.getColor(getResId(theme.getLocusLineErrorColor(), R.color.patternlock_locus_error_line)));
        }

        // The radius comes from the selected bitmap, so all three bitmaps are drawn into a box of
        // that size. Example: a 96 px wide bitmap gives radius 48, a 32 px stroke and 6 px rounded
        // corners.
        final float raduis = mBitmapSelected.getWidth() / 2.0f;
        for (int i = mPatternItems.length - 1; i >= 0; i--) {
            mPatternItems[i].changeRadius(raduis);
        }

        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(raduis * 2 / 3);
        mLinePaint.setPathEffect(new CornerPathEffect(raduis / 8));
    }

    /**
     * Returns input when positive, else the default; a theme value of 0 falls back.
     */
    private int getResId(int input, int defaltResId) {
        return input > 0 ? input : defaltResId;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        // Item centers are recomputed from the measure spec sizes before the superclass records
        // the measured dimensions.
        calculateSize(w, h);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Fits a square of side l in the available area, splits it into a 3x3 grid of cells 2 * perR
     * wide, and puts each item center at its cell's middle. Example: l = 600 gives perR = 100, so
     * item 5 (row 1, column 2) lands at x + 500, y + 300.
     */
    private void calculateSize(int viewWidth, int viewHeight) {
        final int paddingLeft = getPaddingLeft();
        final int paddingTop = getPaddingTop();
        final int width = viewWidth - paddingLeft - getPaddingBottom();
        final int height = viewHeight - paddingTop - getPaddingBottom();
        final int l = Math.min(width, height);
        final int x = paddingLeft + (width - l) / 2;
        final int y = paddingTop + (height - l) / 2;
        final float perR = l / 6.0f;
        for (int i = mPatternItems.length - 1; i >= 0; i--) {
            final int row = i / 3;
            final int rank = i % 3;
            final float cx = x + (rank * 2 + 1) * perR;
            final float cy = y + (row * 2 + 1) * perR;
            mPatternItems[i].changeCenter(cx, cy);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (!mShowLocusLine) {
            for (LocusItem item : mPatternItems) {
                canvas.drawBitmap(mBitmapOriginal, null, item.itemBound, mPointPaint);
            }
        } else {
            for (LocusItem item : mPatternItems) {
                if (item.state == ItemState.STATE_CHECK) {
                    canvas.drawBitmap(mBitmapSelected, null, item.itemBound, mPointPaint);
                } else if (item.state == ItemState.STATE_ERROR) {
                    canvas.drawBitmap(mBitmapError, null, item.itemBound, mPointPaint);
                } else {
                    canvas.drawBitmap(mBitmapOriginal, null, item.itemBound, mPointPaint);
                }
            }

            // The path is rebuilt from the selection on every draw and reset afterward because
            // mSelectPath is a reused field.
            if (mSelectItems.size() > 0) {
                LocusItem item = mSelectItems.get(0);
                mSelectPath.moveTo(item.centerPoint.x, item.centerPoint.y);
                for (int i = 1; i < mSelectItems.size(); i++) {
                    item = mSelectItems.get(i);
                    mSelectPath.lineTo(item.centerPoint.x, item.centerPoint.y);
                }
                // While the finger is away from any new item, the line trails to the finger
                // position.
                if (mMovingNoMatch) {
                    mSelectPath.lineTo(mMovingPoint.x, mMovingPoint.y);
                }
                // item now holds the last selected item, so its state picks the line color; after
                // markError every selected item is in error and the line uses the error shader.
                drawLine(canvas, mSelectPath, item.state, mLinePaint);
                mSelectPath.reset();
            }
        }
    }

    public void setLocusLineColor(int nomalColor, int errorColor) {
        // Both ends of each gradient use the same color, so each shader paints one flat color;
        // drawLine swaps between the two.
        mLocusLineShader = new LinearGradient(0, 1, 0, 1, nomalColor, nomalColor, Shader.TileMode.CLAMP);
        mLocusErrorLineShader = new LinearGradient(0, 1, 0, 1, errorColor, errorColor, Shader.TileMode.CLAMP);
    }

    private void drawLine(Canvas canvas, Path path, int drawState, Paint linePaint) {
        if (drawState == ItemState.STATE_ERROR) {
            linePaint.setShader(mLocusErrorLineShader);
            canvas.drawPath(path, linePaint);
        } else {
            linePaint.setShader(mLocusLineShader);
            canvas.drawPath(path, linePaint);
        }
    }

    /**
     * Changes the alpha of the line paint only; circle bitmaps are drawn with a separate paint.
     */
    public PatternLockView setPatternLineAlpha(int alpha) {
        mLinePaint.setAlpha(alpha);
        return this;
    }

    /**
     * Returns the first item in index order whose bounds contain the point, or null when the point
     * is outside every item.
     */
    private LocusItem checkSelectPoint(float gestureX, float gestureY) {
        for (LocusItem item : mPatternItems) {
            if (item.itemBound.contains(gestureX, gestureY)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Returns to all-normal items, an empty selection and enabled touch, unless a gesture is in
     * progress, in which case the call is ignored.
     */
    private void reset() {
        if (mCheckingPattern) {
            return;
        }
        for (LocusItem item : mPatternItems) {
            item.changeState(ItemState.STATE_NORMAL);
        }
        mSelectItems.clear();
        mEnableTouch = true;
    }

    /**
     * NO_CROSS if the item is not yet selected; HERE if it is selected and is the last item or at
     * most two are selected; PASS_BY if an earlier item is crossed with more than two selected.
     */
    private int checkCrossPoint(LocusItem point) {
        if (mSelectItems.contains(point)) {
            int size = mSelectItems.size();
            if (size > 2 && mSelectItems.get(size - 1).keyInt != point.keyInt) {
                return PASS_BY;
            }
            return HERE;
        }
        return NO_CROSS;
    }

    private static final int NO_CROSS = 0;
    private static final int HERE = 1;
    private static final int PASS_BY = 2;

    /**
     * Adds the point lying midway between the last two selected points, if it was skipped over.
     */
    private void checkAndAddPassbyItem() {
        // A middle item exists only when the last two points differ by 2 in row, column or both,
        // and it is inserted before the last point. Example: 0 then 2 gives rows 0,0 and columns
        // 0,2, so item 1 is inserted, giving 0,1,2; 0 then 8 inserts 4. A move from 0 to 7 differs
        // by 2 rows and 1 column and adds nothing.
        final int size = mSelectItems.size();
        if (size > 1) {
            LocusItem point = mSelectItems.get(size - 2);
            LocusItem lastPoint = mSelectItems.get(size - 1);
            int rawX = point.index / 3;
            int rawY = point.index % 3;
            int nowX = lastPoint.index / 3;
            int nowY = lastPoint.index % 3;
            int xDis = Math.abs(rawX - nowX);
            int yDis = Math.abs(rawY - nowY);
            int aX = -1;
            int aY = -1;
            if (xDis == 2 && yDis == 0) {
                aX = (rawX + nowX) / 2;
                aY = rawY;
            } else if (xDis == 0 && yDis == 2) {
                aX = rawX;
                aY = (rawY + nowY) / 2;
            } else if (xDis == 2 && yDis == 2) {
                aX = (rawX + nowX) / 2;
                aY = (rawY + nowY) / 2;
            }
            if (aX != -1 && aY != -1) {
                LocusItem newItem = mPatternItems[aX * 3 + aY];
                // An already selected midpoint is not added again, which keeps each item in the
                // selection at most once.
                if (!mSelectItems.contains(newItem)) {
                    LogUtils.e(TAG, "checkAndAddPassbyItem");
                    newItem.changeState(ItemState.STATE_CHECK);
                    mSelectItems.add(size - 1, mPatternItems[aX * 3 + aY]);
                }
            }
        }
    }

    /**
     * Joins keyInt values with commas, so items 0, 4 and 8 give "0,4,8"; an empty selection gives
     * the empty string. initItems sets keyInt equal to the index, so keys run 0 to 8.
     */
    private String toLocusString() {
        if (mSelectItems.isEmpty()) {
            return "";
        }
        StringBuilder sf = new StringBuilder();
        for (LocusItem p : mSelectItems) {
            sf.append(p.keyInt).append(',');
        }
        // Removes the trailing comma left by the loop.
        sf.deleteCharAt(sf.length() - 1);
        return sf.toString();
    }

    @SuppressWarnings("NullableProblems")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the gesture unconsumed while touch is disabled.
        if (!mEnableTouch) {
            return false;
        }
        mMovingNoMatch = false;
        float x = event.getX();
        float y = event.getY();
        boolean finished = false;
        LocusItem newSelectItem = null;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                LogUtils.e(TAG, "MotionEvent.ACTION_DOWN");
                // Clears any previous pattern first, unless mCheckingPattern is still set from a
                // gesture that never reached UP or CANCEL.
                reset();
                newSelectItem = checkSelectPoint(x, y);
                if (newSelectItem != null) {
                    // A gesture counts only if it starts on an item; a down outside every item
                    // leaves mCheckingPattern false, so later moves are ignored.
                    mCheckingPattern = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                LogUtils.e(TAG, "MotionEvent.ACTION_MOVE");
                if (mCheckingPattern) {
                    newSelectItem = checkSelectPoint(x, y);
                    if (newSelectItem == null) {
                        mMovingNoMatch = true;
                        mMovingPoint.set(x, y);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                LogUtils.e(TAG, "MotionEvent.ACTION_UP");
                // The up position is hit-tested, but finished keeps it from being added below, so
                // lifting on a new item does not select it.
                newSelectItem = checkSelectPoint(x, y);
                mCheckingPattern = false;
                finished = true;
                break;

            // Cancel ends the gesture without reporting or clearing the selection.
            case MotionEvent.ACTION_CANCEL:
                LogUtils.e(TAG, "MotionEvent.ACTION_CANCEL");
                mCheckingPattern = false;
                break;

            default:
                LogUtils.e(TAG, "MotionEvent." + event.getAction());
                break;
        }
        // Adds the hit item on DOWN or MOVE while checking; repeated hits on the last item return
        // HERE and change nothing.
        if (!finished && mCheckingPattern && newSelectItem != null) {
            final int crossState = checkCrossPoint(newSelectItem);
            // Crossing an earlier item is drawn as free finger movement rather than a new point.
            if (crossState == PASS_BY) {
                LogUtils.e(TAG, "crossState == 2  " + mSelectItems.size());
                mMovingNoMatch = true;
                mMovingPoint.set(x, y);
            } else if (crossState == NO_CROSS) {
                newSelectItem.changeState(ItemState.STATE_CHECK);
                mSelectItems.add(newSelectItem);
                checkAndAddPassbyItem();
                LogUtils.e(TAG, "crossState == 0  " + mSelectItems.size());
            }
        }
        // With a listener set, this view schedules no clear of its own; without one it clears
        // itself after SELECT_COMPLETED_TIME.
        if (finished && !mSelectItems.isEmpty()) {
            if (mCompleteListener != null) {
                LogUtils.e(TAG, "mCompleteListener.onComplete");
                mCompleteListener.onComplete(toLocusString());
            } else {
                LogUtils.e(TAG, "mCompleteListener == null  clearPassword");
                clearPassword(SELECT_COMPLETED_TIME);
            }
        }
        // Every handled event triggers a redraw.
        postInvalidate();
        return true;
    }

    /**
     * Marks only the currently selected items as error, so with the locus line shown they and the
     * line switch to the error drawing; the grid then clears after timeout milliseconds.
     */
    public PatternLockView markError(long timeout) {
        for (LocusItem lockSquare : mSelectItems) {
            lockSquare.changeState(ItemState.STATE_ERROR);
        }
        clearPassword(timeout);
        return this;
    }

    public PatternLockView enableTouch(boolean enable) {
        mEnableTouch = enable;
        return this;
    }

    /**
     * The delayed reset is ignored if a new gesture is in progress when it runs.
     */
    public PatternLockView clearPassword(long clearDelay) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                reset();
                postInvalidate();
            }
        }, clearDelay);
        return this;
    }

    public PatternLockView setOnCompleteListener(OnCompleteListener completeListener) {
        mCompleteListener = completeListener;
        return this;
    }

    /**
     * Takes effect at the next draw; this method does not invalidate.
     */
    public PatternLockView showLocusLine(boolean show) {
        mShowLocusLine = show;
        return this;
    }

    public interface OnCompleteListener {
        void onComplete(String locus);
    }

    /**
     * Int constants used as item states; the annotation marks parameters and fields that take
     * them.
     */
    @Retention(RetentionPolicy.CLASS)
    @Target({ElementType.PARAMETER, ElementType.FIELD})
    @interface ItemState {
        int STATE_CHECK = 3;
        int STATE_ERROR = 2;
        int STATE_NORMAL = 1;
    }

    /**
     * One grid point: its center and square bounds, kept in sync by changeCenter and changeRadius,
     * plus its state and fixed key and index.
     */
    static class LocusItem {
        PointF centerPoint;
        RectF itemBound;
        private float radius;
        private int state;
        final int keyInt;
        final int index;

        LocusItem(int keyInt, int index, float cx, float cy) {
            centerPoint = new PointF(cx, cy);
            // radius is still 0 here, so the bounds start as a single point until changeRadius
            // runs.
            itemBound = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
            this.keyInt = keyInt;
            this.index = index;
        }

        void changeCenter(float cx, float cy) {
            this.centerPoint.set(cx, cy);
            itemBound.set(cx - radius, cy - radius, cx + radius, cy + radius);
        }

        void changeRadius(float radius) {
            this.radius = radius;
            itemBound.set(centerPoint.x - radius, centerPoint.y - radius, centerPoint.x + radius, centerPoint.y + radius);
        }

        void changeState(@ItemState int state) {
            this.state = state;
        }
    }
}
