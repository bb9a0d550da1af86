// Stand-in for the community UI library, which no registry serves: an image view with rounded
// corners that loads its image from a URL (HTTP and BitmapFactory, on a worker thread).
package com.umeng.common.ui.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.umeng.comm.core.imageloader.ImgDisplayOption;
import com.umeng.comm.core.utils.Log;
import com.umeng.comm.core.utils.ResFinder;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class RoundCornerImageView extends ImageView {

    private int mCornerRadius;
    private final Path mClip = new Path();
    private final RectF mBounds = new RectF();
    /** The URL of the image that this view shows now; a late answer for an older URL is dropped. */
    private String mUrl;

    public RoundCornerImageView(Context context) {
        super(context);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Corner radius in pixels. */
    public void setmCornerRaduis(int radius) {
        mCornerRadius = radius;
        invalidate();
    }

    public void setImageUrl(final String url, ImgDisplayOption option) {
        mUrl = url;
        final int loading = option == null ? 0 : ResFinder.getResourceId(ResFinder.ResType.DRAWABLE, option.loadingDrawable);
        final int failed = option == null ? 0 : ResFinder.getResourceId(ResFinder.ResType.DRAWABLE, option.failedDrawable);
        if (loading != 0) {
            setImageResource(loading);
        } else {
            setImageDrawable(null);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(30000);
                    InputStream in = conn.getInputStream();
                    bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    conn.disconnect();
                } catch (Exception e) {
                    Log.e("RoundCornerImageView", "image " + url + " not loaded: " + e);
                }
                final Bitmap loaded = bitmap;
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (!url.equals(mUrl)) {
                            return;
                        }
                        if (loaded != null) {
                            setImageBitmap(loaded);
                        } else if (failed != 0) {
                            setImageResource(failed);
                        }
                    }
                });
            }
        }, "community-image").start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mCornerRadius > 0) {
            mBounds.set(0, 0, getWidth(), getHeight());
            mClip.reset();
            mClip.addRoundRect(mBounds, mCornerRadius, mCornerRadius, Path.Direction.CW);
            canvas.clipPath(mClip);
        }
        super.onDraw(canvas);
    }
}
