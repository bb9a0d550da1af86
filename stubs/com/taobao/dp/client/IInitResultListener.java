// Stand-in for the device security SDK, which no registry serves: told when the device token is ready.
package com.taobao.dp.client;

public interface IInitResultListener {
    void onInitFinished(String securityToken, int code);
}
