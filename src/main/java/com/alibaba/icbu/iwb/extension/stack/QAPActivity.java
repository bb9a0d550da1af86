/*
 * An AppCompatActivity that forwards each lifecycle, result, back, touch and key event to a
 * QAPStackInstance created in onCreate. Create, resume and activity-result events reach the stack
 * after the framework call; pause, stop and destroy reach it before the framework call.
 */
package com.alibaba.icbu.iwb.extension.stack;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.alibaba.icbu.iwb.extension.util.IWBLogUtils;

public class QAPActivity extends AppCompatActivity {

    private String mTAG = "QAPActivity";

    private QAPStackInstance mStackInstance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every other callback dereferences mStackInstance, so it must be assigned here first.
        mStackInstance = new QAPStackInstance(this, 0);
        mStackInstance.onActivityCreate(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mStackInstance.onActivityNewIntent(intent);
    }

    @Override
    public void onBackPressed() {
        // The stack instance gets the back press first. Only when it returns false does the
        // default handling run, and an exception thrown there is logged as a warning instead of
        // propagating.
        if (!mStackInstance.onActivityBack()) {
            try {
                super.onBackPressed();
            } catch (Exception e) {
                IWBLogUtils.w(mTAG, e);
            }
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        mStackInstance.onActivityTrimMemory(level);
    }

    @Override
    protected void onDestroy() {
        mStackInstance.onActivityDestroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mStackInstance.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        mStackInstance.onActivityPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        mStackInstance.onActivityStop();
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mStackInstance.onActivityResume();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Touch events go to the stack instance first. A true return consumes them and skips the
        // activity's normal dispatch; onKeyUp below follows the same rule.
        return mStackInstance.dispatchTouchEvent(ev) ? true : super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return mStackInstance.onKeyUp(keyCode, event) ? true : super.onKeyUp(keyCode, event);
    }
}
