package com.alibaba.android.intl.ppc;

import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Map;

/**
 * PPC (paid ad) tracking: the ad URL that brought the user in (install, launch, inquiry) is kept
 * until the PPC service submits it; events go to business tracking.
 */
public class PPCInterfaceImpl extends PPCInterface {
    private static final String PREF_NAME = "_ppc_entry";
    private static final String TYPE_INQUIRY = "inquiry";
    private static final String TYPE_INSTALL = "install";
    private static final String TYPE_LAUNCHER = "launcher";
    private static final String EVENT_PPC_ENTRY = "PPCEntry";
    private static final String EVENT_PPC_PREFIX = "PPC_";

    @Override
    protected void init(Application context) {
    }

    @Override
    public void submitInquiryPPCEntry(String entryAdUrl) {
        submitEntry(TYPE_INQUIRY, entryAdUrl);
    }

    @Override
    public void submitInstallPPCEntry(String entryAdUrl) {
        submitEntry(TYPE_INSTALL, entryAdUrl);
    }

    @Override
    public void submitLauncherPPCEntry(String entryAdUrl) {
        submitEntry(TYPE_LAUNCHER, entryAdUrl);
    }

    @Override
    public void saveInquiryPPCEntry(String entryAdUrl) {
        saveEntry(TYPE_INQUIRY, entryAdUrl);
    }

    @Override
    public void saveInstallPPCEntry(String entryAdUrl) {
        saveEntry(TYPE_INSTALL, entryAdUrl);
    }

    @Override
    public void saveLauncherPPCEntry(String entryAdUrl) {
        saveEntry(TYPE_LAUNCHER, entryAdUrl);
    }

    /**
     * Submits the saved entries, each once.
     */
    @Override
    public void startPPCService(Context context) {
        SharedPreferences preferences = getPreferences(context);
        for (String type : new String[]{TYPE_INSTALL, TYPE_LAUNCHER, TYPE_INQUIRY}) {
            String entryAdUrl = preferences.getString(type, null);
            if (!TextUtils.isEmpty(entryAdUrl)) {
                submitEntry(type, entryAdUrl);
                preferences.edit().remove(type).apply();
            }
        }
    }

    @Override
    public void trackEvent(Context context, String eventName, Map<String, String> params, boolean isReal) {
        if (TextUtils.isEmpty(eventName)) {
            return;
        }
        TrackMap trackMap = new TrackMap(params);
        trackMap.put("isReal", String.valueOf(isReal));
        BusinessTrackInterface trackInterface = BusinessTrackInterface.getInstance();
        if (trackInterface != null) {
            trackInterface.onCustomEvent(EVENT_PPC_PREFIX + eventName, trackMap);
        }
    }

    private void submitEntry(String type, String entryAdUrl) {
        if (TextUtils.isEmpty(entryAdUrl)) {
            return;
        }
        BusinessTrackInterface trackInterface = BusinessTrackInterface.getInstance();
        if (trackInterface != null) {
            trackInterface.onCustomEvent(EVENT_PPC_ENTRY, new TrackMap("type", type).addMap("entryAdUrl", entryAdUrl));
        }
    }

    private void saveEntry(String type, String entryAdUrl) {
        Context context = getApplication();
        if (context != null && !TextUtils.isEmpty(entryAdUrl)) {
            getPreferences(context).edit().putString(type, entryAdUrl).apply();
        }
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }
}
