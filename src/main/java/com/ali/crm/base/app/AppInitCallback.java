package com.ali.crm.base.app;

/**
 * Callbacks AppInitManager uses to report each init step.
 */
interface AppInitCallback {

    /**
     * 当初始化成功时
     * @param action
     */
    void onInitSuccess(int action);

    /**
     * 当初始化失败时
     * @param action
     * @return true:继续往下初始化，false:终止初始化
     */
    boolean onInitFail(int action, int status);

    /**
     * Only called after the tab plugin ids were synced.
     */
    void onAllInited();
}
