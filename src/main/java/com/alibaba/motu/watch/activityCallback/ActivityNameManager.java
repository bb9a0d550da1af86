package com.alibaba.motu.watch.activityCallback;

/**
 * 记录 Activity 名称，交给崩溃适配模块的 ActivityNameManager，崩溃时由 ActivityNameCallBack 读取。
 */
public class ActivityNameManager {

    private static final ActivityNameManager INSTANCE = new ActivityNameManager();

    private ActivityNameManager() {
    }

    public static ActivityNameManager getInstance() {
        return INSTANCE;
    }

    public void addActivityName(String activityName) {
        com.alibaba.motu.crashreportadapterLoader.activityMonitor.ActivityNameManager.getInstance()
                .addActivityName(activityName);
    }
}
