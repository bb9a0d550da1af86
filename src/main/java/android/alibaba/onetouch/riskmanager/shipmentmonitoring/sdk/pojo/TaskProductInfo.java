/*
 * Serializable product entry holding only a name; the no-argument constructor leaves productName
 * null.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo;

import java.io.Serializable;

/**
 * 交运单产品详情
 */
public class TaskProductInfo implements Serializable {
    //产品名称
    public String productName;

    public TaskProductInfo(){}

    public TaskProductInfo(String productName) {
        this.productName = productName;
    }
}
