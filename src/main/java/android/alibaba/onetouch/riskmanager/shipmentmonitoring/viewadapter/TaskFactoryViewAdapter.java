/*
 * Declares an empty public class with no fields or methods.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.viewadapter;

public class TaskFactoryViewAdapter {
}
