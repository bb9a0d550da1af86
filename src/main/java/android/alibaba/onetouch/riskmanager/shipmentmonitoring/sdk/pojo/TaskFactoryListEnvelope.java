/*
 * Binds the shared task-list base envelope to ShipmentMonitoringFactoryTaskInfo items, adding no
 * members of its own.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo;

import com.alibaba.android.riskmanager.slk.sdk.pojo.TaskListBaseEnvelope;

public class TaskFactoryListEnvelope extends TaskListBaseEnvelope<ShipmentMonitoringFactoryTaskInfo>{

}
