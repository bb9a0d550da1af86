package com.prirovio.appex.inspector.helper;

import com.prirovio.appex.jsonrpc.DisconnectReceiver;
import com.prirovio.appex.jsonrpc.JsonRpcPeer;

import java.util.ArrayList;
import java.util.List;

/**
 * The clients of one domain: a client is added when it enables the domain and goes when it
 * disables it or disconnects. Notifications go to all of them.
 */
public class ChromePeerManager {
    private final List<JsonRpcPeer> mPeers = new ArrayList<>();

    public synchronized boolean addPeer(final JsonRpcPeer peer) {
        if (mPeers.contains(peer)) {
            return false;
        }
        mPeers.add(peer);
        peer.registerDisconnectReceiver(new DisconnectReceiver() {
            @Override
            public void onDisconnect() {
                removePeer(peer);
            }
        });
        return true;
    }

    public synchronized void removePeer(JsonRpcPeer peer) {
        mPeers.remove(peer);
    }

    public synchronized boolean hasRegisteredPeers() {
        return !mPeers.isEmpty();
    }

    public void sendNotificationToPeers(String method, Object params) {
        List<JsonRpcPeer> peers;
        synchronized (this) {
            peers = new ArrayList<>(mPeers);
        }
        for (JsonRpcPeer peer : peers) {
            peer.sendNotification(method, params);
        }
    }
}
