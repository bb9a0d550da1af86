/*
 * Plain serializable record of a task's customer: order number, company, contact details, address
 * and a target completion timestamp.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo;

import java.io.Serializable;

public class TaskCustomerInfo implements Serializable{
    public String orderNumber;
    public String customerCompanyName;
    public String customerName;
    public String customerMobile;
    public String customerTelephone;
    public String customerAddress;
    public long targetCompleteTimestamp;
}
