package com.alibaba.motu.crashreportadapterLoader.activityMonitor;

/**
 * 记录最近启动的 Activity 名称，崩溃时附带上报。
 */
public class ActivityNameManager {

    private static final ActivityNameManager INSTANCE = new ActivityNameManager();

    // 还没有 Activity 时为 "-"
    private volatile String lastActivity = "-";

    private ActivityNameManager() {
    }

    public static ActivityNameManager getInstance() {
        return INSTANCE;
    }

    public void addActivityName(String activityName) {
        if (activityName != null) {
            lastActivity = activityName;
        }
    }

    public String getLastActivity() {
        return lastActivity;
    }
}
