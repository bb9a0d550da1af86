/*
 * Logs in to the IDE by reading the "url" query parameter from the scanned link and sending a POST
 * to that address through the Weex HTTP adapter, on a Coordinator background task.
 */
package com.alibaba.icbu.iwb.extension.debug;

import android.net.Uri;
import android.util.Log;

import com.taobao.android.task.Coordinator;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.adapter.IWXHttpAdapter;
import com.taobao.weex.common.WXRequest;

public class QAPScanLogin {
    private static String sTAG = "QAPScanLogin";

    public void IDELogin(final String spaceId, final String url) {

        Coordinator.postTask(new Coordinator.TaggedRunnable("QAPScan") {
            @Override
            public void run() {
                try {
                    Uri uri = Uri.parse(url);
                    String connectURL = uri.getQueryParameter("url");
                    WXRequest request = new WXRequest();
                    request.url = connectURL;
                    request.method = "POST";
                    IWXHttpAdapter adapter = WXSDKEngine.getIWXHttpAdapter();
                    // The null listener means the response is ignored; any exception thrown here
                    // or above is only logged.
                    adapter.sendRequest(request, null);
                } catch (Exception e) {
                    Log.e(sTAG, "" + e.getMessage(), e);
                }
            }
        });
    }
}
