package com.obravex.permission;

/**
 * 权限解释弹窗的回调，决定继续还是中断当前的权限检查
 */
public interface RationaleCallBack {
    /**
     * 继续检查，发出系统权限请求
     */
    void continueCheck();

    /**
     * 中断检查，按当前状态回调结果
     */
    void interruptCheck();
}
