/*
 * Click handler for the camera screen's back button: a click on the bound view calls finish on the
 * activity given to the constructor.
 */
package com.alibaba.icbu.ocr.sdk.listener;

import android.app.Activity;
import android.view.View;

/**
 * 拍照界面“返回按钮”监听器
 */
public class BackButtonOnClickListener implements View.OnClickListener {
    private Activity currentActivity;

    public BackButtonOnClickListener(Activity activity) {
        this.currentActivity = activity;
    }

    @Override
    public void onClick(View v) {
        currentActivity.finish();
    }
}
