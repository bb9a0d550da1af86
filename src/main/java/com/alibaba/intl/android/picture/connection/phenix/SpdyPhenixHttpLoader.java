/*
 * Implements the Phenix HttpLoader by running an OkHttp call synchronously on the calling thread
 * and reporting the outcome through the FinishCallback. load builds a request from the URL and
 * adds a close header when keep-alive is off. A non-empty param map is sent as a form POST;
 * otherwise the request is a GET. On status 200 the body stream and length go to onFinished. Any
 * other status closes the body and reports a ResponseFailureException carrying the code and a copy
 * of the headers. Exceptions inside load are caught and passed to onError, and load returns null.
 */
package com.alibaba.intl.android.picture.connection.phenix;

import com.alibaba.intl.android.network.util.IOUtils;
import com.alibaba.intl.android.picture.exception.ResponseFailureException;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;
import com.taobao.phenix.entity.ResponseData;
import com.taobao.phenix.loader.network.HttpLoader;
import com.taobao.phenix.loader.network.NetworkResponseException;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Future;

public class SpdyPhenixHttpLoader implements HttpLoader {

    /**
     * Static, so every instance of this loader sends its requests through the same client.
     */
    private static OkHttpClient client = new OkHttpClient();

    protected boolean isKeepActive = true;
    /**
     * Timeouts in milliseconds, 20000 by default, replaced through connectTimeout and readTimeout.
     */
    protected int mConnectTime = 20000;
    protected int mReadTime = 20000;

    @Override
    public void connectTimeout(int i) {
        mConnectTime = i;
    }

    @Override
    public void readTimeout(int i) {
        mReadTime = i;
    }

    @Override
    public Future<?> load(String url, Map<String, String> paramMap, FinishCallback finishCallback) {
        try {
            Request.Builder request = new Request.Builder();
            try {
                request.url(url);
            } catch (Exception e) {
                // An unparsable URL is wrapped as a MalformedURLException under code -1, and the
                // outer catch then passes it to onError.
                throw new NetworkResponseException(-1, "Url Error", -1, new MalformedURLException(e.getMessage()));
            }

            if (!isKeepActive()) {
                request.addHeader("Connection", "close");
            }

            // A null or empty map gives a GET; otherwise each entry becomes a form field, so {a=1,
            // b=2} yields a body such as a=1&b=2.
            if (paramMap != null && paramMap.size() != 0) {
                FormEncodingBuilder postFormBuilder = new FormEncodingBuilder();
                String param_value = "";
                Set<String> param_set_keys = paramMap.keySet();
                for (String key : param_set_keys) {
                    param_value = paramMap.get(key);
                    postFormBuilder.add(key, param_value);
                }

                RequestBody requestBody = postFormBuilder.build();
                request.post(requestBody);
            } else {
                request.get();
            }

            Request okhttpRequest = request.build();

            Response okhttpResponse;
            try {
                // execute blocks until the response arrives, so load runs the whole exchange on
                // the caller's thread.
                okhttpResponse = client.newCall(okhttpRequest).execute();
            } catch (IOException e) {
                // I/O failures are tagged -3, which keeps them apart from the -1 URL error.
                throw new NetworkResponseException(-3, "Connect Error", -3, e);
            }

            int code = okhttpResponse.code();

            ResponseBody responseBody = okhttpResponse.body();

            if (code == 200) {
                // An unknown length arrives as -1 and the int cast passes it through unchanged;
                // the stream is handed over open, so the callback side owns closing it.
                int contentLength = responseBody == null ? 0 : (int) responseBody.contentLength();
                finishCallback.onFinished(new ResponseData(responseBody.byteStream(), contentLength));
            } else {
                // For a non-200 status nothing will read the body, so it is released before the
                // error is reported.
                IOUtils.close(responseBody);
                Map<String, List<String>> headers = null;
                final Headers responseHeaders = okhttpResponse.headers();
                if (responseHeaders != null && responseHeaders.size() > 0) {
                    Set<String> keys = responseHeaders.names();
                    if (keys != null && keys.size() > 0) {
                        // Each header name maps to all of its values; for example, two Set-Cookie
                        // lines give one key with a two-element list.
                        headers = new HashMap<String, List<String>>(keys.size());
                        for (String key : keys) {
                            List<String> values = responseHeaders.values(key);
                            if (values == null) {
                                values = Collections.emptyList();
                            }
                            headers.put(key, values);
                        }
                    }
                }
                if (headers == null) {
                    // A response without headers gets an empty map, so the exception never carries
                    // null.
                    headers = Collections.emptyMap();
                }
                finishCallback.onError(new ResponseFailureException(code, "", headers));
            }
        } catch (Exception e) {
            // This catches the NetworkResponseExceptions thrown above as well as runtime failures,
            // so errors reach the callback instead of the caller.
            e.printStackTrace();
            finishCallback.onError(e);
        }
        return null;
    }

    public void setIsKeepActive(boolean isKeepActive) {
        this.isKeepActive = isKeepActive;
    }

    public boolean isKeepActive() {
        return isKeepActive;
    }
}
