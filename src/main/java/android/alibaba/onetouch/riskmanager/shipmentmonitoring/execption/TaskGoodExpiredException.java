package android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption;

/**
 * 功能：验货任务已过期
 */
public class TaskGoodExpiredException extends Exception {
}
