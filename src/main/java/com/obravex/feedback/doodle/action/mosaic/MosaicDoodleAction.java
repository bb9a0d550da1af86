/*
 * Records finger strokes as paths and shows the mosaic bitmap only where the strokes lie. start
 * opens a path, moveTo extends it, stop ends it, and undo drops the newest path. draw paints the
 * strokes into an offscreen layer, then draws the mosaic with SRC_IN, which keeps mosaic pixels
 * only where stroke pixels exist.
 */
package com.obravex.feedback.doodle.action.mosaic;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.support.annotation.NonNull;

import com.obravex.common.log.LiteLogger;
import com.obravex.feedback.doodle.action.DoodleAction;

import java.util.ArrayList;

public class MosaicDoodleAction extends DoodleAction {
    private static final String TAG = "DoodleAction";

    private Bitmap mMosaicBitmap;

    private Paint mMosaicPaint;
    private Paint mSrcinPaint;

    private ArrayList<Path> mPaths = new ArrayList<>();
    private Path mCurPath;

    public MosaicDoodleAction(String type, @NonNull Bitmap mosaicBitmap) {
        super(type);
        checkNotNull(mosaicBitmap, "mosaicBitmap can not be null while construct MosaicDoodleAction");
        mMosaicBitmap = mosaicBitmap;
        LiteLogger.e("MosaicDoodleAction", "AllMosaicBitmap:" + mMosaicBitmap);
        initPaint();
    }

    private void initPaint() {
        mMosaicPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mMosaicPaint.setStyle(Paint.Style.STROKE);
        mMosaicPaint.setAntiAlias(true);
        mMosaicPaint.setStrokeJoin(Paint.Join.ROUND);
        mMosaicPaint.setStrokeCap(Paint.Cap.ROUND);
        mMosaicPaint.setPathEffect(new CornerPathEffect(10));
        // Width 30 sets how wide each revealed band is, and CornerPathEffect(10) rounds sharp
        // turns.
        mMosaicPaint.setStrokeWidth(30);

        // Only this colour's alpha matters, since SRC_IN swaps its colour for the mosaic's. Opaque
        // blue reveals the mosaic fully, and anti-aliased edges fade.
        mMosaicPaint.setColor(Color.BLUE);

        mSrcinPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mSrcinPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    }

    @Override
    public void start(float bitX, float bitY) {
        mCurPath = new Path();
        mPaths.add(mCurPath);
        mCurPath.moveTo(bitX, bitY);
    }

    @Override
    public void moveTo(float bitX, float bitY) {
        // A move with no current path, as after stop, opens a new path at this point so the stroke
        // is kept.
        if (mCurPath == null) {
            mCurPath = new Path();
            mPaths.add(mCurPath);
            mCurPath.moveTo(bitX, bitY);
        }
        mCurPath.lineTo(bitX, bitY);
    }

    @Override
    public void stop() {
        mCurPath = null;
    }

    @Override
    public void draw(Canvas bitmapCanvas) {
        synchronized (this) {
            if (isValidate()) {
                // The saveLayer overload without flags exists from API 21; older versions use the
                // overload that takes flags.
                if (Build.VERSION.SDK_INT >= 21) {
                    bitmapCanvas.saveLayer(0, 0, mDoodleWidth, mDoodleHeight, null);
                } else {
                    bitmapCanvas.saveLayer(0, 0, mDoodleWidth, mDoodleHeight, null, Canvas.ALL_SAVE_FLAG);
                }
                for (Path path : mPaths) {
                    bitmapCanvas.drawPath(path, mMosaicPaint);
                }
                bitmapCanvas.drawBitmap(mMosaicBitmap, 0, 0, mSrcinPaint);
                // Merges the layer back, so only the revealed mosaic reaches the bitmap.
                bitmapCanvas.restore();
            }
        }
    }

    @Override
    public boolean isValidate() {
        // Returns false with no paths, or with one path that Path.isEmpty reports empty; two paths
        // count even if both are empty.
        return !(mPaths.isEmpty() || mPaths.size() == 1 && mPaths.get(0).isEmpty());
    }

    @Override
    public boolean undo() {
        boolean undoSuccess = false;
        if (!mPaths.isEmpty()) {
            mPaths.remove(mPaths.size() - 1);
            if (!mPaths.isEmpty()) {
                // The previous path becomes current again, so a moveTo without a new start extends
                // it.
                mCurPath = mPaths.get(mPaths.size() - 1);
            } else {
                mCurPath = null;
            }
            undoSuccess = true;
        }
        return undoSuccess;
    }
}
