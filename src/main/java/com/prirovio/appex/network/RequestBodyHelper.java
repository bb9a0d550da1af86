package com.prirovio.appex.network;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

/**
 * Keeps a request's body as the tracker writes it and reports its size as sent.
 */
public class RequestBodyHelper {
    private final NetworkEventReporter mReporter;
    private final String mRequestId;
    private ByteArrayOutputStream mBody;
    private CountingOutputStream mSink;

    public RequestBodyHelper(NetworkEventReporter reporter, String requestId) {
        mReporter = reporter;
        mRequestId = requestId;
    }

    /**
     * Where the tracker writes the body as it is sent.
     */
    public OutputStream createBodySink() {
        mBody = new ByteArrayOutputStream();
        mSink = new CountingOutputStream(mBody);
        return mSink;
    }

    public boolean hasBody() {
        return mSink != null;
    }

    public void reportDataSent() {
        mReporter.dataSent(mRequestId, mBody.size(), (int) mSink.getCount());
    }
}
