package android.alibaba.support.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;

/**
 * Html 图片占位：先返回给文本，图片加载后由 UrlImageGetter 填入 bitmap 并设好边界
 */
public class UrlDrawable extends BitmapDrawable {

    public Bitmap bitmap;

    @Override
    public void draw(Canvas canvas) {
        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, 0, 0, getPaint());
        }
    }
}
