/*
 * Overlays a tiled, diagonal text watermark on an ImageView. addWaterMark waits for layout so the
 * view has a size, then builds a transparent bitmap of that size. drawTextToBitmap paints the text
 * grid onto it, and the result becomes the view's image.
 */
package com.ali.crm.base.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.ali.crm.common.platform.util.StringUtil;

public class WaterMarkUtils {
    public static void addWaterMark(final ImageView view, final String markText, final Context context) {
        if (view == null || StringUtil.isBlank(markText) || context == null) {
            return;
        }
        ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
        // The listener is never removed, so each layout pass builds and sets a new bitmap.
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                ((Activity)context).runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            // A zero-sized view is skipped, and an OutOfMemoryError leaves the
                            // current image unchanged.
                            if (view.getWidth() > 0 && view.getHeight() > 0) {
                                Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                                bitmap = drawTextToBitmap(bitmap, markText, context);
                                view.setImageBitmap(bitmap);
                            }
                        } catch (OutOfMemoryError e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    public static Bitmap drawTextToBitmap(Bitmap bitmap, String gText,
                                          Context context) {
        Resources resources = context.getResources();
        float scale = resources.getDisplayMetrics().density;
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAlpha(0);
        paint.setColor(Color.parseColor("#ccF4F4F4"));
        // Text size is 18 dp in pixels, e.g. 36 px at density 2.
        paint.setTextSize((int) (3.0f * scale * 6.0f));
        paint.setShadowLayer(1f, 0f, 1f, Color.WHITE);
        Rect bounds = new Rect();
        paint.getTextBounds(gText, 0, gText.length(), bounds);
        // Columns sit 100 dp apart; if 100 dp were 200 px, a 1000-px-wide bitmap gives i = 0..5,
        // with one extra column so the edge is covered.
        for (int i = 0; i < bitmap.getWidth() / UIHelper.dip2Pixel(100) + 1; i++) {
            // j steps by 3 with 20 dp per step, so rows are 60 dp apart, and the +3 extends past
            // the bottom edge.
            for (int j = 0; j < bitmap.getHeight() / UIHelper.dip2Pixel(20) + 3; j += 3) {
                int x = UIHelper.dip2Pixel(100) * i;
                int y = UIHelper.dip2Pixel(20) * j;
                // Rotating about the text's own origin and rotating back afterwards keeps the
                // canvas unrotated for the next position.
                canvas.rotate(-45, x, y);
                canvas.drawText(gText, x, y, paint);
                canvas.rotate(45, x, y);
            }
        }
        return bitmap;
    }
}
