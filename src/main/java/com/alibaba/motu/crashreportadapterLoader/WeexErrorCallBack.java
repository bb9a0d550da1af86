package com.alibaba.motu.crashreportadapterLoader;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.motu.crashreportadapter.AdapterConfig;
import com.alibaba.motu.crashreportadapter.module.AdapterBaseModule;
import com.alibaba.motu.crashreportadapter.utils.CommonUtils;
import com.alibaba.motu.crashreportadapterLoader.activityMonitor.ActivityNameManager;
import com.alibaba.motu.crashreporter.MotuCrashReporter;
import com.alibaba.motu.watch.activityCallback.ActivityNameCallBack;

/**
 * 注册 Activity 记录，并按 Weex 业务的抽样比例（Orange 下发，见 AdapterConfig）决定
 * 崩溃上报是否附带最近的页面：抽中时把 ActivityNameCallBack 设为崩溃回调。
 */
class WeexErrorCallBack {

    static final String BUSINESS_TYPE = "weex";

    void registAndCallBack(Context context) {
        Context appContext = context.getApplicationContext();
        if (appContext instanceof Application) {
            ((Application) appContext).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle bundle) {
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    ActivityNameManager.getInstance().addActivityName(activity.getLocalClassName());
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                }
            });
        }

        AdapterBaseModule module = new AdapterBaseModule();
        module.customizeBusinessType = BUSINESS_TYPE;
        boolean send = AdapterConfig.getInstance().canSendData(appContext, CommonUtils.getBusinessType(module));
        Log.e("MotuAdapter", "weex error report " + (send ? "on" : "off"));
        if (send) {
            MotuCrashReporter.getInstance().setCrashCaughtListener(new ActivityNameCallBack());
        }
    }
}
