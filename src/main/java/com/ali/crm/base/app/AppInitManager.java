/*
 * Runs a two-step startup over RemoteApiClient: first the plugin definitions (reply code 11), then
 * the home tab plugin ids (reply code 10). Both replies arrive on a Handler that calls back into
 * this object. Step 10 is requested only after the step 11 reply has been handled. On a failure,
 * the callback decides whether the chain goes on. Fetched results are passed to PluginManager.
 */
package com.ali.crm.base.app;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.ali.crm.base.api.RemoteApiClient;
import com.ali.crm.base.plugin.util.PluginManager;
import com.ali.crm.common.platform.api.RemoteApiResponse;
import com.ali.crm.common.platform.util.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppInitManager implements Handler.Callback {
    private Handler handler;
    private RemoteApiClient remoteApiClient;
    private AppInitCallback callback;
    private JSONArray tabArray;

    public AppInitManager(Context context, AppInitCallback callback) {
        // Handler(this) binds to the Looper of the constructing thread, so the constructor must
        // run on a looper thread, and replies are handled on that thread.
        this.handler = new Handler(this);
        this.remoteApiClient = new RemoteApiClient(context);
        this.callback = callback;
    }

    public void doInit() {
        // 11 is the msg.what code the reply returns under; case 11 of handleMessage handles it.
        remoteApiClient.pluginGetAll(handler, 11);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Every message is cast to RemoteApiResponse.
        RemoteApiResponse response = (RemoteApiResponse) msg.obj;
        int status = response.status;
        Logger.e("AppStartActivity", "msg.what=" + msg.what + "，status=" + status);
        switch (msg.what) {
            case 11: {
                // A status of 10000 or more counts as a failure. If the callback returns false,
                // the chain stops before getHomePlugins. If it returns true, step 10 still runs.
                if (status >= 10000) {
                    if (!callback.onInitFail(11, status)) {
                        return true;
                    }
                } else if (status == 214) {
                    //插件定义未变化
                    callback.onInitSuccess(11);
                } else if (status == 213) {
                    //插件定义有更新
                    PluginManager.syncPluginsDefine(response.obj);
                    // For status 213, the new definitions in response.obj are synced before
                    // success is reported. Any other status below 10000 reports nothing but still
                    // goes on to step 10.
                    callback.onInitSuccess(11);
                }
                // Reached after 213, after 214, after other statuses below 10000, and after a
                // failure when the callback chose to continue.
                remoteApiClient.getHomePlugins(handler, 10);
            }
            break;
            case 10: {
                if (status >= 10000) {
                    if (!callback.onInitFail(10, status)) {
                        return true;
                    }
                } else {
                    //请求plugin id列表接口成功
                    JSONObject obj = response.obj;
                    // A null body produces no callback at all: no success, no failure and no
                    // onAllInited.
                    if (obj != null) {
                        tabArray = obj.optJSONArray("tabPluginIds");
                        if (tabArray != null) {
                            ArrayList<String> tabPluginIds = new ArrayList<String>();
                            // For example, {"tabPluginIds":["a","b"]} becomes the list [a, b],
                            // which is synced under the key "tabPluginIds".
                            for (int i = 0; i < tabArray.length(); i++) {
                                tabPluginIds.add(tabArray.optString(i));
                            }
                            PluginManager.syncPluginIds(tabPluginIds, "tabPluginIds");
                            callback.onInitSuccess(10);
                            // onAllInited is reached only on this path, right after step 10
                            // succeeds.
                            callback.onAllInited();
                        } else {
                            // A missing array is reported as a failure with the non-failure
                            // status, and the callback's return value is ignored.
                            callback.onInitFail(10, status);
                        }
                    }
                }

            }
            break;
            default:
                break;
        }
        // Every message counts as handled, including unknown codes.
        return true;
    }
}
