/*
 * Single-method callback interface whose onDisconnect takes no arguments and returns nothing.
 */
package com.prirovio.appex.jsonrpc;

public interface DisconnectReceiver {
    void onDisconnect();
}
