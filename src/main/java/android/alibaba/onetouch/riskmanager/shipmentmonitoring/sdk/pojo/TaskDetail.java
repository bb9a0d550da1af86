/*
 * Serializable record of one task's full details, grouping drawer, customer and product-overview
 * objects with status, timestamps, IDs and list-item descriptions.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo;

import android.alibaba.support.base.model.ListItemDesc;

import java.io.Serializable;
import java.util.ArrayList;

public class TaskDetail implements IStringID, Serializable {
    public String taskId;
    public String taskNumber;
    public TaskDrawerInfo drawerInfo;
    public TaskCustomerInfo customerInfo;
    public TaskProductOverallInfo productOverallInfo;
    public String majorStatus;
    public String minorStatus;
    public ArrayList<TaskStatusFlow> statusFlow;
    public String customerName;
    public long startTimestamp;
    public boolean forwardValiable;
    public long forwardTimestamp;
    public long completeTimestamp;
    public long orderTime;
    public long aliId;
    public long originalAliId;
    public String taskRequirements;
    public ArrayList<ListItemDesc> billInfo;
    public ArrayList<ArrayList<ListItemDesc>> productList;

    @Override
    public String getId() {
        // Returns the public taskId field directly, so assigning taskId changes the ID reported
        // through IStringID.
        return taskId;
    }
}
