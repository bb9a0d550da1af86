package android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption;

/**
 * 功能：工厂任务不存在
 */
public class TaskFactoryNotFoundException extends Exception {
}
