// Stand-in for the okhttputils library, which no registry serves: what a request's caller is told.
// parseNetworkResponse runs on OkHttp's thread; inProgress, onError and onResponse on the main thread.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class Callback<T> {
    /** Turns a successful answer into the result; an exception here reaches onError. */
    public abstract T parseNetworkResponse(Response response) throws Exception;

    public abstract void onError(Call call, Exception e);

    public abstract void onResponse(T response);

    /** progress from 0 to 1 of total bytes. */
    public void inProgress(float progress, long total) {
    }
}
