// Stand-in for the live-room messaging SDK, which no registry serves: receives the messages of the topics
// subscribed under one business code.
package com.taobao.tao.powermsg.common;

public interface IPowerMsgDispatcher {
    void onDispatch(PowerMessage message);

    void onError(int errorCode, Object syncData);
}
