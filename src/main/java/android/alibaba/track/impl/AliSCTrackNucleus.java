/*
 * Builds and sends page, click and custom analytics events through the UT tracker, adding SPM
 * position ids, a page route, a step counter, the install id and the app language to each event's
 * properties. A single lazily created instance is reached through getInstance, and init registers
 * the app with UTAnalytics before the tracking calls use its default tracker. onResumeAct and
 * onUpdateCurAct rotate the shared static SPM state so the previous page's spm-cnt becomes the
 * next page's spm-url, and every event then runs its map through dealTrackMapBusinessMap. The
 * tracking calls return early while the runtime context reports monkey mode, and exceptions inside
 * their try blocks are printed rather than thrown.
 */
package android.alibaba.track.impl;

import android.alibaba.support.analytics.AliMotuUtil;
import android.alibaba.support.analytics.PageRouteUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.callback.business.ISPMIdCallback;
import android.alibaba.track.base.model.TrackMap;
import android.alibaba.track.base.model.TrackPageInfo;
import android.app.Application;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.analytics.AnalyticsMgr;
import com.alibaba.analytics.utils.StringUtils;
import com.alibaba.android.sourcingbase.RuntimeContext;
import com.alibaba.android.sourcingbase.SourcingBase;
import com.ta.utdid2.device.UTDevice;
import com.ut.mini.IUTApplication;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.ut.mini.core.sign.IUTRequestAuthentication;
import com.ut.mini.core.sign.UTSecuritySDKRequestAuthentication;
import com.ut.mini.crashhandler.IUTCrashCaughtListner;
import com.ut.mini.internal.UTTeamWork;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * AliSourcingClientTrack action IMP
 */

public class AliSCTrackNucleus {
    /**
     * Prepended to page names for page appear, page name updates and clicks; onResumeActwithFgs
     * passes the bare page name instead.
     */
    public static final String _PAGE_PREFIX = "Page_";
    /**
     * Map key under which setPageRoute stores the route string from PageRouteUtil.
     */
    public static final String _PAGE_ROUTE_TRACK_KEY = "track";

    /**
     * Intent extra key written by sendIntentSpm and read back by bindIntentSpm.
     */
    public static final String INTENT_SPM_URL = "intent_spm_url";

    /**
     * spm-url carries the previous page's full spm-cnt, spm-cnt the current page's SPM id with
     * suffix, and spm the clicked control's SPM id.
     */
    private static final String SPM_URL_KEY = "spm-url";
    private static final String SPM_CNT_KEY = "spm-cnt";
    private static final String SPM_CONTROL_KEY = "spm";

    /**
     * Filler for the event segment of every SPM string and for the control segment when there is
     * no control.
     */
    private static final String SPM_DEFAULT_D = "0";


    private static final int STEP_INIT_VALUE = 1;
    /**
     * Page step counter; it starts at 1, grows by one on each page appear or update, and clear
     * resets it to 1.
     */
    private int mStep = STEP_INIT_VALUE;

    private static final String _APP_INSTALL_ID_KEY = "app_install_id";
    private static final String _APP_SET_LANGUAGE_KEY ="app_language";
    /**
     * Added to every event map under app_install_id when it is not empty.
     */
    private String sAppInstallId;

    /*****************
     * spm info begin
     ******************/
    private static String spmRandomNum;
    /**
     * spmCnt and spmRandomNum hold the current page's SPM id and random suffix, and
     * spmUrlWithRandom the previous page's full spm-cnt; all three are static and change only in
     * onResumeAct and onUpdateCurAct.
     */
    private static String spmCnt;
    private static String spmUrlWithRandom;

    /*****************
     * spm info end
     ******************/

    private AliSCTrackNucleus() {}

    /**
     * SetAppInstall ID
     */
    public void setAppInstallId(String appInstallId){
        sAppInstallId = appInstallId;
    }

    /**
     * init Singleton pattern
     */
    private static class InstanceHolder {
        /**
         * The holder class is loaded on the first getInstance call, so the class loader creates
         * the instance lazily and once.
         */
        public static AliSCTrackNucleus sInstance =  new AliSCTrackNucleus();
    }

    public static AliSCTrackNucleus getInstance() {
        return InstanceHolder.sInstance;
    }

    /**
     * Initializing AliSourcingTrack SDK
     * @param application application
     * @param runtimeContext runtimeContext
     */
    public void init( Application application, final RuntimeContext runtimeContext) {
        // Registers the app with UT; version, channel, signing key and log flag are read from the
        // runtime context whenever UT asks for them.
        UTAnalytics.getInstance().setAppApplicationInstance(application, new IUTApplication() {
            @Override
            public String getUTAppVersion() {
                return runtimeContext.getVersionName();
            }

            @Override
            public String getUTChannel() {
                return runtimeContext.getChannel();
            }

            @Override
            public IUTRequestAuthentication getUTRequestAuthInstance() {
                // Requests are signed through the security SDK using the mtop app key.
                return new UTSecuritySDKRequestAuthentication(runtimeContext.getMtopAppkey());
            }

            @Override
            public boolean isUTLogEnable() {
                return  runtimeContext.isDebug();
            }

            @Override
            public boolean isAliyunOsSystem() {
                return  false;
            }

            @Override
            public IUTCrashCaughtListner getUTCrashCraughtListener() {
                return null;
            }


            @Override
            public boolean isUTCrashHandlerDisable() {
                // UT's own crash handler is turned off, matching the null crash listener above.
                return true;
            }

        });
        //for SPM,currently turn to close unifiedPageTrack
        UTAnalytics.getInstance().turnOffAutoPageTrack();

        // With the HTTPS hook flag set, turns on UT real-time debugging under a key of the form
        // appKey_versionName_yyyy_MM_dd, so events can be checked live per app version and day.
        if (runtimeContext.isHttpsHook()){
            HashMap<String, String> hookParams = new HashMap<String, String>();

            SimpleDateFormat format = new SimpleDateFormat("yyyy_MM_dd");

            hookParams.put("debug_api_url", "http://tracking.example/online/UploadRecords.do");
            String debugKey = runtimeContext.getMtopAppkey() + "_" + runtimeContext.getVersionName()
                    + "_" + format.format(new Date());

            hookParams.put("debug_key", debugKey);

            hookParams.put("debug_sampling_option", "true");
            UTTeamWork.getInstance().turnOnRealTimeDebug(hookParams);
            // Logs the hook parameters and a validation address built from the same debug key.
            Log.e("TrackDebug", "hook debug key :" + hookParams.toString());
            Log.e("TrackDebug",
                    "\u57cb\u70b9\u9a8c\u8bc1\u5730\u5740\uff1a"
                    + String.format("http://tracking.example/online/realtimeValidation.htm?dk=%s", debugKey));
        }

    }

    /**
     * dealTrackMapBusinessMap
     * @param pageInfo pageInfo
     * @param controlName controlName just for SPM control_key
     * @param businessMap originMap
     * @param isPageAppear whether the step is increased
     * @return the business map with track info added
     */
    private TrackMap dealTrackMapBusinessMap(TrackPageInfo pageInfo, String controlName, TrackMap businessMap,boolean isPageAppear){
        // Entries go into the caller's map and that same map is returned; a new map is made only
        // when none is passed.
        if (businessMap == null)
            businessMap = new TrackMap();
        // Route and SPM keys need page info; custom events pass null and get only step, install
        // id, language and their own entries.
        if(pageInfo != null){
            setPageRoute(businessMap, pageInfo.getPageTrackId());
        }
        StringBuilder spmSb = new StringBuilder();
        BusinessTrackInterface trackIF = BusinessTrackInterface.getInstance();
        if(pageInfo != null){
            if(trackIF.getSPMIdCallback() != null) {
                // The SPM id is looked up by page name on each call, so with no callback or an
                // empty id no spm-cnt or spm key is added. Example: id "a.b" with suffix "1f3a"
                // gives spm-cnt "a.b.0.0.1f3a" and, for control "buy", spm "a.b.0.buy.1f3a".
                String spmid = trackIF.getSPMIdCallback().getSPMId(pageInfo.getPageName());
                if (!TextUtils.isEmpty(spmid)) {
                    businessMap.put(SPM_CNT_KEY, getRandomSpm2001(spmid));
                }
                /* SPM for Key  */

                if (!TextUtils.isEmpty(spmid) && !TextUtils.isEmpty(controlName)) {
                    businessMap.put(SPM_CONTROL_KEY, getRandomSpm2101(spmid, controlName));
                }
            }
            // for Res
            if (!TextUtils.isEmpty(spmUrlWithRandom)) {
                businessMap.put(SPM_URL_KEY, spmUrlWithRandom);
            }
        }
        // Page appears and updates pre-increment, so the first of them after start or clear
        // reports step 2; clicks and custom events report the current step unchanged.
        if(isPageAppear){
            ++ mStep;
            businessMap.put("step",  Integer.toString(mStep));
        }else{
            businessMap.put("step",  Integer.toString(mStep));
        }

        if(!TextUtils.isEmpty(sAppInstallId)){
            businessMap.put(_APP_INSTALL_ID_KEY, sAppInstallId);
        }
        // A null or empty language adds no key.
        RuntimeContext runtimeContext = SourcingBase.getInstance().getRuntimeContext();
        if(runtimeContext.getCurrentLanguage()!=null
                && !TextUtils.isEmpty(runtimeContext.getCurrentLanguage())){
            businessMap.put(_APP_SET_LANGUAGE_KEY, runtimeContext.getCurrentLanguage());
        }
        return  businessMap;
    }


    /**
     * onResumeAct
     * @param activity  activity
     * @param pageInfo pageInfo
     * @param businessMap businessMap;
     */
    public void onResumeAct(Object activity, TrackPageInfo pageInfo, TrackMap businessMap) {
        if( activity == null
                || SourcingBase.getInstance().getRuntimeContext().isMonkeyEnable())
            return;
        try {
            ISPMIdCallback backCall = BusinessTrackInterface.getInstance().getSPMIdCallback();
            // Order matters: the old spmCnt is formatted with the old suffix into spm-url before
            // both are replaced for the new page. Example: leaving a page with id "a.b" and suffix
            // "1f3a" sets spm-url "a.b.0.0.1f3a", then spmCnt takes the new page's id and a fresh
            // suffix is drawn.
            if (pageInfo != null && backCall != null) {
                String randRes = getRandomSpm2001(spmCnt);
                if (!TextUtils.isEmpty(randRes)) {
                    spmUrlWithRandom = randRes;
                }
                spmCnt = backCall.getSPMId(pageInfo.getPageName());
                spmRandomNum = getRandomSPMCode();
            }

            // Properties are updated before pageAppear, with isPageAppear true so the step grows.
            UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(activity, dealTrackMapBusinessMap(pageInfo, null,businessMap,true));

            UTAnalytics.getInstance().getDefaultTracker().pageAppear(activity, _PAGE_PREFIX + pageInfo.getPageName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * onUpdateCurAct
     * @param activity activity
     * @param pageInfo pageInfo
     * @param businessMap pageSpecialProperties;
     */
    public void onUpdateCurAct(Object activity, TrackPageInfo pageInfo, TrackMap businessMap) {
        if( activity == null
                || SourcingBase.getInstance().getRuntimeContext().isMonkeyEnable())
            return;
        try {
            ISPMIdCallback backCall = BusinessTrackInterface.getInstance().getSPMIdCallback();
            // Same SPM rotation and step increase as onResumeAct, but the tracker is told to
            // rename the current page rather than report a new appearance.
            if(pageInfo != null && backCall != null) {
                String randRes = getRandomSpm2001(spmCnt);
                if (!TextUtils.isEmpty(randRes)) {
                    spmUrlWithRandom = randRes;
                }
                spmCnt = backCall.getSPMId(pageInfo.getPageName());
                spmRandomNum = getRandomSPMCode();
            }

            UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(activity, dealTrackMapBusinessMap(pageInfo, null,businessMap,true));

            UTAnalytics.getInstance().getDefaultTracker().updatePageName(activity, _PAGE_PREFIX + pageInfo.getPageName());

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Resource Position ID + Event Position ID (for value 0)+ Control ID (for value 0)+ Random number in hex
     * @param cnt spm id
     * @return the spm with random number, or cnt itself if empty
     */
    private String getRandomSpm2001(String cnt){
        if(!TextUtils.isEmpty(cnt)) {
            // An empty id is returned as is, which is why callers test the result with isEmpty;
            // otherwise two "0" segments and the current suffix are appended.
            cnt = String.format("%s.%s.%s.%s", cnt, SPM_DEFAULT_D, SPM_DEFAULT_D, spmRandomNum);
        }
        return cnt;
    }

    /**
     * Resource Position ID + Event Position ID (for value 0)+ Control ID + Random number in hex
     * @param spm spm id
     * @return the control spm with random number
     */
    private String getRandomSpm2101(String spm, String controlID){
        // Unlike getRandomSpm2001 this formats without checking spm, so callers check it first; an
        // empty control id becomes "0".
        spm = String.format("%s.%s.%s.%s",
                spm, SPM_DEFAULT_D, TextUtils.isEmpty(controlID)? SPM_DEFAULT_D:controlID,  spmRandomNum);
        return spm;
    }


    private static String getRandomSPMCode(){
        Random ra = new Random();
        // The suffix is the hex form of a random int, one to eight digits; negative values always
        // give eight, e.g. -1 gives "ffffffff".
        return Integer.toHexString(ra.nextInt());
    }

    /**
     * onPauseAct
     * @param activity activity
     */
    public void onPauseAct(Object activity) {
        if(activity == null
                || SourcingBase.getInstance().getRuntimeContext().isMonkeyEnable())
            return;
        try {
            UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * onCreateActWithFgs for FGS
     * @param activity activity
     */
    public void onCreateActWithFgs(Object activity) {
        if(activity == null
                || SourcingBase.getInstance().getRuntimeContext().isMonkeyEnable())
            return;
        try {
            // Tells the tracker to skip this activity's own page event, leaving page reporting to
            // onResumeActwithFgs.
            UTAnalytics.getInstance().getDefaultTracker().skipPage(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * onResumeAct With FGS
     * @param activity  activity
     * @param pageInfo pageInfo
     * @param businessMap pageSpecialProperties;
     */
    public void onResumeActwithFgs(Object activity, TrackPageInfo pageInfo, TrackMap businessMap) {
        if( activity == null
                || SourcingBase.getInstance().getRuntimeContext().isMonkeyEnable())
            return;
        try {
            // Closes any open page for the activity before reopening it with new properties;
            // isPageAppear false keeps the step unchanged.
            UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(activity);
            UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(activity, dealTrackMapBusinessMap(pageInfo, null,businessMap,false));
            UTAnalytics.getInstance().getDefaultTracker().pageAppearDonotSkip(activity, pageInfo.getPageName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     *  onPauseActWithFgs for FGS
     * @param activity activity
     */
    public void onPauseActWithFgs(Object activity) {
        if( activity == null
                || SourcingBase.getInstance().getRuntimeContext().isMonkeyEnable())
            return;
        try {
            UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * onClickOnPage
     */
    public void onClickOnPage(TrackPageInfo pageInfo, String controlVal, TrackMap clickMap){
        if(SourcingBase.getInstance().getRuntimeContext().isMonkeyEnable())
            return;
        try {
            // The page is "Page_" plus the page name and the control "Button-" plus controlVal;
            // controlVal also fills the control segment of the spm property.
            UTHitBuilders.UTControlHitBuilder builder = new UTHitBuilders.UTControlHitBuilder(_PAGE_PREFIX + pageInfo.getPageName(),
                    "Button-" + controlVal);
            builder.setProperties(dealTrackMapBusinessMap(pageInfo, controlVal, clickMap,false));
            UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * onCustomTrack
     *
     */
    public void onCustomTrack(String enventId, TrackMap businessMap) {
        if(SourcingBase.getInstance().getRuntimeContext().isMonkeyEnable())
            return;
        try {
            UTHitBuilders.UTCustomHitBuilder builder;
            builder =  new UTHitBuilders.UTCustomHitBuilder(enventId);
            // With no page info the event carries only step, install id and language besides the
            // caller's entries.
            builder.setProperties(dealTrackMapBusinessMap(null, null, businessMap, false));
            UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
        }catch (Exception e){
            e.printStackTrace();
        }
    }



    /**
     * Adds pageTrackId to the page route and puts the route into the map;
     * a route start page resets the route first
     * @param businessMap map receiving the route
     * @param pageTrackId page track id
     */
    private void setPageRoute(@NonNull Map<String, String> businessMap, String pageTrackId) {
        // An empty id leaves the route and map untouched; a start page resets the route before its
        // id is appended, so the route restarts there.
        if (!TextUtils.isEmpty(pageTrackId)) {
            //if route start page,init the new TRACK Page_Route queue
            if (PageRouteUtil.getInstance().ifRouteStartPage(pageTrackId)) {
                PageRouteUtil.getInstance().initPageRoute();
            }

            PageRouteUtil.getInstance().addShortPageId(pageTrackId);
            businessMap.put(_PAGE_ROUTE_TRACK_KEY, PageRouteUtil.getInstance().getPageRoute());
        }
    }

    /**
     * updateUserAccount
     *
     * @param accountName user nick
     * @param loginId user id
     */
    public void updateUserAccount(String accountName, String loginId) {
        if(SourcingBase.getInstance().getRuntimeContext().isMonkeyEnable())
            return;
        try {
            UTAnalytics.getInstance().updateUserAccount(accountName, loginId);
            AliMotuUtil.setMotuCrashUserNick(accountName);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    public void registerUser(String accountName) {
        if(SourcingBase.getInstance().getRuntimeContext().isMonkeyEnable())
            return;
        try {
            UTAnalytics.getInstance().userRegister(accountName);
            AliMotuUtil.setMotuCrashUserNick(accountName);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    public void setChannel(String channel){
    }

    /**
     * add intent with spm as Extra
     * @param intent intent, created if null
     * @param pageInfo pageInfo
     * @return the intent
     */
    public Intent sendIntentSpm(Intent intent, TrackPageInfo pageInfo) {
        if(intent == null)
            intent = new Intent();
        if(pageInfo != null) {
            ISPMIdCallback backCall = BusinessTrackInterface.getInstance().getSPMIdCallback();
            if (backCall != null) {
                // Puts the current page's SPM id, without a random suffix, into the intent so the
                // next page can read it with bindIntentSpm; without page info, callback or id
                // nothing is added.
                String spm = backCall.getSPMId(pageInfo.getPageName());
                if (!TextUtils.isEmpty(spm)) {
                    intent.putExtra(INTENT_SPM_URL, spm);
                }
            }
        }
        return intent;
    }

    /**
     * return spm and set to pageInfo`s spmRes
     * @param intent intent
     * @param pageInfo pageInfo
     * @return the spm from the intent
     */
    public String bindIntentSpm(Intent intent, TrackPageInfo pageInfo){
        // Returns the extra even when empty but stores it in pageInfo only when not empty; returns
        // null when intent or pageInfo is null.
        String spm = null;
        if(intent != null && pageInfo != null) {
            spm = intent.getStringExtra(INTENT_SPM_URL);
            if (!TextUtils.isEmpty(spm)) {
                pageInfo.setSpmRes(spm);
            }
        }
        return spm;
    }

    /**
     * get page step
     * @return the current step
     */
    public int getStep(){
        return mStep;
    }

    /**
     * Resets the page step
     */
    public void clear(){
        mStep = STEP_INIT_VALUE;
    }

    /**
     * 获取utsid
     *
     * @return utsid
     */
    public String getUtSid() {
        // Uses UT's session id and, when it is empty, builds one as utdid_appKey_sessionTimestamp.
        // If session_timestamp is missing or not a number the parse throws, and the value from
        // UTTeamWork is returned; an empty app key or utdid gives the same result.
        String utSid = null;
        utSid = UTTeamWork.getInstance().getUtsid();
        if (TextUtils.isEmpty(utSid)) {
            try {
                String appKey = SourcingBase.getInstance().getRuntimeContext().getMtopAppkey();
                String utdid = UTDevice.getUtdid(SourcingBase.getInstance().getApplicationContext());
                long sessionTimestamp = Long.parseLong(AnalyticsMgr.getValue("session_timestamp"));
                if (!StringUtils.isEmpty(appKey) && !StringUtils.isEmpty(utdid)) {
                    utSid = utdid + "_" + appKey  + "_" + sessionTimestamp;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return utSid;
    }
 }
