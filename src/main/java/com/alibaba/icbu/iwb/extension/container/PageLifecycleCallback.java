package com.alibaba.icbu.iwb.extension.container;

import android.os.Bundle;

import com.alibaba.icbu.iwb.extension.plugin.packages.QAPAppPage;

/**
 * 页面生命周期回调。<br/>
 * 使用 {@link #EVENT_LIFECYCLE} 事件，通过 {@link #EVENT_CODE} 判断生命周期状态。
 */
public interface PageLifecycleCallback {
    /**
     * ON CREATE
     */
    String CODE_ON_CREATE = "BecomeActive";

    /**
     * ON START
     */
    String CODE_ON_START = "WillAppear";

    /**
     * ON PAUSE
     */
    String CODE_ON_PAUSE = "WillDisappear";

    /**
     * ON RESUME
     */
    String CODE_ON_RESUME = "DidAppear";

    /**
     * ON STOP
     */
    String CODE_ON_STOP = "DidDisappear";

    /**
     * ON DESTROY
     */
    String CODE_ON_DESTROY = "BecomeInactive";

    /**
     * 错误状态（页面渲染错误时）
     */
    String CODE_ON_RENDER_ERROR = "rendererror";

    /**
     * ON SAVE
     */
    String CODE_ONSAVE = "onsave";


    /**
     * 生命周期事件
     */
    String EVENT_LIFECYCLE = "stateChange";

    /**
     * 页面生命周期事件状态码
     */
    String EVENT_CODE = "state";


    /**
     * 当  Activity/Fragment 创建时
     *
     * @param page  页面
     * @param state 状态恢复时，此参数会被传递到这里。可能为 null
     */
    void onCreate(QAPAppPage page, Bundle state);

    /**
     * 当  Activity/Fragment 销毁时
     *
     * @param page 页面
     */
    void onDestroy(QAPAppPage page);


    /**
     * 当  Activity/Fragment 暂停时
     *
     * @param page 页面
     */
    void onPause(QAPAppPage page);

    /**
     * 当  Activity/Fragment 恢复时
     *
     * @param page 页面
     */
    void onResume(QAPAppPage page);

    /**
     * 当  Activity/Fragment 保存状态时
     *
     * @param page       页面
     * @param outStateMx 需要把状态填入该 Bundle
     */
    void onSaveState(QAPAppPage page, Bundle outStateMx);

    /**
     * 当 Activity/Fragment 状态恢复时
     *
     * @param page  页面
     * @param state 状态的 Bundle
     */
    void onRestoreState(QAPAppPage page, Bundle state);
}
