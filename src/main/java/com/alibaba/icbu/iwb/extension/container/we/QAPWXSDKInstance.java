/*
 * Wraps a Weex instance so it carries its page context and page record. It tags user-track
 * parameters from the app and page at construction. When asked to render the "default" page, it
 * rewrites the URL and merges options and query parameters into the init data before delegating.
 * Nested and child instances reuse the page record, take this instance's id as parent, and
 * register under their own id with QAPSDKManager. Activity-state listeners of the QAP type are
 * also kept in a queue, so results are forwarded to them; the queue is cleared on destroy.
 */
package com.alibaba.icbu.iwb.extension.container.we;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.iwb.extension.QAPSDKManager;
import com.alibaba.icbu.iwb.extension.app.weex.upload.image.IQAPWxActivityStateListener;
import com.alibaba.icbu.iwb.extension.container.PageContextImpl;
import com.alibaba.icbu.iwb.extension.debug.QAPDebugger;
import com.alibaba.icbu.iwb.extension.js.JSServiceManager;
import com.alibaba.icbu.iwb.extension.plugin.QAPApp;
import com.alibaba.icbu.iwb.extension.stack.QAPAppPageRecord;
import com.alibaba.icbu.iwb.extension.util.ArgumentsUtils;
import com.alibaba.icbu.iwb.extension.util.IWBLogUtilsExt;
import com.taobao.weex.IWXActivityStateListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

public class QAPWXSDKInstance extends WXSDKInstance {

    // taobao userTrack
    public static final String USER_TRACK_KEY_SPACE_ID = "spaceId";
    public static final String USER_TRACK_KEY_APP_KEY = "appKey";
    public static final String USER_TRACK_KEY_APP_ID = "appId";
    public static final String USER_TRACK_KEY_APP_VERSION = "qapAppVersion";
    public static final String USER_TRACK_KEY_URL = "url";
    /**
     * Holds only listeners that implement IQAPWxActivityStateListener; the concurrent queue lets
     * onActivityResult iterate while another thread registers.
     */
    private ConcurrentLinkedQueue<IQAPWxActivityStateListener> mActivityStateListeners;
    private PageContextImpl container;
    private QAPAppPageRecord mPageRecord;
    private Context mContext;
    private String mParentInstance;

    /**
     * initUserTrackParams runs before the listener queue exists and dereferences pageRecord and
     * its QAPAppPage, so neither may be null.
     */
    public QAPWXSDKInstance(Context context, PageContextImpl container, QAPAppPageRecord pageRecord) {
        super(context);
        mContext = context;
        this.container = container;
        this.mPageRecord = pageRecord;
        initUserTrackParams();
        mActivityStateListeners = new ConcurrentLinkedQueue<IQAPWxActivityStateListener>();
    }

    public PageContextImpl getPageContext() {
        return container;
    }

    public QAPAppPageRecord getPageRecord() {
        return mPageRecord;
    }

    /**
     * 透传当前 instance 的 Container 和 PageRecord，并设置 parent instance id, 创建新的 instance id
     */
    @Override
    public WXSDKInstance newNestedInstance() {
        // Unlike createChildInstance, the nested instance gets a copy of the container, so its
        // setCurrentPage calls do not touch this instance's container.
        QAPWXSDKInstance instance = new QAPWXSDKInstance(mContext, PageContextImpl.copy(container), mPageRecord);
        instance.onActivityCreate();
        instance.setParentInstance(this.getInstanceId());
        // 注册 instance 到 Manager
        QAPSDKManager.getInstance().registerPageRecord(instance.getInstanceId(), mPageRecord);
        return instance;
    }


    /**
     * spaceId, appKey, appId and qapAppVersion are added only when non-empty, but url is always
     * added from the page's naked value.
     */
    protected void initUserTrackParams() {
        QAPApp app = mPageRecord.getQAPApp();
        if (app != null) {
            if (!TextUtils.isEmpty(app.getSpaceId())) {
                addUserTrackParameter(USER_TRACK_KEY_SPACE_ID, app.getSpaceId());
            }
            if (!TextUtils.isEmpty(app.getAppKey())) {
                addUserTrackParameter(USER_TRACK_KEY_APP_KEY, app.getAppKey());
            }
            if (!TextUtils.isEmpty(app.getId())) {
                addUserTrackParameter(USER_TRACK_KEY_APP_ID, app.getId());
            }
            if (!TextUtils.isEmpty(app.getVersionName())) {
                addUserTrackParameter(USER_TRACK_KEY_APP_VERSION, app.getVersionName());
            }
        }
        //init url
        addUserTrackParameter(USER_TRACK_KEY_URL, mPageRecord.getQAPAppPage().getNakedValue());
    }

    /**
     * 透传当前 Context、Container 和 PageRecord，创建新的 WeexInstance
     *
     * @param pageUrl page value
     * @return instance
     */
    public QAPWXSDKInstance createChildInstance(String pageUrl) {
        // The container object itself is shared, so a child's renderByUrl sets the child page on
        // this instance's container as well.
        QAPWXSDKInstance instance = new QAPWXSDKInstance(mContext, container, mPageRecord);
        instance.onActivityCreate();
        instance.setParentInstance(this.getInstanceId());
        // 注册 instance 到 Manager
        QAPSDKManager.getInstance().registerPageRecord(instance.getInstanceId(), mPageRecord);
        return instance;
    }

    public void setCurrentPage(String pageUrl) {
        container.setChildPage(pageUrl);
    }

    @Override
    public void renderByUrl(String s, String url, Map<String, Object> map, String jsonInitData, WXRenderStrategy flag) {
        Log.d("qap-app","renurl: "+url);
        if (TextUtils.equals(s, "default")) {
            // Custom options from the manager are merged into the caller's map and overwrite
            // matching keys.
            if (map == null) {
                map = new HashMap<String, Object>();
            }
            map.putAll(QAPSDKManager.getInstance().getCustomOptions());
            // 拿到 QAPAppPage 的真实值
            if (!TextUtils.isEmpty(url) && url.startsWith("qap://")) {
                String realUrl = url.substring("qap://".length());
                boolean debuggable = false;
                QAPApp qapApp = mPageRecord.getQAPApp();
                if (qapApp != null) {
                    debuggable = QAPDebugger.getInstance().checkAppIsDebuggable(qapApp.getSpaceId(), qapApp.getId());
                }
                if (qapApp != null && debuggable && !TextUtils.isEmpty(QAPDebugger.getInstance().getDevServerURL())) {
                    String serverURL = QAPDebugger.getInstance().getDevServerURL();
                    // Only the final slash is removed, so with server "X/" both "/a.js" and "a.js"
                    // become "X/a.js", and a realUrl starting with "http" is used unchanged.
                    if (!TextUtils.isEmpty(serverURL) && serverURL.endsWith("/")) {
                        serverURL = serverURL.substring(0, serverURL.lastIndexOf("/"));
                    }
                    if (realUrl.startsWith("/")) {
                        url = serverURL + realUrl;
                    } else if (realUrl.startsWith("http")) {
                        url = realUrl;
                    } else {
                        url = serverURL + "/" + realUrl;
                    }
                }
            }
            JSONObject jsonObject = JSONObject.parseObject(jsonInitData);
            Uri uri = Uri.parse(url);
            uri = ArgumentsUtils.appendFromJSON(uri, jsonObject);
            // The null check comes after appendFromJSON, so that call receives whatever
            // parseObject returned.
            if (jsonObject == null) {
                jsonObject = new JSONObject();
            }
            // The page name is replaced by the full URI, including appended parameters. That
            // string becomes bundleUrl and the name passed to super, while url itself lacks those
            // parameters.
            s = uri.toString();
            map.put("bundleUrl", s);
            // Version and debuggable flag are read from the container's page record, not
            // mPageRecord.
            QAPApp app = container.getPageRecord().getQAPApp();
            String QAPAppVersion = app != null ? app.getVersionName() : "NonApp";
            map.put("QAPAppVersion", QAPAppVersion);
            boolean debuggable = false;
            if (app != null) {
                debuggable = QAPDebugger.getInstance().checkAppIsDebuggable(app.getSpaceId(), app.getId());
            }
            map.put("debuggable", debuggable);
            JSONObject QAPFileVersion = JSServiceManager.getFileVersion();
            map.put("QAPFileVersion", QAPFileVersion);
            map.put("QAPServiceVersion", JSServiceManager.getVersion());
            // URL query parameters fill in only keys missing from the init data, so init
            // {"id":"1"} with "?id=2&x=3" yields {"id":"1","x":"3"}.
            Set<String> names = uri.getQueryParameterNames();
            if (names != null) {
                for (String name : names) {
                    if (!jsonObject.containsKey(name)) {
                        jsonObject.put(name, uri.getQueryParameter(name));
                    }
                }
            }
            jsonInitData = jsonObject.toJSONString();
            // record current page url without query
            setCurrentPage(url.substring(0, url.indexOf('?') == -1 ? url.length() : url.indexOf('?')));
        }
        StringBuilder stringBuilder = new StringBuilder(64);
        stringBuilder.append(" with pageName:").append(s).append(" options:").append(map)
            .append(" jsonInitData:").append(jsonInitData);
        IWBLogUtilsExt.d(mPageRecord, "load weex instance renderByUrl", stringBuilder.toString());
        // Render failures are logged and swallowed, so callers never see the exception.
        try {
            super.renderByUrl(s, url, map, jsonInitData, flag);
        } catch (Exception e) {
            IWBLogUtilsExt.e(mPageRecord, "renderByUrl(" + url + ") failed:", e);
        }
    }

    @Override
    public void destroy() {
        // The queue is emptied before the base destroy, so no result reaches listeners afterwards.
        if (mActivityStateListeners != null) {
            mActivityStateListeners.clear();
        }
        super.destroy();
    }

    @Override
    public void registerActivityStateListener(IWXActivityStateListener listener) {
        super.registerActivityStateListener(listener);
        // Every listener goes to super; null and non-QAP listeners are kept out of the local
        // queue.
        if (listener != null && mActivityStateListeners != null && listener instanceof IQAPWxActivityStateListener) {
            mActivityStateListeners.add((IQAPWxActivityStateListener) listener);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The base class handles the result first, then queued listeners in registration order.
        for (IQAPWxActivityStateListener listener : mActivityStateListeners) {
            listener.onActivityResult(requestCode, resultCode, data);
        }
    }

    public String getParentInstance() {
        return mParentInstance;
    }

    public void setParentInstance(String parentInstanceId) {
        this.mParentInstance = parentInstanceId;
    }
}
