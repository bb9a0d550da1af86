package android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption;

/**
 * 功能：验货任务状态已变更
 */
public class TaskGoodStatusChangedException extends Exception {
}
