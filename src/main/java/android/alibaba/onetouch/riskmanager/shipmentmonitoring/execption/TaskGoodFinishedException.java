package android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption;

/**
 * 功能：验货任务已完成
 */
public class TaskGoodFinishedException extends Exception {
}
