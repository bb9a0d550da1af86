// Stand-in for the live-room messaging SDK, which no registry serves: the answer to a call (1000: done).
package com.taobao.tao.powermsg.common;

import java.util.Map;

public interface IPowerMsgCallback {
    void onResult(int result, Map<String, Object> param, Object... attachment);
}
