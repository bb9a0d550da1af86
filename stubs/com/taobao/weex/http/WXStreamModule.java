// Stand-in for the Weex SDK, which no registry serves: the stream module, the
// page's HTTP client. Requests go through the engine's HTTP adapter; fetch answers the callback
// with {status, ok, statusText, headers, data} (data parsed as JSON when options.type is "json"),
// sendHttp answers the page's callback id with the response text.
package com.taobao.weex.http;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.adapter.IWXHttpAdapter;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.bridge.WXBridgeManager;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.common.WXRequest;
import com.taobao.weex.common.WXResponse;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WXStreamModule extends WXModule {
    @JSMethod(uiThread = false)
    public void fetch(final JSONObject options, final JSCallback callback, final JSCallback progressCallback) {
        if (options == null || options.getString("url") == null) {
            if (callback != null) {
                Map<String, Object> result = new HashMap<String, Object>();
                result.put("ok", false);
                result.put("statusText", "no url");
                callback.invoke(result);
            }
            return;
        }
        final Map<String, Object> headersSeen = new HashMap<String, Object>();
        send(options, new Answer() {
            @Override
            public void headers(int status, Map<String, List<String>> headers) {
                headersSeen.put("status", status);
                if (headers != null) {
                    for (Map.Entry<String, List<String>> h : headers.entrySet()) {
                        if (h.getKey() != null && h.getValue() != null && !h.getValue().isEmpty()) {
                            headersSeen.put(h.getKey(), h.getValue().get(0));
                        }
                    }
                }
                if (progressCallback != null) {
                    Map<String, Object> progress = new HashMap<String, Object>();
                    progress.put("readyState", 2);
                    progress.put("status", status);
                    progressCallback.invokeAndKeepAlive(progress);
                }
            }

            @Override
            public void done(WXResponse response) {
                if (callback == null) {
                    return;
                }
                Map<String, Object> result = new HashMap<String, Object>();
                int status = parseStatus(response.statusCode);
                result.put("status", status);
                result.put("ok", status >= 200 && status < 300);
                result.put("statusText", response.errorMsg == null ? String.valueOf(status) : response.errorMsg);
                headersSeen.remove("status");
                result.put("headers", headersSeen);
                String text = text(response);
                Object data = text;
                if (text != null && "json".equals(options.getString("type"))) {
                    try {
                        data = JSON.parse(text);
                    } catch (RuntimeException e) {
                        result.put("ok", false);
                        result.put("statusText", "the response is not JSON");
                    }
                }
                result.put("data", data);
                callback.invoke(result);
            }
        });
    }

    public void sendHttp(JSONObject options, final String callbackId) {
        if (options == null || options.getString("url") == null) {
            return;
        }
        send(options, new Answer() {
            @Override
            public void headers(int status, Map<String, List<String>> headers) {
            }

            @Override
            public void done(WXResponse response) {
                WXBridgeManager.getInstance().callback(mWXSDKInstance.getInstanceId(), callbackId, text(response));
            }
        });
    }

    private interface Answer {
        void headers(int status, Map<String, List<String>> headers);

        void done(WXResponse response);
    }

    private void send(JSONObject options, final Answer answer) {
        WXRequest request = new WXRequest();
        request.url = options.getString("url");
        request.method = options.getString("method") == null ? "GET" : options.getString("method").toUpperCase();
        request.body = options.getString("body");
        request.instanceId = mWXSDKInstance == null ? null : mWXSDKInstance.getInstanceId();
        Integer timeout = options.getInteger("timeout");
        if (timeout != null) {
            request.timeoutMs = timeout;
        }
        JSONObject headers = options.getJSONObject("headers");
        if (headers != null) {
            request.paramMap = new HashMap<String, String>();
            for (Map.Entry<String, Object> h : headers.entrySet()) {
                request.paramMap.put(h.getKey(), String.valueOf(h.getValue()));
            }
        }
        WXSDKManager.getInstance().getIWXHttpAdapter().sendRequest(request, new IWXHttpAdapter.OnHttpListener() {
            @Override
            public void onHttpStart() {
            }

            @Override
            public void onHeadersReceived(int statusCode, Map<String, List<String>> headers) {
                answer.headers(statusCode, headers);
            }

            @Override
            public void onHttpUploadProgress(int uploadProgress) {
            }

            @Override
            public void onHttpResponseProgress(int loadedLength) {
            }

            @Override
            public void onHttpFinish(WXResponse response) {
                answer.done(response);
            }
        });
    }

    private static int parseStatus(String statusCode) {
        try {
            return Integer.parseInt(statusCode);
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static String text(WXResponse response) {
        if (response.originalData != null) {
            return new String(response.originalData, Charset.forName("UTF-8"));
        }
        return response.data;
    }
}
