// Stand-in for the Weex SDK, which no registry serves: how an image is to be
// loaded (placeholder, clipping, sharpening, blur), for which page, and who is told when it is done.
package com.taobao.weex.common;

import android.widget.ImageView;

import java.util.Map;

public class WXImageStrategy {
    public boolean isClipping;
    public boolean isSharpen;
    public int blurRadius;
    public String placeHolder;
    /** The id of the page instance that shows the image. */
    public String instanceId;
    private ImageListener imageListener;

    public interface ImageListener {
        void onImageFinish(String url, ImageView imageView, boolean result, Map extra);
    }

    public ImageListener getImageListener() {
        return imageListener;
    }

    public void setImageListener(ImageListener listener) {
        this.imageListener = listener;
    }
}
