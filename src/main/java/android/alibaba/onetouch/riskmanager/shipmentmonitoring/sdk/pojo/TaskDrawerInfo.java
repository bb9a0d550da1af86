/*
 * Serializable record of a task's drawer: name, company name, mobile number and address.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo;

import java.io.Serializable;

public class TaskDrawerInfo implements Serializable {
    public String drawerName;
    public String drawerCompanyName;
    public String drawerMobile;
    public String drawerAddress;
}
