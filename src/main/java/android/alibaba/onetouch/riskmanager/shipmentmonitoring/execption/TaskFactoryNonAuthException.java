package android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption;

/**
 * 功能：没有工厂任务的权限
 */
public class TaskFactoryNonAuthException extends Exception {
}
