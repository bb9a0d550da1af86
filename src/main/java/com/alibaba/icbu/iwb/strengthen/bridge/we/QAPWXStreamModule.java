/*
 * Extends the Weex stream module with a blocking image upload and a default request timeout.
 * uploadImage parses a JSON options string, resolves the file path, runs FS2FileUploadAsync on the
 * calling non-UI thread and returns either the parsed server response or an error map. fetch and
 * sendHttp add a 60000 timeout when none is given and then hand the request to the inherited
 * implementations.
 */
package com.alibaba.icbu.iwb.strengthen.bridge.we;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.iwb.extension.util.FileUtils;
import com.alibaba.icbu.iwb.extension.util.IWBLogUtils;
import com.alibaba.icbu.iwb.strengthen.app.weex.image.FS2FileUploadAsync;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.http.WXStreamModule;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>描述 : QAPWXStreamModule</p>
 */
public class QAPWXStreamModule extends WXStreamModule {

    @JSMethod(uiThread = false)
    public void uploadImage(String optionsStr, final JSCallback callback, final JSCallback progressCallback) {
        try {
            Log.d("QAPWXStreamModule", "开始上传：" + optionsStr);
            final JSONObject jsonObject = JSONObject.parseObject(optionsStr);
            String path = jsonObject.getString("file");
            // The "file" option is resolved through FileUtils.getRealPath before the upload
            // starts.
            path = FileUtils.getRealPath(path);
            String serverUrl = jsonObject.getString("serverUrl");
            // One map is shared by all progress events, so each invoke sends the same object with
            // "progress" overwritten, for example 0.5 and then 1.0.
            final Map<String, Object> resp = new HashMap<>();
            FS2FileUploadAsync task = new FS2FileUploadAsync(serverUrl, new FS2FileUploadAsync.UploadListener() {
                @Override
                public void onProgress(float percentage) {
                 if (progressCallback != null){
                     Log.d("QAPWXStreamModule", "percentage:" + percentage);
                     resp.put("progress", percentage);
                     progressCallback.invoke(resp);
                 }
                }
            });
            // startUpload returns the server response string directly, which suits the non-UI
            // thread this method is declared to run on.
            final String response = task.startUpload(path);
            final Map<String, Object> resp0 = new HashMap<>();
            resp0.put("ok", true);
            // The response string is parsed as JSON, so a non-JSON body throws and is reported
            // through the catch branch.
            resp0.put("response", JSON.parse(response));
            callback.invoke(resp0);
        } catch (Exception e) {
            // Any failure in option parsing, the upload or JSON parsing is returned as ok false
            // with the exception message in statusText.
            IWBLogUtils.e("" + e.getMessage(), e);
            if (callback != null) {
                final Map<String, Object> failResp = new HashMap<>();
                failResp.put("ok", false);
                failResp.put("statusText", "" + e.getMessage());
                callback.invoke(failResp);
            }
        }
    }

    @Override
    @JSMethod(uiThread = false)
    public void fetch(JSONObject options, JSCallback callback, JSCallback progressCallback) {
        try {
            //默认超时 1分钟
            if (!options.containsKey("timeout")) {
                // Only fills the timeout when the caller gave none, so an explicit timeout from JS
                // is kept.
                options.put("timeout", 60000);
            }
        } catch (Exception e) {
            IWBLogUtils.e("" + e.getMessage(), e);
        }
        super.fetch(options, callback, progressCallback);
    }

    @JSMethod(uiThread = false)
    public void sendHttp(String optionsStr, String callbackId) {
        // The string options are parsed here, and the overload taking a JSONObject receives them.
        JSONObject options = JSONObject.parseObject(optionsStr);
        //默认超时 1分钟
        if (!options.containsKey("timeout")) {
            options.put("timeout", 60000);
        }
        super.sendHttp(options, callbackId);
    }
}
