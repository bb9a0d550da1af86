/*
 * Declares the calls an image target exposes to a cache-based loader: starting a load by key with
 * an optional default key, reading and setting size limits and urls, resizing a bitmap or a file
 * path, and receiving progress, start, failure and the final bitmap.
 */
package com.alibaba.intl.android.picture.cache;

import android.content.Context;
import android.graphics.Bitmap;

public interface ImageCachable {
    public void load(String key);

    public void load(String key, String defaultKey);

    public void setMaxRequiredWidth(int width);

    public void setMaxRequiredHeight(int height);

    public int getMaxRequiredWidth();

    public int getMaxRequiredHeight();

    public boolean isRoundedCorner();

    public String getUrl();

    public void setUrl(String url);

    public String getDownLoadUrl();

    public String getCacheUrl(String key);

    public Bitmap reSizeBitmap(Bitmap b, int width, int height);

    public Bitmap reSizeBitmap(String path, int width, int height);

    public void onProgress(String key, int progress);

    public Context getViewContext();

    public Object getTag();

    public void onFail(String errorMsg);

    public void onStartLoad(String key);

    public void setBitmap(Bitmap b, boolean isAnimation, String key);
}
