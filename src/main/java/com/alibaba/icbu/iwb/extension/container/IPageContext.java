package com.alibaba.icbu.iwb.extension.container;

import android.os.Bundle;

import com.alibaba.icbu.iwb.extension.bridge.CallbackContext;
import com.alibaba.icbu.iwb.extension.bridge.RequestContext;

/**
 * QAP页面实例的上下文。 {@link IPageContext} 提供事件通知、 Java API 调用等交互。
 */
public interface IPageContext {
    /**
     * 在默认一级页面上设置返回结果
     *
     * @param resultCode resultCode
     * @param data       返回给调用者的 Bundle
     */
    public void setResult(int resultCode, Bundle data);

    /**
     * 触发事件
     *
     * @param eventName 事件名称
     * @param data      数据
     */
    public void fireEvent(String eventName, Object data);


    /**
     * Same as fireEvent(eventName, data), but the target plugin is named explicitly by pluginId.
     */
    public void fireEvent(String pluginId, String eventName, Object data);


    /**
     * 调用 API
     *
     * @param request         请求对象
     * @param callbackContext 回调上下文
     */
    public Object call(RequestContext request, CallbackContext callbackContext);

    /**
     * 代理 NavBar，Back，Menu 等 UI 操作
     */
    INavigatorSetter getNavigatorSetter();

    /**
     * 进行 QAP App 内的 Proxy Back
     *
     * @return 如果处理了，返回 true
     */
    public boolean proxyBack();

    /**
     * 结束该入口 Activity
     */
    public void finishPage();

    /**
     * 结束该入口 Activity
     *
     * @param resultCode See {@link #setResult}
     */
    public void finishPage(int resultCode);

    /**
     * 获取启动模式
     *
     * @return 启动模式
     */
    public String getLaunchMode();

    /**
     * 获取该 QAPApp 的类型
     *
     * @return 插件类型
     */
    public int getType();

    /**
     * 释放内存
     */
    public void releaseMemory();

    /**
     * 关闭插件回调
     */
    public void closePlugin();

    /**
     * 获取 QAP 插件ID
     *
     * @return QAP 插件ID
     */
    public String getPluginId();

    /**
     * 获取 QAP 灰度 Key
     *
     * @return QAP 灰度 Key
     */
    public String getAppKey();

    /**
     * 获取 QAP 灰度 Value
     *
     * @return
     */
    public String getValue();

    /**
     * 获取 QAP 灰度 token
     *
     * @return token
     */
    public String getToken();

    /**
     * 获取 QAP 空间ID
     *
     * @return 空间Id
     */
    public String getSpaceId();

    /**
     * 滚回 QAP App 的某一页面
     *
     * @param depth      深度
     * @param resultData Result
     */
    void popTo(int depth, String resultData);
}
