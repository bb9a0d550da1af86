/*
 * Phenix bitmap processor that crops the largest centered square of a bitmap into a circle and can
 * draw a ring of the given stroke width and color on its edge.
 */
package com.alibaba.intl.android.picture.loader.impl;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.support.annotation.NonNull;

import com.taobao.pexode.PexodeOptions;
import com.taobao.phenix.bitmap.BitmapProcessor;

/**
 * circular crop process
 */
public class PhenixCropCircleBitmapProcessor implements BitmapProcessor {

    private final float mStrokeSize;

    private final int mStrokeColor;

    public PhenixCropCircleBitmapProcessor() {
        this(0.0f, 0);
    }

    public PhenixCropCircleBitmapProcessor(float strokeSize, int strokeColor) {
        this.mStrokeSize = strokeSize;
        this.mStrokeColor = strokeColor;
    }

    @Override
    public String getId() {
        // The id includes both stroke fields, so processors with different strokes get different
        // ids; the no-arg form gives "WS0.0$C0".
        return "WS" + mStrokeSize + "$C" + mStrokeColor;
    }

    @Override
    public Bitmap process(@NonNull String coordinate, @NonNull BitmapSupplier supplier, @NonNull Bitmap bitmap) {
        final int diameter = Math.min(bitmap.getWidth(), bitmap.getHeight());
        // Offsets are zero or negative: for a 200x100 bitmap the diameter is 100, cox is -50 and
        // coy is 0, so the shader moves left by 50 and the middle 100 columns fill the circle.
        final int cox = (diameter - bitmap.getWidth()) / 2;
        final int coy = (diameter - bitmap.getHeight()) / 2;
        final float midX = diameter / 2.0f;
        final float midY = midX;

        // The output keeps the source config, or uses PexodeOptions.CONFIG when the source has
        // none.
        Bitmap result = supplier.get(diameter, diameter, (bitmap.getConfig() != null) ? bitmap.getConfig() : PexodeOptions.CONFIG);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        if (cox != 0 || coy != 0) {
            // Translate shader so draw starts at top-left instead of bounds.
            Matrix matrix = new Matrix();
            matrix.setTranslate(cox, coy);
            shader.setLocalMatrix(matrix);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(shader);
        paint.setAntiAlias(true);
        canvas.drawCircle(midX, midY, midX, paint);

        if (this.mStrokeSize > 0) {
            Path path = new Path();
            paint = new Paint();
            paint.setStyle(Paint.Style.STROKE);
            paint.setAntiAlias(true);
            paint.setColor(this.mStrokeColor);
            paint.setStrokeWidth(this.mStrokeSize);
            // The radius is pulled in by half the stroke and pushed out by 1: with diameter 100
            // and stroke 4 it is 49, so the ring spans radii 47 to 51.
            path.addCircle(midX, midY, midX - (this.mStrokeSize / 2.0f) + 1.0f, Path.Direction.CCW);
            canvas.drawPath(path, paint);
        }
        return result;
    }
}
