/*
 * Tracks activity lifecycle events to decide whether the app is idle and to retune the polling
 * interval of a MainLooperMonitor. The constructor registers a lifecycle listener on the
 * application context. Activity starts stamp a touch time that isIdleStatus compares with a
 * five-second threshold. Resumes and stops rewrite the monitor's intervalTime, but only after
 * setMainLooperMonitor has supplied a monitor.
 */
package com.alibaba.motu.watch;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.motu.watch.activityCallback.ActivityNameManager;
import com.alibaba.motu.watch.mainRunLoop.MainLooperMonitor;

/**
 * 
 * anr抽样策略
 * 1.当app处于IDLE状态时，主线程监控的休眠时间在当前监控间隔和5s之间随机取值
 * 2.当Activity恢复时，主线程监控间隔切回基础间隔
 * 3.当Activity停止时，主线程监控间隔切到基础间隔的2倍，最大10s
 *
 */
public class ApplicationIdleMonitor {
    
    private boolean isIdle = false;
    /**
     * Wall-clock time of the most recent activity start. While it is still zero, isIdleStatus
     * keeps returning the previous isIdle value, which starts as false.
     */
    private long touchTime = 0;
    private Context context = null;
    private MainLooperMonitor mainLooperMonitor = null;
    
    public ApplicationIdleMonitor(Context context){
        try{
            this.context = context;
            // Lifecycle callbacks exist only from API 14. Below that nothing is registered, so
            // touchTime stays zero and the app never reads as idle.
            if (Build.VERSION.SDK_INT >= 14) {
                if(this.context.getApplicationContext() instanceof Application){
                     ((Application) this.context.getApplicationContext())
                            .registerActivityLifecycleCallbacks(new ActivityLifeCycleListener());
                }
            } else {
                Log.w(WatchConfig.TAG, String.format("build version %s not suppert MainLooperMonitor, registerActivityLifecycleCallbacks failed", new Object[]{Build.VERSION.SDK_INT}));
            }
        }catch(Exception e){
            Log.e(WatchConfig.TAG, "application monitor err", e);
        }
    }
    
    public void setMainLooperMonitor(MainLooperMonitor mainLooperMonitor){
        this.mainLooperMonitor = mainLooperMonitor;
    }
    
    //判断app是否为IDLE状态
    public boolean isIdleStatus(){
        long currentTimeStamp = System.currentTimeMillis();
        // Idle means at least 5000 ms since the last activity start. For example, touchTime 1000
        // and now 7000 gives 6000, so idle is true; at now 5500 the gap is 4500 and it is false.
        if(touchTime != 0){
            if(currentTimeStamp - touchTime >= 5000L){
                isIdle = true;
            }else{
                isIdle = false;
            }
        }
        return isIdle;
    }
    
    
    @TargetApi(14)
    class ActivityLifeCycleListener implements Application.ActivityLifecycleCallbacks {

        /**
         * Counts created minus destroyed activities and is used only to detect that the last one
         * is gone.
         */
        private int activityCount = 0;

        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
            activityCount++;
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Destroying the last activity, other than for a configuration change, makes the run
            // loop of MainLooperMonitor exit at its next check.
            activityCount--;
            if (activityCount <= 0 && !activity.isChangingConfigurations()) {
                MotuWatch.getInstance().getWatchConfig().closeMainLooperMonitor = true;
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {            
        }

        @Override
        public void onActivityResumed(Activity activity) {
            if(mainLooperMonitor != null){
                // Returns to the base interval, then samplingCal recomputes _isStopMonitor, so
                // checking may resume or stay suspended.
                mainLooperMonitor.intervalTime = mainLooperMonitor._baseInterval;
                mainLooperMonitor.samplingCal();
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
            touchTime = System.currentTimeMillis();
            try{
                // Failures while recording the name are swallowed so the lifecycle callback does
                // not propagate them.
                ActivityNameManager.getInstance().addActivityName(activity.getLocalClassName());
            }catch(Exception e){
            }            
        }

        @Override
        public void onActivityStopped(Activity activity) {
            if(mainLooperMonitor != null){
                // Doubles the base interval with a 10000 ms ceiling. For example, base 3000 gives
                // 6000, and base 6000 gives 10000 instead of 12000.
                mainLooperMonitor.intervalTime = mainLooperMonitor._baseInterval * 2;
                if(mainLooperMonitor.intervalTime > 10000L){
                    mainLooperMonitor.intervalTime = 10000L;
                }
            }
            
        }
        
    }

}
