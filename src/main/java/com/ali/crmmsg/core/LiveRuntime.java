/*
 * Holds process-wide state for the messaging module: the Application in a static field and an
 * ILoginStrategy on a lazily created singleton. initPowerMsgIfNeed binds the message environment
 * only after setUp or setApplication has supplied an Application. The bound IInfo callback reads
 * the login strategy from the singleton on every query. As a result, a strategy set or cleared
 * later changes the user id and token returned afterwards.
 */
package com.ali.crmmsg.core;

import android.app.Application;

import com.ali.crmmsg.core.interfaces.ILoginStrategy;
import com.ali.crmmsg.utils.LiveLog;
import com.taobao.tao.messagekit.core.MsgEnvironment;

import java.util.HashMap;

/**
 * 对外暴露接口
 */
public class LiveRuntime {

    private static final String TAG = LiveRuntime.class.getSimpleName();

    /**
     * Static, so the static setApplication and the instance method setUp write the same field, and
     * getApplication reads it.
     */
    private static Application mApplication;

    private ILoginStrategy mLoginStrategy;

    private static LiveRuntime sInstance;


    private LiveRuntime() {

    }

    public static LiveRuntime getInstance() {
        if (sInstance == null) {
            sInstance = new LiveRuntime();
        }
        return sInstance;
    }

    public Application getApplication() {
        return mApplication;
    }

    public static void setApplication(Application application) {
        LiveRuntime.mApplication = application;
    }


    public void setUp(Application application) {
        mApplication = application;
    }

    public void initPowerMsgIfNeed(String deviceID,String appKey){
        if(mApplication != null){
            // Registers map key 1 under the name "powermsg"; the anonymous HashMap subclass fills
            // the map in its instance initializer.
            MsgEnvironment.bind(mApplication, deviceID, appKey, new HashMap<Integer, String>() {{
                put(1, "powermsg");
            }}, new MsgEnvironment.IInfo() {
                @Override
                public String returnUserId() {
                    ILoginStrategy loginStrategy = LiveRuntime.getInstance().getLoginStrategy();
                    String userId = null;
                    if (loginStrategy != null) {
                        userId = loginStrategy.getUserId();
                    }
                    LiveLog.Logi(TAG, "returnUserId = " + userId);

                    return userId;
                }

                @Override
                public String returnToken() {
                    ILoginStrategy loginStrategy = LiveRuntime.getInstance().getLoginStrategy();
                    String token = null;
                    if (loginStrategy != null) {
                        token = loginStrategy.getSid();
                    }
                    // Only the presence of a token is logged; a non-null value appears as *** and
                    // a missing one as null.
                    LiveLog.Logi(TAG, "returnToken = " + (token != null ? "***" : null));

                    return token;
                }
            });
        }
    }

    public ILoginStrategy getLoginStrategy() {
        return mLoginStrategy;
    }

    public void setLoginStrategy(ILoginStrategy mLoginStrategy) {
        this.mLoginStrategy = mLoginStrategy;
    }

    /**
     * Clears only the login strategy; the Application and the singleton remain, so later user id
     * and token queries return null until a new strategy is set.
     */
    public void release() {
        mLoginStrategy = null;
    }

}
