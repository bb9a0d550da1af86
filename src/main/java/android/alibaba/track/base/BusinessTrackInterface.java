/*
 * Defines the business tracking contract: page lifecycle reports for activities with or without
 * fragments, click, custom and exposure events, SPM ids carried on intents, user identity, and
 * pluggable callbacks. Callers reach the implementation through getInstance, which looks it up by
 * this class through the inherited getInterfaceInstance. Page events take a TrackPageInfo for page
 * identity and a TrackMap of string properties. The concrete methods at the end are empty or
 * return null, so an implementation only overrides the ones it supports.
 */
package android.alibaba.track.base;

import android.alibaba.track.base.callback.business.IChannelChangeCallback;
import android.alibaba.track.base.callback.business.IFirebaseLogEventCallback;
import android.alibaba.track.base.callback.business.ISPMIdCallback;
import android.alibaba.track.base.model.TrackMap;
import android.alibaba.track.base.model.TrackPageInfo;
import android.content.Intent;

import com.alibaba.android.sourcingbase.interfaces.BaseInterface;

public abstract class BusinessTrackInterface extends BaseInterface {
    public static BusinessTrackInterface getInstance() {
        return getInterfaceInstance(BusinessTrackInterface.class);
    }

    public abstract void onResumeActwithFgs(Object page, TrackPageInfo pageName,
                                            TrackMap properties);

    public abstract void onCreateActWithFgs(Object page);

    public abstract String bindIntentSpm(Intent intent, TrackPageInfo pageInfo);

    public abstract Intent sendIntentSpm(Intent sendIntent, TrackPageInfo pageInfo);

    public abstract void onPauseActWithFgs(Object obj);

    public abstract void onResumeAct(Object obj, TrackPageInfo pageName, TrackMap properties);

    public abstract void onPauseAct(Object obj);

    public abstract void onClickEvent(String controlId, String controlName, TrackMap properties);

    public abstract void onCustomEvent(String eventId, TrackMap properties);

    public abstract void onClickEvent(TrackPageInfo pageName, String controlId,
                                      TrackMap properties);

    public abstract ISPMIdCallback getSPMIdCallback();

    public abstract void setSPMIdCallback(ISPMIdCallback spmIdCallback);

    public abstract IChannelChangeCallback getChannelChangeCallback();

    public abstract void setChannelChangeCallback(IChannelChangeCallback channelChangeCallback);

    public abstract IFirebaseLogEventCallback getFirebaseLogEventCallback();

    public abstract void setFirebaseLogEventBallback(
        IFirebaseLogEventCallback firebaseLogEventBallback);

    public abstract void onUserRegister(String userId);

    public abstract void onUserUpdate(String userId, String logonId);

    public abstract void clear();

    public abstract void setAppInstallId(String installID);

    public abstract int getStep();

    /**
     * 增加一个可以手动发送App Launcher tracelog的方法
     */
    public void onPushAppLauncher() {

    }

    /**
     * App角度，深链接手动添加appLauncher回调
     */
    public void onAppLinkAppLauncher() {

    }

    /**
     * App角度，普通链接手动添加appLauncher回调
     */
    public void onNormalLinkAppLauncher() {

    }

    /**
     * 获取跟踪SID
     */
    public String getTrackSid() {
        // The default reports no SID, so callers must accept null unless the implementation
        // overrides this method.
        return null;
    }

    /**
     * 设置跟踪下一个页面参数
     */
    public void nextPageResumeParam(String nextPageName, String params) {

    }

    /**
     * The default ignores the update; nothing is recorded unless an implementation overrides it.
     */
    public void onUpdateCurAct(Object activity, TrackPageInfo pageName, TrackMap properties) {
    }

    /**
     * 获取到Global Extra
     */
    public TrackMap getGlobalExtra() {
        // The default returns null rather than an empty map, so callers must null-check before
        // reading entries.
        return null;
    }

    /**
     * The default drops the exposure event; only an overriding implementation reports it.
     */
    public void onExposureCustomEvent(TrackPageInfo pageName, String actionName,
            String eventFunctionName, TrackMap properties) {
    }

}
