/*
 * Plain mutable holder pairing an hour value with a selected flag.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo;

public class HourItem {
    public  int   hour;
    public boolean  select;
}
