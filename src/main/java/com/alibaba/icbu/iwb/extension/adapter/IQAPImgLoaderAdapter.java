/*
 * Extends the Weex image loader with url-based image and icon-font loading, which reports each
 * result to an ImageListener with the url and the loaded Drawable.
 */
package com.alibaba.icbu.iwb.extension.adapter;

import android.graphics.drawable.Drawable;

import com.taobao.weex.adapter.IWXImgLoaderAdapter;

public interface IQAPImgLoaderAdapter extends IWXImgLoaderAdapter {

  void loadImage(String url, IQAPImgLoaderAdapter.ImageListener listener);

  void loadIconFont(String url, ImageListener listener);

  public interface ImageListener {
    void onImageFinish(String url, Drawable drawable);
  }

}
