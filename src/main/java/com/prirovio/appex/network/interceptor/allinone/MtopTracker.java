/*
 * Reports one request's lifecycle to the shared network event reporter. The expected order is
 * preConnect, then postConnect, then interceptResponse, or httpExchangeFailed on failure, all with
 * one instance. Every hook does nothing while the reporter is disabled. preConnect stores the URL
 * label and the request body helper that the later hooks use. interceptResponse feeds the response
 * bytes through the reporter's stream interpretation, reads the stream fully so the handler sees
 * every byte, and then returns the original response unchanged.
 */
package com.prirovio.appex.network.interceptor.allinone;

import android.support.annotation.NonNull;

import com.prirovio.appex.network.DefaultResponseHandler;
import com.prirovio.appex.network.NetworkEventReporter;
import com.prirovio.appex.network.NetworkEventReporterImpl;
import com.prirovio.appex.network.RequestBodyHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicInteger;

import javax.annotation.Nullable;

import mtopsdk.mtop.util.MtopConvert;

public class MtopTracker implements IMtopTracker {

    /**
     * Shared across all instances, so each tracker gets a distinct sequential id starting at 0.
     */
    private static final AtomicInteger sSequenceNumberGenerator = new AtomicInteger();

    @NonNull
    private final NetworkEventReporter mAppExHook;
    @Nullable
    private RequestBodyHelper mRequestBodyHelper;

    private String url;

    @Nullable
    private String mRequestIdString;
    private final int mRequestId;
    private MtopRequest mInspectorRequest;

    /**
     * Instances come only from newInstance, and each takes the next id at construction.
     */
    private MtopTracker() {
        mAppExHook = NetworkEventReporterImpl.get();
        mRequestId = sSequenceNumberGenerator.getAndIncrement();
    }

    public static MtopTracker newInstance() {
        return new MtopTracker();
    }

    /**
     * Reports the request before it is sent.
     */
    @Override
    public void preConnect(@NonNull Object request) {
        if (canReport()) {

            mtopsdk.mtop.domain.MtopRequest realRequest;
            if (request instanceof mtopsdk.mtop.domain.MtopRequest) {
                realRequest = (mtopsdk.mtop.domain.MtopRequest) request;
            } else {
                // Request objects of any other type are converted, and a failed conversion aborts
                // reporting with an exception instead of reporting a partial request.
                realRequest = MtopConvert.inputDoToMtopRequest(request);
            }
            if (realRequest == null) {
                throw new IllegalArgumentException("Can't convert " + request.toString() + " to MtopRequest.");
            }

            // The helper and the request wrapper share this tracker's id, so every event for this
            // exchange is grouped under it.
            mRequestBodyHelper = new RequestBodyHelper(mAppExHook, getAppExRequestId());
            mInspectorRequest = new MtopRequest(realRequest, getAppExRequestId());
            mAppExHook.requestWillBeSent(mInspectorRequest);
            url = mInspectorRequest.url();
            // Reports zero bytes sent at this point.
            mAppExHook.dataSent(getAppExRequestId(), 0, 0);
        }
    }

    /**
     * Reports the response headers once the request has completed.
     */
    @Override
    public void postConnect(mtopsdk.mtop.domain.MtopResponse response) {
        if (canReport()) {
            // The helper is null when preConnect did not run or ran while reporting was disabled,
            // so this check guards that case.
            if (mRequestBodyHelper != null && mRequestBodyHelper.hasBody()) {
                mRequestBodyHelper.reportDataSent();
            }

            // url is still null when preConnect did not record it.
            mAppExHook.responseHeadersReceived(new com.prirovio.appex.network.interceptor.allinone.MtopResponse(response, getAppExRequestId(), url));
        }
    }

    @Override
    public void httpExchangeFailed(String exception) {
        if (canReport()) {
            mAppExHook.httpExchangeFailed(getAppExRequestId(), exception);
        }
    }

    @Override
    public mtopsdk.mtop.domain.MtopResponse interceptResponse(mtopsdk.mtop.domain.MtopResponse response) {
        // Responses without byte data are returned without any reporting.
        if (canReport() && (response != null && response.getBytedata() != null)) {
            InputStream responseStream = new ByteArrayInputStream(response.getBytedata());
            // The content type is fixed to JSON. The handler gets read callbacks as the returned
            // stream is consumed.
            responseStream = mAppExHook.interpretResponseStream(getAppExRequestId(),
                    "application/json",
                    null,
                    responseStream,
                    new DefaultResponseHandler(mAppExHook, getAppExRequestId()));

            try {
                // Reading to the end drives the handler; the bytes returned are discarded. An I/O
                // error is only printed, and the read is still marked finished below.
                this.read(responseStream);
            } catch (IOException e) {
                e.printStackTrace();
            }

            mAppExHook.responseReadFinished(getAppExRequestId());
        }
        return response;
    }

    /**
     * Copies the stream in 4096-byte chunks until read returns -1 and returns all the bytes.
     */
    private byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while (-1 != (n = in.read(buffer))) {
            out.write(buffer, 0, n);
        }
        byte[] result = out.toByteArray();
        out.flush();
        out.close();
        return result;

    }

    private boolean canReport() {
        return mAppExHook.isEnabled();
    }

    /**
     * The string form of the numeric id is built on first use and then reused, e.g. id 7 becomes
     * "7".
     */
    private String getAppExRequestId() {
        if (mRequestIdString == null) {
            mRequestIdString = String.valueOf(mRequestId);
        }
        return mRequestIdString;
    }

}
