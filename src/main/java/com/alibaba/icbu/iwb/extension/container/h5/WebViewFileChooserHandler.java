package com.alibaba.icbu.iwb.extension.container.h5;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.ValueCallback;

/**
 * 网页 input[type=file] 的文件选择：打开系统选择器，把选中的文件交还给网页
 */
public class WebViewFileChooserHandler {

    /**
     * 由 WebView 打开选择器页面
     */
    public interface Callback {
        void startFileChooserActivityForResult(Intent intent, OnActivityLifeCycleCallback onActivityLifeCycleCallback);

        /**
         * 选择器页面的结果由 WebView 的 onActivityResult 交回 whenActivityResult，这里不需回调方法
         */
        interface OnActivityLifeCycleCallback {
        }
    }

    private final Callback mCallback;
    private ValueCallback<Uri> mPendingCallback;

    public WebViewFileChooserHandler(Callback callback) {
        mCallback = callback;
    }

    /**
     * An earlier choice that is still open is answered with null first. An empty accept type means
     * any file.
     */
    public void openFileChooser(ValueCallback<Uri> filePathCallback, String acceptType, String capture) {
        deliver(null);
        mPendingCallback = filePathCallback;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        String type = acceptType;
        if (!TextUtils.isEmpty(type) && type.contains(";")) {
            // "image/*;video/*;" from the page: the first type is used
            type = type.substring(0, type.indexOf(';'));
        }
        intent.setType(TextUtils.isEmpty(type) ? "*/*" : type);
        mCallback.startFileChooserActivityForResult(Intent.createChooser(intent, null), null);
    }

    /**
     * The chosen file goes to the page; a cancel answers null.
     */
    public void whenActivityResult(int resultCode, Intent data) {
        deliver(resultCode == Activity.RESULT_OK && data != null ? data.getData() : null);
    }

    public void whenActivityDestroy() {
        deliver(null);
    }

    private void deliver(Uri uri) {
        ValueCallback<Uri> callback = mPendingCallback;
        mPendingCallback = null;
        if (callback != null) {
            callback.onReceiveValue(uri);
        }
    }
}
