/*
 * Draws a stroked rectangle on top of the image after the parent view has drawn it. Each
 * constructor sets a light grey 0xffdddddd stroke of width 0. init(int, int) resolves resources
 * and updates the shared Paint, and the next draw uses it.
 */
package com.alibaba.intl.android.picture.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

/**
 * A {@link LoadableImageView} that draws a border around its clip bounds.
 * The border thickness and color can be changed by init(int, int).
 */

public class LoadableImageViewWithBorder extends LoadableImageView {

    private int mBorderThickness;
    private int mBorderInsideColor;
    private Paint paint;
    private Context mContext;
    private Rect rec;

    public LoadableImageViewWithBorder(Context context) {
        super(context);
        mBorderThickness = 0;
        mBorderInsideColor = 0xffdddddd;
        rec = new Rect();
        paint = new Paint();
        mContext = context;
        paint.setColor(mBorderInsideColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(mBorderThickness);
    }

    public LoadableImageViewWithBorder(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBorderThickness = 0;
        mBorderInsideColor = 0xffdddddd;
        rec = new Rect();
        paint = new Paint();
        mContext = context;
        paint.setColor(mBorderInsideColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(mBorderThickness);
    }

    public LoadableImageViewWithBorder(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mBorderThickness = 0;
        mBorderInsideColor = 0xffdddddd;
        rec = new Rect();
        paint = new Paint();
        mContext = context;
        paint.setColor(mBorderInsideColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(mBorderThickness);
    }

    public void init(int borderWidth, int borderColor) {
        // Both arguments are resource ids, resolved through the context kept by the constructors.
        // The dimension is cast to an int, which drops any fraction of a pixel.
        mBorderThickness = (int) mContext.getResources().getDimension(borderWidth);
        mBorderInsideColor = mContext.getResources().getColor(borderColor);
        paint.setColor(mBorderInsideColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(mBorderThickness);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn when the clip bounds are empty.
        if (canvas.getClipBounds(rec)) {
            // Insetting by half the stroke keeps the line inside the clip. For example, a
            // thickness of 4 on clip 0,0,100,100 draws 2,2,98,98, and a thickness of 0 is treated
            // as 1, giving an inset of 0.5.
            float half = Math.max(mBorderThickness, 1) / 2f;
            canvas.drawRect(rec.left + half, rec.top + half, rec.right - half, rec.bottom - half, paint);
        }
    }

}
