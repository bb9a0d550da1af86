package android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption;

/**
 * 功能：工厂任务已过期
 */
public class TaskFactoryExpiredException extends Exception {
}
