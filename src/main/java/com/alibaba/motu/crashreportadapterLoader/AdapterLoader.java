/*
 * Starts the adapter once per process. The first loaderStart call builds the config controller and
 * registers it as an Orange listener. It then sets the controller as AdapterConfig's config
 * listener and registers the Weex error callback with the given context. Later calls do nothing.
 */
package com.alibaba.motu.crashreportadapterLoader;

import android.content.Context;
import android.util.Log;

import com.alibaba.motu.crashreportadapter.AdapterConfig;
import com.alibaba.motu.crashreportadapter.AdapterController;
import com.alibaba.motu.crashreportadapterLoader.orange.AdapterControllerImpl;

import java.util.concurrent.atomic.AtomicBoolean;

public class AdapterLoader {

    AtomicBoolean enabling = new AtomicBoolean(false);

    /**
     * SingHolder
     */
    private static class SingletonHolder {
        private static final AdapterLoader instance = new AdapterLoader();
    }


    public static AdapterLoader getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * ctor
     */
    private AdapterLoader() {


    }


    /**
     * 加载此模块
     */
    public void loaderStart(Context context) {
        // compareAndSet lets only one caller through even when threads race; nothing here resets
        // the flag, so a load is never repeated.
        if(enabling.compareAndSet(false, true)) {
            Log.e("MotuAdapter", "load start");

            AdapterController adapterController = new AdapterControllerImpl();
            ((AdapterControllerImpl) adapterController).registOrangeListener();
            AdapterConfig.getInstance().setConfigListener(adapterController);

            // 注册一下
            WeexErrorCallBack callBack = new WeexErrorCallBack();
            callBack.registAndCallBack(context);


            Log.e("MotuAdapter", "load end");
        }
    }
}
