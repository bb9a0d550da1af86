/*
 * Starts the hot patch framework and feeds it patch descriptions from two sources.
 * initPatchManager registers the application with HotPatchManager and then starts it.
 * resolvePatchUrl takes a data object the caller already holds and applies its hotpatch entry,
 * filtered by device. loadPatchByScan takes scanned JSON text, downloads the document named by its
 * url and applies the hotpatch entry inside that document's data object. Both paths end in
 * dealPatchInfo with the same source tag.
 */
package com.ali.crm.common.hotpatch;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.ali.crm.common.platform.util.TelephoneInfoHelper;
import com.alibaba.fastjson.JSONObject;
import com.taobao.updatecenter.hotpatch.HotPatchManager;
import com.taobao.updatecenter.query.PatchInfo;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class PatchManage {

    public static void resolvePatchUrl(Activity activity, JSONObject dataObject){
        TelephoneInfoHelper telephoneInfoHelper = TelephoneInfoHelper.getTelephoneHelper(activity);
        String deviceIds = dataObject.getString("deviceIds");

        // An empty or absent deviceIds applies the patch on every device. Otherwise the current
        // device id must appear in it as a substring; for example, deviceIds "a1,b2" accepts
        // device "b2".
        if(TextUtils.isEmpty(deviceIds)|| (!TextUtils.isEmpty(deviceIds) && deviceIds.contains(telephoneInfoHelper.deviceId()))){
            JSONObject json = dataObject.getJSONObject("hotpatch");
            PatchInfo patchInfo = PatchInfo.create(json);
            HotPatchManager.getInstance().dealPatchInfo(patchInfo, "mtop");
        }
    }

    /**
     * resultStr must hold a dynamicdeploy object with a url. The request runs asynchronously, so
     * this method returns before any patch is applied.
     */
    public static void loadPatchByScan(String resultStr){
        JSONObject resultObj = JSONObject.parseObject(resultStr);
        JSONObject dynamicObj = resultObj.getJSONObject("dynamicdeploy");
        String url = dynamicObj.getString("url");
        OkHttpClient okHttpClient = new OkHttpClient();
        final Request request = new Request.Builder()
                .url(url)
                .build();
        Call call = okHttpClient.newCall(request);

        // The catch covers only the scheduling of the call. Exceptions thrown inside the callbacks
        // happen later on an OkHttp worker thread and are not caught here.
        try {
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {

                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // A non-2xx response is closed without its body being read.
                    if (!response.isSuccessful()) {
                        response.close();
                        return;
                    }
                    // string() reads the whole body and closes it. A missing data object ends the
                    // callback with nothing applied, and this path applies no deviceIds filter.
                    JSONObject jsonObj = JSONObject.parseObject(response.body().string());
                    JSONObject dataObj = jsonObj == null ? null : jsonObj.getJSONObject("data");
                    if (dataObj == null) {
                        return;
                    }
                    JSONObject json = dataObj.getJSONObject("hotpatch");
                    PatchInfo patchInfo = PatchInfo.create(json);
                    HotPatchManager.getInstance().dealPatchInfo(patchInfo, "mtop");
                }
            });
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * init patch
     */
    public static void initPatchManager(Application application){
        TelephoneInfoHelper telephoneHelper = TelephoneInfoHelper.getTelephoneHelper();
        // The manager is registered with the version code and TTID from the telephone helper
        // before startHotPatch runs.
        HotPatchManager.getInstance().appendInit(application, telephoneHelper.getProductVersionCode(), telephoneHelper.getTTID(), null);
        HotPatchManager.getInstance().startHotPatch();
    }
}
