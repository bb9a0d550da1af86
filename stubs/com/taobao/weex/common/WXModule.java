// Stand-in for the Weex SDK, which no registry serves: the base of a module. The
// bridge makes one per page instance and module name, sets mWXSDKInstance, and calls its methods
// marked @JSMethod or @WXModuleAnno (see WXBridgeManager.callModuleMethod). It is told the life of
// the page's activity.
package com.taobao.weex.common;

import android.content.Intent;

import com.taobao.weex.IWXActivityStateListener;
import com.taobao.weex.WXSDKInstance;

public abstract class WXModule implements IWXActivityStateListener {
    protected WXSDKInstance mWXSDKInstance;
    public void setWXSDKInstance(WXSDKInstance instance) {
        mWXSDKInstance = instance;
    }

    @Override
    public void onActivityCreate() {
    }

    @Override
    public void onActivityStart() {
    }

    @Override
    public void onActivityPause() {
    }

    @Override
    public void onActivityResume() {
    }

    @Override
    public void onActivityStop() {
    }

    @Override
    public void onActivityDestroy() {
    }

    @Override
    public boolean onActivityBack() {
        return false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
