package android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo;

/**
 * 带名称的数据
 */
public interface IStringName {

    String getName();

    void setName(String name);
}
