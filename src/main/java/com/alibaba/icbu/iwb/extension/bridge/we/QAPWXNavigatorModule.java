/*
 * Weex navigator module that routes navigation and nav-bar calls either to the container's
 * "navigator" API plugin or to the stock Weex navigator. The choice is made per call. If the
 * instance is a QAPWXSDKInstance, the method forwards its api name, data string and callback ids
 * through WXContainerManager.callApiPlugin. Otherwise it calls the WXNavigatorModule method,
 * wrapping each callback id in a SimpleJSCallback bound to the instance id. Methods with no stock
 * counterpart always go to the plugin, whatever the instance type.
 */
package com.alibaba.icbu.iwb.extension.bridge.we;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.iwb.extension.container.we.QAPWXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.appfram.navigator.WXNavigatorModule;
import com.taobao.weex.bridge.SimpleJSCallback;

public class QAPWXNavigatorModule extends WXNavigatorModule {


    public static final String NAVIGATOR_NAME = "navigator";

    /**
     * Always passes an empty notify callback id, so navigator plugins called from here have no
     * notify channel.
     */
    private void callApiPlugin(String api,String data, String successCb, String failCb){
        WXContainerManager.callApiPlugin(mWXSDKInstance, NAVIGATOR_NAME, api, data, successCb, failCb, "");
    }

    @JSMethod(uiThread = true)
    public void open(String url, String successCb, String failCb) {
        // For the plugin the url string is passed unparsed. The stock path needs a JSONObject, so
        // an empty url becomes null.
        if(mWXSDKInstance instanceof QAPWXSDKInstance) {
            callApiPlugin("open", url, successCb , failCb);

        } else {
            super.open(
                    TextUtils.isEmpty(url) ? null : JSONObject.parseObject(url),
                    new SimpleJSCallback(mWXSDKInstance.getInstanceId(), successCb),
                    new SimpleJSCallback(mWXSDKInstance.getInstanceId(), failCb)
            );
        }

    }

    @JSMethod(uiThread = true)
    public void push(String url, String callback) {
        if(mWXSDKInstance instanceof QAPWXSDKInstance) {
            // Where the JavaScript side gives one callback, it is passed as both the success and
            // fail callback, so either outcome reaches the same function.
            callApiPlugin("push", url, callback,callback);
        } else {
            super.push(url, new SimpleJSCallback(mWXSDKInstance.getInstanceId(), callback));
        }
    }

    @JSMethod(uiThread = true)
    public void pop(String data,String callback) {
        if(mWXSDKInstance instanceof QAPWXSDKInstance){
            callApiPlugin("pop", data, callback,callback);
        } else {
            super.pop(data, new SimpleJSCallback(mWXSDKInstance.getInstanceId(), callback));
        }
    }

    @JSMethod(uiThread = true)
    public void setNavBarRightItem(String array, String callback) {
        if(mWXSDKInstance instanceof QAPWXSDKInstance){
            callApiPlugin("setNavBarRightItem", array, callback, callback);
        } else {
            super.setNavBarRightItem(array, new SimpleJSCallback(mWXSDKInstance.getInstanceId(), callback));
        }
    }

    @JSMethod(uiThread = true)
    public void clearNavBarRightItem(String param, String successCb) {
        if(mWXSDKInstance instanceof QAPWXSDKInstance){
            callApiPlugin("clearNavBarRightItem", param, successCb, successCb);
        } else {
            super.clearNavBarRightItem(param, new SimpleJSCallback(mWXSDKInstance.getInstanceId(), successCb));
        }
    }

    @JSMethod(uiThread = true)
    public void setNavBarLeftItem(String array, String callback) {
        if(mWXSDKInstance instanceof QAPWXSDKInstance){
            callApiPlugin("setNavBarLeftItem", array, callback, callback);
        } else {
            super.setNavBarLeftItem(array, new SimpleJSCallback(mWXSDKInstance.getInstanceId(), callback));
        }
    }

    @JSMethod(uiThread = true)
    public void clearNavBarLeftItem(String param, String successCb) {
        if(mWXSDKInstance instanceof QAPWXSDKInstance){
            callApiPlugin("clearNavBarLeftItem", param, successCb, successCb);
        } else {
            super.clearNavBarLeftItem(param, new SimpleJSCallback(mWXSDKInstance.getInstanceId(), successCb));
        }
    }

    @JSMethod(uiThread = true)
    public void setNavBarMoreItem(String array, String callback) {
        if(mWXSDKInstance instanceof QAPWXSDKInstance){
            callApiPlugin("setNavBarMoreItem", array, callback, callback);
        } else {
            super.setNavBarMoreItem(array, new SimpleJSCallback(mWXSDKInstance.getInstanceId(), callback));
        }
    }

    @JSMethod(uiThread = true)
    public void clearNavBarMoreItem(String param, String successCb) {
        if(mWXSDKInstance instanceof QAPWXSDKInstance){
            callApiPlugin("clearNavBarMoreItem", param, successCb, successCb);
        } else {
            super.clearNavBarMoreItem(param, new SimpleJSCallback(mWXSDKInstance.getInstanceId(), successCb));
        }
    }

    /**
     * No instance check: reload, back, setNavBarShow and the button, menu, back/close visibility
     * and background methods below always use the plugin.
     */
    @JSMethod(uiThread = true)
    public void reload(String data, String successCb, String failCb) {
        callApiPlugin("reload", data, successCb, failCb);
    }


    @JSMethod(uiThread = true)
    public void close(String param, String successCb, String failCb ) {
        if(mWXSDKInstance instanceof QAPWXSDKInstance) {
            callApiPlugin("close", param, successCb, failCb);
        } else {
            super.close(
                    TextUtils.isEmpty(param) ? null : JSONObject.parseObject(param),
                    new SimpleJSCallback(mWXSDKInstance.getInstanceId(), successCb),
                    new SimpleJSCallback(mWXSDKInstance.getInstanceId(), failCb)
            );
        }
    }

    @JSMethod(uiThread = true)
    public void back(String data, String successCb, String failCb) {
        callApiPlugin("back", data, successCb, failCb);
    }

    /**
     * Alias for setNavBarTitle, so both names reach the same plugin api or stock method.
     */
    @JSMethod(uiThread = true)
    public void setTitle(String param, String callback) {
        setNavBarTitle(param,callback);
    }
    @JSMethod(uiThread = true)
    public void setNavBarTitle(String param, String callback) {
        if(mWXSDKInstance instanceof QAPWXSDKInstance) {
            callApiPlugin("setNavBarTitle", param, callback, callback);
        } else {
            super.setNavBarTitle(param, new SimpleJSCallback(mWXSDKInstance.getInstanceId(), callback));
        }
    }

    @Override
    @JSMethod(uiThread = true)
    public void setNavBarHidden(String param, String callback) {
        if(mWXSDKInstance instanceof QAPWXSDKInstance) {
            // The plugin api name is setNavBarHide, not the method name setNavBarHidden.
            callApiPlugin("setNavBarHide", param, callback, callback);
        } else{
            // Unlike the other fallbacks, the stock method gets the raw callback id string, not a
            // SimpleJSCallback.
            super.setNavBarHidden(param, callback);
        }
    }

    @JSMethod(uiThread = true)
    public void setNavBarShow(String data, String successCb, String failCb) {
        callApiPlugin("setNavBarShow", data, successCb, failCb);
    }

    @JSMethod(uiThread = true)
    public void addButton(String data, String successCb, String failCb) {
        callApiPlugin("addButton", data, successCb, failCb);
    }

    @JSMethod(uiThread = true)
    public void removeButton(String data, String successCb, String failCb) {
        callApiPlugin("removeButton", data, successCb, failCb);
    }

    @JSMethod(uiThread = true)
    public void clearButtons(String data, String successCb, String failCb) {
        callApiPlugin("clearButtons", data, successCb, failCb);
    }

    @JSMethod(uiThread = true)
    public void addMenuItem(String data, String successCb, String failCb) {
        callApiPlugin("addMenuItem", data, successCb, failCb);
    }

    @JSMethod(uiThread = true)
    public void removeMenuItem(String data, String successCb, String failCb) {
        callApiPlugin("removeMenuItem", data, successCb, failCb);
    }

    @JSMethod(uiThread = true)
    public void clearMenuItems(String data, String successCb, String failCb) {
        callApiPlugin("clearMenuItems", data, successCb, failCb);
    }

    @JSMethod(uiThread = true)
    public void showBack(String data, String successCb, String failCb) {
        callApiPlugin("showBack", data, successCb, failCb);
    }
    @JSMethod(uiThread = true)
    public void hideBack(String data, String successCb, String failCb) {
        callApiPlugin("hideBack", data, successCb, failCb);
    }
    @JSMethod(uiThread = true)
    public void showClose(String data, String successCb, String failCb) {
        callApiPlugin("showClose", data, successCb, failCb);
    }
    @JSMethod(uiThread = true)
    public void hideClose(String data, String successCb, String failCb) {
        callApiPlugin("hideClose", data, successCb, failCb);
    }

    @JSMethod(uiThread = true)
    public void showMenu(String data, String successCb, String failCb) {
        callApiPlugin("showMenu", data, successCb, failCb);
    }
    @JSMethod(uiThread = true)
    public void hideMenu(String data, String successCb, String failCb) {
        callApiPlugin("hideMenu", data, successCb, failCb);
    }

    @JSMethod(uiThread = true)
    public void setBackground(String data, String successCb, String failCb) {
        callApiPlugin("setBackground", data, successCb, failCb);
    }


}
