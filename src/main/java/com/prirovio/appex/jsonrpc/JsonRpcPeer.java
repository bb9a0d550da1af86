package com.prirovio.appex.jsonrpc;

import com.prirovio.appex.common.LogUtil;
import com.prirovio.appex.json.ObjectMapper;

import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * One connected debugging client: sends it notifications and tells the receivers registered here
 * when it goes.
 */
public class JsonRpcPeer {

    /** Where the peer's messages go (the connection's text frames). */
    public interface MessageSink {
        void sendText(String message) throws IOException;
    }

    private final ObjectMapper mObjectMapper;
    private final MessageSink mSink;
    private final List<DisconnectReceiver> mDisconnectReceivers = new ArrayList<>();

    public JsonRpcPeer(ObjectMapper objectMapper, MessageSink sink) {
        mObjectMapper = objectMapper;
        mSink = sink;
    }

    public ObjectMapper getObjectMapper() {
        return mObjectMapper;
    }

    public void sendNotification(String method, Object params) {
        try {
            JSONObject message = new JSONObject();
            message.put("method", method);
            if (params != null) {
                message.put("params", mObjectMapper.convertValue(params));
            }
            sendText(message.toString());
        } catch (Exception e) {
            LogUtil.w(e, "Could not send %s", method);
        }
    }

    public void sendText(String message) throws IOException {
        synchronized (mSink) {
            mSink.sendText(message);
        }
    }

    public synchronized void registerDisconnectReceiver(DisconnectReceiver receiver) {
        mDisconnectReceivers.add(receiver);
    }

    public void invokeDisconnectReceivers() {
        List<DisconnectReceiver> receivers;
        synchronized (this) {
            receivers = new ArrayList<>(mDisconnectReceivers);
            mDisconnectReceivers.clear();
        }
        for (DisconnectReceiver receiver : receivers) {
            receiver.onDisconnect();
        }
    }
}
