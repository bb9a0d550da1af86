/*
 * Plain holder pairing a success flag with an integer task id.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo;

public class CreateNoOrderTaskResponse {
    public boolean success;
    public int oneTouchTaskId;
}
