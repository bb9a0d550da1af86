/*
 * Implements BusinessTrackInterface by holding three callbacks and forwarding each tracking call
 * to the AliSCTrackNucleus singleton. Each forward sits in a try/catch, so failures are printed
 * instead of thrown, and methods that return something fall back to a default: the given intent,
 * null, 0, or the base class's track sid. The nucleus reads the SPM callback through
 * BusinessTrackInterface.getInstance(), so the callback set on that instance decides whether spm
 * properties are added.
 */
package android.alibaba.track.impl;

import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.callback.business.IChannelChangeCallback;
import android.alibaba.track.base.callback.business.IFirebaseLogEventCallback;
import android.alibaba.track.base.callback.business.ISPMIdCallback;
import android.alibaba.track.base.model.TrackMap;
import android.alibaba.track.base.model.TrackPageInfo;
import android.app.Application;
import android.content.Intent;

/**
 * AliSourcingClientTrack behaviors
 */
public class BusinessTrackInterfaceImpl extends BusinessTrackInterface {
    /**
     * Stored and returned as given; null until set and again after clear.
     */
    private IChannelChangeCallback mChannelChangeCallback;
    private ISPMIdCallback mSPMIdCallback;
    private IFirebaseLogEventCallback mFirebaseLogEventCallback;

    /**
     * Does nothing here; tracker setup happens in AliSCTrackNucleus.init.
     */
    @Override
    public void init(Application application) {
    }

    /**
     * interface
     * @param callback channel change callback
     */
    @Override
    public void setChannelChangeCallback(IChannelChangeCallback callback) {
        mChannelChangeCallback = callback;
    }


    @Override
    public IChannelChangeCallback getChannelChangeCallback() {
        return mChannelChangeCallback;
    }

    @Override
    public void setSPMIdCallback(ISPMIdCallback ispmIdCallback) {
        // The nucleus looks up SPM ids by page name through this callback on page resume and
        // update, clicks and intent sends; null means no spm keys.
        mSPMIdCallback = ispmIdCallback;
    }

    @Override
    public ISPMIdCallback getSPMIdCallback() {
        return mSPMIdCallback;
    }

    @Override
    public IFirebaseLogEventCallback getFirebaseLogEventCallback() {
        return mFirebaseLogEventCallback;
    }

    /**
     * interface
     * @param callback firebase log event callback
     */
    @Override
    public void setFirebaseLogEventBallback(IFirebaseLogEventCallback callback)
    {
        mFirebaseLogEventCallback = callback;
    }

    /**
     * onResumeAct Page Appear
     * @param activity
     * @param pageInfo
     * @param businessMap
     */
    @Override
    public void onResumeAct(Object activity, TrackPageInfo pageInfo, TrackMap businessMap) {
        // This catch also covers the nucleus's monkey-mode check, which runs outside the nucleus's
        // own try.
        try {
            AliSCTrackNucleus.getInstance().onResumeAct(activity, pageInfo, businessMap);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * onCurActivity Page Update
     * @param activity
     * @param pageInfo
     * @param businessMap
     */
    @Override
    public void onUpdateCurAct(Object activity, TrackPageInfo pageInfo, TrackMap businessMap){
        try{
            AliSCTrackNucleus.getInstance().onUpdateCurAct(activity,pageInfo,businessMap);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * onPauseAct Page DisAppear
     * @param activity
     */
    @Override
    public void onPauseAct(Object activity) {
        try {
            AliSCTrackNucleus.getInstance().onPauseAct(activity);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onCreateActWithFgs(Object activity){
        try{
            AliSCTrackNucleus.getInstance().onCreateActWithFgs(activity);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * @param activity
     * @param pageInfo
     * @param businessMap
     */
    @Override
    public void onResumeActwithFgs(Object activity, TrackPageInfo pageInfo, TrackMap businessMap){
        try {
            AliSCTrackNucleus.getInstance().onResumeActwithFgs(activity, pageInfo, businessMap);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * @param activity
     */
    @Override
    public void onPauseActWithFgs(Object activity){
        try {
            AliSCTrackNucleus.getInstance().onPauseActWithFgs(activity);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * onClickEvent
     * @param trackPageInfo
     * @param controlName spm control name
     * @param businessMap
     */
    @Override
    public void onClickEvent(TrackPageInfo trackPageInfo, String controlName, TrackMap businessMap) {
        try {
            AliSCTrackNucleus.getInstance().onClickOnPage(trackPageInfo, controlName, businessMap);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    @Override
    public void onClickEvent(String pageName, String controlName, TrackMap businessMap) {
        // Wraps the page name in a TrackPageInfo that overrides only getPageName, so the click
        // takes the same path as the page-info overload.
        onClickEvent(new TrackPageInfo() {
            @Override
            public String getPageName() {
                return pageName;
            }
        }, controlName, businessMap);
    }

    /**
     * onCustomEvent
     * @param enventId
     * @param businessMap
     */
    @Override
    public void onCustomEvent(String enventId, TrackMap businessMap) {
        try {
            AliSCTrackNucleus.getInstance().onCustomTrack(enventId, businessMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * onUserRegister
     * @param loginId
     */
    @Override
    public void onUserRegister(String loginId) {
        try {
            AliSCTrackNucleus.getInstance().registerUser(loginId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * onUserUpdate
     * @param accountName
     * @param loginId
     */
    @Override
    public void onUserUpdate(String accountName, String loginId) {
        try {
            AliSCTrackNucleus.getInstance().updateUserAccount(accountName, loginId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Intent sendIntentSpm(Intent intent, TrackPageInfo pageInfo) {
        try {
            // If the nucleus throws, the caller's intent, possibly null, is returned unchanged.
            intent = AliSCTrackNucleus.getInstance().sendIntentSpm(intent, pageInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return intent;
    }



    @Override
    public String bindIntentSpm(Intent intent, TrackPageInfo pageInfo) {
        String spm = null;
        try {
            spm = AliSCTrackNucleus.getInstance().bindIntentSpm(intent, pageInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return spm;
    }

    @Override
    public int getStep() {
        // 0 is returned only when the nucleus call throws; the nucleus counter itself starts at 1.
        int step = 0;
        try {
            step = AliSCTrackNucleus.getInstance().getStep();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return step;
    }

    /**
     * Drops the callbacks and resets the page step
     */
    @Override
    public void clear(){
        // Callbacks are dropped here and the nucleus resets its step to 1; the static SPM strings
        // in the nucleus are not reset.
        mChannelChangeCallback = null;
        mSPMIdCallback = null;
        mFirebaseLogEventCallback = null;
        try {
            AliSCTrackNucleus.getInstance().clear();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void setAppInstallId(String appInstallId){
        try {
            AliSCTrackNucleus.getInstance().setAppInstallId(appInstallId);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public String getTrackSid() {
        String utSid = null;
        try {
            utSid = AliSCTrackNucleus.getInstance().getUtSid();
        } catch (Exception e) {
            e.printStackTrace();
            // The base class's sid is used only when the nucleus call throws; a null or empty sid
            // from the nucleus is returned as is.
            utSid = super.getTrackSid();
        }
        return utSid;
    }
}
