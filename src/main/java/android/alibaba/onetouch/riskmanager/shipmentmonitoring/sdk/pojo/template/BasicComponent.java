/*
 * Serializable template building block holding only a type and a title.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.template;

import java.io.Serializable;

/**
 * 模板基础组件
 */
public class BasicComponent implements Serializable {
    public String type;
    public String title;

}
