package android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption;

/**
 * 功能：工厂任务状态已变更
 */
public class TaskFactoryStatusChangedException extends Exception {
}
