// Stand-in for the Weex SDK, which no registry serves: the page analyser's
// developer options, a debugging tool with nothing to show here; it takes no keys or touches.
package com.taobao.weex.analyzer;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.taobao.weex.WXSDKInstance;

public class WeexDevOptions {
    public WeexDevOptions(Context context) {
    }

    public void onCreate() {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onReceiveTouchEvent(MotionEvent event) {
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    public void showDevOptions() {
    }

    public void onWeexViewCreated(WXSDKInstance instance, View view) {
    }

    public void onWeexRenderSuccess(WXSDKInstance instance) {
    }

    public void onException(WXSDKInstance instance, String errCode, String msg) {
    }
}
