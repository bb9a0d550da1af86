package android.alibaba.support.analytics;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 按打点顺序保存节点的 StopWatch，处理链按相邻节点计算耗时
 */
public class SequenceStopWatch extends StopWatch {

    @Override
    protected Map<String, Long> createMap() {
        return new LinkedHashMap<String, Long>();
    }
}
