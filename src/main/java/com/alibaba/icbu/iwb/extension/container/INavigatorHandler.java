/*
 * Operations a page host exposes for navigating and scripting a rendered page. These cover history
 * (goBack, canGoBack), reload and close, running scripts and firing events with callbacks,
 * rendering a URL with widget parameters reported to an IQAPRenderListener, starting debug, and
 * the onBack, onReload and onClose hooks.
 */
package com.alibaba.icbu.iwb.extension.container;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.iwb.extension.IQAPRenderListener;
import com.alibaba.icbu.iwb.extension.bridge.CallbackContext;

public interface INavigatorHandler {

    /**
     * back
     *
     * @return
     */
    boolean goBack();

    boolean canGoBack();

    /**
     * 刷新
     */
    void reload();

    /**
     * close webview
     */
    void close();


    /**
     * call js function
     *
     * @param jsonStr
     */
    void executeScript(String jsonStr);

    void fireEvent(String appId, String eventName ,JSONObject transVal, CallbackContext callbackContext);

    void renderView(String url, JSONObject weexWidgetParams, IQAPRenderListener callback);

    /**
     * 打开 debug
     */
    void startDebug();

    boolean onBack();

    void onReload();


    /**
     * 关闭页面时调用
     */
    void onClose();

    /**
     * remove event callback
     *
     * @param pageLifeType
     */
    void removeEvent(String pageLifeType);
}
