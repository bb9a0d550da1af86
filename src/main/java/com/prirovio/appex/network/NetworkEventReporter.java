package com.prirovio.appex.network;

import java.io.IOException;
import java.io.InputStream;

import javax.annotation.Nullable;

/**
 * Where network trackers report the requests they see, for the Network panel of the debugging
 * client.
 */
public interface NetworkEventReporter {

    /**
     * True while a client shows the Network domain; trackers report nothing otherwise.
     */
    boolean isEnabled();

    void requestWillBeSent(InspectorRequest request);

    void responseHeadersReceived(InspectorResponse response);

    void httpExchangeFailed(String requestId, String errorText);

    /**
     * The response body as a stream that tells the handler what is read from it.
     */
    InputStream interpretResponseStream(String requestId, @Nullable String contentType,
            @Nullable String contentEncoding, @Nullable InputStream inputStream, ResponseHandler responseHandler);

    void responseReadFinished(String requestId);

    void dataSent(String requestId, int dataLength, int encodedDataLength);

    void dataReceived(String requestId, int dataLength, int encodedDataLength);

    interface InspectorHeaders {
        int headerCount();

        String headerName(int index);

        String headerValue(int index);

        @Nullable
        String firstHeaderValue(String name);
    }

    interface InspectorRequest extends InspectorHeaders {
        String id();

        String friendlyName();

        @Nullable
        Integer friendlyNameExtra();

        String url();

        String method();

        @Nullable
        byte[] body() throws IOException;
    }

    interface InspectorResponse extends InspectorHeaders {
        String requestId();

        String url();

        int statusCode();

        String reasonPhrase();

        boolean connectionReused();

        int connectionId();

        boolean fromDiskCache();
    }
}
