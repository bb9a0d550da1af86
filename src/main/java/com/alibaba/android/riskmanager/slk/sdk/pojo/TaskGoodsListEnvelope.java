/*
 * Binds the paged list envelope to shipment monitoring task entries.
 */
package com.alibaba.android.riskmanager.slk.sdk.pojo;

public class TaskGoodsListEnvelope extends TaskListBaseEnvelope<ShipmentMonitoringTaskInfo> {
}
