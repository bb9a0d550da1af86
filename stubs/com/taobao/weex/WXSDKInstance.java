// Stand-in for the Weex SDK, which no registry serves: one page. Weex is a
// renderer and no page script runs here, so a render executes nothing: renderByUrl fetches the
// bundle through the HTTP adapter, and a render of a non-empty bundle gives the render listener an
// empty root view (onViewCreated) and then onRenderSuccess, on the main thread. A bundle that
// cannot be fetched or is empty is reported through onException. The page's modules are made here,
// one per name, and are told the life of the activity.
package com.taobao.weex;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;

import com.taobao.weex.adapter.IWXHttpAdapter;
import com.taobao.weex.bridge.WXBridgeManager;
import com.taobao.weex.common.Destroyable;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.common.WXRenderStrategy;
import com.taobao.weex.common.WXRequest;
import com.taobao.weex.common.WXResponse;
import com.taobao.weex.utils.WXLogUtils;

import java.io.Serializable;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class WXSDKInstance implements IWXActivityStateListener {
    private static final AtomicInteger nextId = new AtomicInteger(1);

    private final Context mContext;
    private final String mInstanceId;
    private volatile String mBundleUrl = "";
    private volatile int mWidth;
    private volatile int mHeight;
    private volatile boolean mDestroyed;
    private volatile IWXRenderListener mRenderListener;
    private volatile IWXStatisticsListener mStatisticsListener;
    private final List<IWXActivityStateListener> mActivityStateListeners = new CopyOnWriteArrayList<IWXActivityStateListener>();
    private final ConcurrentHashMap<String, WXModule> mModules = new ConcurrentHashMap<String, WXModule>();
    private final Map<String, Serializable> mUserTrackParams = new ConcurrentHashMap<String, Serializable>();
    private View mRootView;

    public WXSDKInstance(Context context) {
        mContext = context;
        mInstanceId = String.valueOf(nextId.getAndIncrement());
        WXSDKManager.getInstance().register(this);
    }

    public Context getContext() {
        return mContext;
    }

    public String getInstanceId() {
        return mInstanceId;
    }

    public String getBundleUrl() {
        return mBundleUrl;
    }

    public void setBundleUrl(String url) {
        mBundleUrl = url;
    }

    public void registerRenderListener(IWXRenderListener listener) {
        mRenderListener = listener;
    }

    public void registerStatisticsListener(IWXStatisticsListener listener) {
        mStatisticsListener = listener;
    }

    public void registerActivityStateListener(IWXActivityStateListener listener) {
        if (listener != null) {
            mActivityStateListeners.add(listener);
        }
    }

    public void addUserTrackParameter(String key, Serializable value) {
        if (key != null && value != null) {
            mUserTrackParams.put(key, value);
        }
    }

    public void setSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public int getWeexWidth() {
        return mWidth;
    }

    public int getWeexHeight() {
        return mHeight;
    }

    public WXSDKInstance newNestedInstance() {
        return new WXSDKInstance(mContext);
    }

    public Uri rewriteUri(Uri uri, String type) {
        return WXSDKManager.getInstance().getURIAdapter().rewrite(this, type, uri);
    }

    /** Sends a global event with its params to the page (see WXBridgeManager.addGlobalEventListener). */
    public void fireGlobalEventCallback(String eventName, Map<String, Object> params) {
        WXBridgeManager.getInstance().fireGlobalEvent(mInstanceId, eventName, params);
    }

    /** Sends an element's event with its params to the page (see WXBridgeManager.addEventListener). */
    public void fireEvent(String ref, String type, Map<String, Object> params) {
        WXSDKManager.getInstance().fireEvent(mInstanceId, ref, type, params, null);
    }

    public void render(String pageName, String template, Map<String, Object> options, String jsonInitData, WXRenderStrategy flag) {
        render(pageName, template, options, jsonInitData, mWidth, mHeight, flag);
    }

    public void render(String pageName, final String template, Map<String, Object> options, String jsonInitData,
                       int width, int height, WXRenderStrategy flag) {
        if (mDestroyed) {
            return;
        }
        if (width > 0 || height > 0) {
            setSize(width, height);
        }
        if (template == null || template.trim().length() == 0) {
            reportException(WXRenderErrorCode.DegradPassivityCode.WX_DEGRAD_ERR_BUNDLE_CONTENTTYPE_ERROR.getDegradErrorCode(),
                    "the bundle of " + pageName + " is empty");
            return;
        }
        WXSDKManager.getInstance().postOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mDestroyed) {
                    return;
                }
                if (mRootView == null) {
                    mRootView = new FrameLayout(mContext);
                }
                IWXRenderListener listener = mRenderListener;
                IWXStatisticsListener statistics = mStatisticsListener;
                if (listener != null) {
                    listener.onViewCreated(WXSDKInstance.this, mRootView);
                }
                if (statistics != null) {
                    statistics.onFirstView();
                }
                if (listener != null) {
                    listener.onRenderSuccess(WXSDKInstance.this, mWidth, mHeight);
                }
                if (statistics != null) {
                    statistics.onFirstScreen();
                }
            }
        }, 0);
    }

    public void renderByUrl(final String pageName, final String url, final Map<String, Object> options,
                            final String jsonInitData, final WXRenderStrategy flag) {
        if (mDestroyed) {
            return;
        }
        mBundleUrl = url;
        WXRequest request = new WXRequest();
        request.url = url;
        request.method = "GET";
        request.instanceId = mInstanceId;
        final IWXStatisticsListener statistics = mStatisticsListener;
        if (statistics != null) {
            statistics.onHttpStart();
        }
        WXSDKManager.getInstance().getIWXHttpAdapter().sendRequest(request, new IWXHttpAdapter.OnHttpListener() {
            @Override
            public void onHttpStart() {
            }

            @Override
            public void onHeadersReceived(int statusCode, Map<String, List<String>> headers) {
                if (statistics != null) {
                    statistics.onHeadersReceived();
                }
            }

            @Override
            public void onHttpUploadProgress(int uploadProgress) {
            }

            @Override
            public void onHttpResponseProgress(int loadedLength) {
                if (statistics != null) {
                    statistics.onHttpResponseProgress(loadedLength);
                }
            }

            @Override
            public void onHttpFinish(WXResponse response) {
                if (statistics != null) {
                    statistics.onHttpFinish();
                }
                if (response != null && "200".equals(response.statusCode) && response.originalData != null) {
                    render(pageName, new String(response.originalData, Charset.forName("UTF-8")), options, jsonInitData, flag);
                } else {
                    String msg = response == null ? "no response" : response.errorCode + " " + response.errorMsg;
                    reportException(WXRenderErrorCode.DegradPassivityCode.WX_DEGRAD_ERR_NETWORK_BUNDLE_DOWNLOAD_FAILED.getDegradErrorCode(),
                            "cannot load " + url + ": " + msg);
                }
            }
        });
    }

    /** Tells the render and statistics listeners, on the main thread, that the page failed. */
    public void reportException(final String errCode, final String msg) {
        WXLogUtils.w("instance " + mInstanceId + ": " + errCode + " " + msg);
        WXSDKManager.getInstance().postOnUiThread(new Runnable() {
            @Override
            public void run() {
                IWXRenderListener listener = mRenderListener;
                if (listener != null) {
                    listener.onException(WXSDKInstance.this, errCode, msg);
                }
                IWXStatisticsListener statistics = mStatisticsListener;
                if (statistics != null) {
                    statistics.onException(mInstanceId, errCode, msg);
                }
            }
        }, 0);
    }

    /** The page's module of that name, made on first use from WXSDKEngine's table, or null. */
    public WXModule getModule(String name) {
        WXModule module = mModules.get(name);
        if (module != null || mDestroyed) {
            return module;
        }
        Class<? extends WXModule> type = WXSDKEngine.getModuleClass(name);
        if (type == null) {
            return null;
        }
        try {
            module = type.newInstance();
        } catch (Exception e) {
            WXLogUtils.e("cannot make module " + name, e);
            return null;
        }
        module.setWXSDKInstance(this);
        WXModule before = mModules.putIfAbsent(name, module);
        return before != null ? before : module;
    }

    private List<IWXActivityStateListener> listeners() {
        List<IWXActivityStateListener> all = new ArrayList<IWXActivityStateListener>(mActivityStateListeners);
        all.addAll(mModules.values());
        return all;
    }

    @Override
    public void onActivityCreate() {
        for (IWXActivityStateListener l : listeners()) l.onActivityCreate();
    }

    @Override
    public void onActivityStart() {
        for (IWXActivityStateListener l : listeners()) l.onActivityStart();
    }

    @Override
    public void onActivityPause() {
        for (IWXActivityStateListener l : listeners()) l.onActivityPause();
    }

    @Override
    public void onActivityResume() {
        for (IWXActivityStateListener l : listeners()) l.onActivityResume();
    }

    @Override
    public void onActivityStop() {
        for (IWXActivityStateListener l : listeners()) l.onActivityStop();
    }

    @Override
    public boolean onActivityBack() {
        boolean handled = false;
        for (IWXActivityStateListener l : listeners()) handled |= l.onActivityBack();
        return handled;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (WXModule module : mModules.values()) {
            module.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** Tells the listeners and modules, then destroys the instance. */
    @Override
    public void onActivityDestroy() {
        for (IWXActivityStateListener l : listeners()) l.onActivityDestroy();
        destroy();
    }

    public boolean isDestroy() {
        return mDestroyed;
    }

    public void destroy() {
        if (mDestroyed) {
            return;
        }
        mDestroyed = true;
        for (WXModule module : mModules.values()) {
            if (module instanceof Destroyable) {
                ((Destroyable) module).destroy();
            }
        }
        mModules.clear();
        mActivityStateListeners.clear();
        mRenderListener = null;
        mStatisticsListener = null;
        WXSDKManager.getInstance().unregister(this);
        WXBridgeManager.getInstance().destroyInstance(mInstanceId);
    }
}
