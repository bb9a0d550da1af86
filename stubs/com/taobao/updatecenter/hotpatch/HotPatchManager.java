// Stand-in for the update centre's hot-patch SDK, which no registry serves: a plain stand-in. It keeps
// the patch that the app hands it (in SharedPreferences, so it outlasts a restart) and logs it (tag
// "HotPatch"); it loads no code, so no patch is ever applied.
package com.taobao.updatecenter.hotpatch;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.taobao.updatecenter.query.PatchInfo;

public class HotPatchManager {
    private static final String TAG = "HotPatch";
    private static final String PREFS = "hotpatch";
    private static final HotPatchManager sInstance = new HotPatchManager();

    private volatile Application mApplication;
    private volatile String mVersion;
    private volatile String mTtid;

    public static HotPatchManager getInstance() {
        return sInstance;
    }

    public void appendInit(Application application, String version, String ttid, String extra) {
        mApplication = application;
        mVersion = version;
        mTtid = ttid;
    }

    public void startHotPatch() {
        SharedPreferences prefs = prefs();
        Log.d(TAG, "start version=" + mVersion + " ttid=" + mTtid + " kept patch="
                + (prefs != null ? prefs.getString("patch", null) : null));
    }

    public void dealPatchInfo(PatchInfo patchInfo, String from) {
        if (patchInfo == null) {
            return;
        }
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putString("patch", patchInfo.toString()).putString("from", from).commit();
        }
        Log.d(TAG, "patch from " + from + ": " + patchInfo);
    }

    public void cleanPatchs(boolean all) {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().clear().commit();
        }
    }

    private SharedPreferences prefs() {
        Application application = mApplication;
        return application == null ? null : application.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
