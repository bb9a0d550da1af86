/*
 * Resolves the user's country from the device location and reports it through a caller-supplied
 * callback. callSourcingLocationService sets up an LBSManager whose listener turns a location fix,
 * a failure or a cancelled settings prompt into a LocatedCountryAsyncTask. That task calls
 * locatedCountryInfo, which chooses between the coordinate lookup and the default-country lookup,
 * and passes the result to the weakly held callback. The located-country task, the location
 * manager, the callback and isNeedDefaultValue are per-instance state shared by these steps.
 * lookUpHost is a separate blocking request that uses the same API worker.
 */
package android.alibaba.support.base.service;

import android.alibaba.support.base.service.api.ApiSourcingBaseService;
import android.alibaba.support.base.service.api.ApiSourcingBaseService_ApiWorker;
import android.alibaba.support.base.service.pojo.DnsLookup;
import android.alibaba.support.base.service.pojo.LBSCountryInfo;
import android.alibaba.support.location.LBSManager;
import android.alibaba.support.ocean.OceanServerResponse;
import android.app.Activity;
import android.content.Context;
import android.location.Location;

import com.alibaba.intl.android.graphics.AsyncTask;
import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;

public class AliSourcingBaseService {

    /**
     * Builds a fresh instance on every call rather than returning a shared one, so the location
     * manager, the running task and the callback are never shared between callers.
     */
    public static AliSourcingBaseService getInstance() {
        return new AliSourcingBaseService();
    }

    private LBSManager mLbsMgr;
    private LocatedCountryAsyncTask mLocatedCountryTask;
    /**
     * When true, a failed location fix still produces a result by requesting the default country;
     * when false, the callback gets null instead.
     */
    private boolean isNeedDefaultValue = true;
    private ApiSourcingBaseService mApiSourcingBaseService;

    public AliSourcingBaseService() {
        mApiSourcingBaseService = new ApiSourcingBaseService_ApiWorker();
    }

    /**
     * Returns this so it can be chained before callSourcingLocationService; the flag is read
     * later, in onFailed and inside the background task, so changing it after a request starts
     * still affects that request.
     */
    public AliSourcingBaseService setIsNeedDefaultValue(boolean value) {

        this.isNeedDefaultValue = value;
        return this;
    }

    public void callSourcingLocationService(Context context, WeakReference<LocatedCountryCallback> locatedCountryCallback) {
        
        // The callback is replaced before the null-context check, so a call with a null context
        // still discards the earlier callback while starting nothing.
        this.mLocatedCountryCallback = locatedCountryCallback;

        if (context == null) {
            return;
        }

        // The manager and its listener are created once per instance; later calls only swap in the
        // new context and keep the same listener.
        if (mLbsMgr == null) {
            mLbsMgr = new LBSManager(context);
            mLbsMgr.setOnLocateListener(new LBSManager.OnLocateListener() {
                
                @Override
                public void onLocated(Location location) {
                    
                    // Locating stops first so one fix leads to at most one country request; a null
                    // location goes on as coordinates 0, 0 to the coordinate lookup.
                    stopSourcingLocationService();
                    double latitude = 0;
                    double longitude = 0;
                    if (location != null) {
                        latitude = location.getLatitude();
                        longitude = location.getLongitude();
                    }
                    callLocatedCountryAsyncTask(latitude, longitude);
                }
                
                @Override
                public void onFailed() {
                
                    stopSourcingLocationService();
                    // With the default enabled, the 9999, 9999 pair routes the task to the
                    // default-country request; otherwise the caller is told at once with a null
                    // result.
                    if (isNeedDefaultValue) {
                        callLocatedCountryAsyncTask(9999, 9999);
                    } else {
                        if (mLocatedCountryCallback != null && mLocatedCountryCallback.get() != null) {
                            mLocatedCountryCallback.get().onPostExecuteCallbackAction(null);
                        }
                    }
                }
                
                @Override
                public void onGotoSettingLocation() {
                
                }
                
                @Override
                public void onCancelSettingLocation() {
                
                    // Cancelling the settings prompt always asks for the default country, whatever
                    // isNeedDefaultValue holds.
                    callLocatedCountryAsyncTask(9999, 9999);
                }
            });
        } else {
            mLbsMgr.setContext(context);
        }
        
        // With location enabled, any earlier locate is stopped before a new one starts, and the
        // caller gets its pre-execute notice; otherwise the settings dialog is shown, except when
        // the context is an Activity that is finishing.
        if (mLbsMgr.isLocationServiceEnabled(false)) {
            stopSourcingLocationService();

            mLbsMgr.startLocate();

            if (mLocatedCountryCallback != null && mLocatedCountryCallback.get() != null) {
                if (mLocatedCountryCallback.get() != null) {
                    mLocatedCountryCallback.get().onPreExecuteCallbackAction();
                }
            }
        } else {
            boolean isFinishing = false;
            if (context instanceof Activity) {
                if (((Activity) context).isFinishing()) {
                    isFinishing = true;
                }
            }
            if (!isFinishing) {
                mLbsMgr.showLocationSettingsDialog();
            }
        }
    }

    public void stopSourcingLocationService() {

        if (mLbsMgr != null) {
            mLbsMgr.stopLocate();
        }
    }

    public interface LocatedCountryCallback {

        /**
         * Pre execute callback action
         */
        void onPreExecuteCallbackAction();
        
        /**
         * Post execute callback action
         * 
         */
        void onPostExecuteCallbackAction(LBSCountryInfo result);
    }

    /**
     * Held weakly so this service does not keep the caller alive; every notification checks get()
     * and drops the result once the referent is gone.
     */
    private WeakReference<LocatedCountryCallback> mLocatedCountryCallback;
    
    private void callLocatedCountryAsyncTask(double latitude, double longitude) {
    
        // A new task starts only when none is running, so a second fix that arrives during a
        // lookup is dropped rather than queued.
        if (mLocatedCountryTask == null || mLocatedCountryTask.getStatus() != AsyncTask.Status.RUNNING) {
            mLocatedCountryTask = new LocatedCountryAsyncTask();
            mLocatedCountryTask.execute(2, new Double[]{latitude, longitude});
        }
    }

    /**
     * Performs the blocking country request in doInBackground and hands its result, possibly null,
     * to the stored callback in onPostExecute.
     */
    class LocatedCountryAsyncTask extends AsyncTask<Double, Integer, LBSCountryInfo> {

        @Override
        protected LBSCountryInfo doInBackground(Double... params) {
            LBSCountryInfo countryInfo = null;
            try {
                if (params != null && params.length > 0) {
                    countryInfo = locatedCountryInfo(params[0],params[1]);
                } else {
                    if (isNeedDefaultValue) {
                        countryInfo = locatedCountryInfo(9999, 9999);
                    }
                }
            } catch (InvokeException e) {
                e.printStackTrace();
            } catch (ServerStatusException e) {
                e.printStackTrace();
            }

            return countryInfo;
        }

        @Override
        protected void onPreExecute(){
            
        }
        
        @Override
        protected void onPostExecute(LBSCountryInfo result) {
        
            if (mLocatedCountryCallback != null && mLocatedCountryCallback.get() != null) {
                if (mLocatedCountryCallback.get() != null) {
                    mLocatedCountryCallback.get().onPostExecuteCallbackAction(result);
                }
            }
        }
    }

    public LBSCountryInfo locatedCountryInfo(double latitude, double longitude) throws InvokeException,
            ServerStatusException {

        OceanServerResponse<LBSCountryInfo> response = null;
        LBSCountryInfo countryInfo = null;

        // The 9999, 9999 pair is the marker this class passes when there is no fix; it selects the
        // default-country request instead of a coordinate lookup.
        if (latitude == 9999 && longitude == 9999) {
            response = mApiSourcingBaseService.getDefaultCountry();
        } else {
            response = mApiSourcingBaseService.getLcatedCountry(latitude, longitude);
        }

        // The body is parsed whenever a response exists; unlike lookUpHost, the status code is not
        // checked here.
        if (response != null) {
            countryInfo = response.getBody(LBSCountryInfo.class);
        }

        return countryInfo;
    }
    
    public DnsLookup lookUpHost(String url) throws Throwable {

        DnsLookup dnsLookup = null;
        OceanServerResponse<DnsLookup> response = mApiSourcingBaseService.lookUpHost(url);
        // Returns null unless a response arrives with HTTP 200; exceptions from the request itself
        // propagate to the caller.
        if (response != null && response.responseCode == HttpURLConnection.HTTP_OK) {
            dnsLookup = response.getBody(DnsLookup.class);
        }

        return dnsLookup;
    }
}
