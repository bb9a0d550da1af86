package com.prirovio.appex.jsonrpc;

import com.prirovio.appex.jsonrpc.protocol.JsonRpcResponse;

/**
 * Each call passes the peer as well as the response.
 */
public interface PendingRequestCallback {
    /**
     * Called when we get a response to a request we've issued.
     */
    void onResponse(JsonRpcPeer peer, JsonRpcResponse response);
}
