// Stand-in for the live-room messaging SDK, which no registry serves: a topic's counters after a change
// (type 102), e.g. "dig".
package com.taobao.tao.powermsg.common;

import java.util.Map;

public class CountPowerMessage extends PowerMessage {
    public static final int TYPE = 102;

    public Map<String, Long> value;

    public CountPowerMessage() {
        type = TYPE;
    }
}
