/*
 * Draws a round image view that, when it has no drawable, paints its own placeholder. The
 * placeholder is an optional translucent border circle, a filled circle, and either the uppercased
 * first letter of mDrawLetter or the whole of mDrawString, all centred on the view. The superclass
 * then draws on top. setDrawLetter and setDrawString each clear the other, invalidate and call
 * load with the current URL. While either text is set, the three placeholder getters return 0
 * instead of the superclass resource. Paints are created lazily on the first text or border draw
 * and then reused, so most style fields are read only once.
 */
package com.alibaba.intl.android.picture.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.alibaba.intl.android.picture.R;

import java.util.Locale;

/**
 * 圆形图片ImageView
 */
public class CircleImageView extends LoadableImageView {

    /**
     * Copied from the view's width and height on every draw without a drawable, and used as the
     * centre for both circles and the text.
     */
    protected int defaultWidth = 0;

    protected int defaultHeight = 0;

    /**
     * Border thickness in pixels; it is subtracted from the radius, and 0 turns the inside border
     * off.
     */
    protected int mBorderThickness = 0;

    /**
     * ARGB colour of the inside border, read only when mPaintCircleBorder is first created.
     */
    protected int mBorderInsideColor = 0xa3b6d2e7;

    protected int mAlpha = 70;

    protected boolean isNeedBorderInside = true;

    private String mDrawLetter = null;

    private int mDrawLetterBgColor = Color.parseColor("#F1F1F1");

    private Paint mLetterPaint = null;

    private Paint mCirclePaint = null;

    private Paint mPaintCircleBorder = null;

    private String mDrawString = null;

    private Paint mStringPaint = null;

    private float textSizePx = 40f;

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleImageView(Context context) {
        super(context);
        init();
    }

    @Override
    protected void init() {
        super.init();
        // 圆形默认不展示加载中
        setDefaultImage(-1);
        setEmptyImage(-1);
        setBrokenImage(-1);
        setCircle(true);
    }

    /**
     * 空图片资源
     */
    @Override
    public void setEmptyImage(int emptyImageId) {
        super.setEmptyImage(-1);
    }

    @Override
    public void setBrokenImage(int brokenImageId) {
        super.setBrokenImage(-1);
    }

    @Override
    public void setDefaultImage(int defaultImageId) {
        super.setDefaultImage(-1);
    }

    public void setBorderInsiderColor(int insiderColor) {
        mBorderInsideColor = insiderColor;
    }

    /**
     * bordersize is a dimension resource id, not pixels; getDimension converts it and the cast
     * truncates. The inside colour is also reset to R.color.am_header_border.
     */
    public void init(int bordersize) {
        mBorderThickness = (int)getContext().getResources().getDimension(bordersize);
        mBorderInsideColor = getContext().getResources().getColor(R.color.am_header_border);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        // A zero-sized view has nothing to centre on, so drawing stops here.
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        measure(0, 0);
        // Any exception while drawing is printed and swallowed, so a bad paint or text value
        // leaves the view blank instead of crashing.
        try {
            if (drawable != null) {
                super.onDraw(canvas);
            } else {
                defaultWidth = getWidth();
                defaultHeight = getHeight();

                // Radius of the largest circle that fits, less the border: a 100x80 view with
                // thickness 4 gives 80 / 2 - 4 = 36.
                int smallR = (defaultWidth < defaultHeight ? defaultWidth : defaultHeight) / 2;

                smallR = smallR - mBorderThickness;
                if (isNeedBorderInside && mBorderThickness > 0) {
                    drawCircleBorder(canvas, smallR, mBorderInsideColor);
                }
                drawLetterText(canvas, smallR);
                // The superclass draws after the border and text, so anything it paints lands on
                // top of them.
                super.onDraw(canvas);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        invalidate();
    }

    public void setDrawLetter(String letter) {
        // The letter and the string are exclusive; setting one clears the other, and setDrawString
        // mirrors this.
        mDrawLetter = letter;
        mDrawString = null;
        invalidate();
        load(getUrl());
    }

    public void setDrawLetterBackGroundColor(@ColorInt int color) {
        mDrawLetterBgColor = color;
        // The cached paint copied the colour when it was created, so it must be updated here or
        // the new colour would never show.
        if (mCirclePaint != null) {
            mCirclePaint.setColor(color);
        }
        invalidate();
        load(getUrl());
    }

    @Override
    protected int getDefaultImage() {
        // With a letter or string set, 0 replaces the superclass placeholder so the drawn text is
        // what shows; the two getters below follow the same rule.
        return TextUtils.isEmpty(mDrawLetter) && TextUtils.isEmpty(mDrawString) ? super.getDefaultImage() : 0;
    }

    @Override
    protected int getEmptyImage() {
        return TextUtils.isEmpty(mDrawLetter) && TextUtils.isEmpty(mDrawString) ? super.getEmptyImage() : 0;
    }

    @Override
    protected int getBrokenImage() {
        return TextUtils.isEmpty(mDrawLetter) && TextUtils.isEmpty(mDrawString) ? super.getBrokenImage() : 0;
    }

    public void setDrawString(String str) {
        mDrawString = str;
        mDrawLetter = null;
        invalidate();
        load(getUrl());
    }

    public void setTextSizePx(float px) {
        // Only read when mLetterPaint is first created, so it has an effect only if called before
        // the first letter is drawn; mDrawString always uses size 25.
        this.textSizePx = px;
    }

    private void drawLetterText(Canvas canvas, int smallR) {
        if (TextUtils.isEmpty(mDrawLetter) && TextUtils.isEmpty(mDrawString)) {
            return;
        }

        if (null == mCirclePaint) {
            mCirclePaint = new Paint();
            mCirclePaint.setStyle(Paint.Style.FILL);
            mCirclePaint.setColor(mDrawLetterBgColor);
            mCirclePaint.setAntiAlias(true);
        }
        canvas.drawCircle(defaultWidth / 2, defaultHeight / 2, smallR, mCirclePaint);

        if (mLetterPaint == null) {
            mLetterPaint = new TextPaint();
            mLetterPaint.setAntiAlias(true);
            mLetterPaint.setColor(Color.parseColor("#333333"));
            mLetterPaint.setTextSize(textSizePx);
            mLetterPaint.setStyle(Paint.Style.FILL);
            mLetterPaint.setTypeface(Typeface.DEFAULT);
            mLetterPaint.setTextAlign(Paint.Align.CENTER);
        }

        if (!TextUtils.isEmpty(mDrawLetter)) {
            // Only the first UTF-16 unit is drawn, uppercased with the Chinese locale, e.g.
            // "alice" becomes "A".
            String letter = mDrawLetter.substring(0, 1).toUpperCase(Locale.CHINA);
            Paint.FontMetrics fm = mLetterPaint.getFontMetrics();
            // 文字垂直居中
            canvas.drawText(letter, defaultWidth / 2, getHeight() / 2 - fm.descent
                + (fm.descent - fm.ascent) / 2, mLetterPaint);
        } else if (!TextUtils.isEmpty(mDrawString)) {
            String str = mDrawString;
            if (mStringPaint == null) {
                mStringPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
                mStringPaint.setColor(Color.parseColor("#333333"));
                mStringPaint.setTextSize(25);
                mStringPaint.setStyle(Paint.Style.FILL);
                mStringPaint.setTypeface(Typeface.DEFAULT);
            }
            // mStringPaint keeps the default left alignment, so x is moved left by half the
            // measured width: a 60 px string in a 100 px view starts at 20. The baseline is a
            // fixed 8 px below the centre.
            int strWidth = (int)mStringPaint.measureText(str);
            canvas.drawText(str, defaultWidth / 2 - strWidth / 2, defaultHeight / 2 + 8, mStringPaint);
        }
    }

    /**
     * Drawn before the letter circle. FILL_AND_STROKE with stroke width equal to the thickness
     * reaches half the stroke past the radius. With radius 36 and thickness 4 the border reaches
     * 38, and the letter circle of radius 36 then covers its inner part, leaving a 2 px ring
     * visible. The colour is fixed when the paint is first created.
     */
    private void drawCircleBorder(Canvas canvas, int radius, int color) {

        if (mPaintCircleBorder == null) {
            mPaintCircleBorder = new Paint();
            mPaintCircleBorder.setAntiAlias(true);
            mPaintCircleBorder.setFilterBitmap(true);
            mPaintCircleBorder.setAlpha(mAlpha);
            mPaintCircleBorder.setDither(true);
            mPaintCircleBorder.setColor(color);
            mPaintCircleBorder.setStyle(Paint.Style.FILL_AND_STROKE);
            // 设置画笔的宽度
            mPaintCircleBorder.setStrokeWidth(mBorderThickness);
        }
        canvas.drawCircle(defaultWidth / 2, defaultHeight / 2, radius, mPaintCircleBorder);
    }

    /**
     * specify the border thickness. 0dp for no border
     * 
     * @param borderThickness
     */
    public void setBorderWidth(int borderThickness) {
        mBorderThickness = borderThickness;
    }

    /**
     * 例如用于头像，是否需要内部边框
     * 
     * @param isNeed 默认是true
     */
    public void setNeedBorderInside(boolean isNeed) {
        isNeedBorderInside = isNeed;
    }
}
