/*
 * Weex activity state listener that also receives activity results, with the request code, the
 * result code and the returned Intent.
 */
package com.alibaba.icbu.iwb.extension.app.weex.upload.image;

import android.content.Intent;

import com.taobao.weex.IWXActivityStateListener;

/**
 * wx activity event listener
 */
public interface IQAPWxActivityStateListener extends IWXActivityStateListener {

  void onActivityResult(int requestCode, int resultCode, Intent data);
}
