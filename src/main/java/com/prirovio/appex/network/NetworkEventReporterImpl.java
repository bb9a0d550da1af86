package com.prirovio.appex.network;

import com.prirovio.appex.common.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Sends what the trackers report to the clients of the Network domain as its events
 * (requestWillBeSent, responseReceived, dataReceived, loadingFinished, loadingFailed).
 */
public class NetworkEventReporterImpl implements NetworkEventReporter {
    private static final NetworkEventReporterImpl sInstance = new NetworkEventReporterImpl();

    public static NetworkEventReporter get() {
        return sInstance;
    }

    private NetworkEventReporterImpl() {
    }

    @Override
    public boolean isEnabled() {
        NetworkPeerManager peers = NetworkPeerManager.getInstanceOrNull();
        return peers != null && peers.hasRegisteredPeers();
    }

    @Override
    public void requestWillBeSent(InspectorRequest request) {
        try {
            JSONObject json = new JSONObject();
            json.put("url", request.url());
            json.put("method", request.method());
            json.put("headers", headers(request));
            byte[] body = request.body();
            if (body != null && body.length > 0) {
                json.put("postData", new String(body, "UTF-8"));
            }
            JSONObject initiator = new JSONObject();
            initiator.put("type", "script");
            JSONObject params = event(request.id());
            params.put("documentURL", request.url());
            params.put("request", json);
            params.put("initiator", initiator);
            params.put("type", "Other");
            send("Network.requestWillBeSent", params);
        } catch (IOException | JSONException e) {
            LogUtil.w(e, "requestWillBeSent");
        }
    }

    @Override
    public void responseHeadersReceived(InspectorResponse response) {
        try {
            JSONObject json = new JSONObject();
            json.put("url", response.url());
            json.put("status", response.statusCode());
            json.put("statusText", response.reasonPhrase());
            json.put("headers", headers(response));
            json.put("connectionReused", response.connectionReused());
            json.put("connectionId", response.connectionId());
            json.put("fromDiskCache", response.fromDiskCache());
            String contentType = response.firstHeaderValue("Content-Type");
            json.put("mimeType", contentType != null ? contentType : "");
            JSONObject params = event(response.requestId());
            params.put("type", "Other");
            params.put("response", json);
            send("Network.responseReceived", params);
        } catch (JSONException e) {
            LogUtil.w(e, "responseHeadersReceived");
        }
    }

    @Override
    public void httpExchangeFailed(String requestId, String errorText) {
        try {
            JSONObject params = event(requestId);
            params.put("errorText", errorText);
            params.put("type", "Other");
            send("Network.loadingFailed", params);
        } catch (JSONException e) {
            LogUtil.w(e, "httpExchangeFailed");
        }
    }

    @Override
    public InputStream interpretResponseStream(final String requestId, String contentType, String contentEncoding,
            InputStream inputStream, final ResponseHandler responseHandler) {
        if (inputStream == null || !isEnabled()) {
            return inputStream;
        }
        return new FilterInputStream(inputStream) {
            @Override
            public int read() throws IOException {
                int b = super.read();
                report(b < 0 ? -1 : 1);
                return b;
            }

            @Override
            public int read(byte[] buffer, int offset, int length) throws IOException {
                try {
                    return report(super.read(buffer, offset, length));
                } catch (IOException e) {
                    responseHandler.onError(e);
                    throw e;
                }
            }

            private int report(int count) {
                if (count < 0) {
                    responseHandler.onEOF();
                } else {
                    responseHandler.onRead(count);
                }
                return count;
            }
        };
    }

    @Override
    public void responseReadFinished(String requestId) {
        try {
            send("Network.loadingFinished", event(requestId));
        } catch (JSONException e) {
            LogUtil.w(e, "responseReadFinished");
        }
    }

    @Override
    public void dataSent(String requestId, int dataLength, int encodedDataLength) {
        // the protocol has no event for data sent: it is shown as data of the request
        dataReceived(requestId, dataLength, encodedDataLength);
    }

    @Override
    public void dataReceived(String requestId, int dataLength, int encodedDataLength) {
        try {
            JSONObject params = event(requestId);
            params.put("dataLength", dataLength);
            params.put("encodedDataLength", encodedDataLength);
            send("Network.dataReceived", params);
        } catch (JSONException e) {
            LogUtil.w(e, "dataReceived");
        }
    }

    private static JSONObject event(String requestId) throws JSONException {
        JSONObject params = new JSONObject();
        params.put("requestId", requestId);
        params.put("frameId", "1");
        params.put("loaderId", "1");
        params.put("timestamp", System.currentTimeMillis() / 1000.0);
        return params;
    }

    private static JSONObject headers(InspectorHeaders headers) throws JSONException {
        JSONObject json = new JSONObject();
        for (int i = 0; i < headers.headerCount(); i++) {
            String name = headers.headerName(i);
            String value = headers.headerValue(i);
            json.put(name, json.has(name) ? json.getString(name) + "\n" + value : value);
        }
        return json;
    }

    private static void send(String method, JSONObject params) {
        NetworkPeerManager peers = NetworkPeerManager.getInstanceOrNull();
        if (peers != null) {
            peers.sendNotificationToPeers(method, params);
        }
    }
}
