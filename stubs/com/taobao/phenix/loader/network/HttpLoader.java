// Stand-in for the Phenix image SDK, which no registry serves: what fetches an http(s) image.
package com.taobao.phenix.loader.network;

import com.taobao.phenix.entity.ResponseData;

import java.util.Map;
import java.util.concurrent.Future;

public interface HttpLoader {
    void connectTimeout(int timeout);

    void readTimeout(int timeout);

    Future<?> load(String url, Map<String, String> params, FinishCallback callback);

    interface FinishCallback {
        void onFinished(ResponseData responseData);

        void onError(Exception e);
    }
}
