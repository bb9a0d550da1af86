// Stand-in for the Weex SDK, which no registry serves: the engine's state: its
// adapters, the live page instances by id and the main thread.
package com.taobao.weex;

import android.os.Handler;
import android.os.Looper;

import com.taobao.weex.adapter.DefaultUriAdapter;
import com.taobao.weex.adapter.DefaultWXHttpAdapter;
import com.taobao.weex.adapter.IWXHttpAdapter;
import com.taobao.weex.adapter.IWXImgLoaderAdapter;
import com.taobao.weex.adapter.IWXUserTrackAdapter;
import com.taobao.weex.bridge.WXBridgeManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WXSDKManager {
    private static final WXSDKManager instance = new WXSDKManager();

    private final Map<String, WXSDKInstance> instances = new ConcurrentHashMap<String, WXSDKInstance>();
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    private volatile IWXHttpAdapter httpAdapter;
    private volatile IWXImgLoaderAdapter imgLoaderAdapter;
    private volatile IWXUserTrackAdapter userTrackAdapter;
    private volatile DefaultUriAdapter uriAdapter;

    public static WXSDKManager getInstance() {
        return instance;
    }

    void setInitConfig(InitConfig config) {
        if (config.getHttpAdapter() != null) httpAdapter = config.getHttpAdapter();
        if (config.getImgAdapter() != null) imgLoaderAdapter = config.getImgAdapter();
        if (config.getUtAdapter() != null) userTrackAdapter = config.getUtAdapter();
        if (config.getURIAdapter() != null) uriAdapter = config.getURIAdapter();
    }

    /** The HTTP adapter the engine was set up with, or one that sends with OkHttp. */
    public IWXHttpAdapter getIWXHttpAdapter() {
        if (httpAdapter == null) {
            httpAdapter = new DefaultWXHttpAdapter();
        }
        return httpAdapter;
    }

    public IWXImgLoaderAdapter getIWXImgLoaderAdapter() {
        return imgLoaderAdapter;
    }

    public IWXUserTrackAdapter getIWXUserTrackAdapter() {
        return userTrackAdapter;
    }

    public DefaultUriAdapter getURIAdapter() {
        if (uriAdapter == null) {
            uriAdapter = new DefaultUriAdapter();
        }
        return uriAdapter;
    }

    public WXBridgeManager getWXBridgeManager() {
        return WXBridgeManager.getInstance();
    }

    public WXSDKInstance getSDKInstance(String instanceId) {
        return instanceId == null ? null : instances.get(instanceId);
    }

    void register(WXSDKInstance sdkInstance) {
        instances.put(sdkInstance.getInstanceId(), sdkInstance);
    }

    void unregister(WXSDKInstance sdkInstance) {
        instances.remove(sdkInstance.getInstanceId());
    }

    public void postOnUiThread(Runnable runnable, long delayMillis) {
        uiHandler.postDelayed(runnable, delayMillis);
    }

    /**
     * Sends an element's event (type, with params) to the page; domChanges are the attribute
     * changes that go with it. See WXBridgeManager.addEventListener for the page's side.
     */
    public void fireEvent(String instanceId, String ref, String type, Map<String, Object> params, Map<String, Object> domChanges) {
        WXBridgeManager.getInstance().fireEventOnPage(instanceId, ref, type, params);
    }
}
