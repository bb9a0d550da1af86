// Stand-in for the Phenix image SDK, which no registry serves: its own loader over HttpURLConnection,
// used while the app has set none.
package com.taobao.phenix.loader.network;

import com.taobao.phenix.entity.ResponseData;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.Future;

public class DefaultHttpLoader implements HttpLoader {
    private volatile int mConnectTimeout = 15000;
    private volatile int mReadTimeout = 15000;

    @Override
    public void connectTimeout(int timeout) {
        mConnectTimeout = timeout;
    }

    @Override
    public void readTimeout(int timeout) {
        mReadTimeout = timeout;
    }

    @Override
    public Future<?> load(String url, Map<String, String> params, FinishCallback callback) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(mConnectTimeout);
            connection.setReadTimeout(mReadTimeout);
            int code = connection.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                callback.onFinished(new ResponseData(connection.getInputStream(), connection.getContentLength()));
            } else {
                connection.disconnect();
                callback.onError(new HttpCodeResponseException(code));
            }
        } catch (Exception e) {
            callback.onError(e);
        }
        return null;
    }
}
