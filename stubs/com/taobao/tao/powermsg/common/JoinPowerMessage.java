// Stand-in for the live-room messaging SDK, which no registry serves: someone joined a topic (type 103);
// carries the topic's counts and the joiners (user id to nick).
package com.taobao.tao.powermsg.common;

import java.util.Map;

public class JoinPowerMessage extends PowerMessage {
    public static final int TYPE = 103;

    public long totalCount;
    public long onlineCount;
    public Map<String, String> addUsers;

    public JoinPowerMessage() {
        type = TYPE;
    }
}
