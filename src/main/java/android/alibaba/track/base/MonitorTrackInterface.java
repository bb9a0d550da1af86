/*
 * Declares the monitoring contract for API call timings, local service errors and custom events,
 * reached through getInstance; implementations must supply the abstract methods, while
 * sendCustomEvent does nothing by default.
 */
package android.alibaba.track.base;

import android.alibaba.track.base.model.TrackMap;

import com.alibaba.android.sourcingbase.interfaces.BaseInterface;

public abstract class MonitorTrackInterface extends BaseInterface {
    public static MonitorTrackInterface getInstance() {
        return getInterfaceInstance(MonitorTrackInterface.class);
    }

    /**
     * 发送API数据
     */
    public abstract void sendApiClient(String url, int runTime, String resultStatus);

    /**
     * 发送本地服务异常信息
     */
    public abstract void sendLocalException(String name, int dataNum, String msg);

    public void sendCustomEvent(String key, TrackMap trackMap) {
    }

    public abstract void clear();

}
