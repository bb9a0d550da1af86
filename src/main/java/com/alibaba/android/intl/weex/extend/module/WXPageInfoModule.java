/*
 * Reports screen metrics and the accent colour to script pages, and passes title, app-bar shadow
 * and navigation changes on to the hosting page. Width, height and action-bar height sit in static
 * fields that every instance shares. setSCScreenSize writes them, and both screen-info methods
 * report them as strings, so they read "0" until that setter has run. Each method that changes the
 * page acts only when the instance context is a WeexPageActivity and quietly does nothing
 * otherwise.
 */
package com.alibaba.android.intl.weex.extend.module;

import android.alibaba.support.GlobalConfig;
import android.content.Context;

import com.alibaba.aliweex.adapter.IPageInfoModuleAdapter;
import com.alibaba.android.intl.weex.activity.WeexPageActivity;
import com.alibaba.android.intl.weex.util.Logger;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.common.WXModuleAnno;

import java.util.HashMap;
import java.util.Map;

/**
 * PageInfoModule
 */
public class WXPageInfoModule extends WXModule implements IPageInfoModuleAdapter {
    /**
     * Static, so the values are shared by all module instances and the last setSCScreenSize call
     * wins.
     */
    private static int scScreenWidth = 0;
    private static int scScreenHeight = 0;
    private static int sActionBarHeight = 0;

    /**
     * Values are stored as given, with no range check.
     */
    public static void setSCScreenSize(int screenWidth, int screenHeight, int actionBarHeight) {
        scScreenWidth = screenWidth;
        scScreenHeight = screenHeight;
        sActionBarHeight = actionBarHeight;
    }

    @JSMethod
    public void getScreenInfo(JSCallback callback) {
        mWXSDKInstance.getContext();
        Map<String, Object> data = new HashMap<>();
        // Numbers go out as strings, e.g. a width of 1080 is sent as "1080".
        data.put("width", String.valueOf(scScreenWidth));
        data.put("height", String.valueOf(scScreenHeight));
        data.put("barHeight", String.valueOf(sActionBarHeight));
        if (Logger.isDebug()) {
            Logger.d("getScreenInfo--->>data: ", data.toString());
        }
        if (callback != null) {
            callback.invoke(data);
        }
    }

    @JSMethod
    public Map<String, Object> getScreenInfoSync() {

        mWXSDKInstance.getContext();
        Map<String, Object> data = new HashMap<>();
        data.put("width", String.valueOf(scScreenWidth));
        data.put("height", String.valueOf(scScreenHeight));
        data.put("barHeight", String.valueOf(sActionBarHeight));
        if (Logger.isDebug()) {
            Logger.d("getScreenInfoSync--->>data: ", data.toString());
        }
        return data;

    }

    /**
     * 动态设置标题
     *
     * @param titleName
     */
    @WXModuleAnno(runOnUIThread = true, moduleMethod = true)
    public void setTitle(String titleName) {
        Context context = mWXSDKInstance.getContext();

        if (Logger.isDebug()) {
            Logger.d("WXPageInfoModule--->>setTitle: ", titleName + ", context: " + context);
        }

        // Any other context, such as a plain Activity, leaves the title unchanged.
        if (context instanceof WeexPageActivity) {
            WeexPageActivity weexPageActivity = (WeexPageActivity) context;
            weexPageActivity.setPageTitle(titleName);
        }
    }

    /**
     * 动态设置标题是否有阴影
     *
     * @param isDisplay
     */
    @WXModuleAnno(runOnUIThread = true, moduleMethod = true)
    public void setAppbarShadowDisplay(Boolean isDisplay) {
        // isDisplay is a boxed Boolean and is forwarded unchanged, including when it is null.
        Context context = mWXSDKInstance.getContext();

        if (Logger.isDebug()) {
            Logger.d("WXPageInfoModule--->>setAppbarShadowDisplay: ", isDisplay + ", context: " + context);
        }

        if (context instanceof WeexPageActivity) {
            WeexPageActivity weexPageActivity = (WeexPageActivity) context;
            weexPageActivity.setAppbarShadowDisplay(isDisplay);
        }
    }

    /**
     * The passed context is ignored; the title goes to the instance's own context.
     */
    @Override
    public void setTitle(Context context, String title) {
        setTitle(title);
    }

    @Override
    public void setIcon(Context context, String icon) {

    }

    /**
     * 获取标签背景色
     *
     * @param callback
     */
    @WXModuleAnno(runOnUIThread = true, moduleMethod = true)
    public void getTabColor(JSCallback callback) {
        Context context = mWXSDKInstance.getContext();

        if (Logger.isDebug()) {
            Logger.d("WXPageInfoModule--->>setAppbarShadowDisplay: ", "getTabColor, context: " + context);
        }

        // The callback receives one key, tabColor, holding whatever GlobalConfig.fetchAccentColor
        // returns for this context.
        Map<String, Object> data = new HashMap<>();
        data.put("tabColor", GlobalConfig.getInstance().fetchAccentColor(context));
        if (Logger.isDebug()) {
            Logger.d("getScreenInfo--->>data: ", data.toString());
        }
        if (callback != null) {
            callback.invoke(data);
        }
    }

    /**
     * 设置Top导航操作项目
     *
     * @param navigationInfos 导航操作项目集合
     */
    @JSMethod
    public void setNavigationInfo(String navigationInfos) {
        // The navigation string is forwarded raw; parsing it is left to
        // WeexPageActivity.setNavigationInfo.
        Context context = mWXSDKInstance.getContext();

        if (Logger.isDebug()) {
            Logger.d("WXPageInfoModule--->>setNavigationInfo: ", "context: " + context + " params: " + navigationInfos);
        }

        if (context instanceof WeexPageActivity) {
            WeexPageActivity weexPageActivity = (WeexPageActivity) context;
            weexPageActivity.setNavigationInfo(navigationInfos);
        }
    }
}
