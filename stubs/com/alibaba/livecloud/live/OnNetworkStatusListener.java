// Stand-in for the live push SDK, which no registry serves: hears the state of the push connection
// (1 connecting, 2 connected, 4 closed).
package com.alibaba.livecloud.live;

public interface OnNetworkStatusListener {
    void onNetworkBusy();

    void onNetworkFree();

    void onConnectionStatusChange(int status);

    boolean onNetworkReconnectFailed();
}
