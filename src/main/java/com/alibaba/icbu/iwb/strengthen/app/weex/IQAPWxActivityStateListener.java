/*
 * Extends the Weex activity state listener with a callback that passes on activity results:
 * request code, result code and intent.
 */
package com.alibaba.icbu.iwb.strengthen.app.weex;

import android.content.Intent;

import com.taobao.weex.IWXActivityStateListener;

public interface IQAPWxActivityStateListener extends IWXActivityStateListener {
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
