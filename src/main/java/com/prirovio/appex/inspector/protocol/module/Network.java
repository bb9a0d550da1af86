package com.prirovio.appex.inspector.protocol.module;

import android.content.Context;

import com.prirovio.appex.inspector.protocol.ChromeDevtoolsDomain;
import com.prirovio.appex.inspector.protocol.ChromeDevtoolsMethod;
import com.prirovio.appex.jsonrpc.JsonRpcPeer;
import com.prirovio.appex.network.NetworkPeerManager;

import org.json.JSONObject;

/**
 * The Network domain: a client that enables it gets the events of the tracked requests (see
 * NetworkEventReporterImpl).
 */
public class Network implements ChromeDevtoolsDomain {

    public Network(Context context) {
    }

    @ChromeDevtoolsMethod
    public void enable(JsonRpcPeer peer, JSONObject params) {
        NetworkPeerManager.getOrCreateInstance().addPeer(peer);
    }

    @ChromeDevtoolsMethod
    public void disable(JsonRpcPeer peer, JSONObject params) {
        NetworkPeerManager.getOrCreateInstance().removePeer(peer);
    }
}
