// Stand-in for the live-room messaging SDK, which no registry serves: a topic's statistics.
package com.taobao.tao.powermsg.common.protocol.sysData.nano;

public final class SysBizV1 {
    private SysBizV1() {
    }

    public static final class TopicStat {
        public long totalNum;
        public long onlineNum;
        public long digNum;
    }
}
