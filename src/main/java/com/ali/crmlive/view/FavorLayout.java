/*
 * Draws a rising stream of heart bubbles straight onto the canvas, without child views. Each
 * addFavor call creates a FavorObject and adds it to mFavorObjects. It then starts an animator set
 * that scales and fades the object in while a ValueAnimator moves it along a Bezier path from the
 * bottom to the top. Every animation frame invalidates the view, and onDraw paints each live
 * object from its current fields; when the combined animation ends, its listener removes the
 * object from the list. Every path calculation reads the size cached in onMeasure, so bubbles
 * added before the first measure get their paths from a width and height of 0.
 */
package com.ali.crmlive.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.ali.crmlive.R;
import com.ali.crmlive.utils.BezierEvaluator;

import java.util.ArrayList;
import java.util.Random;

public class FavorLayout extends View {
    /** 飘心效果所用的气泡图片 */
    private ArrayList<Drawable> mDrawables;
    /** 控件的宽度 */
    private int mWidth;
    /** 控件的高度 */
    private int mHeight;
    /** 气泡数量上限 */
    private static final int MAX_COUNT = 50;

    /**
     * Time window in milliseconds over which addFavor(int) spreads a batch; it does not set the
     * length of any animation.
     */
    private static final int FAVOR_DURATION = 2000;
    /** 可选的加速器集合 */
    private Interpolator[] interpolators;
    /** 气泡对象 */
    private ArrayList<FavorObject> mFavorObjects;
    /**
     * Shared source for the horizontal jitter of the start point and for the random Bezier control
     * points.
     */
    private Random random = new Random();
    /** 气泡大小 */
    private int mDrawableWidth = 70;
    /**
     * init replaces both sizes with the intrinsic size of the first drawable, so the value 70 only
     * holds until the constructor finishes.
     */
    private int mDrawableHeight = 70;

    // 加速器
    private Interpolator line = new LinearInterpolator();
    private Interpolator acc = new AccelerateInterpolator();
    private Interpolator dce = new DecelerateInterpolator();
    /**
     * The only interpolator actually applied; getAnimator sets it on the whole combined set.
     */
    private Interpolator accdec = new AccelerateDecelerateInterpolator();

    /**
     * Round-robin position into mDrawables; addFavor wraps it to 0 once it reaches the list size,
     * so with two drawables it runs 0, 1, 0, 1.
     */
    private int mCurrentIndex = 0;

    public FavorLayout(Context context) {
        this(context, null);
    }

    public FavorLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FavorLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Cached because getAnimator and getBezierValueAnimator read these fields rather than
        // getWidth or getHeight; until the first measure pass both are 0.
        mWidth = getMeasuredWidth();
        mHeight = getMeasuredHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mFavorObjects == null || mFavorObjects.size() <= 0) {
            return;
        }
        for (int i = 0; i < mFavorObjects.size(); i++) {
            // Several objects can hold the same Drawable instance, so alpha and bounds are set
            // right before each draw and not kept on the drawable; an alpha of 0.5 becomes 127
            // after the int cast.
            mFavorObjects.get(i).getDrawable().setAlpha((int) (mFavorObjects.get(i).getAlpha() * 255));
            // Bounds are centred on the object's x and y and sized by its scale factors; for a 70
            // px drawable at scale 0.5 and x 200, left is 182 and right is 217 after truncation.
            mFavorObjects.get(i).getDrawable().setBounds((int) (mFavorObjects.get(i).getX() - mDrawableWidth *
                            mFavorObjects.get(i).getScaleX() / 2),
                    (int) (mFavorObjects.get(i).getY() - mDrawableHeight * mFavorObjects.get(i).getScaleY() / 2),
                    (int) (mFavorObjects.get(i).getX() + mDrawableWidth * mFavorObjects.get(i).getScaleX() / 2),
                    (int) (mFavorObjects.get(i).getY() + mDrawableHeight * mFavorObjects.get(i).getScaleY() / 2));
            mFavorObjects.get(i).getDrawable().draw(canvas);
        }
    }

    private void init() {
        mDrawables = new ArrayList<>();
        // The same resource is loaded twice, which gives the round-robin in addFavor two entries
        // to cycle through.
        mDrawables.add(ContextCompat.getDrawable(getContext(), R.drawable.favor));
        mDrawables.add(ContextCompat.getDrawable(getContext(), R.drawable.favor));
        mDrawableWidth = mDrawables.get(0).getIntrinsicHeight();
        mDrawableHeight = mDrawables.get(0).getIntrinsicWidth();
        interpolators = new Interpolator[]{line, acc, dce, accdec};
        mFavorObjects = new ArrayList<>();
    }

    /**
     * 飘心效果主要是一个气泡对象的动画效果
     */
    public static class FavorObject {
        /** 透明度 */
        private float alpha;
        private float x;
        private float y;
        private float scaleX;
        private float scaleY;
        private Drawable drawable;

        public float getAlpha() {
            return alpha;
        }

        public void setAlpha(float alpha) {
            this.alpha = alpha;
        }

        public float getScaleY() {
            return scaleY;
        }

        public void setScaleY(float scaleY) {
            this.scaleY = scaleY;
        }

        public float getScaleX() {
            return scaleX;
        }

        public void setScaleX(float scaleX) {
            this.scaleX = scaleX;
        }

        public float getX() {
            return x;
        }

        public void setX(float x) {
            this.x = x;
        }

        public float getY() {
            return y;
        }

        public void setY(float y) {
            this.y = y;
        }

        public Drawable getDrawable() {
            return drawable;
        }

        public void setDrawable(Drawable drawable) {
            this.drawable = drawable;
        }
    }

    /**
     * 将新建的气泡添加到队列中
     */
    public void addFavor() {
        // Once 50 bubbles are alive, further calls are dropped without notice; the count only
        // falls as animations end and AnimEndListener removes objects.
        if ( mFavorObjects.size() < MAX_COUNT) {
            if(mCurrentIndex >= mDrawables.size()){
                mCurrentIndex = 0;
            }
            FavorObject object = new FavorObject();
            object.setDrawable(mDrawables.get(mCurrentIndex));
            mCurrentIndex++;
            mFavorObjects.add(object);
            // The end listener is attached before start, so the object leaves mFavorObjects when
            // the combined set ends, which lets the list shrink below MAX_COUNT again.
            Animator animator = getAnimator(object);
            animator.addListener(new AnimEndListener(object));
            animator.start();
            // Requests a draw at once, before the first animation frame has set the object's
            // position.
            invalidate();
        }
    }

    /**
     * 每次添加一堆气泡
     * @param count 气泡数量
     */
    public void addFavor(int count){
        if(count > 0){
            // Integer division spreads the batch evenly across FAVOR_DURATION: a count of 4 gives
            // 500 ms and posts at 0, 500, 1000 and 1500 ms, while a count above 2000 gives 0, so
            // all bubbles are posted without delay.
            final int oneTime = FAVOR_DURATION / count;
            for(int i = 0; i < count; i++){
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the UI thread after the delay, so the MAX_COUNT check is applied
                        // to each bubble at the moment it is added.
                        addFavor();
                    }
                },i*oneTime);
            }
        }
    }

    private class AnimEndListener extends AnimatorListenerAdapter {
        private FavorObject target;

        public AnimEndListener(FavorObject target) {
            this.target = target;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            // FavorObject does not override equals, so removal is by identity; the object is gone
            // from the next onDraw.
            mFavorObjects.remove(target);
        }
    }

    private Animator getAnimator(FavorObject target) {
        // dis is half the drawable width, and the start x is the right edge minus one drawable
        // width plus a jitter in [-dis/2, dis/2); for example, a width of 400 and a 70 px drawable
        // give dis 35 and an x between 313 and 347.
        int dis = mDrawableWidth / 2;
        int x = (mWidth + random.nextInt(dis) - dis / 2) - mDrawableWidth;
        AnimatorSet set = getEnterAnimtor(target, x);
        ValueAnimator bezierValueAnimator = getBezierValueAnimator(target, x);
        AnimatorSet finalSet = new AnimatorSet();
        // The enter set lasts 500 ms and the path animator 4000 ms, so the combined set ends after
        // about 4000 ms, which is when AnimEndListener fires.
        finalSet.playTogether(set, bezierValueAnimator);
        finalSet.setInterpolator(accdec);
        finalSet.setTarget(target);
        return finalSet;
    }

    private AnimatorSet getEnterAnimtor(FavorObject target, int x) {
        // ObjectAnimator finds setAlpha, setScaleX and setScaleY on FavorObject through these
        // property names, so those public setters must keep their names.
        ObjectAnimator alpha = ObjectAnimator.ofFloat(target, "alpha", 0.2f, 1f);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(target, "scaleX", 0.2f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(target, "scaleY", 0.2f, 1f);
        AnimatorSet enter = new AnimatorSet();
        enter.setDuration(500);
        enter.playTogether(alpha, scaleX, scaleY);
        enter.setTarget(target);
        return enter;
    }

    /**
     * 利用贝塞尔曲线计算点的轨迹
     */
    private ValueAnimator getBezierValueAnimator(FavorObject target, int x) {
        int halfx = mWidth / 2;
        // halfy is the vertical middle of the area left after subtracting one drawable height.
        int halfy = (mHeight - mDrawableHeight) / 2;
        int randomx = mWidth;
        // 把气泡的移动轨迹设为x轴上的随机数
        if (mWidth > mDrawableWidth) {
            // randomx falls in [0, mWidth - mDrawableWidth); when the view is no wider than the
            // drawable, it stays at mWidth.
            randomx = random.nextInt(mWidth - mDrawableWidth);
        }
        int midX;
        int midY;
        int endY;
        // 以中线为界，把两个控制点分别放到另一侧，作为贝塞尔曲线的控制点
        if (randomx >= halfx) {
            // With a width of 400, a randomx of 300 gives a midX of 100 and a randomx of 50 gives
            // a midX of 250.
            midX = randomx - halfx;
        } else {
            midX = randomx + halfx;
        }
        int randomy = 0;
        if (halfy > 0) {
            // randomy stays below a quarter of halfy: with a height of 600 and a 70 px drawable,
            // halfy is 265 and randomy falls in [0, 132), and a randomy of 100 gives a midY of 365
            // and an endY of 165, so p1 sits lower than p2.
            randomy = random.nextInt(halfy / 2);
        }
        midY = halfy + randomy;
        endY = halfy - randomy;
        PointF p1 = getPointF(randomx, midY);
        PointF p2 = getPointF(midX, endY);
        BezierEvaluator evaluator = new BezierEvaluator(p1, p2);
        // 接着通过属性动画，来调动气泡的属性(透明度、缩放比例、气泡位置)来实现动效
        ValueAnimator animator = ValueAnimator.ofObject(evaluator, new PointF(x, mHeight - 10), new PointF(x, 0));
        animator.addUpdateListener(new BezierListener(target));
        animator.setTarget(target);
        animator.setDuration(4000);
        return animator;
    }

    private class BezierListener implements ValueAnimator.AnimatorUpdateListener {
        private FavorObject target;

        public BezierListener(FavorObject target) {
            this.target = target;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            PointF point = (PointF) animation.getAnimatedValue();
            target.setX(point.x);
            target.setY(point.y);
            // Alpha is one minus the animated fraction, so the bubble fades toward fully
            // transparent as it reaches the top.
            target.setAlpha(1 - animation.getAnimatedFraction());
            // Each frame invalidates the whole view, and this is what drives onDraw while any
            // bubble is moving.
            invalidate();
        }
    }

    private PointF getPointF(int x, int y) {
        PointF pointF = new PointF();
        pointF.x = x;
        pointF.y = y;
        return pointF;
    }
}
