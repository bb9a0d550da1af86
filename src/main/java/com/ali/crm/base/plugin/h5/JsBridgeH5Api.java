/*
 * Handles H5 page requests that change the native screen around the web view. These cover the
 * title and the right-hand navigation buttons, back-key handling, title and bottom bar visibility,
 * interception when the page disappears, and turning off native pull-to-refresh. Each action
 * checks mContext. In a PluginH5Activity the call goes to the activity, and in a MainTabActivity
 * it goes to the PluginH5Fragment reached by casting mWebView to WVWebView4Fragment. For any other
 * host, most actions answer with an error. Boolean options are read with getBooleanByKey, which
 * falls back to a default chosen per action when the key is absent.
 */
package com.ali.crm.base.plugin.h5;

import android.os.Handler;
import android.os.Message;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.standardmodal.WVStandardEventCenter;

import com.ali.crm.base.app.MainTabActivity;
import com.ali.crm.base.plugin.h5.datamodel.NaviButtonConfig;
import com.ali.crm.common.platform.util.Logger;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

public class JsBridgeH5Api extends JsBridgeBaseApi {

    @Override
    public boolean execute(String action, String params, WVCallBackContext callbackContext) {

        boolean handled = false;
        Logger.d("JsBridgeH5Api", action + "->" + params);

        if ("setTitle".equals(action)) {
            setTitle(callbackContext, params);
            handled = true;
        } else if ("setWebViewBack".equals(action)) {
            // 设置使用返回键时是否执行html的goBack事件
            setWebViewBack(callbackContext, params);
            handled = true;
        } else if ("setTitleBarVisible".equals(action)) {
            setTitleBarVisible(callbackContext, params);
            handled = true;
        } else if ("setBottomBarVisible".equals(action)) {
            setBottomBarVisible(callbackContext, params);
            handled = true;
        } else if ("setDisappearIntercept".equals(action)) {
            setDisappearIntercept(callbackContext, params);
            handled = true;
        } else if ("forbitNativePullRefresh".equals(action)) {
            // Takes no parameters and sends no callback.
            forbitNativePullRefresh();
            handled = true;
        }

        // False for unknown actions, which get no callback here.
        return handled;
    }

    /**
     * 设置h5标题
     */
    private void setTitle(WVCallBackContext ctx, String params) {
        HashMap<String, Object> map = getParams(params);

        String title = (String) map.get("title");
        // A title that NaviButtonConfig recognises carries both the plain title and a button list;
        // the title is taken out of it and the buttons are installed before the title is set.
        if (title != null && NaviButtonConfig.isNaviButtonConfig(title)) {
            NaviButtonConfig config = new NaviButtonConfig(title);
            title = config.title;
            setNavigationbarButtons(config.buttonList);
        }

        if (mContext instanceof PluginH5Activity) {
            PluginH5Activity activity = (PluginH5Activity) mContext;
            activity.setActivityTitle(title);

            ctx.success(toResultSimpleSuccess());
        } else if (mContext instanceof MainTabActivity) {
            // This branch assumes mWebView is a WVWebView4Fragment; any other web view fails the
            // cast.
            WVWebView4Fragment wvWebView4Fragment = (WVWebView4Fragment) mWebView;
            PluginH5Fragment pluginH5Fragment = wvWebView4Fragment.getPluginH5Fragment();
            pluginH5Fragment.setActivityTitle(title);
            ctx.success(toResultSimpleSuccess());
        } else {
            // Any other host gets an error, and the title is not set.
            ctx.error(toResultSimpleError());
        }
    }

    private void forbitNativePullRefresh(){
        // With neither host type, nothing happens.
        if (mContext instanceof PluginH5Activity) {
            PluginH5Activity activity = (PluginH5Activity) mContext;
            activity.forbitNativePullRefresh();
        } else if (mContext instanceof MainTabActivity) {
            WVWebView4Fragment wvWebView4Fragment = (WVWebView4Fragment) mWebView;
            PluginH5Fragment pluginH5Fragment = wvWebView4Fragment.getPluginH5Fragment();
            pluginH5Fragment.forbitNativePullRefresh();
        }
    }

    /**
     * 设置标题栏右边的按钮
     * @param list
     */
    private void setNavigationbarButtons(List<NaviButtonConfig.NaviButtonItem> list) {
        // The handler is handed to the host, so it refers to this bridge only weakly; once the
        // bridge is collected, messages are dropped.
        final WeakReference<JsBridgeH5Api> wReference = new WeakReference<JsBridgeH5Api>(this);

        // Created with no looper argument, so it binds to the looper of the thread calling
        // setTitle; msg.obj must be a NaviButtonItem or the cast fails.
        Handler handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                if (wReference.get() != null) {
                    NaviButtonConfig.NaviButtonItem item = (NaviButtonConfig.NaviButtonItem) msg.obj;
                    String result = item.getNotificationFormattedString();
                    // The item's formatted string is posted to the page as an ios-navi event on
                    // this bridge's web view.
                    WVStandardEventCenter.postNotificationToJS(wReference.get().mWebView, "ios-navi", result);
                }
            }
        };

        if (mContext instanceof PluginH5Activity) {
            PluginH5Activity activity = (PluginH5Activity) mContext;
            activity.setNaviRightButton(list, handler);
        } else if (mContext instanceof MainTabActivity) {
            WVWebView4Fragment wvWebView4Fragment = (WVWebView4Fragment) mWebView;
            PluginH5Fragment pluginH5Fragment = wvWebView4Fragment.getPluginH5Fragment();
            pluginH5Fragment.setNaviRightButton(list, handler);
        }
    }

    /**
     * 设置在H5中，使用返回是否走H5自定义的goBack事件
     * 这个js端数据模型为
     * [
     *     "webViewBack":false
     * ]
     */
    private void setWebViewBack(WVCallBackContext ctx, String params) {
        // Defaults to false when the key is absent; on success no callback is sent.
        boolean webViewBack = getBooleanByKey(params, "webViewBack", false);

        if (mContext instanceof PluginH5Activity) {
            PluginH5Activity activity = (PluginH5Activity) mContext;
            activity.setWebViewBack(webViewBack);
        } else if (mContext instanceof MainTabActivity) {
            WVWebView4Fragment wvWebView4Fragment = (WVWebView4Fragment) mWebView;
            PluginH5Fragment pluginH5Fragment = wvWebView4Fragment.getPluginH5Fragment();
            pluginH5Fragment.setWebViewBack(webViewBack);
        } else {
            ctx.error(toResultSimpleError());
        }

    }

    /**
     * 设置标题栏是否显示
     * @param ctx
     * @param params
     */
    private void setTitleBarVisible(WVCallBackContext ctx, String params) {
        // Defaults to true; only a PluginH5Activity supports this, and a fragment host gets an
        // error.
        boolean visible = getBooleanByKey(params, "visible", true);

        if (mContext instanceof PluginH5Activity) {
            PluginH5Activity activity = (PluginH5Activity) mContext;
            activity.setTitleBarVisible(visible);
        } else {
            ctx.error(toResultSimpleError());
        }
    }

    /**
     * 设置底部栏是否显示
     * @param ctx
     * @param params
     */
    private void setBottomBarVisible(WVCallBackContext ctx, String params) {
        // Defaults to true; as with the title bar, only a PluginH5Activity host is supported.
        boolean visible = getBooleanByKey(params, "visible", true);

        if (mContext instanceof PluginH5Activity) {
            PluginH5Activity activity = (PluginH5Activity) mContext;
            activity.setBottomBarVisible(visible);
        } else {
            ctx.error(toResultSimpleError());
        }
    }

    /**
     * h5页面消失时是否拦截
     * @param ctx
     * @param params
     */
    private void setDisappearIntercept(WVCallBackContext ctx, String params) {
        // Defaults to false; both host types are supported, and others get an error.
        boolean disappearIntercept = getBooleanByKey(params, "disappearIntercept", false);

        if (mContext instanceof PluginH5Activity) {
            PluginH5Activity activity = (PluginH5Activity) mContext;
            activity.setDisappearIntercept(disappearIntercept);
        } else if (mContext instanceof MainTabActivity) {
            WVWebView4Fragment wvWebView4Fragment = (WVWebView4Fragment) mWebView;
            PluginH5Fragment pluginH5Fragment = wvWebView4Fragment.getPluginH5Fragment();
            pluginH5Fragment.setDisappearIntercept(disappearIntercept);
        } else {
            ctx.error(toResultSimpleError());
        }
    }

    /**
     * Parses the value's string form, so a Boolean true or the string "true" in any case gives
     * true, while any other present value such as "1" or "yes" gives false; v is returned
     * unchanged only when the key is missing or null.
     */
    private boolean getBooleanByKey(String params, String key, boolean v) {
        HashMap<String, Object> map = getParams(params);
        Object o = map.get(key);
        if (o != null) {
            String str = o.toString();
            v = Boolean.parseBoolean(str);
        }

        return v;
    }

}
