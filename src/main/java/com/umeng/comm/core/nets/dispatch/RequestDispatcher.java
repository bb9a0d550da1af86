package com.umeng.comm.core.nets.dispatch;

import android.os.Handler;
import android.os.Looper;

import com.pnf.dex2jar6;
import com.umeng.comm.core.nets.Request;
import com.umeng.comm.core.nets.Response;

import org.json.JSONObject;

/**
 * Subclasses send the requests. The helpers here move result handling onto the main thread.
 */
public abstract class RequestDispatcher {

    /**
     * Handler to send request success/failure message to UI thread.
     */
    protected static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Abstract method to send a request asynchronously
     */
    public abstract <T extends Response> void performAsync(
            final Request<T> request);

    /**
     * Abstract method to send a request synchronously
     */
    public abstract <T extends Response> T performSync(final Request<T> request);

    /**
     * Post a task for the request to the UI thread
     */
    protected void postRequest(Request<?> request) {
        dex2jar6.setFlag(dex2jar6.isFlagSet() ? 1 : 0);
        // Posting to the main looper makes the task run on the UI thread, after messages already
        // queued there.
        mainHandler.post(new PostRequestTask(this, request));
    }

    /**
     * Create the response instance with request result and also parse the json
     * data from server
     */
    protected Response parseResponse(Request<?> request, JSONObject resultObj) {
        // createResponse may give null. Parsing is then skipped and null is returned, so callers
        // must handle null.
        Response response = request.createResponse(resultObj);
        // Parse the server response
        if (response != null) {
            response.parseJsonResult();
        }

        return response;
    }

    /**
     * Handle the response task in UIThread
     */
    protected <T extends Response> void postResponse(Request<T> request, T response) {
        dex2jar6.setFlag(dex2jar6.isFlagSet() ? 1 : 0);
        // requestComplete will run on the UI thread even when this is called from a worker thread.
        mainHandler.post(new RequestCompleteTask(this, request, response));
    }
}
