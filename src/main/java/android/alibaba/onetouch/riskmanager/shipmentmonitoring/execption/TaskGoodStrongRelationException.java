package android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption;

/**
 * 功能：验货任务与订单强关联，不能转交
 */
public class TaskGoodStrongRelationException extends Exception {
}
