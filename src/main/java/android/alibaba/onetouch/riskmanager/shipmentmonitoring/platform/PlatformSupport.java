package android.alibaba.onetouch.riskmanager.shipmentmonitoring.platform;

import android.alibaba.onetouch.riskmanager.shipmentmonitoring.platform.imp.AndroidAsyncWork;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.biz.BizShipmentMonitoring;

/**
 * Hands out the platform pieces the task screens use: a fresh async worker for each task, and the
 * shipment monitoring business API.
 */
public class PlatformSupport {

    private PlatformSupport() {
        // no instance
    }

    /**
     * A new worker every call, because each worker runs one task once.
     */
    public static IAsyncWork getAsyncWork() {
        return new AndroidAsyncWork();
    }

    public static IBizApi getBiz() {
        return BizShipmentMonitoring.getInstance();
    }
}
