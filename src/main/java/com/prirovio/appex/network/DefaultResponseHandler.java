package com.prirovio.appex.network;

import java.io.IOException;

/**
 * Counts what is read of a response body and reports it as received when the body ends; a read
 * error fails the request.
 */
public class DefaultResponseHandler implements ResponseHandler {
    private final NetworkEventReporter mReporter;
    private final String mRequestId;
    private int mBytesRead;
    private int mDecodedBytesRead = -1;

    public DefaultResponseHandler(NetworkEventReporter reporter, String requestId) {
        mReporter = reporter;
        mRequestId = requestId;
    }

    @Override
    public void onRead(int readLength) {
        mBytesRead += readLength;
    }

    @Override
    public void onReadDecoded(int readDecodedLength) {
        mDecodedBytesRead = Math.max(mDecodedBytesRead, 0) + readDecodedLength;
    }

    @Override
    public void onEOF() {
        mReporter.dataReceived(mRequestId, mDecodedBytesRead >= 0 ? mDecodedBytesRead : mBytesRead, mBytesRead);
    }

    @Override
    public void onError(IOException error) {
        mReporter.httpExchangeFailed(mRequestId, error.toString());
    }
}
